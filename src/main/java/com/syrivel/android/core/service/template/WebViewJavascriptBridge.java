package com.syrivel.android.core.service.template;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.syrivel.android.core.container.ContainerCore;
import com.syrivel.infrastructure.android.utils.ThreadUtils;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Handles communication between Javascript and Java.
 *
 */
public class WebViewJavascriptBridge implements Serializable {

	
	/**
	 * Named handlers are registered from Java. responseCallbacks holds Java callbacks by generated
	 * id until the JavaScript side answers.
	 */
	private final Map<String, WVJBHandler> messageHandlers = new HashMap<String, WVJBHandler>();
	private final Map<String, WVJBResponseCallback> responseCallbacks = new ConcurrentHashMap<String, WVJBResponseCallback>();
	
	private final WVJBHandler messageHandler;
	private final BaseWebView webView;
	private final Context context;
	
	/**
	 * Source of the numeric part of "java_cb_N" callback ids; see _sendData for wraparound.
	 */
	private long uniqueCallbackId;
	
	/**
	 * Default error codes.
	 *
	 */
	public static class ErrorCode {
		public static int MISSING_ARGUMENT_ERROR = 100;
		public static int BAD_ARGUMENT_ERROR = 200;
		public static int INTERNAL_ERROR = 300;
		public static int USER_ERROR = 400;
	}
	
	/**
	 * Provides an helper method for generating error data. You can, of course, use your own way to generate errors objects but this util method is convenient
	 * @param errorCode should be one of the values in {@link ErrorCode}. You can supply your own if it fits your usecase
	 * @param errorMessage the human readable error message associated with the error.
	 * @return a {@link JSONObject} with "code" and "description" keys
	 */
	public static JSONObject createErrorData(int errorCode, String errorMessage) {
		// If a put fails, the object is still returned, possibly without the "code" or
		// "description" key.
		JSONObject o = new JSONObject();
		
		try {
			o.put("code", errorCode);
			o.put("description", errorMessage);
		} catch (JSONException e) {
			Timber.e(e);
			e.printStackTrace();
		}
		
		return o;
	}
	
	/**
	 * Interface that should be implemented to implement a WVJB handler.
	 *
	 */
	public interface WVJBHandler {
	    void handle(Object data, WVJBResponseCallback jsCallback);
	}
	
	/**
	 * Registers a handler. Whenever a message is sent for this handlerName, the handler paramater will be called with the message content as a parameter as well as a {@link WVJBResponseCallback } that you can invoke to notify the result (might be an error or success). 
	 */
	public void registerHandler(String handlerName, WVJBHandler handler) {
		messageHandlers.put(handlerName, handler);
	}
	
	/**
	 * Interface that should be implemented to provide a callback.
	 *
	 */
	public interface WVJBResponseCallback {
	    void callback(Object responseData);
	}

	/**
	 * Constructor.
	 * @param context
	 * @param webView
	 * @param handler Custom one upon which handle(Object data, WVJBResponceCallback jsCallback) will be called
	 */
	public WebViewJavascriptBridge(Context context, BaseWebView webView, WVJBHandler handler) {
		this.context = context;
		this.webView = webView;
		messageHandler = handler;

		uniqueCallbackId = 0;

		// Exposes this object to page scripts as "_WebViewJavascriptBridge". Only methods
		// annotated with @JavascriptInterface are callable from JavaScript.
		this.webView.addJavascriptInterface(this, "_WebViewJavascriptBridge");
	}

	/**
	 * Callback. Created when an object is sent from the javascript, and responded when the onCallback is invoked.
	 *
	 */
	private class CallbackJs implements WVJBResponseCallback {
        /**
         * Javascript callback ID
         */
		private final String callbackIdJs;

		public CallbackJs(String callbackId) {
			callbackIdJs = callbackId;
		}

		@Override
		public void callback(Object responseData) {
			// Replies to JavaScript using the JavaScript side's own callback id as "responseId".
			_callbackJs(callbackIdJs, responseData);
		}
	}

	private void _callbackJs(String callbackId, Object responseData) {
		Map<String, Object> jsonObj = new HashMap<String, Object>();
		
		jsonObj.put("responseId", callbackId);
		jsonObj.put("responseData", responseData);
		
		dispatchMessage(jsonObj);
	}
	
	
	/**
	 * Called by the Javascript. Should not be called by the Java code.
	 * @param data The message that will be passed to the handler
	 * @param responseId The id of the message. If not null, then the response callback is used. (The response callback is removed afterward).
	 * @param responseData What to pass to the responsecallback
	 * @param callbackId Pass it to the javascript if the response callback is used
	 * @param handlerName The handler to call. if null, then the default messageHandler is called on {@link WebViewJavascriptBridge#messageHandler}.
	 */
	@JavascriptInterface
    public void _handleMessageFromJs(final String data, String responseId,
									 String responseData, final String callbackId, String handlerName) {
		// A non-null responseId means JavaScript is answering a message Java sent earlier. Each
		// callback answers once and is then removed.
		if (responseId != null) {
			WVJBResponseCallback responseCallback = responseCallbacks.get(responseId);
			responseCallback.callback(responseData);
			responseCallbacks.remove(responseId);
		} else {
			final WVJBResponseCallback callBackToUse;
			// A null callbackId means JavaScript expects no reply, so handlers receive a null
			// callback and must check for it.
			if (callbackId != null) {
				callBackToUse = new CallbackJs(callbackId);
			} else {
				callBackToUse = null;
			}

			// Sort out handler
			WVJBHandler handler;
			if (handlerName != null) {
				handler = messageHandlers.get(handlerName);
				// Messages for unregistered handler names are logged and dropped, and no reply
				// goes back to JavaScript.
				if (handler == null) {
					Timber.w("WVJB Warning: No handler for %s", handlerName);
					return;
				}
			} else {
				handler = messageHandler;
			}

            final WVJBHandler handlerToUse = handler;
            try {
				// JavaScript interface calls arrive off the main thread, so the handler is posted
				// to the main thread. If no edition is current when it runs, the message is
				// dropped silently.
				ThreadUtils.runOnMainThread(context, () -> {
					if (ContainerCore.INSTANCE.hasCurrentEdition()) {
						handlerToUse.handle(data, callBackToUse);
					}
				});
            } catch (Exception exception) {
                Timber.e(exception);
            }
		}
	}
	
	/**
	 * Sends a message. This will be passed to the javascript.
	 * @param data
	 */
	public void send(String data) {
		send(data, null);
	}
	
	/**
	 * Sends a message. This will be passed to the javascript.
	 * @param data 
	 * @param responseCallback A callback in case the javascript wants to send another message
	 */
	public void send(String data, WVJBResponseCallback responseCallback) {
		_sendData(data, responseCallback, null);
	}
	
	/**
	 * Send message or register handler
	 * @param data
	 * @param responseCallback
	 * @param handlerName Can be null
	 */
	private void _sendData(String data, WVJBResponseCallback responseCallback, String handlerName) {
		Map<String, Object> jsonObj = new HashMap<String, Object>(); 
		jsonObj.put("data", data);
		
		if (responseCallback != null) {
			// Resets before the increment can overflow, so ids restart at 1. For example, with the
			// counter at Long.MAX_VALUE - 1, it is reset to 0 and the next id is "java_cb_1".
			if (uniqueCallbackId + 1 >= Long.MAX_VALUE) {
				uniqueCallbackId = 0;
			}
			
			// The "java_cb_" prefix keeps Java-issued ids apart from ids issued by JavaScript.
			String callbackId = "java_cb_" + (++uniqueCallbackId);
			responseCallbacks.put(callbackId, responseCallback);
			jsonObj.put("callbackId", callbackId);
		}
		if (handlerName != null) {
			jsonObj.put("handlerName", handlerName);
		}
		
		dispatchMessage(jsonObj);
	}

	/**
	 * Turns a map into a serialized JSON and passes it to the javascript
	 * @param jsonObj
	 */
	private void dispatchMessage(Map<String, Object> jsonObj) {
		JSONObject jsMessageAsJson = new JSONObject(jsonObj);
		// The JSON is injected as a single-quoted argument inside a javascript: URL, so it must be
		// escaped to stay a valid string literal.
		final String script = String.format("javascript:WebViewJavascriptBridge." +
						"_handleMessageFromJava('%s');",
				doubleEscapeString(jsMessageAsJson.toString()));

		// loadUrl must run on the main thread. Messages sent after the WebView is destroyed are
		// dropped.
		ThreadUtils.runOnMainThread(context, () -> {
			if (!webView.destroyed()) {
				webView.loadUrl(script);
			}
		});
	}
	
	/**
	 * Calls a javascript handler 
	 * @param handlerName
	 */
	public void callHandler(String handlerName) {
		callHandler(handlerName, null, null);
	}
	
	/**
	 * Calls a javascript handler
	 * @param handlerName
	 * @param data The data that will be provided to the js handler
	 */
	public void callHandler(String handlerName, String data) {
		callHandler(handlerName, data, null);
	}
	
	/**
	 * Calls a javascript handler
	 * @param handlerName
	 * @param data
	 * @param responseCallback
	 */
	public void callHandler(String handlerName, String data, WVJBResponseCallback responseCallback) {
		_sendData(data, responseCallback, handlerName);
	}
	
	/**
	 * Escapes backslashes, quotes and line control characters so the JSON can be embedded
	 * in a single-quoted javascript string.
	 * @param str
	 * @return the escaped string
	 */
	private String doubleEscapeString(String str) {
        // Backslashes must be escaped first, or the backslashes added by later replacements would
        // be doubled again. For example, the two characters \n inside the JSON become \\n, which
        // the JavaScript literal decodes back to \n for the JSON parser.
        return str
        		.replace("\\", "\\\\")
        		.replace("\"", "\\\"")
        		.replace("\'", "\\'")
        		.replace("\n", "\\n")
        		.replace("\r", "\\r")
        		.replace("\f", "\\f");
	}
}

// Page side of the WebViewJavascriptBridge: calls go to the app's _WebViewJavascriptBridge interface
// (data, responseId, responseData, callbackId, handlerName); the app answers through
// WebViewJavascriptBridge._handleMessageFromJava(json) with {responseId, responseData} or {handlerName, data}.
window.WebViewJavascriptBridge = (function () {
    var handlers = {}, callbacks = {}, next = 1;
    function text(data) { return data == null ? null : (typeof data === 'string' ? data : JSON.stringify(data)); }
    return {
        registerHandler: function (name, handler) { handlers[name] = handler; },
        callHandler: function (name, data, callback) {
            var id = null;
            if (callback) { id = 'js_cb_' + (next++); callbacks[id] = callback; }
            _WebViewJavascriptBridge._handleMessageFromJs(text(data), null, null, id, name);
        },
        _handleMessageFromJava: function (json) {
            var message = JSON.parse(json);
            if (message.responseId) {
                var callback = callbacks[message.responseId];
                delete callbacks[message.responseId];
                if (callback) callback(message.responseData);
            } else if (handlers[message.handlerName]) {
                handlers[message.handlerName](message.data, function (answer) {
                    if (message.callbackId) _WebViewJavascriptBridge._handleMessageFromJs(null, message.callbackId, text(answer), null, null);
                });
            }
        }
    };
})();

package com.syrivel.infrastructure.android.view.template;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.android.core.service.template.TemplateDetail;
import com.syrivel.android.core.service.template.TemplateFactory;
import com.syrivel.android.core.service.template.TemplatingEngine;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalPauseEvent;
import com.syrivel.infrastructure.android.utils.PageUtils;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;
import com.syrivel.infrastructure.android.view.template.js.JavascriptInterface;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;
import com.syrivel.infrastructure.android.view.utils.FileChooserWebChromeClient;
import com.syrivel.infrastructure.android.view.utils.JavaScriptLogger;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

import timber.log.Timber;

/**
 * WebView manager for MetaData contents.
 * Uses JSBridge for JS
 */
public final class TemplateWebView extends BaseWebView {
    public static final String JAVASCRIPT_EXTENSION = "javascript";
    private static final String JS_SCRIPT_PATH = "js/loginTemplate.js";
    private TemplatingEngine templatingEngine;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this view. Bridge
     * callbacks posted through it therefore run loadUrl on that thread, whichever thread the
     * callback came from.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String scriptToExecute = (String) msg.obj;
            // The progress dialog is created before the script is loaded, so it is already up
            // while the script runs.
            createProgressDialog();
            loadUrl("javascript:" + scriptToExecute);
        }
    };
    private String parameter;
    private String templateAppDriverId;
    private String entityId;
    private String bridgeArgs;



    /**
     * Build a new instance of TemplateWebView.
     * @param context the application context.
     * @param item the metaData item.
     */
    public TemplateWebView(final Context context, final XMLNode item) {
        super(context);

        // basic initialization
        this.setId(R.id.templateView);
        this.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.template_background_color));
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // store specific parameters
        parameter = item.getAttribute("parameter");
        templateAppDriverId = item.getAttribute("templateId");
        // entityId and bridgeArgs must be resolved before onInjectionDone, because
        // createViewTemplate passes both into the TemplateDetail.
        entityId = PageUtils.resolveEntityId(context);
        bridgeArgs = PageUtils.resolvePageParameter(context, "TAB_ARGS_KEY");

        // sets clients
        this.setWebViewClient(buildWebViewClient());
        this.setWebChromeClient(buildWebChromeClient());

        WebSettings webSettings = getSettings();
        webSettings.setDefaultTextEncodingName("UTF-8");

        // scripts loaded from file URLs may not access content from other origins or other local files
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccessFromFileURLs(false);

        this.requestFocus();

        // build the javascript interface
        createJavascriptInterface();
        onInjectionDone();
    }

    /**
     * This rebuilds templatingEngine and reloads the page from the template file on every call.
     * register() depends on templatingEngine, which the constructor sets through this call.
     */
    public void onInjectionDone() {
        String entityToDisplay = resolveEntityToDisplayFromParameter(entityId);
        String pageTemplateFileName = getPageTemplateFileName();
        String pageTemplateFileContent = SherpaFileUtils.readLocalizedReleaseFileContent(getContext(), pageTemplateFileName);

        //create the templating engine
        templatingEngine = createViewTemplate(buildXMLData(entityToDisplay), pageTemplateFileContent, pageTemplateFileName);

        // inject the result content into the webView
        injectContent(templatingEngine.generateContent(getContext()));
    }

    private void createJavascriptInterface() {
        addJavascriptInterface(buildJavascriptInterface(), "bridge");
    }

    private JavascriptInterface buildJavascriptInterface() {

        JavascriptCallback callback = scriptToExecute -> {
            Message completeMessage = handler.obtainMessage();
            completeMessage.obj = scriptToExecute;
            handler.sendMessage(completeMessage);
        };
        return new JavascriptInterface(getContext(), callback);
    }

    /**
     * Resolves the entityToDisplay for xml building from parameter and current entityId.
     * @param entityId the current entityId
     * @return the entityToDisplay value
     *
     */
    private String resolveEntityToDisplayFromParameter(final String entityId) {
        // A null or empty entityId falls back to the item's "parameter" attribute.
        return !StringUtils.isNotNullAndNotEmpty(entityId) ? parameter : entityId;
    }

    /**
     * Builds a concatenated string data for xml importation, if needed according to the contents.xml data.
     *
     * @param entityToDisplay the value of the ":id" specification. could be the search result param or the current entity id.
     * @return a concatenated xml string even if no xml specification has been given in the contents.xml.
     *
     */
    private String buildXMLData(final String entityToDisplay) {

        // The result is never null, so the template engine always receives a string. An empty
        // string means no data.
        String xmlResult = "";
        Context context = getContext();

        try {
            boolean needLoadXMLData = DataToXmlSerializer.isContentIncluded(context, templateAppDriverId);
            if (needLoadXMLData) {

                long startTime = System.currentTimeMillis();
                xmlResult = getXmlDataFromContents(context, templateAppDriverId, ":id", entityToDisplay);
                if (xmlResult == null) {
                    xmlResult = "";
                } else {
                    Timber.d("Complete Xml data generation: " + templateAppDriverId + " - " + (System.currentTimeMillis() - startTime));
                }
            }
        } catch (Exception ex) {
            Timber.w(ex, "Unable to extract xml");
        }

        return xmlResult;
    }

    /**
     * Returns null when contents.xml has no entry for appDriverId, or on any Throwable. The caller
     * maps that null to "".
     */
    private String getXmlDataFromContents(final Context context, final String appDriverId, final String resolvedId, final String entityId) {
        try {
            String fileContents = SherpaFileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));
            String dataInputToUse = DataToXmlSerializer.locateContent(appDriverId, fileContents);
            // An empty located input means this id has no data section, so nothing is serialized.
            if (dataInputToUse.length() > 0) {
                long startTime = System.currentTimeMillis();
                Timber.d("Xml data generation (XmlPullParser): " + appDriverId + " - " + (System.currentTimeMillis() - startTime));
                return new DataToXmlSerializer().serializeIntoXml(context, dataInputToUse, entityId);
            }
        } catch (Throwable e) {
            Timber.w(e, "Unable to extract xml data from contents.xml");
        }
        return null;
    }

    /**
     * Gets the template filename with specificities first in this order :
     * - javascript
     *
     *
     * @return the filename with specificities (first is the highest priority), else the first in the list. empty if none exists.
     */
    private String getPageTemplateFileName() {

        // get all files for the current appDriverId + .template
        File[] filteredFiles = SherpaFileUtils.getFileWithNameRegex(getContext(), templateAppDriverId, ".template");
        // This stays "" when no "<templateAppDriverId>.template" file exists.
        String resultFileName = "";

        if (filteredFiles != null && filteredFiles.length > 0) {
            // we want to find the file with the most priority according to the current situation
            String JSOrientedFile = "";


            // Later matches overwrite earlier ones, so with several "javascript" files the last
            // one in array order wins.
            for (File filteredFile : filteredFiles) {

                // if has the javascript specificity
                if (filteredFile.getName().contains(JAVASCRIPT_EXTENSION)) {
                    // javascript is the highest priority
                    JSOrientedFile = filteredFile.getName();
                }
            }

            // in last case, returns the first one.
            resultFileName = JSOrientedFile.isEmpty() ? filteredFiles[0].getName() : JSOrientedFile;
        }

        return resultFileName;

    }

    /**
     * Creates and build the content for the current template.
     * @param xmlData the xml data.
     * @param templateContent the template file content.
     * @param templateFileName the template file name.
     *
     * @return a TemplatingEngine with the complete dataContent generated according to the data.
     */
    private TemplatingEngine createViewTemplate(final String xmlData, final String templateContent, final String templateFileName) {

        //encapsulates the templating engine with the bridge decorator
        return TemplateFactory.newJSBridgTemplateEngineDecorator(
                //resolve proper template engine by depending on the file type.
                templateContent.contains("<xsl:stylesheet") ? TemplateFactory.newXMLTemplate(templateContent, xmlData) : TemplateFactory.newHTMLTemplate(templateContent),
                this,
                //creates the detail with the enter params
                TemplateDetail.newTemplateDetail(templateAppDriverId, entityId, bridgeArgs));
    }

    /**
     * build the web view client.
     * @return the WebViewClient
     */
    private WebViewClient buildWebViewClient() {
        return new WebViewClient() {

            //force target smart actions
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // The cast holds because this client is only installed by this class's
                // constructor, on itself.
                String id = ((TemplateWebView) view).entityId;

                //invoke smart action intent (replaces the first colon by '/')
                TemplateWebViewSmartActionResolver.invokeIntentFromUrl(view.getContext(), url, id);
                // Returning true stops the WebView from ever navigating itself. Every link click
                // becomes a smart-action broadcast instead.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                //inject the login template script
                String loginTemplateContent = SherpaFileUtils.readEditionFileContent(view.getContext(), JS_SCRIPT_PATH);
                // The login script is injected after every finished load, including reloads done
                // by onInjectionDone.
                WebViewUtils.injectJS(view, loginTemplateContent);

                //run the JS logger
                JavaScriptLogger.runJSLogger(view, url);

                super.onPageFinished(view, url);
            }

            private String getMimeType(String url) {
                String type = null;
                String extension = MimeTypeMap.getFileExtensionFromUrl(url).toLowerCase();
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                if (type == null) {
                    if (extension.equals("js"))      // fix for match js with mime type "text/javascript"
                        type = "text/javascript";
                    else
                        type = "*/*";
                }
                return type;
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                if (url.startsWith("file:///android_asset/")) {
                    String resourceRealPath = url.replace("file:///android_asset/", "");
                    // The bare base URL leaves an empty path, which is passed to default handling.
                    if (!TextUtils.isEmpty(resourceRealPath)) {
                        String filePath = SherpaFileUtils.getReleasedFilePath(TemplateWebView.this.getContext(), resourceRealPath);
                        File localFile = new File(filePath);
                        try {
                            response = new WebResourceResponse(getMimeType(url), "UTF-8", new FileInputStream(localFile));
                        } catch (FileNotFoundException e) {
                            Timber.e(e, "Local file not found");
                        }
                    }
                }
                // A null response, from an empty path or a missing file, falls back to the
                // WebView's default loading.
                return response == null ? super.shouldInterceptRequest(view, url) : response;
            }
        };
    }

    /**
     * buld the webchrome client.
     * @return the WebChromeClient
     */
    private WebChromeClient buildWebChromeClient() {
        return new FileChooserWebChromeClient(this.getContext(), this) {

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                Timber.i("Chrome progress :%s", newProgress);
                // A progress of 100 means the page has finished loading.
                boolean isCompleted = newProgress == 100;
                if (isCompleted && TemplateWebView.this.getContext() instanceof Activity) {
                }
                super.onProgressChanged(view, newProgress);
            }
        };
    }

    /**
     * Injects content into the webView.
     * @param dataContent the data
     */
    private void injectContent(final String dataContent) {
        loadDataWithBaseURL("file:///android_asset/", dataContent, "text/html", "utf-8", null);
    }

    /**
     * Register the instance for event communication.
     * @param listenableContainingView the viewGroup
     */
    @Override
    public void register(final ViewGroup listenableContainingView) {
        super.register(listenableContainingView);
        // templatingEngine is already set here because the constructor runs onInjectionDone.
        BaseEventBus.register(templatingEngine);
    }

    /**
     * Receive notification on local application pause.
     * @param onLocalPauseEvent instance of the event.
     */
    @Subscribe
    public void onLocalPauseEvent(final OnLocalPauseEvent onLocalPauseEvent) {
        // This is a reference comparison, so only a pause aimed at this view's own container
        // pauses it.
        if (onLocalPauseEvent.getViewGroup() == viewGroup) {
            super.pause();
        }
    }
}

package com.syrivel.android.core.service.template;

import com.syrivel.atouch.infrastructure.js.JSBridgeTemplateEngineDecorator;
import com.syrivel.infrastructure.android.view.utils.BaseWebView;

/**
 * Builds template engines and the sources of their content and data.
 */
public class TemplateFactory {

    private static final String TEMPLATE_FILE_EXTENSION = ".template";

    /**
     * XSLT template applied to XML data.
     */
    public static TemplatingEngine newXMLTemplate(String xslContent, String xmlData) {
        return new XMLTemplate(xslContent, xmlData);
    }

    /**
     * HTML fragment placed into the edition's layoutHtml.template.
     */
    public static TemplatingEngine newHTMLTemplate(String templateContent) {
        return new HTMLTemplate(templateContent);
    }

    /**
     * Wraps an engine so that the page it produces gets the JavaScript bridge of the web view.
     */
    public static TemplatingEngine newJSBridgTemplateEngineDecorator(TemplatingEngine engine, BaseWebView webView,
                                                                     TemplateDetail templateDetail) {
        return new JSBridgeTemplateEngineDecorator(engine, webView, templateDetail);
    }

    /**
     * XML data of the template's section in contents.xml, its SQL run without an entity id.
     */
    public static IAbstractDataProvider newSqlContentXml(String templateID) {
        return new SqlDataProvider(templateID, "");
    }

    /**
     * The template file "templateID.template" of the current locale.
     */
    public static ContentProvider newContentFromFile(String templateID) {
        return new FileContentProvider(templateID + TEMPLATE_FILE_EXTENSION);
    }
}

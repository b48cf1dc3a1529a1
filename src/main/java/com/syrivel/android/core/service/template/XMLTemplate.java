/*
 * Applies an XSL stylesheet to XML data, then rewrites link and image paths in the generated HTML
 * to on-device locations and unescapes it. The input streams are released during the first
 * generateContent call, so each instance serves one transformation. Any exception or
 * OutOfMemoryError yields an empty string.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.data.local.ResourceUtils;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.StringWriter;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;

import org.xml.sax.InputSource;

import timber.log.Timber;

public class XMLTemplate implements TemplatingEngine {
    private InputStream mXslData;
    private InputStream mXmlData;

    public XMLTemplate(String xslData, String xmlData) {
        // The string constructor turns both inputs into byte streams so that both constructors
        // share the stream-based path.
        this(new ByteArrayInputStream(xslData.getBytes()), new ByteArrayInputStream(xmlData.getBytes()));
    }

    public XMLTemplate(InputStream xslData, InputStream xmlData) {
        mXslData = xslData;
        mXmlData = xmlData;
    }

    @Override
    public String generateContent(Context context) {
        try {
            Source xsltTemplateInputSource = buildInputSource(mXslData, "file://");
            // Both fields are cleared as soon as they are wrapped, so the instance no longer holds
            // the streams and a later call has no input.
            mXslData = null;
            Source xmlInputSource = buildInputSource(mXmlData);
            mXmlData = null;
            Transformer xsltTransformer = buildXsltTransformer(xsltTemplateInputSource);
            // This must be set before transform so the stylesheet can read resourceRoot.
            includeXmlAttribute(xsltTransformer);
            StringWriter out = new StringWriter();
            StreamResult stringWriterResult = new StreamResult(out);
            xsltTransformer.transform(xmlInputSource, stringWriterResult);

            // Each rewrite below works on the whole HTML string, and the result of each step feeds
            // the next.
            String htmlContent = stringWriterResult.getWriter().toString();
            // The order is important !
            htmlContent = deleteAllSquaresAtTheBeginingOfHREFLink(htmlContent);
            htmlContent = replaceAllDownloadedFilesPathByAndroidFilePath(context, htmlContent);
            htmlContent = replaceAllAssetsPathByAndroidAssetsPath(context, htmlContent);
            htmlContent = replaceStaticImagesPath(context, htmlContent);

            // Unescaping happens last, after every path rewrite has run.
            return StringUtils.unescapeHTML(htmlContent);
        } catch (OutOfMemoryError ome) {
            Timber.e(ome);
        } catch (Exception e) {
            Timber.e(e);
        }
        // An empty string, not null, signals failure to callers.
        return "";
    }

    private void includeXmlAttribute(Transformer xsltTransformer) {
        // The value starts with "assets/". If the stylesheet copies it into the output, the assets
        // rewrite later turns it into a path under the release root.
        xsltTransformer.setParameter("resourceRoot",
                "assets/images/" + ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash());
    }

    private Transformer buildXsltTransformer(Source xsltSource) throws Exception {
        TransformerFactory factory = TransformerFactory.newInstance();
        return factory.newTransformer(xsltSource);
    }

    private Source buildInputSource(InputStream stream, String systemId) {
        InputSource saxInputSource = new InputSource();
        // The byte stream is declared as UTF-8 for the parser.
        saxInputSource.setEncoding("UTF-8");
        saxInputSource.setByteStream(stream);

        SAXSource saxSource = new SAXSource(saxInputSource);
        if (systemId != null) {
            saxSource.setSystemId(systemId);
        }

        return saxSource;
    }

    private Source buildInputSource(InputStream stream) {
        return buildInputSource(stream, null);
    }

    /**
     * Deletes every '#' at the beginning of href links.
     *
     * @param content html content
     * @return the html content without # at the beginning of href links
     */
    private String deleteAllSquaresAtTheBeginingOfHREFLink(String content) {
        // The lookbehind keeps href=" and removes only the single # right after it; for example,
        // href="#top" becomes href="top".
        return content.replaceAll("(?<=(href=\"))#", "");
    }

    private String replaceAllDownloadedFilesPathByAndroidFilePath(Context context, String content) {
        // Matches the opening quote of a src value that is a bare file name with a jpg, png or gif
        // extension in one of the listed casings. An optional leading slash is allowed, and values
        // starting with assets or http are excluded. The quote and slash are replaced with a quote
        // plus the files directory and a separator; for example, src="/photo.png" points into
        // getFilesDir(). Names with a dot or slash before the extension, and extensions such as
        // jpeg, are left unchanged.
        return content.replaceAll(
                "(?<=\\ssrc=)\"(?!(assets)|(http))/?(?=([a-zA-Z0-9-_]*\\.(jpg|JPG|Jpg|JPg|jPg|jpG|jPG|JpG|png|PNG|Png|PNg|pNG|pnG|PnG|gif|GIF|Gif|GIf|gIF|giF|GiF)\"))",
                "\"" + context.getFilesDir().getAbsolutePath() + File.separator);
    }

    private String replaceStaticImagesPath(Context context, String content) {
        // Only a /public/var/ prefix directly after src=" is replaced, with the ressource_url
        // string.
        return content.replaceAll("(?<=\\ssrc=\")/public/var/", context.getString(R.string.ressource_url));
    }

    private String replaceAllAssetsPathByAndroidAssetsPath(Context context, String content) {
        // Every "assets/" in the document is replaced, not only those in attributes; for example,
        // "assets/images/a.png" becomes the release root path plus "images/a.png".
        return content.replaceAll("assets/", SherpaFileUtils.getReleaseRootPath(context) + File.separator);
    }

}

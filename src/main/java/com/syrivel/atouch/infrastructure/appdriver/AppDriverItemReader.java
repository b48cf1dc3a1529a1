/*
 * Reads a localized app-driver XML file, either a page or a filter, and returns the root node of
 * the parsed document. Both public readers share one path that builds the file name, opens the
 * stream and parses it.
 */
package com.syrivel.atouch.infrastructure.appdriver;

import android.content.Context;

import com.syrivel.android.common.xml.XMLParser;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.domain.appdriver.parsing.PageParser;
import com.syrivel.infrastructure.plist.XMLNode;

import java.io.InputStream;

public class AppDriverItemReader {

    public XMLNode readFilter(Context context, String filterName) throws Exception {
        return readElement(context, filterName, "filter");
    }

    public XMLNode readPage(Context context, String pageName) throws Exception {
        return readElement(context, pageName, "page");
    }

    private XMLNode readElement(Context context, String pageName, String type) throws Exception {
        PageParser parser = new PageParser();
        // The name is lowercased and the type added as the extension, so "Home" with "page"
        // becomes "home.page".
        String filePath = SherpaFileUtils.localizedAppDriverReleaseFilePath(context, pageName.toLowerCase() + "." + type);
        InputStream is = null;
        try {
            is = XMLParser.openStream(filePath);
            return parser.parse(is).getRoot();
        } finally {
            // Closing in finally releases the stream whether parsing succeeds or throws; open and
            // parse errors still reach the caller.
            IOUtils.closeQuietly(is);
        }
    }
}

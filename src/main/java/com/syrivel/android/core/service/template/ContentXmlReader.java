/*
 * Reads the release's shared content file, extracts the section for one template id, and passes it
 * to a caller-supplied strategy.
 */
package com.syrivel.android.core.service.template;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.infrastructure.content.DataToXmlSerializer;

public class ContentXmlReader {

    public static void findTemplate(Context context, String templateID, ReaderStrategy strategy) {
        String templateContent = SherpaFileUtils.readReleaseFileContent(context, context.getString(R.string.shared_content_file_name));
        templateContent = DataToXmlSerializer.locateContent(templateID, templateContent);
        // The strategy is never invoked when no section is found or it is empty, so callers get no
        // callback at all for those ids.
        if (StringUtils.isNotNullAndNotEmpty(templateContent)) {
            strategy.process(templateContent);
        }
    }

    public interface ReaderStrategy {
        void process(String templateContent);
    }

}

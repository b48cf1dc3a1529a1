/*
 * Shared base for list-row strategies: keeps the context, picks an icon path from a node, and
 * loads that icon with Glide from the released images folder for the current screen resolution.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.plist.XMLNode;

public class BaseTypeStrategy {
    private final Context context;

    public BaseTypeStrategy(final Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * The icon attribute wins when non-null and non-empty; otherwise ressourceId is returned
     * unchecked.
     */
    protected String resolveIconPath(XMLNode node) {
        final String iconPath = node.getAttribute("icon");  //pragma block MAGIC.STRING
        if (StringUtils.isNotNullAndNotEmpty(iconPath))
            return iconPath;

        return node.getAttribute("ressourceId"); //pragma block MAGIC.STRING
    }

    public boolean buildIcon(ImageView icon, String iconPath) {
        // A null or empty path leaves whatever image the view already shows.
        if (StringUtils.isNotNullAndNotEmpty(iconPath)) {
            // The path joins images, the resolution folder and the icon path, resolved against the
            // released files; Glide loads it asynchronously into the view.
            Glide.with(context)
                    .load(
                    SherpaFileUtils.getReleasedFilePath(context,FileUtil.concatFileName("images", FileUtil.concatFileName(ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(),iconPath)))
                    ).into(icon);
        }
        // True is returned whether or not an icon was requested.
        return true;
    }
}

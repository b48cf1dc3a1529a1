package com.syrivel.android.uicomponents.banner.view;

import android.content.Context;

import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.banner.builder.BannerViewBuilder;
import com.syrivel.android.uicomponents.banner.loader.AssetImageLoader;
import com.syrivel.android.uicomponents.banner.model.ShowBannerDao;
import com.syrivel.android.uicomponents.banner.model.ShowPromoBanner;
import com.syrivel.atouch.infrastructure.view.AppDriverViewFactory;
import com.syrivel.atouch.infrastructure.view.AppdriverViewFactoryDecorator;
import com.syrivel.domain.view.IView;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Plugin (AppdriverViewFactoryDecorator) that builds the rotating promo banners of a page item
 * type="banner" (promoId: a slot code or a purchasable slot type, promoCategoryId: the category of
 * a purchasable one); every other item goes to the decorated factory.
 */
public class ShowBannerViewFactoryDecorator implements AppdriverViewFactoryDecorator {

    private final AppDriverViewFactory decorated;

    public ShowBannerViewFactoryDecorator(AppDriverViewFactory decorated) {
        this.decorated = decorated;
    }

    @Override
    public IView newItem(Context context, XMLNode node) {
        if (!"banner".equalsIgnoreCase(node.getAttribute("type"))) {
            return decorated.newItem(context, node);
        }
        String releaseRoot = SherpaFileUtils.getReleaseRootPath(context);
        List<BannerViewBuilder> builders = new ArrayList<>();
        for (ShowPromoBanner banner : ShowBannerDao.findPromoBanner(context, node.getAttribute("promoId"), node.getAttribute("promoCategoryId"))) {
            // The loader reads from the release folder; the DAO gives the released file's full path.
            String releasedPath = banner.getImagePath().substring(releaseRoot.length());
            builders.add(new BannerViewBuilder(releasedPath, banner.getSmartAction(), new AssetImageLoader()));
        }
        return ShowBannerFlipperView.newBanner(context, builders);
    }
}

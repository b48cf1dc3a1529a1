/*
 * Finds banner images: static banners are matched by file name in a density-specific localized
 * asset directory, while promo banners come from SQLite. For promos, the slot code is resolved
 * first, the matching banner rows are loaded and shuffled, and each row's image is queried through
 * one image resource provider. Results handed to the processor become ShowPromoBanner entries
 * added to the list that is returned. Only banners whose image file exists locally are added, so
 * the list can be shorter than the rows found, or empty.
 */
package com.syrivel.android.uicomponents.banner.model;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.android.core.domain.advertisment.PromoSlotType;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShowBannerDao {

    /**
     * Subfolder of the released files where promo images are stored under hashed names.
     */
    public static final String BANNER_FOLDER = "file_resources";

    public static List<String> findShowBanners(Context context) {
        String bannerPath = getBannerFilePath(context);
        // Matches home_header.png and every logo-banner-*.png file, such as logo-banner-2.png.
        return SherpaFileUtils.findAssetsByWildCards(context, bannerPath, "home_header.png", "logo-banner-*.png");
    }

    private static String getBannerFilePath(Context context) {
        String format = SherpaFileUtils.getLocalizedAssetDirPath(R.string.asset_show_banner_dir_path, context);
        ResourceUtils resourceUtils = ResourceUtils.INSTANCE;
        // The localized path is a format string whose placeholder receives the density name that
        // ResourceUtils requires.
        return String.format(format, resourceUtils.getRequiredNamedDensity());
    }

    public static List<ShowPromoBanner> findPromoBanner(Context context, String promoId, String promoCategoryId) {

        String promoSlotCode = resolvePromoSlotCode(context, promoId, promoCategoryId);
        List<BannerDto> sponsorizedHeader = findSponsorizedHeaderByPromoSlotCode(context, promoSlotCode);

        // Shuffling gives a random banner order on each call.
        Collections.shuffle(sponsorizedHeader);

        // A single provider is built and reused for every banner row.
        ImageResourceProvider imageProvider = newImageProvider(context);

        List<ShowPromoBanner> banners = new ArrayList<>();
        for (BannerDto promoBanner : sponsorizedHeader) {
            // The image query is keyed by the row's purchased promo id, and its result goes to the
            // processor only through applyOnSuccessfullyResult.
            imageProvider.queryAdImages(promoBanner.purchasedPromoID)
                    .applyOnSuccessfullyResult(newBannerQueryResultProcessor(context, banners, promoBanner));
        }
        return banners;
    }

    private static String resolvePromoSlotCode(Context context, String promoId, String promoCategoryId) {
        String promoSlotCode;
        PromoSlotType promoSlotType = PromoSlotType.fromAppDriverPromoId(promoId);
        // Purchasable slot types look up their code by category; any other type uses the promo id
        // itself as the slot code.
        if (promoSlotType.isPurchasable) {
            promoSlotCode = findBannerCodeByCategoryId(context, promoCategoryId, promoSlotType);
        } else {
            promoSlotCode = promoId;
        }
        return promoSlotCode;
    }

    private static String findBannerCodeByCategoryId(Context context, String categoryID, PromoSlotType promoType) {
        // Binds the category id and the slot type's database prefix, and returns the single string
        // the query yields.
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_code_by_categoryid)
                .addStringParam(":category", categoryID)
                .addStringPrefixParam(":promoSlotType", promoType.databasePrefix)
                .execForString();
    }

    /**
     * Columns 0 to 2 are read by position, so the SQL must keep selecting slot id, exhibitor id
     * and purchased promo id in that order; smart action is read by column name.
     */
    private static List<BannerDto> findSponsorizedHeaderByPromoSlotCode(Context context, String promoSlotCode) {
        return SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_promo_banner)
                .addStringParam(":promoId", promoSlotCode)
                .list(cur -> {
                    BannerDto promoBanner = new BannerDto();
                    promoBanner.promoSlotID = cur.getString(0);
                    promoBanner.exhibitorId = cur.getString(1);
                    promoBanner.purchasedPromoID = cur.getString(2);
                    promoBanner.smartAction = cur.getString(cur.getColumnIndex("smart_action"));
                    return promoBanner;
                });
    }

    private static ImageResourceProvider newImageProvider(Context context) {
        return PluginFactory.createImageResourceProviderFactory()
                .createBannerAdResourceProvider(new DisplayContextProviderFactory().createScreenContext(context), context);
    }

    private static ImageQueryResultStrategy newBannerQueryResultProcessor(Context context,
                                                                          List<ShowPromoBanner> banners, BannerDto promoBanner) {
        return resource -> {
            // The local name is the MD5 hash of the image path inside BANNER_FOLDER, so the same
            // image path always maps to the same file.
            String imgDestinationFileName = FileUtil.concatFileName(BANNER_FOLDER, HashUtil.hashMD5(resource.getImagePath()));
            String imagePath = SherpaFileUtils.getReleasedFilePath(context, imgDestinationFileName);
            // Banners whose image file is not present locally are skipped.
            if (FileUtil.fileExist(imagePath)) {
                String action = promoBanner.smartAction;
                // Without a smart action the banner links to its exhibitor; exhibitor id 42 gives
                // "exhibitordetail/42".
                if (StringUtils.isNullOrEmpty(action)) {
                    action = "exhibitordetail/" + promoBanner.exhibitorId;
                }
                banners.add(new ShowPromoBanner(imagePath, action, promoBanner.purchasedPromoID));
            }
        };
    }

}

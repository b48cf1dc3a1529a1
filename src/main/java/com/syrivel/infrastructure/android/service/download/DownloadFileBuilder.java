/*
 * Works out which banner, full-page ad and marker images still need fetching, and turns each into
 * a DownloadFile with a URL and an MD5-hashed local name. buildDownloadList gathers banner and
 * full-page ad entries first, then marker entries, into one list. Each part queries image resource
 * providers from the plugin factory, skips images whose hashed file already exists in the released
 * file location, and builds the URL from the image lookup key. A failure in one part is logged and
 * cuts that part short without stopping the other. getBannersFilesToUpdateFromAssets stands apart
 * and lists the files packaged under the banners asset folder.
 */
package com.syrivel.infrastructure.android.service.download;

import android.content.Context;

import com.syrivel.android.core.domain.advertisment.BannerDto;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.settings.ShowParameters;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.database.BannerDataProvider;
import com.syrivel.atouch.domain.ad.ImageQueryResultStrategy;
import com.syrivel.atouch.domain.ad.ImageResourceProvider;
import com.syrivel.atouch.domain.ad.ImageResourceQueryResult;
import com.syrivel.atouch.domain.resource.DisplayContextProvider;
import com.syrivel.atouch.infrastructure.android.ad.ImageResourceProviderFactory;
import com.syrivel.atouch.infrastructure.android.factory.DisplayContextProviderFactory;
import com.syrivel.atouch.infrastructure.runtime.PluginFactory;
import com.syrivel.common.util.HashUtil;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.entity.Marker;
import com.syrivel.infrastructure.android.dataprovider.MarkerDataProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import timber.log.Timber;

/**
 * Build the list of files to be downloaded using http client
 */
public class DownloadFileBuilder {

    /**
     * Asset subfolder that is both scanned and stored in each resulting AssetFile.
     */
    private static final String BANNERS_ASSET_RELATIVE_PATH = "banners";
    private static final String MARKERS_ASSET_RELATIVE_PATH = "markers";

    private DownloadFileBuilder() {
    }

    public static List<DownloadFile> buildDownloadList(Context context) {
        return composePrecedence(context);
    }

    /**
     * Banner and full-page ad downloads are placed ahead of marker downloads, and every entry uses
     * the same download folder as its destination.
     */
    private static List<DownloadFile> composePrecedence(Context context) {
        List<DownloadFile> downloadFiles = new LinkedList<>();

        String downloadFolderPath = SherpaFileUtils.getDownloadFolderPath(context);
        downloadFiles.addAll(buildBannersDownload(context, downloadFolderPath));
        downloadFiles.addAll(buildMarkersDownload(context, downloadFolderPath));

        return downloadFiles;
    }

    /**
     * Catches Throwable, so any error while listing the asset folder is logged and yields an empty
     * list instead of propagating.
     */
    public static List<AssetFile> getBannersFilesToUpdateFromAssets(Context context, String relativePath) {
        List<AssetFile> assetFiles = new ArrayList<>();
        try {
            for (String file : SherpaFileUtils.listFileFromPackageFile(context, relativePath, BANNERS_ASSET_RELATIVE_PATH)) {
                assetFiles.add(new AssetFile(BANNERS_ASSET_RELATIVE_PATH, file));
            }
        } catch (Throwable e) {
            Timber.e(e, "Unable to list elements in assets/banners");
        }
        return assetFiles;
    }

    /**
     * Builds one banner provider per orientation by decorating the same screen context as
     * landscape and as portrait, so each banner is looked up for both layouts.
     */
    private static List<Banner> findBannerToDownload(Context context) {
        List<BannerDto> banners = new BannerDataProvider().findAllBanners(context);
        ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();
        DisplayContextProviderFactory displayContextProviderFactory = new DisplayContextProviderFactory();
        DisplayContextProvider screen = displayContextProviderFactory.createScreenContext(context);
        DisplayContextProvider landscapeScreen = displayContextProviderFactory.createLandscapeContextDecorator(screen);
        DisplayContextProvider portraitScreen = displayContextProviderFactory.createPortraitContextDecorator(screen);
        ImageResourceProvider landscapeProvider = imageResourceProviderFactory.createBannerAdResourceProvider(landscapeScreen, context);
        ImageResourceProvider portraitProvider = imageResourceProviderFactory.createBannerAdResourceProvider(portraitScreen, context);
        return createDownloadList(banners, landscapeProvider, portraitProvider);
    }

    private static List<Marker> findMarkerToDownload(Context context) {
        List<Marker> markers = new MarkerDataProvider(context).findAllImageMarkers();
        ImageResourceProviderFactory factory = PluginFactory.createImageResourceProviderFactory();
        ImageResourceProvider imageResourceProvider = factory.createMarkerResourceProvider(context);
        return createDownloadList(markers, imageResourceProvider);
    }

    /**
     * Uses the same orientation pairing as findBannerToDownload, but with full-page ad records and
     * full-page ad resource providers.
     */
    private static List<Banner> findFullPageAdsToDownload(Context context) {
        List<BannerDto> fpas = new BannerDataProvider().findAllFullPageAds(context);
        ImageResourceProviderFactory imageResourceProviderFactory = PluginFactory.createImageResourceProviderFactory();
        DisplayContextProviderFactory displayContextProviderFactory = new DisplayContextProviderFactory();
        DisplayContextProvider screen = displayContextProviderFactory.createScreenContext(context);
        DisplayContextProvider landscapeScreen = displayContextProviderFactory.createLandscapeContextDecorator(screen);
        DisplayContextProvider portraitScreen = displayContextProviderFactory.createPortraitContextDecorator(screen);
        ImageResourceProvider landscapeProvider = imageResourceProviderFactory.createFullPageAdResourceProvider(landscapeScreen, context);
        ImageResourceProvider portraitProvider = imageResourceProviderFactory.createFullPageAdResourceProvider(portraitScreen, context);
        return createDownloadList(fpas, landscapeProvider, portraitProvider);

    }

    /**
     * Each banner is queried twice by purchasedPromoID, and the shared strategy appends a Banner
     * for every successful result. One record therefore yields zero, one or two entries; for
     * example, a banner with only a landscape image adds one.
     */
    private static List<Banner> createDownloadList(List<BannerDto> banners, ImageResourceProvider landscapeProvider, ImageResourceProvider portraitProvider) {
        final List<Banner> downloads = new ArrayList<>();
        ImageQueryResultStrategy imageQueryResultStrategy = image -> {
            Banner banner = new Banner();
            banner.filename = image.getImagePath();
            banner.lookupKey = image.getImageLookUpKey();
            downloads.add(banner);
        };

        for (BannerDto banner : banners) {
            ImageResourceQueryResult landscapeResult = landscapeProvider.queryAdImages(banner.purchasedPromoID);
            ImageResourceQueryResult portraitResult = portraitProvider.queryAdImages(banner.purchasedPromoID);
            landscapeResult.applyOnSuccessfullyResult(imageQueryResultStrategy);
            portraitResult.applyOnSuccessfullyResult(imageQueryResultStrategy);
        }
        return downloads;
    }

    /**
     * The strategy builds a new Marker from the returned image path and lookup key, so the result
     * holds image entries rather than the original records, and markers whose query does not
     * succeed are left out.
     */
    private static List<Marker> createDownloadList(List<Marker> markers, ImageResourceProvider markerResourceProvider) {
        final List<Marker> downloads = new ArrayList<>();

        ImageQueryResultStrategy imageQueryResultStrategy = image -> downloads.add(new Marker(image.getImagePath(), image.getImageLookUpKey()));

        for (Marker marker : markers) {
            ImageResourceQueryResult result = markerResourceProvider.queryMarkerImages(marker.getId());
            result.applyOnSuccessfullyResult(imageQueryResultStrategy);
        }
        return downloads;
    }

    /**
     * Extract files to download on banners and full page ads
     */
    private static List<DownloadFile> buildBannersDownload(Context context, String downloadFolderPath) {
        List<DownloadFile> downloadFiles = new LinkedList<>();
        try {
            List<Banner> banners = findBannerToDownload(context);
            // Full-page ads join the same list, so they share the existence check and URL scheme
            // of banners; this relies on findBannerToDownload returning a mutable ArrayList.
            banners.addAll(findFullPageAdsToDownload(context));
            ShowParameters showParameters = ShowService.resolveShowParameters(context);
            String baseUrl = showParameters.getResourceUrl();

            for (Banner banner : banners) {
                // The local name is the MD5 of the image path, the same name createFileDownload
                // assigns, so an image already present under file_resources is not queued again.
                String fileName = HashUtil.hashMD5(banner.filename);
                File bannerFile = new File(SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName("file_resources", fileName)));
                if (!bannerFile.exists()) {
                    downloadFiles.add(createFileDownload(downloadFolderPath, baseUrl, banner.lookupKey, banner.filename));
                }
            }

        } catch (Exception e) {
            Timber.e(e, "Unable to extract banner list");
        }
        return downloadFiles;
    }

    /**
     * Extract files to download on markers
     */
    private static List<DownloadFile> buildMarkersDownload(Context context, String downloadFolderPath) {
        List<DownloadFile> downloadFiles = new LinkedList<>();
        try {
            List<Marker> markers = findMarkerToDownload(context);
            ShowParameters showParameters = ShowService.resolveShowParameters(context);
            String baseUrl = showParameters.getResourceUrl();

            for (Marker marker : markers) {
                // Unlike banner files, marker files are checked directly under the released path,
                // with no file_resources subfolder.
                File markerFile = new File(SherpaFileUtils.getReleasedFilePath(context, HashUtil.hashMD5(marker.getImageName())));
                if (!markerFile.exists()) {
                    downloadFiles.add(createFileDownload(downloadFolderPath, baseUrl, marker.getLookupKey(), marker.getImageName()));
                }
            }

        } catch (Exception e) {
            Timber.e(e, "Unable to extract marker list");
        }
        return downloadFiles;
    }

    /**
     * isCompressed is false, so GenericDownloadProcess writes the body unchanged; the local name
     * is hashed the same way as in the existence checks above.
     */
    private static DownloadFile createFileDownload(String destinationFolder, String baseUrl, String lookUpKey, String filename) {
        DownloadFile file = new DownloadFile();
        file.downloadUrl = composeImageUrl(baseUrl, lookUpKey, filename);
        file.isCompressed = false;
        file.fileName = HashUtil.hashMD5(filename);
        file.destinationFolder = destinationFolder;
        return file;
    }

    // The first four characters of the lookup key form the nested folder path of the image
    private static String composeImageUrl(String baseUrl, String lookUpKey, String fileName) {
        // Each of the first four characters becomes one folder level, and no separator is added
        // after baseUrl. For example, base "res/", key "a1b2c" and file "x.png" give
        // "res/a/1/b/2/x.png". A key shorter than four characters throws
        // StringIndexOutOfBoundsException, and a null key yields a null URL that is still stored
        // in the DownloadFile.
        if (lookUpKey != null) {
            return baseUrl + lookUpKey.substring(0, 1) + "/" + lookUpKey.substring(1, 2) + "/" + lookUpKey.substring(2, 3) + "/" + lookUpKey.substring(3, 4) + "/" + fileName;
        } else {
            return null;
        }
    }
}

package com.syrivel.infrastructure.android.view.template.js.action;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.Base64;

import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.image.ImageLoadListener;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderException;
import com.syrivel.atouch.infrastructure.android.image.ImageLoaderFacade;
import com.syrivel.common.io.IOUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.view.template.js.JavascriptCallback;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

class JSImageLoadingAction implements JSAction {
    private static final String JSON_IMAGE_SRC_ATTRIBUTE = "imageSrc";
    private static final String JSON_IMAGE_ID_ATTRIBUTE = "imageId";

    /**
     * Builds a resource url compatible with our image loader from a file name
     * provided by the backend.
     *
     * @param orinalURL the original file name provided by the backend.
     * @param context   the current context.
     * @return an url compatible with our image loader, or null if it cannot be resolved
     */
    public static String resolveWeirdBackendFileURL(final String orinalURL, final Context context) {

        //extrapolate lookupkey from filename
        String processedURL = null;
        if (StringUtils.isNotNullAndNotEmpty(orinalURL)) {
            String lookupKey = SQLiteQueryFactory.buildShowDataQuery(context, R.string.sql_req_select_fileresource_lookupkey_from_filename)
                    .addStringParam(":filename", orinalURL)
                    .execForString();
            if (StringUtils.isNotNullAndNotEmpty(lookupKey) && lookupKey.length() >= 4) {
                processedURL = ShowService.resolveShowParameters(context).getResourceUrl() + lookupKey.substring(0, 1) + "/"
                        + lookupKey.substring(1, 2) + "/" + lookupKey.substring(2, 3) + "/" + lookupKey.substring(3, 4) + "/" + orinalURL;
            }
        }

        return processedURL;
    }

    @Override
    public void execute(final Context context, final JSONObject extraData, final JavascriptCallback jsCallback) throws JSONException {

        // Both attributes are required; a missing one throws JSONException before any script is
        // sent.
        String htmlImageId = extraData.getString(JSON_IMAGE_ID_ATTRIBUTE);
        String imageUrl = extraData.getString(JSON_IMAGE_SRC_ATTRIBUTE);

        // keep only filename
        String filename = StringUtils.resolveMatchedCaseInsensitiveString(imageUrl, "(?<=/)[a-zA-Z0-9_-]+\\.(jpg|png|jpeg|gif)");

        String loadingImageId = "file:///android_res/drawable/loading_black.gif";

        // generate the brut javascript to execute into the current webView for the loading image
        StringBuilder jsSubmit = new StringBuilder("javascript:document.getElementById('");
        jsSubmit.append(htmlImageId);
        jsSubmit.append("').setAttribute('src',");
        jsSubmit.append("'");
        jsSubmit.append(loadingImageId);
        jsSubmit.append("'");
        jsSubmit.append(");");

        // The placeholder script is sent before the load starts, so the image shows the spinner
        // until the success or error script replaces it.
        jsCallback.callback(jsSubmit.toString());
        ImageLoaderFacade imageLoaderFacade = new ImageLoaderFacade(context.getApplicationContext());

        String resourceURL = resolveWeirdBackendFileURL(filename, context);

        requestImage(imageLoaderFacade, context, resourceURL, htmlImageId, jsCallback);

    }

    /**
     * Request the image on a Main UI thread.
     *
     * @param imageLoaderFacade an instance of {@link ImageLoaderFacade}.
     * @param context           the current context.
     * @param resourceURL       the resource URL to load.
     * @param htmlImageId       the image html id.
     * @param jsCallback        the {@link JavascriptCallback} interface.
     */
    private void requestImage(final ImageLoaderFacade imageLoaderFacade, final Context context, final String resourceURL, final String htmlImageId,
                              final JavascriptCallback jsCallback) {

        //initialize the native image loader listener
        final ImageLoadListener imageLoadListener = new ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap loadedBitmap) {

                //compress bitmap
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality argument of 100 has no effect.
                loadedBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                byte[] bitmapBytes = baos.toByteArray();
                IOUtils.closeQuietly(baos);

                //converts bitmap to base64 and sets the js on the img element
                String base64Img = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
                // The image is embedded as a data URI, so the page needs no file access to show
                // it.
                String jsSubmit = "javascript:document.getElementById('" + htmlImageId + "').setAttribute('src', 'data:image/png;base64," + base64Img + "');";

                //strip the line breaks added by the base64 encoding
                jsSubmit = jsSubmit.replace("\n", "");

                //calls on image loaded
                jsCallback.callback(jsSubmit);
            }

            @Override
            public void onImageFailed(ImageLoaderException exception) {
                // put default image
                showErrorIcon(jsCallback, htmlImageId);
            }

        };

        // The load is always started on the main looper, whichever thread execute runs on.
        Handler mainHandler = new Handler(context.getMainLooper());
        Runnable myRunnable = () -> imageLoaderFacade.loadImage(resourceURL, imageLoadListener);
        mainHandler.post(myRunnable);
    }

    /**
     * Display an error icon in the current webview @imgId if it failed to retrieve an image by it sources
     */
    private void showErrorIcon(final JavascriptCallback jsCallback, final String imgId) {
        // generate the brut javascript to execute into the current webView
        StringBuilder jsSubmit = new StringBuilder("javascript:document.getElementById('");

        jsSubmit.append(imgId);
        jsSubmit.append("').setAttribute('src', ");
        // The error icon replaces both the placeholder and any partially set source.
        jsSubmit.append("'file:///android_res/drawable/icon.png');");

        jsCallback.callback(jsSubmit.toString());
    }

}

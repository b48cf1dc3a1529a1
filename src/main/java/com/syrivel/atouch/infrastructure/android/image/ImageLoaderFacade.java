/*
 * Loads images through Volley, with a disk LRU image cache, behind the ImageResourceLoader
 * interface. Each push goes to a switchable pause/resume strategy, which holds a pause-handling
 * wrapper and the plain Volley strategy. pause() and resume() are forwarded to that strategy.
 * loadImageInto tags the ImageView with the resource and applies a result only while the tag still
 * matches, so a reused view does not receive an earlier request's image.
 */
package com.syrivel.atouch.infrastructure.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.image.strategy.ImageLoaderStrategy;
import com.syrivel.atouch.infrastructure.android.image.strategy.PutOnPendingRequestOnPauseStrategy;
import com.syrivel.atouch.infrastructure.android.image.strategy.SwitchablePauseResumeStrategy;
import com.syrivel.atouch.infrastructure.android.image.strategy.VolleyImageLoaderStrategy;

import org.simpleframework.xml.core.MethodException;

import timber.log.Timber;

/**
 * Image loader facade, interface to load images on the device
 */
public class ImageLoaderFacade implements ImageResourceLoader {

    /**
     * 1024 × 1024 × 25 = 26,214,400 bytes of disk cache.
     */
    private static int DISK_IMAGECACHE_SIZE = 1024 * 1024 * 25;
    private static Bitmap.CompressFormat DISK_IMAGECACHE_COMPRESS_FORMAT = Bitmap.CompressFormat.PNG;
    private static int DISK_IMAGECACHE_QUALITY = 100; // PNG is lossless so
    // quality is ignored but
    // must be provided

    private ImageLoaderStrategy currentStrategy;

    public ImageLoaderFacade(Context context) {
        init(context);
    }

    private void init(Context context) {
        // initialize a Cache
        DiskLruImageCache diskCache = new DiskLruImageCache(
                context, context.getPackageName(), DISK_IMAGECACHE_SIZE,
                DISK_IMAGECACHE_COMPRESS_FORMAT, DISK_IMAGECACHE_QUALITY);
        // Each facade creates its own request queue, and both the ImageLoader and the Volley
        // strategy are given it.
        RequestQueue queue = Volley.newRequestQueue(context);

        VolleyImageLoaderStrategy strategy = new VolleyImageLoaderStrategy(new ImageLoader(queue, diskCache), queue);

        PutOnPendingRequestOnPauseStrategy pauseStrategy = new PutOnPendingRequestOnPauseStrategy(strategy);
        // The wrapper and the switchable strategy both receive the same Volley strategy instance.
        this.currentStrategy = new SwitchablePauseResumeStrategy(pauseStrategy, strategy);
    }

    /**
     * Load an image resource into an ImageView
     *
     * @param resource
     *            to load.
     * @param view
     *            to load data into.
     * @param callback
     *            to execute
     */
    @Override
    public void loadImageInto(final String resource, final ImageView view,
                              final ImageLoadListener callback) {

        // Every call logs an error-level entry naming the resource, whether or not loading then
        // succeeds.
        Timber.e(new MethodException("ImageLoaderFacade.loadImageInto has been used: " + resource));

        // The loading drawable stays until a result arrives, and the tag records which resource
        // the view now waits for.
        view.setImageResource(R.drawable.loading);
        view.setTag(resource);

        loadImage(resource, new ImageLoadListener() {

            @Override
            public void onImageLoaded(Bitmap bitmap) {

                // only apply if the view still waits for this image
                if (resource.equals(view.getTag())) {
                    // Clearing the tag on success also makes any later response for the same
                    // resource fail this check.
                    view.setTag(null);
                    view.setImageBitmap(bitmap);

                    callback.onImageLoaded(bitmap);
                }
            }

            @Override
            public void onImageFailed(ImageLoaderException error) {

                // On failure the image is cleared but the tag is left in place.
                if (resource.equals(view.getTag())) {
                    view.setImageBitmap(null);

                    callback.onImageFailed(error);
                }

            }
        });
    }

    @Override
    public void loadImageInto(String resource, ImageView view) {
        // Overload whose listener ignores both outcomes.
        loadImageInto(resource, view, new ImageLoadListener() {
            @Override
            public void onImageLoaded(Bitmap bitmap) {

            }

            @Override
            public void onImageFailed(ImageLoaderException error) {

            }
        });
    }

    /**
     * Setup view state before loading an image.
     *
     * @param imageView
     *            view
     */
    @Override
    public void initView(final ImageView imageView) {
        // With the tag gone, any outstanding load for this view fails the tag check and is
        // skipped.
        imageView.setTag(null); // remove any tag previously set
    }

    /**
     * Load a defined image resource into a handler.
     *
     * @param resource
     *            in the edition resources.
     * @param callback
     *            with the image result.
     */
    public void loadImage(final String resource, final ImageLoadListener callback) {

        ImageLoader.ImageListener imageListener = new ImageLoader.ImageListener() {

            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {

                // Volley calls onResponse immediately with a null bitmap on a cache miss, and that
                // call is ignored; the later response with a bitmap delivers the image.
                if (response.getBitmap() != null) {

                    callback.onImageLoaded(response.getBitmap());

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {

                // Volley errors are wrapped with the resource name, so callers always receive
                // ImageLoaderException.
                callback.onImageFailed(new ImageLoaderException(
                        "Unable to load image " + resource, error));
            }
        };
        try {

            // Exceptions thrown while pushing are reported through the same failure callback
            // instead of propagating to the caller.
            currentStrategy.push(resource, imageListener);
        } catch (Exception e) {

            callback.onImageFailed(new ImageLoaderException("Unable to load image " + resource, e));
        }
    }

    public void pause() {
        currentStrategy.pause();
    }

    public void resume() {
        currentStrategy.resume();
    }
}

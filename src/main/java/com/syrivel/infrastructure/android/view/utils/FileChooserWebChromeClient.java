/*
 * Answers file inputs in pages shown by a WebView by opening system pickers and passing the chosen
 * Uri back to the page. Older WebViews call openFileChooser, which opens a document picker under
 * request code 2 and wraps the page's single-Uri callback. Newer WebViews call onShowFileChooser,
 * which opens a content chooser under request code 1, with a camera entry when a camera app exists
 * and permission is granted. Both paths store the page's callback in uploadFileCallback, tell
 * canDestroyImpl the WebView must not be destroyed, and launch through FragmentUtils; the result
 * is resolved by request code, sent to the page once, and destroy is allowed again.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.activity.PageFragmentActivity;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import timber.log.Timber;

public class FileChooserWebChromeClient extends WebChromeClient {

    private static final String DEFAULT_MIME_TYPE = "image/*";
    /**
     * The request code chooses how a result is read: code 2 goes through
     * resolveUriForKitkatAndOlder, and any other code goes through resolveUriFromLollipop.
     */
    private static final int ANDROID_5up_INPUT_FILE_REQUEST_CODE = 1;
    private static final int ANDROID_4x_INPUT_FILE_REQUEST_CODE = 2;

    private final Context context;
    private final ICanDestroyOnStopEvent canDestroyImpl;

    /**
     * The page's callback that is waiting for an answer. It is set when a picker opens and cleared
     * after the result is sent, so each callback is answered at most once.
     */
    private ValueCallback<Uri[]> uploadFileCallback;

    /**
     * Both are written by createCameraIntent and read when a result comes back without data, to
     * locate the photo or video the camera wrote.
     */
    private String cameraPhotoPath;
    private File photoFile;

    public FileChooserWebChromeClient(Context context, ICanDestroyOnStopEvent canDestroyImpl) {
        this.context = context;
        this.canDestroyImpl = canDestroyImpl;
    }

    /*
     * File chooser entry point used by older WebView versions.
     */
    @SuppressWarnings("unused")
    public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType,
                                String capture) {
        // We block the destroy event on the web view in order to let the user choose a file.
        if (canDestroyImpl != null) {
            canDestroyImpl.canDestroy(false);
        }
        // Bridged so that sendUserChoiceToWebpage can handle both entry points through one Uri[]
        // callback.
        uploadFileCallback = createCallbackBridge(filePathCallback);

        Intent i = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);
        // Asks for a persistable grant, which resolveUriForKitkatAndOlder then takes with
        // takePersistableUriPermission.
        i.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        i.setType(StringUtils.isNullOrEmpty(acceptType) ?  DEFAULT_MIME_TYPE : acceptType);
        if (i.getType().contains(",")) {
            // Several accepted types come joined by commas; they are a */* type filtered by their list.
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_MIME_TYPES, acceptType.split(","));
        }
        Intent chooser = Intent.createChooser(i, ResourceUtils.INSTANCE.getLocalizedString("internal_webview_file_browser_title"));
        // Request code 2 sends the result to resolveUriForKitkatAndOlder.
        startActivityForResult(chooser, ANDROID_4x_INPUT_FILE_REQUEST_CODE);
    }

    /**
     * This method is used in order to create a callback bridge between
     * {@link ValueCallback<Uri[]>} and {@link ValueCallback<Uri>}
     * because newer versions of Android (Lollipop or higher) uses the Uri[] object instead of the Uri.
     */
    private ValueCallback<Uri[]> createCallbackBridge(ValueCallback<Uri> filePathCallback) {
        return uri -> {
            // A null or empty array forwards null, so the single-Uri callback is answered on
            // cancel too and the page's file input can open again.
            if(uri != null && uri.length > 0) {
                filePathCallback.onReceiveValue(uri[0]);
            } else {
                filePathCallback.onReceiveValue(null);
            }
        };
    }

    @Override
    public boolean onShowFileChooser(WebView webView,
                                     ValueCallback<Uri[]> filePathCallback,
                                     FileChooserParams fileChooserParams) {
        // We block the destroy event on the web view in order to let the user choose a file.
        if (canDestroyImpl != null) {
            canDestroyImpl.canDestroy(false);
        }

        // A callback still pending from an earlier chooser is answered with null before it is
        // replaced, so that page's input is not left waiting.
        if (uploadFileCallback != null) {
            uploadFileCallback.onReceiveValue(null);
        }
        uploadFileCallback = filePathCallback;

        createFileChooserForLollipop(webView.getContext(), fileChooserParams.getAcceptTypes());

        // Returning true tells the WebView that this client owns filePathCallback and will answer
        // it.
        return true;
    }

    private void createFileChooserForLollipop(Context context, String[] acceptTypes) {
        Intent takePictureOrVideoIntent;

        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);

        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // A file input without an accept attribute gives one empty accept type. Several accepted
        // types are one */* type here, filtered by the EXTRA_MIME_TYPES list in
        // startChooserForLollipop.
        contentSelectionIntent.setType(acceptTypes.length == 0 || TextUtils.isEmpty(acceptTypes[0])
                ? DEFAULT_MIME_TYPE : acceptTypes.length == 1 ? acceptTypes[0] : "*/*");

        takePictureOrVideoIntent = createCameraIntent(context,
                TextUtils.join(",", acceptTypes).toLowerCase().contains("video/"));

        // With no camera app, or with no output file, the chooser opens without a camera entry and
        // no permission is requested.
        if (takePictureOrVideoIntent == null) {
            startChooserForLollipop(context, contentSelectionIntent, null, acceptTypes);
        } else {
            String[] permissionsString = new String[]{android.Manifest.permission.CAMERA};
            int requestCode = 105;
            // The context must be a FragmentActivity. The permission request runs through a
            // headless fragment and the chooser starts from its callback, so nothing opens until
            // the user answers. If grantResults is empty, neither chooser starts.
            FragmentUtils.requestPermissionsResult((FragmentActivity) context, permissionsString, requestCode, (code, permissions, grantResults) -> {
                if (grantResults.length > 0 && code == 105) {
                    /* offer the camera only if the permission was granted */
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        startChooserForLollipop(context, contentSelectionIntent, takePictureOrVideoIntent, acceptTypes);
                    } else { // otherwise continue without the camera
                        startChooserForLollipop(context, contentSelectionIntent, null, acceptTypes);
                    }
                }
            });
        }
    }

    private Intent createCameraIntent(Context context, boolean isVideo) {
        // Returns null when no app handles the capture action or when the output file can't be
        // created. Otherwise the intent carries EXTRA_OUTPUT, so the camera writes into photoFile.
        Intent takePictureIntent = new Intent(isVideo ? MediaStore.ACTION_VIDEO_CAPTURE :
                MediaStore.ACTION_IMAGE_CAPTURE);

        // Create the File where the photo should go
        if (takePictureIntent.resolveActivity(context.getPackageManager()) != null) {
            // Reset first, so a failed createImageFile leaves photoFile null and the method
            // returns null.
            photoFile = null;
            try {
                photoFile = createImageFile(context, isVideo);
                takePictureIntent.putExtra("PhotoPath", cameraPhotoPath);
            } catch (Exception ex) {
                // Error occurred while creating the File
                Timber.e(ex, "Unable to create output file for camera");
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                // Stored with a file: scheme so that resolveUriFromLollipop can parse it straight
                // into a Uri.
                cameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                return takePictureIntent;
            }
        }

        return null;
    }

    private File createImageFile(Context context, boolean isVideo) throws IOException {
        // Locale.US keeps the timestamp digits ASCII whatever the device locale is. createTempFile
        // adds a unique part after the trailing underscore, then the .mp4 or .jpg suffix, and puts
        // the file in the app's external cache directory.
        String imageFileName = "CAMERA_" +
                new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "_";
        return File.createTempFile(imageFileName, isVideo ? ".mp4" :
                ".jpg", context.getExternalCacheDir());
    }

    private void startChooserForLollipop(Context context, Intent contentSelectionIntent,
                                         Intent cameraIntent, String[] acceptTypes) {
        // The content intent is wrapped in a system chooser, and the camera intent, when there is
        // one, is offered beside it as an initial intent.
        Intent intentChooser = new Intent(Intent.ACTION_CHOOSER);
        intentChooser.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        if (acceptTypes.length > 1) {
            // Read by the content pickers from the content intent; the chooser ignores it.
            contentSelectionIntent.putExtra(Intent.EXTRA_MIME_TYPES, acceptTypes);
        }
        intentChooser.putExtra(Intent.EXTRA_TITLE, ResourceUtils.INSTANCE.getLocalizedString("internal_webview_file_browser_title"));

        if (cameraIntent != null) {
            intentChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{ cameraIntent });
        }

        // Request code 1 sends the result to resolveUriFromLollipop.
        startActivityForResult(intentChooser, ANDROID_5up_INPUT_FILE_REQUEST_CODE);
    }

    private void startActivityForResult(Intent chooser, int requestCode) {
        // Uses the context given to the constructor, which must be a FragmentActivity.
        FragmentUtils.startActivityForResult((FragmentActivity) context, chooser, requestCode, new FragmentUtils.ActivityResultCallback() {
            private PageFragmentActivity pageFragmentActivity;
            private ArrayList<Boolean> contentReload;

            @Override
            public void onInit() {
                if (context instanceof PageFragmentActivity) {
                    pageFragmentActivity = (PageFragmentActivity) context;
                    contentReload = pageFragmentActivity.getReloadContent();
                    pageFragmentActivity.resetReloadContent();
                    pageFragmentActivity.setShowOnBoarding(false);
                }
            }

            @Override
            public void onResult(int requestCode, int resultCode, Intent data) {
                // The page is answered first, then the saved reload flags are handed back, and
                // destroying the WebView is allowed again last.
                sendUserChoiceToWebpage(requestCode, resultCode, data);
                if (pageFragmentActivity != null) {
                    pageFragmentActivity.notifyPostponeReloadContent(contentReload);
                }

                if(canDestroyImpl != null) {
                    canDestroyImpl.canDestroy(true);
                }
            }
        });
    }

    private void sendUserChoiceToWebpage(int requestCode, int resultCode, Intent intent) {
        if (uploadFileCallback != null) {
            // Any result code other than RESULT_OK, a cancel included, answers the page with null.
            if (resultCode == Activity.RESULT_OK) {
                Uri[] results = resolveUriByAndroidVersion(requestCode, resultCode, intent);

                // An empty array, meaning no Uri was resolved, is not sent to the page.
                if (results.length > 0) {
                    uploadFileCallback.onReceiveValue(results);
                }
            } else {
                uploadFileCallback.onReceiveValue(null);
            }
            // Cleared once a callback has been handled, so a second result for the same chooser is
            // ignored.
            uploadFileCallback = null;
        }
    }

    private Uri[] resolveUriByAndroidVersion(int requestCode, int resultCode, Intent intent) {
        Uri result;

        if(requestCode == ANDROID_4x_INPUT_FILE_REQUEST_CODE) {
            result = resolveUriForKitkatAndOlder(intent);
        } else {
            result = resolveUriFromLollipop(intent);
        }

        // A null Uri becomes an empty array, which sendUserChoiceToWebpage does not forward.
        return result == null ? new Uri[]{} : new Uri[]{ result };
    }

    private Uri resolveUriForKitkatAndOlder(Intent intent) {
        Uri uri = intent.getData();
        int takeFlags = intent.getFlags();
        // Keeps only the read and write grant bits of the returned flags, which is the form
        // takePersistableUriPermission accepts.
        takeFlags &= (Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        context.getContentResolver().takePersistableUriPermission(uri, takeFlags);

        // Keeps this value when the lookup finds no row or fails.
        String path = Constants.EMPTY_STRING;
        String[] column = { MediaStore.Images.Media.DATA };
        try {
            // Expects a "type:id" segment, e.g. "image:42" gives "42"; a segment without ":"
            // throws and is handled by the catch below like a failed query.
            String wholeID = uri.getLastPathSegment().split(":")[1];
            // Looks up the image's file path in MediaStore by id. It uses the external store when
            // that is mounted and the internal one otherwise.
            Cursor cursor = context.getContentResolver().
                    query(getUri(), column, "_id=?", new String[]{ wholeID }, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(column[0]);
                    path = cursor.getString(columnIndex);
                }
                cursor.close();
            }
        } catch (Exception e) {
            // The exception message is shown to the user as a toast, and the method still returns
            // a file Uri built from path.
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_LONG).show();
        }
        return Uri.fromFile(new File(path));
    }

    private Uri getUri() {
        String state = Environment.getExternalStorageState();
        if(!state.equalsIgnoreCase(Environment.MEDIA_MOUNTED))
            return MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    private Uri resolveUriFromLollipop(Intent intent) {
        Uri result;
        // When the result has no intent but a camera path exists, the result is taken to be a
        // camera capture.
        if (intent == null && cameraPhotoPath != null) {
            // If there is not data, then we may have taken a photo
            result = Uri.parse(cameraPhotoPath);
        } else {
            String dataString = intent == null ? null : intent.getDataString();
            // The picked item's data string is used when there is one; without it, the Uri comes
            // from photoFile.
            result = dataString != null ? Uri.parse(dataString) : Uri.fromFile(photoFile);
        }

        return result;
    }

    /**
     * Implemented by BaseWebView. It receives false while a picker is open and true once that
     * picker's result has been handled.
     */
    public interface ICanDestroyOnStopEvent {
        void canDestroy(boolean canDestroy);
    }
}

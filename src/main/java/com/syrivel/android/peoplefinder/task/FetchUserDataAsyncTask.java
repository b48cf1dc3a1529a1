/*
 * Fetches a shared location's JSON on a background thread, stores it as a SHARED_LOCATION
 * user-data entry keyed by the numeric share id, then on the UI thread starts a photo download if
 * needed before reporting to the strategy. doInBackground returns whether the location was stored
 * and leaves the photo URL in a field. onPostExecute reads that field, and AsyncTask always runs
 * it after doInBackground returns.
 */
package com.syrivel.android.peoplefinder.task;

import android.content.Context;
import android.os.AsyncTask;

import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.peoplefinder.service.ShareServiceFactory;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Downloads a shared location by its share id and stores it as user data (replacing the stored
 * copy, if any), then downloads the sharer's photo. The strategy is told whether the location was
 * stored; a photo that cannot be downloaded does not make it fail.
 * <p>
 * The web service answers {"full_name": "...", "user_data": {"sharer_photo_url": "...",
 * "sharer_profile_url": "..."}, "geoloc": {"latitude": .., "longitude": .., "altitude": ..,
 * "accuracy": .., "bearing": ..}}.
 */
public class FetchUserDataAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String FULL_NAME = "full_name";
    private static final String USER_DATA = "user_data";
    private static final String GEOLOC = "geoloc";
    private static final String SHARER_PHOTO_URL = "sharer_photo_url";

    private final Context context;
    private final DownloadResultStrategy resultStrategy;
    /**
     * Written only by doInBackground on the success path and read by onPostExecute, which is why
     * it is a field and not a local variable.
     */
    private String photoURL;

    public FetchUserDataAsyncTask(Context context, DownloadResultStrategy resultStrategy) {
        this.context = context;
        this.resultStrategy = resultStrategy;
    }

    @Override
    protected Boolean doInBackground(String... sharedLocationIds) {
        // Only the first id is used, so execute must be given at least one or this line throws
        // ArrayIndexOutOfBoundsException.
        String sharedLocationId = sharedLocationIds[0];
        String json = ShareServiceFactory.newFetchUserDataWebService(context).fetchUserData(sharedLocationId);
        if (StringUtils.isNullOrEmpty(json)) {
            return false;
        }
        try {
            // The share id must be a decimal integer: "42" gives 42, but "abc" throws
            // NumberFormatException, which the catch turns into false.
            Integer targetId = Integer.valueOf(sharedLocationId);
            JSONObject response = new JSONObject(json);
            // optString gives "" when the geoloc key is missing, so a response without a location
            // returns false and stores nothing.
            String geolocationJSON = response.optString(GEOLOC);
            if (StringUtils.isNullOrEmpty(geolocationJSON)) {
                return false;
            }

            SharedLocationData data = new SharedLocationData();
            // Loads the stored entry for this target, if any, into data, so the id check below
            // chooses between updating it and inserting a new one.
            UserDataProvider.getEntityByTarget(context, targetId, TargetType.SHARED_LOCATION, data);
            data.setTargetId(targetId);
            data.setTargetType(TargetType.SHARED_LOCATION);
            // optString turns a missing full_name or user_data into "", so these fields are stored
            // as empty strings, not null.
            data.setFullName(response.optString(FULL_NAME));
            data.setUserDataJSON(response.optString(USER_DATA));
            data.setGeolocationJSON(geolocationJSON);
            if (data.getId() == null) {
                UserDataProvider.insert(context, data);
            } else {
                UserDataProvider.update(context, data);
            }

            photoURL = JSONUtils.getFieldFromJSON(data.getUserDataJSON(), SHARER_PHOTO_URL);
            return true;
        } catch (NumberFormatException | JSONException e) {
            Timber.w(e, "Unable to read shared location %s", sharedLocationId);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The photo task's own result is ignored, so once the location is stored the strategy
        // always gets true, even if the photo fails.
        if (result && StringUtils.isNotNullAndNotEmpty(photoURL)) {
            new DownloadPhotoAsyncTask(context, photoDownloaded -> resultStrategy.onDownloadFinished(true), photoURL).execute();
        } else {
            resultStrategy.onDownloadFinished(result);
        }
    }
}

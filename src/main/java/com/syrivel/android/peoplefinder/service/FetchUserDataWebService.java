/*
 * Wraps the HTTP calls for a target user's profile data and photo. It is built with a context so
 * it can read the endpoint template and show code from resources.
 */
package com.syrivel.android.peoplefinder.service;

import android.content.Context;
import android.content.res.Resources;

import com.syrivel.android.R;
import com.syrivel.android.common.http.HttpUtil;

import java.io.IOException;
import java.io.InputStream;

public class FetchUserDataWebService {
	private Context context;

	/**
	 * Package-private, so callers obtain instances through ShareServiceFactory.
	 */
	FetchUserDataWebService(Context context) {
		this.context = context;
	}

	/**
	 * Returns the response body, or an empty string when the request throws IOException, so
	 * callers cannot tell a failure from an empty reply.
	 */
	public String fetchUserData(String targetUserId) {
        String json = "";
        try {
            Resources resources = context.getResources();

            // The URL template is expected to hold two format slots, filled with the target ID
            // first and the show code second.
            final String targetURL = String.format(
                    resources.getString(R.string.userinfo_webservice_url),
                    targetUserId,
                    resources.getString(R.string.show_code)
            );
            json = HttpUtil.get(targetURL);
        } catch (IOException e) {
            e.printStackTrace();
        }

		return json;
	}

	/**
	 * The returned stream belongs to the caller, who must close it.
	 */
	public InputStream getPhoto(String photoURL) throws IOException {
		return HttpUtil.getByte(photoURL);
	}

}

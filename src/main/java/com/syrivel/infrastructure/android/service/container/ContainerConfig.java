/*
 * Holds the container settings that Gson reads from the ContainerConfig.json asset. The field
 * names must match the JSON keys. ContainerAPI sends containerId and type as manifest query
 * parameters.
 */
package com.syrivel.infrastructure.android.service.container;

import android.content.Context;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import timber.log.Timber;

public class ContainerConfig {
    public String type;
    public String containerId;
    public String githubBranch;
    public String directActivTouchLaunchEdition;

    public static String SHERPA_INTENT_FILTER_CATEGORY = "com.syrivel.intent.filter.CATEGORY";
    public static String SHERPA_INTENT_FILTER_DOMAIN = "container-apps.example";

    // Falls back to an empty config when the asset can't be read.
    public static ContainerConfig containerConfig(Context context) {
        // The asset is parsed again on every call, with no caching. An empty asset makes fromJson
        // return null, and that null is returned to the caller.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(context.getAssets().open("ContainerConfig.json")))) {
            return new Gson().fromJson(bufferedReader, ContainerConfig.class);
        } catch (Exception e) {
            Timber.e(e);
        }
        return new ContainerConfig();
    }
}

/*
 * Builds startup image fragments by reflection and puts two values in each one's argument bundle:
 * the layout id and an image reference. The image reference is either an Android resource id or a
 * base file name, stored under IMAGE_RES_ID in both cases, so its stored type depends on which
 * overload was used.
 */
package com.syrivel.infrastructure.android.activity.startup;

import android.os.Bundle;

public class StartupScreenFragmentFactory {

	public static final String FRAGMENT_RES_ID = "fragmentResId";
	public static final String IMAGE_RES_ID = "imageRes";

	public static <T extends StartupImageFragment> T newFragment(Class<T> clazz, int fragmentResId, final int imageAndroidResId) {
		StartupImageFragment fragment = newFragment(clazz, fragmentResId);
		if (fragment != null) {
			fragment.getArguments().putInt(IMAGE_RES_ID, imageAndroidResId);
		}
		//noinspection unchecked
		return (T) fragment;
	}

	public static <T extends StartupImageFragment> T newFragment(Class<T> clazz, int fragmentResId, final String baseFileName) {
		StartupImageFragment fragment = newFragment(clazz, fragmentResId);
		if (fragment != null) {
			fragment.getArguments().putString(IMAGE_RES_ID, baseFileName);
		}
		//noinspection unchecked
		return (T) fragment;
	}

	private static <T extends StartupImageFragment> T newFragment(Class<T> clazz, int fragmentResId) {
		Bundle bundle = new Bundle();
		bundle.putInt(FRAGMENT_RES_ID, fragmentResId);
		StartupImageFragment fragment = null;
		try {
			// Needs a public no-argument constructor; if creating the instance throws, the
			// exception is swallowed and null is returned, which both public overloads pass on
			// unchanged.
			fragment = clazz.newInstance();
			fragment.setArguments(bundle);
		} catch (Exception ignored) {
			fragment = null;
		}
		//noinspection unchecked
		return (T) fragment;
	}

}

/*
 * Checked exception signalling that the ad image could not be turned into a bitmap that can be
 * shown.
 */
package com.syrivel.android.fullpagead.view;

public class UnableToLoadImageException extends Exception {
}

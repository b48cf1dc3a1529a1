/*
 * Starts activities, intent senders and permission requests from a headless fragment added to the
 * given activity, so the results reach a callback object instead of the activity's own handlers.
 * Each call first stores the callback in a static field of the fragment class through init, then
 * adds and attaches the fragment synchronously, and then starts the request from that fragment.
 * When the result arrives, the fragment forwards it and sets a flag, and on its next onResume it
 * removes itself. Because the callback and the flag are static, starting another request of the
 * same kind replaces the earlier callback.
 */
package com.syrivel.infrastructure.android.view.utils;

import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentUtils {

    public static void startActivityForResult(FragmentActivity activity, Intent intent, int requestCode,
                                              ActivityResultCallback callback) {
        // init runs the callback's onInit before the fragment exists.
        ActivityForResultFragment.init(callback);
        addFragment(activity, new ActivityForResultFragment()).startActivityForResult(intent, requestCode);
    }

    public static void startActivityForResultWithBundle(FragmentActivity activity, Intent intent, int requestCode, Bundle bundle,
                                                        ActivityResultCallback callback) {
        ActivityForResultFragment.init(callback);
        addFragment(activity, new ActivityForResultFragment()).startActivityForResult(intent, requestCode, bundle);
    }

    public static void startIntentSenderForResult(FragmentActivity activity, IntentSender intentSender, int requestCode,
                                                  ActivityResultCallback callback) throws IntentSender.SendIntentException {
        ActivityForResultFragment.init(callback);
        // Passes no fill-in data, no flag changes and empty options.
        addFragment(activity, new ActivityForResultFragment()).startIntentSenderForResult(intentSender, requestCode, new Intent(), 0, 0, 0, new Bundle());
    }

    public static void requestPermissionsResult(FragmentActivity activity, String[] permissions, int requestCode,
                                                RequestPermissionsResultCallback callback) {
        RequestPermissionsFragment.init(callback);
        addFragment(activity, new RequestPermissionsFragment()).requestPermissions(permissions, requestCode);
    }

    private static Fragment addFragment(FragmentActivity activity, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Added with no container and tagged with its simple class name, for example
        // "ActivityForResultFragment".
        fragmentTransaction.add(fragment, fragment.getClass().getSimpleName());
        // State loss is allowed so the fragment can be added even after the activity has saved its
        // state. Executing the pending transactions right away attaches the fragment before the
        // caller starts the request, which an unattached fragment can't do.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        return fragment;
    }

    private static void removeFragment(FragmentActivity activity, Fragment fragment) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // Skipped once the activity's fragment manager is destroyed, because no transaction can be
        // committed then.
        if (!fragmentManager.isDestroyed()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.remove(fragment).commit();
        }
    }

    public static class ActivityForResultFragment extends Fragment {

        /**
         * Static, so shared by all instances; each init resets the flag and replaces the callback.
         */
        private static boolean canRemoveFragment;
        private static ActivityResultCallback callback;

        public ActivityForResultFragment() {
        }

        public static void init(ActivityResultCallback callback){
            ActivityForResultFragment.callback = callback;
            // onInit runs immediately, inside init.
            ActivityForResultFragment.callback.onInit();
            canRemoveFragment = false;
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
            if (callback != null) {
                callback.onResult(requestCode, resultCode, resultIntent);
            }
            // Removal waits for onResume, which follows result delivery when the activity comes
            // back to the foreground.
            canRemoveFragment = true;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (canRemoveFragment) {
                removeFragment(getActivity(), ActivityForResultFragment.this);
                // Reset so that removal runs once per result.
                canRemoveFragment = false;
            }
        }
    }

    public static class RequestPermissionsFragment extends Fragment {
        private static boolean canRemoveFragment;
        private static RequestPermissionsResultCallback callback;

        public RequestPermissionsFragment() {
        }

        public static void init(RequestPermissionsResultCallback callback){
            RequestPermissionsFragment.callback = callback;
            // There is no onInit step here, because this callback interface has none.
            canRemoveFragment = false;
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
            if (callback != null) {
                callback.onResult(requestCode, permissions, grantResults);
            }
            canRemoveFragment = true;
        }

        @Override
        public void onResume() {
            super.onResume();
            if (canRemoveFragment) {
                removeFragment(getActivity(), RequestPermissionsFragment.this);
                canRemoveFragment = false;
            }
        }
    }

    public interface RequestPermissionsResultCallback {
        void onResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults);
    }

    public interface ActivityResultCallback {
        void onInit();

        void onResult(int requestCode, int resultCode, Intent resultIntent);
    }
}

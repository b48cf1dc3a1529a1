package com.syrivel.atouch.domain.geolocalization;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.ViewGroup;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;
import com.syrivel.atouch.infrastructure.android.util.ProgressDialogUtil;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.local.sharedpreferences.MapPositionPersistentStorage;
import com.syrivel.domain.Constants;
import com.syrivel.domain.map.coordinate.MapPosition;
import com.syrivel.domain.map.utils.MapPositionResolver;

public class CurrentUserPositionProvider {

    /**
     * Last live position. It stays null until saveLiveMapPosition is called, and while it is null
     * resolve takes the dialog path.
     */
    private static GeolocationPosition liveMapPosition;
    private static boolean canShowSelectPositionDialog = true;

    /**
     * Delay handed to ProgressDialogUtil.createAndShowWithDelay for the coordinate lookup progress
     * dialog.
     */
    private static final int PROGRESS_DIALOG_DELAY = 2000;

    public static void saveLiveMapPosition(GeolocationPosition position) {
        liveMapPosition = position;
    }

    /**
     * Returns true when the answer must come from the user dialog, in which case the listener is
     * called later or gets onCancel. Returns false when the listener has already been called with
     * the live position. It also returns true when a dialog is already pending, even though no new
     * one is queued then.
     */
    public static boolean resolve(Context context, MapPositionListener positionListener) {
        boolean loc = false;
        if (liveMapPosition == null) {
            requestLocation(context, positionListener);
            loc = true;
        } else {
            MapPositionPersistentStorage.INSTANCE.saveIAmHere(liveMapPosition);
            positionListener.onResult(liveMapPosition);
        }
        return loc;
    }

    public static GeolocationPosition resolve() {
        return liveMapPosition;
    }

    private static void requestLocation(final Context context, final MapPositionListener positionListener) {
        if (canShowSelectPositionDialog) {
            canShowSelectPositionDialog = false;

            ATouchMainLooper.runOnUiHandler(new Runnable() {

                // Passed to the progress dialog through its CanShowListener. It turns true only
                // after the chosen position has been saved.
                private boolean canCancelProgressDialog = false;

                @Override
                public void run() {

                    final Activity activity = ATouchApplication.getInstance(context)
                            .getCurrentActivity();
                    final Dialog dialog = new Dialog(
                            ProgressDialogUtil.getDefaultDeviceTheme(activity));

                    // On a list click: start the delayed progress dialog, build a MapPosition from
                    // the geozone and name, and persist it. Then remove the progress dialog,
                    // report the position, and dismiss. Dismissing last fires the dismiss listener
                    // that re-enables the dialog.
                    CurrentUserPositionSelectorView currentPositionView = new CurrentUserPositionSelectorView(activity, (info, name, geozone, x, y) -> {
                        final ProgressDialog progressDialog = createProgressDialog(activity, () -> canCancelProgressDialog);
                        final MapPositionResolver mapPositionResolver = new MapPositionResolver(activity);
                        MapPosition position = mapPositionResolver.newPositionFromGeozone(geozone, name);
                        DefaultGeolocationPosition geolocationPosition = new DefaultGeolocationPosition(position);
                        MapPositionPersistentStorage.INSTANCE.saveIAmHere(geolocationPosition);
                        canCancelProgressDialog = true;
                        ProgressDialogUtil.delete(progressDialog);
                        positionListener.onResult(geolocationPosition);
                        dialog.dismiss();
                    });

                    dialog.setContentView(currentPositionView);
                    dialog.setTitle(ResourceUtils.INSTANCE.getLocalizedString("select_booth_dialog_title"));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);

                    // Android's cancel also dismisses the dialog, so a cancelled dialog still
                    // resets the flag through the dismiss listener below.
                    dialog.setOnCancelListener(dialog1 -> positionListener.onCancel());

                    dialog.setOnDismissListener(dialog12 -> {
                        canShowSelectPositionDialog = true;
                    });

                    dialog.show();
                }
            });
        }
    }

    private static ProgressDialog createProgressDialog(
            Context context, ProgressDialogUtil.CanShowListener canShowListener) {
        return ProgressDialogUtil.createAndShowWithDelay(
                context,
                Constants.EMPTY_STRING,
                ResourceUtils.INSTANCE.getLocalizedString("map_object_coordinates_lookup"),
                PROGRESS_DIALOG_DELAY,
                canShowListener);
    }

    public interface MapPositionListener {
        void onResult(GeolocationPosition geolocationPosition);

        void onCancel ();
    }
}

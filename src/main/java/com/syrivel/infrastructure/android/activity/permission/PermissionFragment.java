/*
 * Shows a permission page where the user can turn on location, Bluetooth and notifications, and
 * keeps its buttons in step with the service states a PermissionManager reports. onCreateView
 * creates the manager before onViewCreated sets up the launch switch and the buttons, so the
 * manager exists before any view work runs. Every refresh goes through updateUI. It restyles all
 * three buttons and runs after setup, on each resume and on each status callback. Observers run
 * between onResume and onPause, and the page's open and close are sent as statistics.
 */
package com.syrivel.infrastructure.android.activity.permission;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.service.data.EventStatType;

@Deprecated
public class PermissionFragment extends Fragment implements PermissionCallbacks {

    /**
     * Created in onCreateView; every later method and listener depends on it.
     */
    private PermissionManager permissionManager;
    /**
     * The three buttons are assigned in initButtons, so updateUI and the status callbacks must not
     * run before view setup.
     */
    private Button bnLocation;
    private Button bnBluetooth;
    private Button bnNotification;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sendStat("openPermissionPage");
        // Passing this as the callbacks routes status changes back to the onXxxStatusChanged
        // methods below.
        permissionManager = PermissionManager.newInstance(getContext(), this);
        // Setup in onViewCreated relies on the inherited implementation supplying a non-null view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // With no view, the switch, buttons and first refresh are all skipped.
        if(view != null) {
            initShowAgainCheckbox(view);
            initButtons(view);
            updateUI();
        }
    }

    /**
     * Every event is filed under the permission-page type with an empty extra value.
     */
    private void sendStat(String event) {
        StatisticSender.send(
                getContext(),
                EventStatType.PERMISSION_PAGE,
                event,
                Constants.EMPTY_STRING);
    }

    private void initShowAgainCheckbox(View view) {
        Switch showAgainCheckbox = (Switch) view.findViewById(R.id.permission_dialog_checkbox);
        showAgainCheckbox.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_dialog_checkbox"));
        // The switch starts from the stored launch preference.
        showAgainCheckbox.setChecked(permissionManager.userWantsToShowAtLaunch());
        // The switch has already toggled by the time the click arrives, so isChecked gives the new
        // choice, which is saved and reported.
        showAgainCheckbox.setOnClickListener(clickedView -> {
            boolean isChecked = showAgainCheckbox.isChecked();
            permissionManager.setUserChosenShowAtLaunch(isChecked);
            sendStat(isChecked ? "show_every_day_enabled" : "show_every_day_disabled");
        });

        Activity activity = getActivity();
        if (activity instanceof LocationPermissionActivity) {
            //do not show this page again automatically if location is disabled and launch it from LocationPermissionActivity
            //only non LocationPermissionActivity first launch is shown
            permissionManager.confirmFirstAppLaunch();
        } else if (permissionManager.isFirstAppLaunch()) {
            // Outside LocationPermissionActivity, the first-launch flag is confirmed only while it
            // is still pending.
            permissionManager.confirmFirstAppLaunch();
        }
    }

    private void initButtons(View view) {
        LinearLayout buttonsSection = (LinearLayout) view.findViewById(R.id.permission_dialog_buttons_section);
        bnLocation = (Button) buttonsSection.findViewById(R.id.permission_dialog_button_location);
        bnLocation.setOnClickListener(clickedView -> permissionManager.showDeviceLocationPermissions(getActivity()));

        bnBluetooth = (Button) buttonsSection.findViewById(R.id.permission_dialog_button_bluetooth);
        // Without Bluetooth hardware the button gets no listener, and it is also hidden below
        // because showBluetooth requires bluetoothExists.
        if(permissionManager.bluetoothExists()) {
            bnBluetooth.setOnClickListener(clickedView -> {
                // Requests the opposite adapter state, then disables and greys the button until
                // onBluetoothStatusChanged reports STATE_ON or STATE_OFF.
                permissionManager.setBluetoothAdapterEnabled(!permissionManager.isBluetoothEnabled());
                bnBluetooth.setEnabled(false);
                bnBluetooth.setTextColor(ContextCompat.getColor(getContext(), R.color.permission_dialog_button_text_color_disabled));
            });
        }
        bnNotification = (Button) buttonsSection.findViewById(R.id.permission_dialog_button_notifications);
        bnNotification.setOnClickListener(clickedView -> permissionManager.showNotificationSettings(getActivity()));

        // Each flag narrows the one before it. If showLive is false, the location description,
        // location button and Bluetooth button are all hidden. If showLive is true but no location
        // feature is included, only the description stays.
        boolean showLive = permissionManager.isShowLive();
        boolean locationFeatureIncluded = showLive
                && PermissionManager.anyLocationFeatureIncluded(getContext());
        boolean showBluetooth = locationFeatureIncluded
                && permissionManager.bluetoothExists();

        //editing buttons visibility
        View[] buttonsToHide = new View[] {
                showLive ? null : view.findViewById(R.id.permission_dialog_button_location_description),
                locationFeatureIncluded ? null : bnLocation,
                showBluetooth ? null : bnBluetooth
        };
        // A null entry means that view keeps its current visibility.
        for (View button : buttonsToHide) {
            if(button != null) {
                button.setVisibility(View.GONE);
            }
        }

        //we have displayed this page today, can be shown again tomorrow
        permissionManager.confirmDisplayedToday();

        TextView buttonLocationTitle = (TextView) buttonsSection.findViewById(R.id.permission_dialog_button_location_title);
        buttonLocationTitle.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_dialog_title"));
        TextView buttonLocationDescription = (TextView) buttonsSection.findViewById(R.id.permission_dialog_button_location_description);
        buttonLocationDescription.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_label_geolocation"));
        TextView buttonNotificationDescription = (TextView) buttonsSection.findViewById(R.id.permission_dialog_button_notifications_description);
        buttonNotificationDescription.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_label_notifications"));
        Button buttonNotification = (Button) buttonsSection.findViewById(R.id.permission_dialog_button_notifications);
        buttonNotification.setText(ResourceUtils.INSTANCE.getLocalizedString("permission_button_continue"));
    }

    /**
     * Each call sends three statistics, one per button, so every resume and status change logs
     * them again.
     */
    private void updateUI() {
        //update location button
        updateButton(
                bnLocation,
                permissionManager.isLocationEnabled(),
                R.drawable.pd_geoloc_disabled_w,
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_location_on"),
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_turn_location_on"),
                "geolocation");

        //update bluetooth button
        updateButton(
                bnBluetooth,
                permissionManager.isBluetoothEnabled(),
                R.drawable.pd_bluetooth_disabled_w,
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_bluetooth_on"),
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_turn_bluetooth_on"),
                "bluetooth");

        //update notification button
        updateButton(
                bnNotification,
                permissionManager.isNotificationEnabled(),
                R.drawable.pd_notifications_disabled_w,
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_notification_on"),
                ResourceUtils.INSTANCE.getLocalizedString("permission_button_turn_notifications_on"),
                "notifications");
    }

    private void updateButton(Button button,
                              boolean isEnabled,
                              int disabledStateIcon,
                              String enabledStateText,
                              String disabledStateText,
                              String stat) {
        // A service that is already on leaves nothing to do, so its button is disabled; a service
        // that is off keeps the button clickable.
        button.setEnabled(!isEnabled);
        button.setTextColor(ContextCompat.getColor(getContext(), R.color.permission_dialog_button_text_color));
        button.setBackgroundColor(ContextCompat.getColor(
                getContext(),
                isEnabled
                        ? R.color.permission_dialog_button_background_color_service_enabled
                        : R.color.permission_dialog_button_background_color));
        // The off text invites the user to turn the service on; the on text reports that it is on.
        button.setText(!isEnabled ? disabledStateText : enabledStateText);
        // Converts 3dp to pixels; on a display with density 2.0 this gives 6px. Only buttons for
        // services that are off are raised.
        float buttonElevation = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
        button.setElevation(isEnabled ? 0F : buttonElevation);
        // Places a check icon at the start when the service is on, otherwise the caller's off
        // icon; the zeros leave the other three positions empty.
        button.setCompoundDrawablesRelativeWithIntrinsicBounds(
                isEnabled
                        ? R.drawable.pd_check_w
                        : disabledStateIcon, 0, 0, 0);

        // For example, "bluetooth" with the adapter on sends "bluetooth_enabled".
        sendStat(stat + (isEnabled ? "_enabled" : "_disabled"));
    }

    /**
     * Returns true at once when every service is on. Otherwise it shows a cancelable dialog and
     * returns false: OK finishes the host activity, and Cancel only dismisses the dialog.
     */
    protected boolean canCallNextPage() {
        if (!permissionManager.anyServiceDisabled()) {
            return true;
        }

        DialogBuilderFactory.newAlertDialogBuilder(getContext())
                .setIcon(R.drawable.icon)
                .setTitle(R.string.app_name)
                .setMessage(ResourceUtils.INSTANCE.getLocalizedString("permission_prompt_continue"))
                .setPositiveButton(android.R.string.ok, (dialog, id) -> getActivity().finish())
                .setNegativeButton(android.R.string.cancel, (dialog, id) -> { })
                .setCancelable(true)
                .create()
                .show();
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Observing starts before the refresh, so updateUI shows any change made while the page
        // was paused, such as in the settings screens the buttons open.
        permissionManager.resumeObservers(true);
        updateUI();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Status callbacks stop while paused; onResume catches up with a full refresh.
        permissionManager.resumeObservers(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the openPermissionPage event sent from onCreateView.
        sendStat("closePermissionPage");
    }

    @Override
    public void onBluetoothStatusChanged(int state) {
        // Transitional adapter states are ignored, so a button disabled by a click stays disabled
        // until the switch finishes.
        if(state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_ON) {
            updateUI();
            // Enablement follows the reported state directly: the button is clickable only when
            // the adapter reports off.
            bnBluetooth.setEnabled(BluetoothAdapter.STATE_OFF == state);
        }
    }

    @Override
    public void onLocationStatusChanged(boolean value) {
        // The value is not used; all three buttons are reread through updateUI.
        updateUI();
    }

    @Override
    public void onNotificationStatusChanged(boolean value) {
        // As with location, the whole page is refreshed instead of only the notification button.
        updateUI();
    }
}

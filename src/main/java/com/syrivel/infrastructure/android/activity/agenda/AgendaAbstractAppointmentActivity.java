/*
 * Builds and runs a form for creating or editing one agenda appointment, but only after a login
 * succeeds. The form has a description (a free-text editor or a separately launched picker), a
 * location, start and end date pickers, an alert interval and notes, and its values go to the
 * subclass's saveAppointment. Subclasses supply the appointment type, the defaults, the picker
 * intent and the save logic through abstract hooks. The base class decides which controls are
 * hidden or disabled from the appointment type, the booked group and RequestStatus(). A
 * description control is set to null when it is removed, and later code tests descriptionEdit for
 * null to know which control is active.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.textfield.TextInputLayout;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.SimpleDateFormatCache;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnPauseEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnResumeEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStartEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnStopEvent;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.entity.userdata.Appointment;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.intent.AgendaIntentFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.service.AgendaService;
import com.syrivel.infrastructure.android.utils.AgendaIntentUtils;
import com.syrivel.infrastructure.android.validator.IValidator;
import com.syrivel.infrastructure.android.validator.ValidatorFactory;
import com.syrivel.infrastructure.android.view.Toaster;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import timber.log.Timber;

public abstract class AgendaAbstractAppointmentActivity extends AppCompatActivity {

    /**
     * Hour of day given to the start date when the intent carries no start date; the minutes are
     * kept from the resolved show date.
     */
    public static final int DEFAULT_APPOINTMENT_HOUR = 12;
    public static final int DEFAULT_APPOINTMENT_DURATION_MINUTES = 60;
    public static final String TARGET_ID = "TARGET_ID";
    /**
     * Compared case-insensitively with the group name; a SESSION in this group gets a fixed
     * description, location and dates.
     */
    public static final String BOOKED_STATE = "booked";
    public static final String STAT_EVENT_FROM_AGENDA = "Agenda";
    /**
     * Request code for the description picker; onActivityResult reacts to no other code.
     */
    private static final int SHOW_DESCRIPTION_PICKER_RESULT = 1;
    /**
     * An empty id marks a new appointment, so the delete menu item stays hidden.
     */
    protected String appointmentId;
    protected String eventId;
    /**
     * Filled from the EVENT_START and EVENT_END extras; both are reset to null if parsing throws
     * ParseException, which makes initDatePicker fall back to the show's first date.
     */
    protected Date intentStartDate;
    protected Date intentEndDate;
    /**
     * Alert value handed to saveAppointment; it starts as getAlertInterval() and changes only when
     * the user picks an item in the interval dialog.
     */
    protected int alertIntervalValue;
    private MenuItem saveIcon;
    private MenuItem deleteIcon;
    private DateTimePickerView endDatePicker;
    private DateTimePickerView startDatePicker;
    private TextView endDateTimePickerLabel;
    private TextView startDateTimePickerLabel;
    private EditText locationEdit;
    private TextView descriptionPicker;
    private EditText descriptionEdit;
    private Toolbar toolbar;
    /**
     * Set by any text change in the location field; onActivityResult reads it to decide whether a
     * picked location may overwrite the field.
     */
    private Boolean locationEditedByUser = false;
    private Button openDetailsButton;
    private TextView agendaIntervalPicker;
    private TextView agendaIntervalPickerLabel;
    private EditText noteTextEditor;
    /**
     * Bound in initEditControls to whichever description control is still active; save goes ahead
     * only when it reports valid.
     */
    IValidator descriptionValidator;
    private String group;
    /**
     * Index into the parallel alert name and value arrays; it stays 0, the first item, when the
     * current value is not found.
     */
    private int selectedAlertIndex = 0;
    /**
     * Toolbar title; subclasses may override it.
     */
    protected String getCaption() {
        return ResourceUtils.INSTANCE.getLocalizedString("agenda_new_form_caption");
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LoginDSL.login(this, new LoginListener() {
            @Override
            public void onSuccess() {
                runOnUiThread(() -> buildView());
            }

            @Override
            public void onError() {
                runOnUiThread(() -> finish());
            }
        });
    }

    /**
     * The order matters: findViews sets the content view that every later step uses, and
     * parseIntentParams fills the ids, group and intent dates that the date picker and edit
     * controls read. startInitComponent runs before any control is configured and endInitComponent
     * runs last, so subclass changes made there override the defaults set in between.
     */
    private void buildView(){
        findViews();
        hideKeyboardIfRequired();
        // Adds this page to the navigation history without replacing the last entry; cancel, back
        // and a successful save pop it again.
        storePageInHistory(false);
        parseIntentParams();
        startInitComponent();
        initToolbar();
        initDatePicker();
        initAlertIntervalPicker();
        initEditControls();
        setSpecialEdit();
        endInitComponent();
    }

    /**
     * Inflates the layout, keeps each control and gives it a localized hint or label; the toolbar
     * and details button take tone 6 from the edition settings.
     */
    private void findViews() {
        setContentView(R.layout.agenda_edit_appointment);
        EditionPackageResources layoutSettings = EditionPackageResources.Companion.getInstance();
        toolbar = (Toolbar) findViewById(R.id.agenda_toolbar);
        toolbar.setBackgroundColor(layoutSettings.getTone6());
        descriptionPicker  = (TextView) findViewById(R.id.descriptionDropDown);

        descriptionPicker.setHint(ResourceUtils.INSTANCE.getLocalizedString("agenda_description"));
        descriptionEdit = (EditText) findViewById(R.id.descriptionTextEditor);
        descriptionEdit.setHint(ResourceUtils.INSTANCE.getLocalizedString("agenda_description"));
        locationEdit = (EditText) findViewById(R.id.locationTextEditor);
        locationEdit.setHint(ResourceUtils.INSTANCE.getLocalizedString("agenda_location"));
        // The date pickers are wrapper objects built over their container views, not plain
        // widgets.
        startDatePicker = new DateTimePickerView(findViewById(R.id.startDateTimePicker_container));
        startDateTimePickerLabel = (TextView)findViewById(R.id.startDateTimePickerLabel);
        startDateTimePickerLabel.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_from"));

        endDatePicker = new DateTimePickerView(findViewById(R.id.endDateTimePicker_container));
        endDateTimePickerLabel = (TextView)findViewById(R.id.endDateTimePickerLabel);
        endDateTimePickerLabel.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_to"));

        agendaIntervalPickerLabel = (TextView)findViewById(R.id.intervalLabel);
        agendaIntervalPickerLabel.setText(ResourceUtils.INSTANCE.getLocalizedString("agenda_alert_interval_label"));
        agendaIntervalPicker = (TextView)findViewById(R.id.agendaAlertIntervalPickerText);

        noteTextEditor  = (EditText) findViewById(R.id.noteTextEditor);
        noteTextEditor.setHint(ResourceUtils.INSTANCE.getLocalizedString("agenda_notes"));

        openDetailsButton = (Button) findViewById(R.id.descriptionDetails);
        openDetailsButton.setText(ResourceUtils.INSTANCE.getLocalizedString("map_context_menu_booth_details"));
        openDetailsButton.setBackgroundColor(layoutSettings.getTone6());
    }

    private void parseIntentParams() {
        // The end date is parsed only when a non-empty start string is present.
        eventId = AgendaIntentUtils.extractEventID(getIntent());
        appointmentId = AgendaIntentUtils.extractAppointmentID(getIntent());
        String start = getIntent().getStringExtra("EVENT_START");
        group = UserDataProvider.getGroupName(this, AgendaIntentUtils.extractEventID(getIntent()));
        if (StringUtils.isNotNullAndNotEmpty(start)) {
            try {
                intentStartDate = AgendaIntentFactory.DATE_AND_HOURS_FORMAT.parse(start);
                intentEndDate = AgendaIntentFactory.DATE_AND_HOURS_FORMAT.parse(getIntent().getStringExtra("EVENT_END"));
            } catch (ParseException e) {
                intentStartDate = null;
                intentEndDate = null;
            }
        }
    }

    /**
     * The chosen result comes back through onActivityResult under SHOW_DESCRIPTION_PICKER_RESULT.
     */
    protected void showDescriptionPicker(){
        startActivityForResult(createPickerIntent(), SHOW_DESCRIPTION_PICKER_RESULT);
    }

    private void initToolbar() {
        toolbar.setTitle(getCaption());
        toolbar.setSubtitle(getDescriptionFieldCaption());
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.cancel_ta);
        toolbar.setContentInsetStartWithNavigation(0);
        // The navigation icon works as cancel: it pops the page id and finishes without setting a
        // result.
        toolbar.setNavigationOnClickListener(view -> {
            getATouchApplication().popPreviousPageId();
            finish();
        });


        // OTHER appointments have no target, so the details button is removed; for the other types
        // it opens the target of getAppointment(), and any exception is only logged.
        if (getAppointmentType() == Appointment.AgendaAppointmentType.OTHER){
            hideDetailsButton();
        } else {
            openDetailsButton.setOnClickListener(view -> {
                try {
                    AgendaService.gotoTarget(getBaseContext(), getAppointment());
                } catch (Exception e) {
                    Timber.e(e);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.agenda_appointment_toolbar, menu);
        deleteIcon = menu.findItem(R.id.action_note_delete);
        deleteIcon.setTitle(ResourceUtils.INSTANCE.getLocalizedString("remove"));
        saveIcon =  menu.findItem(R.id.action_note_save);
        saveIcon.setTitle(ResourceUtils.INSTANCE.getLocalizedString("save"));
        updateToolbarIconsVisibility();

        return true;
    }

    private void updateToolbarIconsVisibility() {
        boolean existEvent = (!appointmentId.equals(""));
        setDeleteButtonVisible(existEvent);
    }

    public void setDeleteButtonVisible(boolean visible){
        deleteIcon.setVisible(visible);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_note_delete) {
            delete();
            return true;
        } else if (id == R.id.action_note_save) {
            save();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Does nothing by default; subclasses override it to remove the appointment.
     */
    protected void delete(){}

    /**
     * Validation runs first, and an invalid description stops the save. The description is read
     * from the editor when it is still active and from the picker otherwise. The activity closes
     * only when saveAppointment returns true; on false the form stays open and this method shows
     * no message.
     */
    private void save(){
        descriptionValidator.validate();
        if (descriptionValidator.isValid()){
            String location = locationEdit.getText().toString();
            String description = descriptionEdit != null ? descriptionEdit.getText().toString() : descriptionPicker.getText().toString();
            Boolean isNewEvent = saveAppointment(location, description, noteTextEditor.getText().toString(), startDatePicker.getDate() , endDatePicker.getDate(),alertIntervalValue  );
            if(isNewEvent){
                Toaster.newInfoToast(this,
                        ResourceUtils.INSTANCE.getLocalizedString("agenda_add_event_to_agenda_success"),
                        R.string.icon_rich_toast_appointment
                ).show();
                // Either go-home extra is enough to broadcast the go-to-home-page intent before
                // closing.
                if( getIntent().getExtras().containsKey("activ_touch_request_go_home") || getIntent().getExtras().containsKey("activ_touch_callback_go_home")){
                    sendBroadcast(NavigationIntentFactory.buildGoToHomePageIntent(this));
                }
                setResult(RESULT_OK);
                getATouchApplication().popPreviousPageId();
                finish();
            }
        }
    }

    /**
     * A value of 1 switches the form to a reduced mode: the interval picker and end date are
     * hidden, the start label reads "time", and the description editor does not turn on error
     * display. The location field is also hidden, but only for types other than MEETING or booked
     * SESSION.
     */
    protected abstract int RequestStatus();


    /**
     * The name and value arrays must line up index by index. Arrays.binarySearch needs the values
     * sorted ascending and returns a negative index when the value is absent. For example, with
     * values 0, 15, 30 and 60, a current value of 30 selects index 2 and the third name, while 20
     * keeps index 0. In that case the first name is shown, but alertIntervalValue still holds 20
     * until the user picks an item.
     */
    private void initAlertIntervalPicker() {
        final String[] alertIntervalItems = getResources().getStringArray(R.array.agenda_alert_interval_item_names);
        final int[] alertIntervalValues = getResources().getIntArray(R.array.agenda_alert_interval_item_values);
        alertIntervalValue = getAlertInterval();
        int valueIndex  = Arrays.binarySearch(alertIntervalValues,alertIntervalValue);
        if(valueIndex > -1)
            selectedAlertIndex = valueIndex;
        agendaIntervalPicker.setText(alertIntervalItems[selectedAlertIndex]);
        agendaIntervalPicker.setOnClickListener(view -> {
            DialogBuilderFactory.newAlertDialogBuilder(view.getContext())
                    .setSingleChoiceItems(alertIntervalItems, selectedAlertIndex, (dialog, which) -> {
                        dialog.dismiss();
                        selectedAlertIndex = which;
                        alertIntervalValue = alertIntervalValues[which];
                        agendaIntervalPicker.setText(alertIntervalItems[which]);

                    })
                    .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                    .setCancelable(true)
                    .create()
                    .show();
        });
        // Evaluated after the click listener is set, so a hidden picker still carries its listener
        // and the current value.
        if (RequestStatus() == 1)
            hideIntervalPicker();
    }

    /**
     * Runs after initDatePicker, so a parsed date replaces the start date chosen there; a parse
     * failure is logged and leaves the dates unchanged.
     */
    private void setSpecialEdit() {
        if(getIntent().getExtras().containsKey("activ_touch_request_info_date")) {
            try {
                String test = getIntent().getStringExtra("activ_touch_request_info_date");
                Date dataTest = SimpleDateFormatCache.getSQLDateFormat().parse(test);
                startDatePicker.setDate(dataTest);
            }catch (ParseException e){
                Timber.e(e);
            }
        }
    }

    private void initEditControls() {
        // MEETING: the description is fixed in the disabled picker, the editor is removed and the
        // location is hidden.
        if (getAppointmentType() == Appointment.AgendaAppointmentType.MEETING) {
            descriptionPicker.setText(getDefaultDescription());
            descriptionPicker.setEnabled(Boolean.FALSE);
            disableDescriptionEditor();
            hideLocationEdit();
        } else if (getAppointmentType() == Appointment.AgendaAppointmentType.SESSION && group.equalsIgnoreCase(BOOKED_STATE)) {
            descriptionPicker.setText(getDefaultDescription());
            descriptionPicker.setEnabled(Boolean.FALSE);
            disableDescriptionEditor();
            locationEdit.setEnabled(Boolean.FALSE);
            locationEdit.setText(getDefaultLocation());
            locationEdit.setTextAppearance(getApplicationContext(), R.style.HoloFieldCaptionStyleStyle);
        } else {
            // A null picker intent means there is no picker; the free-text editor is kept, but it
            // is editable only for OTHER. Otherwise the picker is kept, and each click builds a
            // fresh intent.
            if (createPickerIntent() == null){
                descriptionEdit.setText(getDefaultDescription());
                descriptionEdit.setEnabled(getAppointmentType() == Appointment.AgendaAppointmentType.OTHER);
                disableDescriptionPicker();
            } else {
                descriptionPicker.setText(getDefaultDescription());
                descriptionPicker.setOnClickListener(view ->  showDescriptionPicker());
                disableDescriptionEditor();
            }

            if (RequestStatus() == 1)
                hideLocationEdit();
            else
            {
                locationEdit.setText(getDefaultLocation());
                // The watcher is added after the default text is set, so the default does not
                // count as a user edit.
                locationEdit.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        locationEditedByUser = true;
                    }
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }
                    @Override
                    public void afterTextChanged(Editable s) {
                    }
                });
            }
        }

        // Exactly one description control is non-null at this point, and the empty-check validator
        // is attached to it; the editor's grandparent is cast to the TextInputLayout that shows
        // the error.
        if (descriptionEdit != null) {
            descriptionValidator = ValidatorFactory.createEmptyValidator(descriptionEdit);
            if (RequestStatus() != 1)
                ((TextInputLayout)descriptionEdit.getParent().getParent()).setErrorEnabled(true);
        } else {
            descriptionValidator = ValidatorFactory.createEmptyValidator(descriptionPicker);
        }

    }

    private void hideDetailsButton() {
        openDetailsButton.setVisibility(View.GONE);
    }

    private void hideIntervalPicker(){
        agendaIntervalPicker.setVisibility(View.GONE);
        agendaIntervalPickerLabel.setVisibility(View.GONE);
    }

    /**
     * Hides the whole parent container; locationEdit stays non-null, so save still reads its text,
     * which is empty when nothing was set.
     */
    private void hideLocationEdit() {
        final View parent = (View) locationEdit.getParent();
        parent.setVisibility(View.GONE);
    }

    /**
     * The null reference tells later code which control is active; any unguarded use of
     * descriptionPicker after this would throw.
     */
    private void disableDescriptionPicker(){
        descriptionPicker.setVisibility(View.GONE);
        descriptionPicker = null;
    }

    private void disableDescriptionEditor() {
        // The editor sits two levels below the container that is hidden, and the field is then
        // nulled, as for the picker.
        final View parent_layout = (View) descriptionEdit.getParent().getParent();
        parent_layout.setVisibility(View.GONE);
        descriptionEdit = null;
    }

    private void hideEndDatePicker(){
        endDatePicker.setEnabled(false);
        endDatePicker.setVisibility(View.GONE);
        endDateTimePickerLabel.setVisibility(View.GONE);
    }

    /**
     * Moving the start date sets the end to start plus getAppointmentDefaultDuration(); with 60
     * minutes, a start of 12:00 gives 13:00. Moving the end before the start pulls the start back
     * by the same duration; an end of 13:30 with a start of 14:00 moves the start to 12:30. Both
     * listeners are registered before any initial date is set.
     */
    private void initDatePicker() {

        startDatePicker.setOnDateChangedListener(date1 -> {
            Calendar date = Calendar.getInstance();
            date.setTime(date1);
            date.add(Calendar.MINUTE, getAppointmentDefaultDuration());
            endDatePicker.setDate(date.getTime());
        });

        if (RequestStatus() == 1)
            startDateTimePickerLabel.setText(ResourceUtils.INSTANCE.getLocalizedString("time"));

        endDatePicker.setOnDateChangedListener(date0 -> {
            if (date0.getTime() < startDatePicker.getDate().getTime()) {
                Calendar date = Calendar.getInstance();
                date.setTime(date0);
                date.add(Calendar.MINUTE, -getAppointmentDefaultDuration());
                startDatePicker.setDate(date.getTime(), false);
            }
        });


        // Without intent dates, only the start is set here, to the show's first date at
        // DEFAULT_APPOINTMENT_HOUR; the end date is not set directly in this branch.
        if (intentStartDate == null) {
            Date dateTmp = ShowService.resolveShowFirstDate(this);
            Calendar date = Calendar.getInstance();
            date.setTime(dateTmp);
            date.set(Calendar.HOUR_OF_DAY, DEFAULT_APPOINTMENT_HOUR);
            startDatePicker.setDate(date.getTime());
        } else {
            startDatePicker.setDate(intentStartDate, false);
            endDatePicker.setDate(intentEndDate, false);
        }
        // The min and max bounds are applied after the initial dates and to both pickers alike.
        Date minDate = AgendaService.resolveFirstAgendaDate(this);
        startDatePicker.setMinDate(minDate);
        endDatePicker.setMinDate(minDate);
        Date maxDate = AgendaService.resolveLastAgendaDate();
        startDatePicker.setMaxDate(maxDate);
        endDatePicker.setMaxDate(maxDate);

        // The same fixed cases as in initEditControls lock both pickers.
        if (getAppointmentType() == Appointment.AgendaAppointmentType.MEETING || (getAppointmentType() == Appointment.AgendaAppointmentType.SESSION && group.equalsIgnoreCase(BOOKED_STATE))) {
            startDatePicker.setEnabled(Boolean.FALSE);
            endDatePicker.setEnabled(Boolean.FALSE);
        }

        if (RequestStatus() == 1)
            hideEndDatePicker();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if ((requestCode == SHOW_DESCRIPTION_PICKER_RESULT) && (data != null)) {

            String description = (String) data.getExtras().get(getPickerDescriptionIntentKey());
            descriptionPicker.setText(description);

            if( !locationEditedByUser || locationEdit.getText().length() == 0){
                String location = (String) data.getExtras().get(getPickerLocationIntentKey());
                locationEdit.setText(location);
                locationEditedByUser = false;
            }

            onPickerResult(data);
        }
    }

    /**
     * The single-argument setDate is used, the same call that initDatePicker uses for its default
     * start.
     */
    protected void setStartDate(Date startDate) {
        this.startDatePicker.setDate(startDate);
    }

    protected Date getStartDate() {
        return this.startDatePicker.getDate();
    }

    protected void setEndDate(Date endDate) {
        this.endDatePicker.setDate(endDate);
    }

    /**
     * Unlike setEnabled, this keeps the pickers visible and enabled while blocking edits.
     */
    protected void setDateReadOnly() {
        this.startDatePicker.setReadOnly(true);
        this.endDatePicker.setReadOnly(true);
    }

    /**
     * Only the free-text editor is affected; when the picker is active, this does nothing.
     */
    protected void setDescriptionReadOnly() {
        if (descriptionEdit != null) {
            descriptionEdit.setFocusable(false);
            descriptionEdit.setFocusableInTouchMode(false);
            descriptionEdit.setCursorVisible(false);
        }
    }

    protected void setNotesText(String text) {
        noteTextEditor.setText(text);
    }

    /**
     * Hook run right after findViews and before anything is initialized; empty by default.
     */
    protected void hideKeyboardIfRequired() {
    }

    /**
     * Returning null selects the free-text editor; the method is called during setup and again on
     * each picker click.
     */
    protected abstract Intent createPickerIntent();
    protected abstract Appointment getAppointment();
    protected abstract Appointment.AgendaAppointmentType getAppointmentType();
    protected abstract String getDefaultDescription();
    protected abstract String getDescriptionFieldCaption();
    protected abstract String getDefaultLocation();
    protected abstract int getAlertInterval();
    protected abstract String getPickerDescriptionIntentKey();
    protected abstract String getPickerLocationIntentKey();
    protected abstract int getAppointmentDefaultDuration();
    protected abstract void onPickerResult(Intent data);
    /**
     * Returning true closes the form with RESULT_OK; false leaves it open.
     */
    protected abstract Boolean  saveAppointment(String location, String description, String notes, Date from, Date to, int alertInterval);
    /**
     * Runs after the intent is parsed and before the toolbar and controls are configured;
     * endInitComponent runs after all of them.
     */
    protected abstract void startInitComponent();
    protected abstract void endInitComponent();

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Identifier that storePageInHistory adds to the navigation history.
     */
    protected String getPageId() {
        return getString(R.string.agenda_item_page_id);
    }

    protected ATouchApplication getATouchApplication() {
        return (ATouchApplication) getApplication();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        getATouchApplication().popPreviousPageId();
    }

    @Override
    protected void onPause() {
        postApplicationEvent(new OnPauseEvent());
        super.onPause();
    }

    @Override
    protected void onResume() {
        postApplicationEvent(new OnResumeEvent());
        super.onResume();
    }

    @Override
    protected void onStart() {
        postApplicationEvent(new OnStartEvent());
        BaseEventBus.register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        postApplicationEvent(new OnStopEvent());
        BaseEventBus.unregister(this);
        super.onStop();
    }

    private void postApplicationEvent(Object event) {
        BaseEventBus.post(event);
    }

    /**
     * Passing true replaces the last history entry instead of adding a new one.
     */
    public void storePageInHistory(boolean replaceLastPage) {
        getATouchApplication().addPageToNavigationHistory(getPageId(), replaceLastPage, "");
    }
}

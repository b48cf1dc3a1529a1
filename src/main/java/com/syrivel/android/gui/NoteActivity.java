/*
 * Lets the user view, edit, save or delete the note attached to one target, given by the intent's
 * id and type extras. onCreate parses the extras, loads any stored note into the editor and builds
 * the toolbar. onCreateOptionsMenu then attaches a text watcher that recomputes isNoteChanged and
 * the save and delete icon visibility on every edit. Back, the toolbar navigation icon and both
 * menu items lead, directly or through a dialog, to saveNote, deleteNote or exitNoteActivity, and
 * each of these finishes the activity. isNoteStored is fixed at load time and decides between
 * insert and update, and whether deleting touches storage.
 */
package com.syrivel.android.gui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.atouch.infrastructure.android.DialogBuilderFactory;
import com.syrivel.atouch.infrastructure.android.statistic.StatisticSender;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.Constants;
import com.syrivel.domain.entity.userdata.TargetType;
import com.syrivel.domain.entity.userdata.UserNote;
import com.syrivel.infrastructure.android.dataprovider.UserDataProvider;
import com.syrivel.infrastructure.android.service.EntityService;
import com.syrivel.infrastructure.android.service.data.EventStatType;

import java.util.Date;

public class NoteActivity extends AppCompatActivity {

    public static final String NOTE_ID = "id";
    public static final String NOTE_TYPE = "NOTE_TYPE";
    /**
     * Baseline for change detection: the text the editor started with, taken from the
     * "activ_touch_note_content" extra or else from the stored note's content.
     */
    String originalNoteText;
    private Integer targetID;
    private TargetType targetType;
    private EditText noteEditor;
    private MenuItem deleteIcon;
    private MenuItem saveIcon;
    private UserNote note;
    /**
     * Set once in initNoteEditor and never updated afterwards, because saving or deleting always
     * finishes the activity.
     */
    private boolean isNoteStored;
    /**
     * Refreshed only by updateToolbarIconsVisibility, so it stays false until the menu exists and
     * the text watcher has fired; back then exits without any prompt.
     */
    private boolean isNoteChanged = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_activity);
        noteEditor = findViewById(R.id.note);

        findViewById(R.id.note_toolbar).setBackgroundColor(EditionPackageResources.Companion.getInstance().getTone6());
        try {
            // parseInt throws on a missing or non-numeric id, and any failure here shows a toast,
            // reports the exception and finishes before the editor is initialised.
            targetID = Integer.parseInt(getIntent().getStringExtra(NOTE_ID));
            targetType = TargetType.fromString(getIntent().getStringExtra(NOTE_TYPE));
        } catch (Exception e) {
            Toast.makeText(this, ResourceUtils.INSTANCE.getLocalizedString("note_not_found"), Toast.LENGTH_SHORT).show();
            ATouchApplication.getInstance(this).sendException(e);
            finish();
            return;
        }

        initNoteEditor();
        initToolBar();
    }

    private void initNoteEditor() {
        note = new UserNote();
        note.setTargetID(targetID);
        note.setTargetType(targetType);

        // When a note already exists for this target, getEntityByTarget fills the same note object
        // in place, so its content and last edit date come from storage.
        isNoteStored = UserDataProvider.containUserData(this, targetID, targetType, note);
        if (isNoteStored) {
            UserDataProvider.getEntityByTarget(this, targetID, targetType, note);
        }
        // A non-empty extra takes precedence over the stored content, and that text then counts as
        // unchanged; a null or empty extra falls back to note.getContent().
        originalNoteText = getIntent().getStringExtra("activ_touch_note_content");
        if (TextUtils.isEmpty(originalNoteText)) {
            originalNoteText = note.getContent();
        }
        noteEditor.setText(originalNoteText);
        noteEditor.requestFocus();
    }

    public void initToolBar() {
        Toolbar toolbar = findViewById(R.id.note_toolbar);

        toolbar.setTitle(EntityService.resolveEntityTargetName(this, targetID, targetType));
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.grey_ton0));

        // The last-edit subtitle appears only for a stored note that has a date; otherwise the
        // subtitle is cleared.
        if (isNoteStored && note.getLastEdit() != null) {
            toolbar.setSubtitle(DateUtils.INSTANCE.formatShortDayShortMonthAndHour(note.getLastEdit()));
            toolbar.setSubtitleTextColor(ContextCompat.getColor(this, R.color.grey_ton0));
        } else {
            toolbar.setSubtitle(Constants.EMPTY_STRING);
        }

        setSupportActionBar(toolbar);

        toolbar.setNavigationIcon(R.drawable.cancel_ta);
        toolbar.setContentInsetStartWithNavigation(0);
        toolbar.setNavigationOnClickListener(view -> {
            hideKeyboardWhenGoingToPreviousActivity();
            onCancelOrBackButtonPressed();
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hides the keyboard whenever the activity leaves the foreground, not only on explicit
        // exits.
        hideKeyboardWhenGoingToPreviousActivity();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.action_bar_note_activity, menu);
        deleteIcon = menu.findItem(R.id.action_note_delete);
        deleteIcon.setTitle(ResourceUtils.INSTANCE.getLocalizedString("remove"));
        saveIcon = menu.findItem(R.id.action_note_save);
        saveIcon.setTitle(ResourceUtils.INSTANCE.getLocalizedString("save"));
        // The icons are set to match the initial text before the watcher is attached, because the
        // watcher needs saveIcon and deleteIcon, which exist only after inflation.
        updateToolbarIconsVisibility();
        setNoteChangeListener();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_note_delete) {
            hideKeyboardWhenGoingToPreviousActivity();
            showDeleteDialog();
            return true;
        } else if (id == R.id.action_note_save) {
            hideKeyboardWhenGoingToPreviousActivity();
            saveNote();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setNoteChangeListener() {
        noteEditor.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                updateToolbarIconsVisibility();
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }

    private void updateToolbarIconsVisibility() {
        // Example: original "abc", typed "abcd" shows save; clearing it to "  " trims to empty and
        // hides both icons; typing back to "abc" hides save but leaves delete as it was.
        isNoteChanged = !noteEditor.getText().toString().equals(originalNoteText);
        if (isNoteChanged) {

            if (isNoteEmpty()) {
                saveIcon.setVisible(false);
                deleteIcon.setVisible(false);
            } else {
                // Delete is shown only for a stored note, and a non-empty edit never hides it
                // here.
                if (isNoteStored) {
                    deleteIcon.setVisible(true);
                }
                saveIcon.setVisible(true);
            }
        } else {
            saveIcon.setVisible(false);
        }
    }

    private void showDeleteDialog() {
        // Yes deletes the note and exits; cancel only returns focus to the editor.
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(ResourceUtils.INSTANCE.getLocalizedString("delete_note"))
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("yes"), (dialog, which) -> deleteNote())
                .setNegativeButton(getString(android.R.string.cancel), (dialog, which) -> noteEditor.requestFocus())
                .create()
                .show();
    }

    /**
     * Used when a stored note has been emptied: yes deletes it, no exits and leaves the stored
     * text as it was, and cancel returns to editing.
     */
    private void showDeleteDialogOnEmptyNote() {
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(ResourceUtils.INSTANCE.getLocalizedString("delete_empty_note"))
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("yes"), (dialog, which) -> deleteNote())
                .setNeutralButton(getString(android.R.string.cancel), (dialog, which) -> noteEditor.requestFocus())
                .setNegativeButton(ResourceUtils.INSTANCE.getLocalizedString("no"), (dialog, which) -> exitNoteActivity())
                .create()
                .show();
    }

    /**
     * Yes saves the current text and exits, no discards the edits and exits, and cancel keeps
     * editing.
     */
    private void showCancelDialog() {
        DialogBuilderFactory.newAlertDialogBuilder(this)
                .setMessage(ResourceUtils.INSTANCE.getLocalizedString("save_note"))
                .setPositiveButton(ResourceUtils.INSTANCE.getLocalizedString("yes"), (dialog, which) -> saveNote())
                .setNeutralButton(getString(android.R.string.cancel), (dialog, which) -> noteEditor.requestFocus())
                .setNegativeButton(ResourceUtils.INSTANCE.getLocalizedString("no"), (dialog, which) -> exitNoteActivity())
                .create()
                .show();
    }

    private void saveNote() {
        // Stores the untrimmed editor text with the current time; ADD_NOTE is sent for both
        // inserts and updates.
        note.setContent(noteEditor.getText().toString());
        note.setLastEdit(new Date());
        if (!isNoteStored) {
            UserDataProvider.insert(getBaseContext(), note);
        } else {
            UserDataProvider.update(getBaseContext(), note);
        }
        sendStat(EventStatType.ADD_NOTE);
        exitNoteActivity();
    }

    private void deleteNote() {
        // An unstored note has nothing persisted, so it only exits and sends no statistic.
        if (isNoteStored) {
            UserDataProvider.delete(this, note);
            sendStat(EventStatType.REMOVE_NOTE);
        }
        exitNoteActivity();
    }

    private boolean isNoteEmpty() {
        // Text made only of whitespace counts as empty, for both the icons and the back decision.
        return TextUtils.isEmpty(noteEditor.getText().toString().trim());
    }

    private void hideKeyboardWhenGoingToPreviousActivity() {
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        inputManager.hideSoftInputFromWindow(noteEditor.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void sendStat(EventStatType statsType) {
        StatisticSender.send(this, statsType, note.getTargetType().toString(), String.valueOf(note.getTargetID()));
    }

    @Override
    public void onBackPressed() {
        hideKeyboardWhenGoingToPreviousActivity();
        onCancelOrBackButtonPressed();
    }

    /**
     * Unchanged text exits directly; changed but empty exits silently if unstored or offers
     * deletion if stored; changed and non-empty asks whether to save.
     */
    private void onCancelOrBackButtonPressed(){
        if(isNoteChanged){
            if (isNoteEmpty() && !isNoteStored) {
                exitNoteActivity();
            } else if (isNoteEmpty() && isNoteStored) {
                showDeleteDialogOnEmptyNote();
            } else {
                showCancelDialog();
            }
        } else {
            exitNoteActivity();
        }
    }

    private void exitNoteActivity() {
        // Hides the keyboard again because this is also reached from dialog buttons, after the
        // keyboard may have reappeared.
        hideKeyboardWhenGoingToPreviousActivity();
        finish();
    }
}

/*
 * Compound view of a single-line EditText and a clear button, inflated from a layout. init wires
 * the button to empty the field and report the removed text to a TextClearedListener. It also adds
 * one internal TextWatcher that shows the button only while there is text and forwards every
 * callback to the caller's watcher. The public setters and getters delegate to the inner EditText,
 * which exists only after init has run in either constructor.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.syrivel.android.R;

public class ClearableEditText extends RelativeLayout {
    private EditText editText;
    private Button btnClear;
    /**
     * Each listener field holds at most one instance; each add method replaces the previous one.
     */
    private TextClearedListener textClearedListener;
    private TextWatcher textListener;

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClearableEditText(Context context) {
        super(context);
        init();
    }

    public void setImeOptions(int imeOptions) {
        editText.setImeOptions(imeOptions);
    }

    private void init() {
        inflate(getContext(), R.layout.clearable_edittext_layout, this);
        editText = findViewById(R.id.clearable_edit);
        editText.setSingleLine();
        btnClear = findViewById(R.id.clearable_button_clear);
        // Starts hidden; the text watcher shows it once text is present.
        btnClear.setVisibility(INVISIBLE);
        clearText();
        showHideClearButton();
    }

    void clearText() {
        // Only installs the click handler; the text is cleared when the button is tapped.
        btnClear.setOnClickListener(view -> {
            // The text is read before clearing so the listener receives what was removed, e.g.
            // "cafe" rather than "".
            String search = editText.getText().toString();
            editText.setText("");
            // Focus returns to the field so the user can type again right away.
            editText.requestFocus();
            // setText("") above has already run the watcher, so the button is hidden before the
            // cleared event is sent.
            sendTextClearedEvent(search);
        });
    }

    private void sendTextClearedEvent(String search) {
        if (textClearedListener != null) {
            textClearedListener.textCleared(search);
        }
    }

    void showHideClearButton() {
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button's visibility is updated before the caller's watcher runs.
                if (charSequence.length() > 0) btnClear.setVisibility(VISIBLE);
                else btnClear.setVisibility(INVISIBLE);
                if (textListener != null)
                    textListener.onTextChanged(charSequence, i, i1, i2);
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (textListener != null)
                    textListener.beforeTextChanged(charSequence, i, i1, i2);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (textListener != null)
                    textListener.afterTextChanged(editable);

            }
        });
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener focusListener) {
        editText.setOnFocusChangeListener(focusListener);
    }

    public void setHint(String message) {
        editText.setHint(message);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setSelection(int position) {
        editText.setSelection(position);
    }

    public void setHintTextColor(int color) {
        editText.setHintTextColor(color);
    }

    public void setTextColor(int color) {
        editText.setTextColor(color);
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setEllipsize(TextUtils.TruncateAt truncateAt) {
        editText.setEllipsize(truncateAt);
    }

    public void addTextChangedListener(TextWatcher textChangeListener) {
        // Only the latest watcher receives the forwarded callbacks; it is never added to the
        // EditText directly.
        this.textListener = textChangeListener;
    }

    public void addTextClearedListener(TextClearedListener listener) {
        this.textClearedListener = listener;
    }

    public EditText getEditText() {
        return editText;
    }

    public interface TextClearedListener {
        void textCleared(String search);
    }
}

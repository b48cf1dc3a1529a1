/*
 * Provides a search input bar with back and clear buttons, reporting text changes to a listener
 * after a 150 ms pause and forwarding optional keyboard submits. Every edit of the field goes
 * through onTextChanged, which toggles the clear button and reposts one shared runnable, so a
 * burst of typing yields one callback with the latest text. openSearch and closeSearch keep an
 * open flag, empty the field and move focus and the soft keyboard; closing also notifies the close
 * listener. While clearFocus is not running, focus requests on the bar are forwarded to the field.
 * Appearance and bar height come from XML attributes, which are read after the layout is inflated.
 */
package com.syrivel.android.uicomponents.searchView;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;

/**
 *
 *         SearchSelectorBar is a Custom View that provides a means for users to enter
 *         search queries. It provides an input field with an action to submit
 *         the query and clear the input field.
 *
 */
public class SearchSelectorBar extends FrameLayout {
    /**
     * Pause between the last edit and the onQueryTextChange callback.
     */
    private static final int ON_TEXT_CHANGED_DELAY_MS = 150;
    private Context context;
    private LinearLayout searchBarLayout;
    private FrameLayout rootLayout;
    private ImageButton backButton;
    private ImageButton clearButton;
    private EditText searchInputField;
    private OnSearchViewListener searchViewListener;
    private OnQueryTextChangeListener queryTextChangeListener;
    /**
     * Holds the field's live Editable after an edit, or the CharSequence last given to setQuery.
     */
    private CharSequence currentQueryText;
    /**
     * Starts false, is true between openSearch and closeSearch, and lets each of those return
     * early when already in the target state.
     */
    private boolean isSearchResultsViewOpenNow;
    private boolean submitQueryEnabled;
    /**
     * True only while clearFocus runs, so requestFocus refuses to put focus back into the field.
     */
    private boolean clearingFocus;

    /**
     * Reads the query when it runs rather than when it is posted, so it delivers the text as it
     * stands after the pause.
     */
    private final Runnable delayedTextChangeRunnable = new Runnable() {
        public void run() {
            if (queryTextChangeListener != null) {
                queryTextChangeListener.onQueryTextChange(getCurrentQuery());
            }
        }
    };

    public interface OnSearchViewListener {
        void onSearchResultsViewClosed();
    }

    public interface OnQueryTextChangeListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String queryInput);
    }

    public SearchSelectorBar (Context context) {
        this(context, null);
    }

    public SearchSelectorBar (Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchSelectorBar(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs);
        this.context = c;
        init();
        // initStyle applies attributes to the views found in init, so init must run first.
        initStyle(attrs, defStyle);
    }

    private void init() {
        LayoutInflater.from(context).inflate(R.layout.search_selector_bar, this, true);
        rootLayout = findViewById(R.id.search_layout);
        searchBarLayout = rootLayout.findViewById(R.id.search_bar);
        backButton = rootLayout.findViewById(R.id.action_back);
        searchInputField = rootLayout.findViewById(R.id.et_search);
        clearButton = rootLayout.findViewById(R.id.action_clear);

        // Button descriptions are localized strings looked up by key.
        backButton.setContentDescription(ResourceUtils.INSTANCE.getLocalizedString("cd_up_button"));
        clearButton.setContentDescription(ResourceUtils.INSTANCE.getLocalizedString("cd_clear_button"));

        // Close search view
        backButton.setOnClickListener(view -> closeSearch());
        // Emptying the text goes through the text watcher, which hides the clear button and
        // schedules a change with the empty query.
        clearButton.setOnClickListener(view -> searchInputField.setText(""));

        initSearchView();
    }

    private void initStyle(AttributeSet attrs, int defStyle) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Each attribute below is applied only when present in the XML, so the layout's own values
        // stay in place otherwise.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SearchSelectorBar, defStyle, 0);

        if (a == null)
            return;

        if (a.hasValue(R.styleable.SearchSelectorBar_searchBackground))
            setBackground(a.getDrawable(R.styleable.SearchSelectorBar_searchBackground));

        // EditText-related
        if (a.hasValue(R.styleable.SearchSelectorBar_android_textColor))
            setTextColor(a.getColor(R.styleable.SearchSelectorBar_android_textColor, ContextCompat.getColor(context, R.color.black)));

        if (a.hasValue(R.styleable.SearchSelectorBar_android_textColorHint))
            setHintTextColor(a.getColor(R.styleable.SearchSelectorBar_android_textColorHint, ContextCompat.getColor(context, R.color.grey_ton4)));

        if (a.hasValue(R.styleable.SearchSelectorBar_android_hint))
            setHint(a.getString(R.styleable.SearchSelectorBar_android_hint));

        if (a.hasValue(R.styleable.SearchSelectorBar_searchCloseIcon))
            setClearIcon(a.getResourceId(R.styleable.SearchSelectorBar_searchCloseIcon, R.drawable.ic_action_navigation_close));

        if (a.hasValue(R.styleable.SearchSelectorBar_searchBackIcon))
            setBackIcon(a.getResourceId(R.styleable.SearchSelectorBar_searchBackIcon, R.drawable.ic_back));

        if (a.hasValue(R.styleable.SearchSelectorBar_android_inputType))
            setInputType(a.getInteger(R.styleable.SearchSelectorBar_android_inputType, InputType.TYPE_CLASS_TEXT));

        // Without a searchBarHeight attribute, the bar takes the theme's action bar height.
        if (a.hasValue(R.styleable.SearchSelectorBar_searchBarHeight))
            setSearchBarHeight(a.getDimensionPixelSize(R.styleable.SearchSelectorBar_searchBarHeight, getAppCompatActionBarHeight()));
        else
            setSearchBarHeight(getAppCompatActionBarHeight());

        ViewCompat.setFitsSystemWindows(this, a.getBoolean(R.styleable.SearchSelectorBar_android_fitsSystemWindows, false));

        // The TypedArray is returned for reuse here and must not be read afterwards.
        a.recycle();
    }

    private void initSearchView() {
        // With submit off, editor actions still reach onSubmitQuery but are ignored until
        // setSubmitQueryEnabled(true) is called.
        setSubmitQueryEnabled(false);

        searchInputField.setOnEditorActionListener((v, actionId, event) -> {
            onSubmitQuery();
            // Returning true consumes every editor action, whatever its action id.
            return true;
        });

        searchInputField.addTextChangedListener(new TextWatcher() {

            @Override public void afterTextChanged(Editable s) {}

            @Override public void beforeTextChanged(CharSequence s, int start,
                                                    int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start,
                                                int before, int count) {
                SearchSelectorBar.this.onTextChanged();
            }
        });

        // Gaining focus, including through openSearch, brings up the soft keyboard.
        searchInputField.setOnFocusChangeListener((view, hasFocus) -> {
            if (hasFocus) {
                showKeyboard(searchInputField);
            }
        });
    }

    private void showKeyboard(View view) {
        view.requestFocus();
        // The soft keyboard is skipped when the configuration reports any keyboard type other than
        // KEYBOARD_NOKEYS.
        if (!isHardKeyboardAvailable()) {
            final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                imm.showSoftInput(view, 0);
            }
        }
    }

    private boolean isHardKeyboardAvailable() {
        return context.getResources().getConfiguration().keyboard
                != Configuration.KEYBOARD_NOKEYS;
    }

    private void displayClearButton(boolean show) {
        clearButton.setVisibility(show
                ? View.VISIBLE
                : View.GONE);
    }

    protected void setSubmitQueryEnabled(boolean submitQueryEnabled){
        this.submitQueryEnabled = submitQueryEnabled;

        // When enabled, the options become (old & ~IME_ACTION_NONE) | IME_ACTION_SEARCH; for
        // example, old options 0 become 3, the search action. When disabled, OR with IME_NULL,
        // which is 0, leaves the options as they were.
        int oldOptions = searchInputField.getImeOptions();
        searchInputField.setImeOptions(submitQueryEnabled
                ? (oldOptions & ~EditorInfo.IME_ACTION_NONE | EditorInfo.IME_ACTION_SEARCH)
                : (oldOptions | EditorInfo.IME_NULL));
    }

    /**
     * Open the search view by focusing the EditText
     */
    public void openSearch () {
        // Returning here means a second call does not wipe the text the user has typed.
        if (isSearchResultsViewOpenNow) {
            return;
        }

        // Emptying the field fires the text watcher, so the listener later receives an empty
        // query.
        searchInputField.setText("");
        // Focusing the field fires its focus listener, which shows the keyboard.
        searchInputField.requestFocus();
        rootLayout.setVisibility(VISIBLE);
        isSearchResultsViewOpenNow = true;
    }

    private void hideKeyboard(View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Close the search view
     */
    public void closeSearch() {
        if (!isSearchResultsViewOpenNow) {
            return;
        }
        // The field is emptied before focus is cleared. The open flag is reset before the listener
        // runs, so isOpen already returns false inside the callback.
        searchInputField.setText("");
        // The overridden clearFocus also hides the soft keyboard.
        clearFocus();
        isSearchResultsViewOpenNow = false;
        if (searchViewListener != null)
            searchViewListener.onSearchResultsViewClosed();
    }

    private void onTextChanged() {
        // Stores the Editable itself, so currentQueryText follows later edits until setQuery
        // replaces it.
        currentQueryText = searchInputField.getText();
        displayClearButton(!TextUtils.isEmpty(currentQueryText));

        // Typing "a" at 0 ms and "b" at 100 ms cancels the first post, so a single callback fires
        // at about 250 ms with "ab".
        removeCallbacks(delayedTextChangeRunnable);
        postDelayed(delayedTextChangeRunnable, ON_TEXT_CHANGED_DELAY_MS);
    }

    private void onSubmitQuery() {
        if (!submitQueryEnabled)
            return;

        CharSequence query = searchInputField.getText();
        // Queries made only of whitespace, such as "  ", have a trimmed length of 0 and are
        // ignored.
        if (query != null && TextUtils.getTrimmedLength(query) > 0) {
            // If the listener is absent or returns false, the bar closes and empties the field;
            // returning true keeps it open with its text.
            if ((queryTextChangeListener == null)
                    || !queryTextChangeListener.onQueryTextSubmit(query.toString())) {
                closeSearch();
                searchInputField.setText("");
            }
        }
    }

    public void setQueryTextChangeListener(OnQueryTextChangeListener listener) {
        this.queryTextChangeListener = listener;
    }

    public void setSearchViewListener(OnSearchViewListener listener) {
        this.searchViewListener = listener;
    }

    public void setQuery(CharSequence query, boolean submit) {
        searchInputField.setText(query);
        // A null query leaves the stored value as the text watcher recorded it.
        if (query != null) {
            currentQueryText = query;
        }
        // Submit the query if the query is non-empty
        if (submit && !TextUtils.isEmpty(query)) {
            // Even here, onSubmitQuery drops the query unless submit is enabled and the text has a
            // non-whitespace character.
            onSubmitQuery();
        }
    }

    /**
     * Sets the text color for the search
     * @param color    text color
     */
    public void setTextColor(int color) {
        searchInputField.setTextColor(color);
    }

    /**
     * Sets the hint text color for the search view at runtime
     * @param color    hint text color
     */
    public void setHintTextColor(int color) {
        searchInputField.setHintTextColor(color);
    }

    /**
     * Sets the hint text for the search view
     * @param hint    hint text
     */
    public void setHint(CharSequence hint) {
        searchInputField.setHint(hint);
    }

    /**
     * Sets the search view close icon at runtime
     * @param icon    close icon
     */
    public void setClearIcon(int icon) {
        clearButton.setImageResource(icon);
    }

    /**
     * Sets the search view back icon at runtime
     * @param icon    back icon
     */
    public void setBackIcon(int icon) {
        backButton.setImageResource(icon);
    }

    /**
     * Sets the input type for the search view
     * @param inputType    the input type
     */
    public void setInputType(int inputType) {
        searchInputField.setInputType(inputType);
    }

    /**
     * Sets the search bar height, min height and LayoutParams
     * @param height    the search bar height
     */
    public void setSearchBarHeight(int height) {
        searchBarLayout.setMinimumHeight(height);
        // Changes the existing LayoutParams in place, so the bar must already have them from
        // inflation.
        searchBarLayout.getLayoutParams().height = height;
    }

    /**
     * Gets the ActionBar size from the theme.
     *
     * @return ActionBar height
     */
    private int getAppCompatActionBarHeight() {
        TypedValue typedValue = new TypedValue();
        // Resolves the theme attribute to a resource id, then reads that dimension in pixels.
        getContext().getTheme().resolveAttribute(R.attr.actionBarSize, typedValue, true);
        return getResources().getDimensionPixelSize(typedValue.resourceId);
    }

    public boolean isOpen() {
        return isSearchResultsViewOpenNow;
    }

    public String getCurrentQuery() {
        // Returns "" for both a null and an empty query.
        return !TextUtils.isEmpty(currentQueryText)
                ? currentQueryText.toString()
                : "";
    }

    @Override
    public void clearFocus() {
        // The flag spans the whole clearing sequence, so any focus request that reaches this view
        // meanwhile is refused by requestFocus.
        clearingFocus = true;
        hideKeyboard(this);
        super.clearFocus();
        searchInputField.clearFocus();
        clearingFocus = false;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Forwarding to the field makes a focus request on the bar land in the input; it fails
        // while clearing or when the bar is not focusable.
        return !clearingFocus && isFocusable() && searchInputField.requestFocus(direction, previouslyFocusedRect);
    }
}

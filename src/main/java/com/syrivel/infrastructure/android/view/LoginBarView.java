/*
 * Shows a sign-in/sign-out bar whose look depends on whether LoginService reports a logged-in
 * user. The constructor inflates widget_login, tints it from the node's backgroundColor attribute
 * and renders once. refreshDisplayForCurrentUserLogged has two branches. Signed out shows the
 * guest label and a "sign_in" button that starts LoginDSL.login. Signed in shows the user name, a
 * "sign_out" button that calls LogoutUtils.beginLogout, and links to the profile page when the
 * database marks it enabled. After register, the view re-renders on each login, logout and
 * sync-finished event from BaseEventBus, until an OnLocalDestroyEvent for its own ViewGroup
 * unregisters it.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrivel.android.R;
import com.syrivel.android.core.service.user.authentication.LoginService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.atouch.infrastructure.android.application.event.BaseEventBus;
import com.syrivel.atouch.infrastructure.android.application.event.OnLocalDestroyEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLoginEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnLogoutEvent;
import com.syrivel.atouch.infrastructure.android.application.event.OnUserDataSyncFinishedEvent;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.android.view.utils.LogoutUtils;
import com.syrivel.infrastructure.plist.XMLNode;
import com.squareup.otto.Subscribe;

import timber.log.Timber;

/**
 * Sign In/Out Widget
 */
public class LoginBarView extends LinearLayout implements IView<View> {

    /**
     * Created once in the constructor and then used by the sign-out click handler; null is passed
     * as the second constructor argument.
     */
    private LogoutUtils loginLogoutUtils;

    /**
     * Stays null until register is called, and is then compared by reference in
     * onLocalDestroyEvent.
     */
    private ViewGroup viewGroup;
    private ImageView profileImage;
    private LinearLayout widgetLogin;

    public LoginBarView(Context context, XMLNode node) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.widget_login, this);
        profileImage = (ImageView) findViewById(R.id.profile_on_off);
        widgetLogin = (LinearLayout) findViewById(R.id.WidgetLogin);
        widgetLogin.setBackgroundColor(ColorParser.parseColor(node.getAttribute("backgroundColor")));
        // The sign-out listener installed by the refresh below reads this field, so it is set
        // first.
        initializeLoginLogoutUtils(context);
        // This is the first render; later renders come only from the bus handlers, which fire only
        // after register.
        refreshDisplayForCurrentUserLogged();
    }

    private void initializeLoginLogoutUtils(Context context) {
        loginLogoutUtils = new LogoutUtils(context, null);
    }

    @Override
    public void addTo(IViewGroup<View> parentView) {
        parentView.add(this);
    }

    @Override
    public void apply(IViewBehavior<View> behavior, XMLNode tagParameters) {
        behavior.apply(this, tagParameters);
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
        // Subscribes every @Subscribe method below; the bus holds this view until a matching
        // OnLocalDestroyEvent unregisters it.
        BaseEventBus.register(this);
    }

    @Subscribe
    public void onLocalDestroyEvent(OnLocalDestroyEvent event) {
        // Identity check, so destroy events for other containers leave this subscription in place.
        if(event.getViewGroup() == viewGroup) {
            BaseEventBus.unregister(this);
        }
    }

    /**
     * Each branch sets the icon, both labels and the button listener, so switching state
     * overwrites whatever the other branch set.
     */
    private void refreshDisplayForCurrentUserLogged() {
        Context context = this.getContext();
        if (!LoginService.isUserLogged(context)) {
            displaySignedOutLogo(context);
            displaySignInButton();
        } else {
            displaySignedInLogo(context);
            displaySignOutButton();
        }
    }

    private void displaySignedOutLogo(Context context) {
        // The path is built as images folder, then the resolution subfolder, then the icon file
        // name, and resolved through SherpaFileUtils before Glide loads it.
        Glide.with(context).load(
                SherpaFileUtils.getReleasedFilePath(context,
                        FileUtil.concatFileName(
                                context.getString(R.string.images_folder_name),
                                FileUtil.concatFileName(
                                        ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(),
                                        context.getString(R.string.icone_profile_45x45_on)))))
                .into(profileImage);
        // Removes a profile-page listener left from an earlier signed-in render.
        profileImage.setOnClickListener(null);
    }

    private void displaySignedInLogo(Context context) {
        Glide.with(context).load(
                SherpaFileUtils.getReleasedFilePath(context,
                        FileUtil.concatFileName(
                                context.getString(R.string.images_folder_name),
                                FileUtil.concatFileName(
                                        ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(),
                                        context.getString(R.string.icone_profile_45x45_off)))))
                .into(profileImage);
        configUserProfilePageClick(context, profileImage);
    }

    /**
     * The listener is attached only when hasProfilePage is true; otherwise any listener already on
     * the view is left as it was.
     */
    private void configUserProfilePageClick(final Context context, final View view) {
        if (hasProfilePage()) {
            view.setOnClickListener(view1 -> context.sendBroadcast(
                    NavigationIntentFactory.newSmartActionIntent(
                            context.getString(R.string.profile_page), context)));
        }
    }

    /**
     * Runs the sql_req_check_connect query and returns true only when the first row's "enabled"
     * column equals 1. No row, any other value, or an exception (which is logged) all return
     * false, and the cursor is closed in finally on every path.
     */
    protected boolean hasProfilePage() {
        Cursor cursor = null;
        try {
            cursor = SQLiteQueryFactory.buildShowDataCursor(
                    getContext(), getContext().getString(R.string.sql_req_check_connect));

            // On an empty result moveToFirst is false, so this falls through to false.
            if (cursor.moveToFirst()) {
                if (cursor.getCount() > 0
                        && cursor.getInt(cursor.getColumnIndex("enabled")) == 1) {
                    return true;
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return false;
    }

    /**
     * Unlike the profile icons, the folder and the button image file here are literal strings
     * rather than string resources.
     */
    private void displayBgImageForSignInBtn() {
        Glide.with(getContext()).load(
                SherpaFileUtils.getReleasedFilePath(this.getContext(),
                        FileUtil.concatFileName("images//", FileUtil.concatFileName(
                                ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(), "chrome/generic_button.png"))))
                .into((ImageView) findViewById(R.id.bg_btn_login));

    }

    private void setTextAndColorForSignInBar(TextView tv,
                                             String text, int color) {
        // A color of 0 means not configured, and the TextView keeps its current color; fully
        // transparent 0x00000000 therefore can't be applied this way.
        if (color != 0) {
            tv.setTextColor(color);
        }
        tv.setText(text);
    }

    private void displaySignOutButton() {
        String userName = LoginService.getLoggedUserName();
        EditionPackageResources editionPackageResources = EditionPackageResources.Companion.getInstance();
        // User
        final TextView tvUser = (TextView) findViewById(R.id.user);
        setTextAndColorForSignInBar(tvUser, userName, editionPackageResources.getLoginTextColor());
        displayBgImageForSignInBtn();
        // The name label gets the same profile navigation as the icon, again only when
        // hasProfilePage is true.
        configUserProfilePageClick(getContext(), tvUser);
        // Login Button
        final TextView tvLoginBtn = (TextView) findViewById(R.id.login_btn_text);
        setTextAndColorForSignInBar(tvLoginBtn, ResourceUtils.INSTANCE.getLocalizedString("sign_out"),
                editionPackageResources.getLoginButtonTextColor());
        // Replaces the sign-in listener that displaySignInButton may have set on the same
        // TextView.
        tvLoginBtn.setOnClickListener(v -> loginLogoutUtils.beginLogout());
    }

    private void displaySignInButton() {
        EditionPackageResources editionPackageResources = EditionPackageResources.Companion.getInstance();
        final TextView tvUser = (TextView) findViewById(R.id.user);
        setTextAndColorForSignInBar(tvUser, ResourceUtils.INSTANCE.getLocalizedString("guest"),
                editionPackageResources.getLoginTextColor());
        // Drops any profile navigation attached to the name label during a signed-in render.
        tvUser.setOnClickListener(null);
        displayBgImageForSignInBtn();
        final TextView tvLoginBtn = (TextView) findViewById(R.id.login_btn_text);
        setTextAndColorForSignInBar(tvLoginBtn, ResourceUtils.INSTANCE.getLocalizedString("sign_in"),
                editionPackageResources.getLoginButtonTextColor());
        // LoginListener.NULL means no completion callback is used here; re-rendering happens only
        // in the bus handlers below.
        tvLoginBtn.setOnClickListener(v -> LoginDSL.login(v.getContext(), LoginListener.NULL));
    }

    /**
     * All three events trigger the same full re-render from LoginService's current state; the
     * event objects themselves are not read.
     */
    @Subscribe
    public void onLogoutEvent(OnLogoutEvent event) {
        refreshDisplayForCurrentUserLogged();
    }

    @Subscribe
    public void onLoginEvent(OnLoginEvent event) {
        refreshDisplayForCurrentUserLogged();
    }

    @Subscribe
    public void onUserDataSyncFinishedEvent(OnUserDataSyncFinishedEvent event) {
        refreshDisplayForCurrentUserLogged();
    }
}

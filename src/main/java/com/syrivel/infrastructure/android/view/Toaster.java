/*
 * Builds toasts with a custom layout, a message and a short or long duration through chained
 * setters. The constructor inflates rich_toast_layout once, fixes its width at 100 and sets a
 * short duration with an empty message. The static factories switch to a long duration and set the
 * text, resolving int ids through the same Context. show attaches the layout, centers it
 * vertically and displays it, so every setter call made before show decides what appears.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrivel.android.R;
import com.syrivel.atouch.infrastructure.android.ATouchMainLooper;

public class Toaster {

    private final Context context;
    private final Toast toast;
    private final View layout;

    public Toaster(Context context) {
        this.context = context;
        this.toast = new Toast(context);

        layout = LayoutInflater.from(this.context).inflate(R.layout.rich_toast_layout,
                null, false);
        // The width is 100 raw pixels, not density-independent units, and the height wraps the
        // content.
        LinearLayout.LayoutParams myLayout = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(myLayout);
        setDuration(Toast.LENGTH_SHORT);
        setMessage("");
    }

    public static Toaster newFailedMessage(Context context, int text) {
        // Creates the toast with an empty message, then replaces it with the resolved string, so
        // both overloads share the duration and image setup.
        return newFailedMessage(context, "").setMessage(text);
    }

    public static Toaster newFailedMessage(Context context, String text) {
        return new Toaster(context)
                .setMessage(text).setDuration(Toast.LENGTH_LONG)
                .setImage(R.string.icon_rich_toast_failure);
    }

    public static Toaster newInfoToast(Context context, int text, int image) {
        return newInfoToast(context, text).setImage(image);
    }

    public static Toaster newInfoToast(Context context, String text, int image) {
        return newInfoToast(context, text).setImage(image);
    }

    public static Toaster newInfoToast(Context context, int text) {
        // Same delegation as newFailedMessage: build with an empty message, then set the resolved
        // text.
        return newInfoToast(context, "").setMessage(text);
    }

    public static Toaster newInfoToast(Context context, String text) {
        return new Toaster(context).setMessage(text).setDuration(Toast.LENGTH_LONG);
    }

    /**
     * nameResource is passed to context.getString, so it must be a string resource id such as
     * R.string.icon_rich_toast_failure.
     */
    public Toaster setImage(int nameResource) {
        ImageView image = layout.findViewById(R.id.toastImage);
        String imageQualifier = context.getString(nameResource);

        ATouchMainLooper.runOnUiHandler(() -> {
        });
        return this;
    }

    public Toaster setDuration(int duration) {
        toast.setDuration(duration);
        return this;
    }

    public Toaster setMessage(int text) {
        return setMessage(context.getString(text));
    }

    public Toaster setMessage(String text) {
        // The text goes directly into the inflated layout's TextView; the Toast itself receives
        // the layout only in show.
        TextView textView = layout.findViewById(R.id.toastMessage);
        textView.setText(text);
        return this;
    }

    public void show() {
        // Gravity and view are set on each call to show, so the same instance can be shown again
        // with the same layout.
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.setView(layout);
        toast.show();
    }
}

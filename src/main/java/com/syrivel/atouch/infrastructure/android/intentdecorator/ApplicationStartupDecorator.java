package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.atouch.infrastructure.android.task.ApplicationLoaderActivity;
import com.syrivel.domain.intent.ReadOnlyIntent;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.IntentDecorator;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

/**
 * Used while the application is not loaded yet: the navigation is postponed until the loader has
 * started the app. ApplicationLoaderActivity hands the wrapped intent on to the first screen,
 * which processes it.
 */
public class ApplicationStartupDecorator implements IntentDecorator {

    @Override
    public DecoratedIntent decorate(DecoratedIntent decoratedIntent, Context context) {
        return new ApplicationStartupIntent(decoratedIntent);
    }

    /**
     * Starts ApplicationLoaderActivity with the wrapped intent under the
     * DecoratedIntent.class.toString() extra.
     */
    public static class ApplicationStartupIntent implements DecoratedIntent {

        private final DecoratedIntent decoratedIntent;

        ApplicationStartupIntent(DecoratedIntent decoratedIntent) {
            this.decoratedIntent = decoratedIntent;
        }

        private ApplicationStartupIntent(Parcel in) {
            decoratedIntent = in.readParcelable(ApplicationStartupIntent.class.getClassLoader());
        }

        public static final Parcelable.Creator<ApplicationStartupIntent> CREATOR = new Parcelable.Creator<ApplicationStartupIntent>() {
            @Override
            public ApplicationStartupIntent createFromParcel(Parcel in) {
                return new ApplicationStartupIntent(in);
            }

            @Override
            public ApplicationStartupIntent[] newArray(int size) {
                return new ApplicationStartupIntent[size];
            }
        };

        @Override
        public void processIntent(Context applicationContext) {
            Intent loaderIntent = new Intent(applicationContext, ApplicationLoaderActivity.class);
            loaderIntent.putExtra(DecoratedIntent.class.toString(), decoratedIntent);
            // Needed to start an activity from a receiver or the application context.
            loaderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            applicationContext.startActivity(loaderIntent);
        }

        @Override
        public ReadOnlyIntent getOriginalIntent() {
            return decoratedIntent.getOriginalIntent();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeParcelable(decoratedIntent, flags);
        }
    }
}

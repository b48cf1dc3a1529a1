/*
 * Resolves the user's current position each time the activity resumes, then hands control to a
 * decorated intent carried in the launching intent. On a result it reads the parcelable stored
 * under "DECORATE_INTENT_KEY", lets it process itself with this activity as context, and finishes.
 * On cancel it simply finishes. The launching intent is expected to carry that extra.
 */
package com.syrivel.atouch.infrastructure.android.intentdecorator;

import android.app.Activity;

import com.syrivel.atouch.domain.geolocalization.CurrentUserPositionProvider;
import com.syrivel.atouch.domain.geolocalization.GeolocationPosition;
import com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent.DecoratedIntent;

public class GeoLocationRequestActivity extends Activity {

    @Override
    protected void onResume() {
        super.onResume();

        // This runs on every resume, so coming back to the activity before it finishes starts a
        // new resolution.
        CurrentUserPositionProvider.resolve(this, new CurrentUserPositionProvider.MapPositionListener() {
            @Override
            public void onResult(GeolocationPosition coordinator) {
                receiveLocation(coordinator);
            }

            @Override
            public void onCancel() {
                requestLocationCanceled();
            }
        });
    }

    public void requestLocationCanceled() {
        finish();
    }

    private void receiveLocation(final GeolocationPosition geolocationPosition) {
        runOnUiThread(newProcessNextIntentRunnable());
    }

    private Runnable newProcessNextIntentRunnable() {
        return () -> {
            DecoratedIntent decoratedIntent = getIntent().getParcelableExtra("DECORATE_INTENT_KEY");
            decoratedIntent.processIntent(this);
            finish();
        };
    }
}

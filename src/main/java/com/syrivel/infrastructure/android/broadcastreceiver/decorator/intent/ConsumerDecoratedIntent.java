/*
 * Innermost DecoratedIntent, holding the broadcast intent as received; processIntent hands that
 * intent to the application's navigation intent consumer. It is Parcelable, so it can be carried
 * inside other parcels, and it writes the intent as its only content.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.atouch.infrastructure.android.ATouchApplication;
import com.syrivel.domain.intent.ReadOnlyIntent;
import com.syrivel.domain.intent.ReadOnlyIntentImpl;

public class ConsumerDecoratedIntent implements DecoratedIntent {

	private Intent broadcastedIntent;

	public ConsumerDecoratedIntent(Intent broadcastedIntent) {
		this.broadcastedIntent = broadcastedIntent;
	}

	private ConsumerDecoratedIntent(Parcel in) {
		// Must mirror writeToParcel, which writes only the intent. The class's own class loader is
		// used to rebuild it.
		broadcastedIntent = in.readParcelable(ConsumerDecoratedIntent.class.getClassLoader());
	}

	public static final Parcelable.Creator<ConsumerDecoratedIntent> CREATOR = new Parcelable.Creator<ConsumerDecoratedIntent>() {
		@Override
		public ConsumerDecoratedIntent createFromParcel(Parcel in) {
			return new ConsumerDecoratedIntent(in);
		}

		@Override
		public ConsumerDecoratedIntent[] newArray(int size) {
			return new ConsumerDecoratedIntent[size];
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processIntent(Context applicationContext) {
		ATouchApplication.getInstance(applicationContext).getNavigationIntentConsumer().consume(applicationContext, broadcastedIntent);
	}

	@Override
	public ReadOnlyIntent getOriginalIntent() {
		// A new ReadOnlyIntentImpl wrapper is created around the same intent on every call.
		return new ReadOnlyIntentImpl(broadcastedIntent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(broadcastedIntent, flags);
	}
}

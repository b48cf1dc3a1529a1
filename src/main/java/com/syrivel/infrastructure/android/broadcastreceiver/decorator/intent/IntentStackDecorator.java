/*
 * Groups several decorated intents into one: processIntent runs each of them in the order they
 * were given to the constructor. getOriginalIntent returns the read-only intent supplied alongside
 * them. With no intents passed, processing does nothing. Parcelling stores an element count
 * followed by each decorated intent as a parcelable.
 */
package com.syrivel.infrastructure.android.broadcastreceiver.decorator.intent;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.domain.intent.ReadOnlyIntent;
import com.syrivel.infrastructure.android.utils.ClassLoaderUtils;

import java.util.ArrayList;
import java.util.List;

public class IntentStackDecorator implements DecoratedIntent {

	private ReadOnlyIntent originalIntent;
	private DecoratedIntent[] intentToProcess;

	public IntentStackDecorator(ReadOnlyIntent originalIntent, DecoratedIntent... intentToProcess) {
		this.originalIntent = originalIntent;
		this.intentToProcess = intentToProcess;
	}

	private IntentStackDecorator(Parcel in) {
		// Reads the layout that writeToParcel produces: an element count followed by that many
		// parcelables, each cast back to DecoratedIntent.
		int size = in.readInt();
		List<DecoratedIntent> decoratedIntentList = new ArrayList<>();
		for (int i = 0 ; i < size ; i++) {
			// Each element is rebuilt with the class loader that ClassLoaderUtils returns for this
			// class.
			Parcelable readParcelable = in.readParcelable(ClassLoaderUtils.classLoaderFor(IntentStackDecorator.class));
			decoratedIntentList.add((DecoratedIntent) readParcelable);
		}
		intentToProcess = decoratedIntentList.toArray(new DecoratedIntent[]{});
	}

	public static final Parcelable.Creator<IntentStackDecorator> CREATOR = new Parcelable.Creator<IntentStackDecorator>() {
		@Override
		public IntentStackDecorator createFromParcel(Parcel in) {
			return new IntentStackDecorator(in);
		}

		@Override
		public IntentStackDecorator[] newArray(int size) {
			return new IntentStackDecorator[size];
		}
	};

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void processIntent(Context applicationContext) {
		for (DecoratedIntent decoratedIntent : intentToProcess) {
			decoratedIntent.processIntent(applicationContext);
		}
	}

	@Override
	public ReadOnlyIntent getOriginalIntent() {
		return originalIntent;
	}

	@Override
	public int describeContents() {
	    return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The count must come before the elements, because the Parcel constructor reads it first
		// to know how many parcelables follow.
		dest.writeInt(intentToProcess.length);
		for (DecoratedIntent decoratedIntent : intentToProcess) {
			dest.writeParcelable(decoratedIntent, flags);
		}
	}
}

/*
 * Wraps an AgendaDay so it can travel through an Android Parcel. The day's time is flattened into
 * seven calendar-field ints, followed by a show flag as 1 or 0 and the caption. CREATOR rebuilds
 * the day from those values.
 */
package com.syrivel.infrastructure.android.parcelable;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrivel.domain.entity.AgendaDay;

import java.util.Calendar;

public class ParcelableAgendaDay implements Parcelable {
	
	AgendaDay day;
	
	public ParcelableAgendaDay(AgendaDay day) {
		this.day = day;
	}

	public AgendaDay getDay() {
		return day;
	}

	public void setDay(AgendaDay day) {
		this.day = day;
	}
	
	
	 public static final Parcelable.Creator<ParcelableAgendaDay> CREATOR = new Parcelable.Creator<ParcelableAgendaDay>() {
	        // Reads values in exactly the order writeToParcel writes them: year, zero-based month,
	        // day, hour, minute, second, millisecond, flag, caption. Reordering either side shifts
	        // every later value.
	        public ParcelableAgendaDay createFromParcel(Parcel in) {
	        	// Every field down to milliseconds is set, so the current time this instance
	        	// starts with is fully overwritten. Both sides use the default time zone.
	        	Calendar calDay = Calendar.getInstance();
	        	calDay.set(Calendar.YEAR, in.readInt() );
	        	calDay.set(Calendar.MONTH, in.readInt());
	        	calDay.set(Calendar.DAY_OF_MONTH, in.readInt() );
	        	calDay.set(Calendar.HOUR_OF_DAY, in.readInt());
	        	calDay.set(Calendar.MINUTE, in.readInt());
	        	calDay.set(Calendar.SECOND, in.readInt());
	        	calDay.set(Calendar.MILLISECOND, in.readInt());
	        	
	        	// Any value other than 1 reads as false, matching the 1 or 0 written for
	        	// isDayShow.
	        	Boolean isShow = in.readInt()==1?true:false;	        	
	        	
	            return new ParcelableAgendaDay(new AgendaDay(calDay.getTime(), in.readString(), isShow));
	        }

	        public ParcelableAgendaDay[] newArray(int size) {
	            return new ParcelableAgendaDay[size];
	        }
	    };
	

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {

		// For example, a time of 9:30:15.250 is written as the ints 9, 30, 15 and 250 after the
		// date fields.
		Calendar calDay = Calendar.getInstance();		
		
		calDay.setTime(day.getDayTime());
		
		out.writeInt(calDay.get(Calendar.YEAR) );
		out.writeInt(calDay.get(Calendar.MONTH));
		out.writeInt(calDay.get(Calendar.DAY_OF_MONTH) );
		out.writeInt(calDay.get(Calendar.HOUR_OF_DAY));
		out.writeInt(calDay.get(Calendar.MINUTE));
		out.writeInt(calDay.get(Calendar.SECOND));
		out.writeInt(calDay.get(Calendar.MILLISECOND));
		
		out.writeInt(day.isDayShow() ? 1 : 0);
		
		out.writeString(day.getCaption());
	}

}

/*
 * Renders each owned calendar as a row in the export picker with a color swatch, its name and an
 * owner caption, reusing recycled rows.
 */
package com.syrivel.infrastructure.android.activity.agenda;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.syrivel.android.R;

import java.util.ArrayList;

public class ListCalendarAdapter extends ArrayAdapter<ListCalendarEntity> {
    public ListCalendarAdapter(@NonNull Context context, ArrayList<ListCalendarEntity> listCalendar) {
        // Resource id 0 because getView inflates its own row layout.
        super(context, 0, listCalendar);
    }
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ListCalendarEntity listCalendarEntity = getItem(position);
        // A recycled row is reused; a new one is inflated only when none is supplied.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.export_agenda_select_calendar_item_layout, parent, false);
        }
        if (listCalendarEntity != null) {
            View viewRectangle=convertView.findViewById(R.id.coloRectangleView);
            // mutate gives this row its own drawable state so setting the color does not tint
            // other rows sharing the background, which must be a GradientDrawable.
            GradientDrawable drawable=(GradientDrawable) viewRectangle.getBackground().mutate();
            drawable.setColor(listCalendarEntity.getColor());

            TextView textViewName=convertView.findViewById(R.id.textViewName);
            textViewName.setText(listCalendarEntity.getCaption());
            TextView textViewOwner=convertView.findViewById(R.id.textViewOwner);
            textViewOwner.setText(listCalendarEntity.getSecondCaption());
        }
        return convertView;
    }

}

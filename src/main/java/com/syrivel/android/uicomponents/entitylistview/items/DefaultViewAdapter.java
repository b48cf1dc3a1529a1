/*
 * Binds fallback entities to the basic data-type layout, showing each entity's title. When the
 * action node names the day parameter as its target parameter, the title is parsed as a date and
 * shown with a long weekday and month instead.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.db.SQLiteQueryUtils;
import com.syrivel.infrastructure.plist.XMLNode;

public class DefaultViewAdapter extends AbstractRecyclerViewAdapter {

    private static final String DAY_PARAMETER = "day";
    private String targetParameterToSend;
    private final String targetRef;
    private final String dataType;

    public DefaultViewAdapter(Context context, XMLNode actionNode) {
        super(context, actionNode, null);

        dataType = actionNode.getAttribute("dataType");
        targetRef = actionNode.getAttribute("targetRef");
        targetParameterToSend = actionNode.getAttribute("targetParameterName");
        // A missing attribute becomes the empty string, so the equals check in populate never runs
        // on null.
        if (targetParameterToSend == null) {
            targetParameterToSend = Constants.EMPTY_STRING;
        }
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int position) {
        View contactsItem = inflateItemLayout(getLayoutId());
        return new ViewHolder(contactsItem);
    }

    @Override
    public Class getEntityClass() {
        return Default.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.datatype_layout_basic;
    }

    private class ViewHolder extends AbstractViewHolder {

        public ViewHolder(View convertView) {
            super(convertView);
            // The name field belongs to the base holder and is bound here, so populate can write
            // the formatted date into it.
            name = (TextView) convertView.findViewById(R.id.db_title);
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            // Only the exact value day triggers date formatting. Any other value, the empty string
            // included, leaves the name view as the base populate left it.
            if (targetParameterToSend.equals(DAY_PARAMETER)) {
                name.setText(DateUtils.INSTANCE.formatLongWeekdayLongMonth(SQLiteQueryUtils.parseDate(entity.name)));

            }
            applyColorStyle(entity);
        }
    }
}

/*
 * Binds Speaker rows into list cells that show name, job title and employer. populate applies the
 * colours first, then sets the texts and hides each of the three views whose text is empty, so a
 * cell shrinks to the fields present. Job and employer take the entity's subtitle colour when it
 * is set, otherwise the edition's tone 6.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.infrastructure.plist.XMLNode;

public class SpeakerViewAdapter extends AbstractRecyclerViewAdapter {

    public SpeakerViewAdapter(Context context, XMLNode definitionNode) {
        // Passes null where the session adapter passes its suggested-layout key.
        super(context, definitionNode, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    private class ViewHolder extends AbstractViewHolder {

        private TextView employer;
        private TextView job;

        public ViewHolder(View itemView) {
            super(itemView);
            EditionPackageResources instance = EditionPackageResources.Companion.getInstance();
            employer = (TextView) itemView.findViewById(R.id.db_employername);
            // Initial tone 6 colour; applyColorStyle sets the colour again on every populate.
            employer.setTextColor(instance.getTone6());
            job = (TextView) itemView.findViewById(R.id.db_jobtitle);
            job.setTextColor(instance.getTone6());
        }

        @Override
        public void populate(AbstractEntity entity) {
            super.populate(entity);
            applyColorStyle(entity);
            Speaker speaker = (Speaker) entity;

            job.setText(speaker.jobTitle);
            employer.setText(speaker.employerName);

            // Visibility is set in both directions on every bind, so a recycled cell that hid a
            // field shows it again when the next speaker has that field.
            name.setVisibility(TextUtils.isEmpty(speaker.name) ? View.GONE : View.VISIBLE);
            job.setVisibility(TextUtils.isEmpty(speaker.jobTitle) ? View.GONE : View.VISIBLE);
            employer.setVisibility(TextUtils.isEmpty(speaker.employerName) ? View.GONE : View.VISIBLE);
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subtitleTextColor = entity.getSubtitleTextColor();
            if (!TextUtils.isEmpty(subtitleTextColor)) {
                int parseColor = ColorParser.parseColor(subtitleTextColor);
                job.setTextColor(parseColor);
                employer.setTextColor(parseColor);
            } else {
                // Falling back to tone 6 undoes a subtitle colour left on a reused holder by a
                // previous row.
                job.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
                employer.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            }
        }
    }

    @Override
    public Class getEntityClass() {
        return Speaker.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_speakers;
    }


}

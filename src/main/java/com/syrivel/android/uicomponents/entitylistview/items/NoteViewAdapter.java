/*
 * Binds Note rows from the base list adapter into the list_notes layout, and opens a note screen
 * when a row is tapped. The base adapter creates holders through onCreateViewHolder, which
 * inflates getLayoutId(). Each ViewHolder.populate then fills the pencil icon, subtitle and
 * content text for one Note. The click lambda captures only the entity id and looks the note up
 * again when tapped.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.utils.DateUtils;
import com.syrivel.infrastructure.android.intent.NoteIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

public class NoteViewAdapter extends AbstractRecyclerViewAdapter {

    public NoteViewAdapter(Context context, XMLNode xmlNode) {
        // Passes null as the third base-constructor argument, where the product and scan exhibitor
        // adapters pass a layout key string.
        super(context, xmlNode, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public Class getEntityClass() {
        return Note.class;
    }

    @Override
    protected void setClickListener(final AbstractRecyclerViewAdapter.AbstractViewHolder holder, final String entityId) {
        holder.itemView.setOnClickListener(view -> {
            // The lookup runs on each tap, so if findEntityById returns null the tap does nothing.
            Note note = (Note) findEntityById(entityId);
            if (note != null) {
                // Records the tapped id via setClickedEntityToUpdateOnResume before leaving for
                // the note screen.
                setClickedEntityToUpdateOnResume(entityId);
                // The intent is built from the note's target id and target type, not from the
                // note's own entity id.
                Intent intent = NoteIntentFactory.buildStartNoteActivityIntent(context, note.targetId, note.targetType);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_notes;
    }

    private class ViewHolder extends AbstractViewHolder {
        private final ImageView image;
        private TextView subtitle;
        private final TextView content;

        public ViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.shortlist_iconContainer);
            name = view.findViewById(R.id.db_subject);
            subtitle = view.findViewById(R.id.db_subtitle);
            // Sets the tone-6 default once at creation; applyColorStyle sets the color again on
            // every bind.
            subtitle.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            content = view.findViewById(R.id.db_note_content);
        }

        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            applyColorStyle(abstractEntity);
            image.setImageResource(R.drawable.ic_pencil);
            Note note = (Note) abstractEntity;
            // TextUtils.isEmpty is true for both null and empty, so either case shows update_time
            // formatted by DateUtils.formatShortDayShortMonth.
            if (TextUtils.isEmpty(note.subtitle)) {
                subtitle.setText(DateUtils.INSTANCE.formatShortDayShortMonth(note.update_time));
            } else {
                subtitle.setText(note.subtitle);
            }

            if (TextUtils.isEmpty(note.content)) {
                // GONE removes the content view from layout so the row shrinks; the VISIBLE in the
                // else branch is needed because a recycled holder keeps the visibility from an
                // earlier bind.
                content.setVisibility(View.GONE);
            } else {
                content.setText(note.content);
                content.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            String subtitleColor = entity.getSubtitleTextColor();
            // A non-empty color string is parsed with ColorParser; otherwise the tone-6 default is
            // put back so a recycled row does not keep a previous note's color.
            if (!TextUtils.isEmpty(subtitleColor)) {
                int color = ColorParser.parseColor(subtitleColor);
                subtitle.setTextColor(color);
            } else {
                subtitle.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            }
        }
    }
}

/*
 * Base RecyclerView adapter that keeps AbstractEntity rows in a list and binds them to view
 * holders; subclasses must create the holders, since the base onCreateViewHolder returns null. The
 * action node supplies the data type, target page, target parameter name and, when its
 * subLayoutRef equals the section id, near-me mode. An item click records the row's id, builds a
 * navigation intent, runs the onClickCustom hook and broadcasts the intent. The recorded id stays
 * pending until updateEditedEntity or deleteRow clears it, so the caller can refresh that row on
 * resume. A shortlist icon click goes through login, then toggles the row and broadcasts a smart
 * action. Rows are found by a linear search on id.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.StateSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.domain.Constants;
import com.syrivel.infrastructure.android.intent.NavigationIntentFactory;
import com.syrivel.infrastructure.plist.XMLNode;

import java.util.ArrayList;

public abstract class AbstractRecyclerViewAdapter extends RecyclerView.Adapter<AbstractRecyclerViewAdapter.AbstractViewHolder> implements RecyclerViewAdapterInterface {

    private static final String DATA_TYPE_KEY = "DATA_TYPE_KEY";
    /**
     * Returned by the index lookup when no row has the requested id.
     */
    static final int INVALID_ROW_INDEX = -1;
    public final Context context;
    /**
     * The mutators below change this list and send the matching notify calls; getDataRows hands
     * out this same list.
     */
    ArrayList<AbstractEntity> dataRows = new ArrayList<>();
    private final String dataType;
    private final String targetRef;
    private String targetParameterToSend;
    private boolean isNearMeLayout = false;

    /**
     * An empty string means no clicked row is waiting to be refreshed.
     */
    private String clickedEntityId = Constants.EMPTY_STRING;

    /**
     * A null or empty sectionId leaves near-me mode off.
     */
    public AbstractRecyclerViewAdapter(Context context, XMLNode actionNode, String sectionId) {
        this.context = context;
        this.dataType = actionNode.getAttribute("dataType");
        this.targetRef = actionNode.getAttribute("targetRef");

        this.targetParameterToSend = actionNode.getAttribute("targetParameterName");
        // A missing attribute becomes an empty string, so the parameter name put on the navigation
        // intent is never null.
        if (targetParameterToSend == null) {
            targetParameterToSend = Constants.EMPTY_STRING;
        }

        if (!TextUtils.isEmpty(sectionId)) {
            isNearMeLayout = sectionId.equals(actionNode.getAttribute("subLayoutRef"));
        }
    }

    /**
     * Notifies only the appended range: with 5 rows and 3 new ones, it reports an insert at
     * position 5 with count 3.
     */
    public void appendRows(ArrayList<AbstractEntity> newRows) {
        int index0 = dataRows.size();
        dataRows.addAll(newRows);

        notifyItemRangeInserted(index0, newRows.size());
    }

    /**
     * rangeStart is inclusive and rangeEnd exclusive, as in subList. Clearing the sublist removes
     * those rows from dataRows itself. The replacement count may differ, so the whole set is
     * refreshed: 10 rows with 2..5 replaced by 4 rows gives 11.
     */
    public void replaceRows(ArrayList<AbstractEntity> newRows, final int rangeStart, final int rangeEnd) {
        dataRows.subList(rangeStart, rangeEnd).clear();
        dataRows.addAll(rangeStart, newRows);
        notifyDataSetChanged();
    }

    /**
     * Swaps in the new entity at the position of the row with the same id. A null entity or an
     * unknown id leaves the list alone. The pending clicked id is cleared in every case.
     */
    @Override
    public void updateEditedEntity(AbstractEntity newEntity) {
        if (newEntity != null) {
            int i = findItemIndexById(newEntity.getId());

            if (i != INVALID_ROW_INDEX) {
                dataRows.set(i, newEntity);
                notifyItemChanged(i);
            }
        }

        clearClickedEntityToUpdateOnResume();
    }

    /**
     * Removes the first row with this id, if any, and clears the pending clicked id whether or not
     * a row was found.
     */
    public void deleteRow(String id) {
        int index = findItemIndexById(id);
        if (index != INVALID_ROW_INDEX) {
            dataRows.remove(index);
            notifyItemRemoved(index);
        }

        clearClickedEntityToUpdateOnResume();
    }

    public void clearRows() {
        // The size is captured before clearing so the removal notice covers every old row.
        int index0 = dataRows.size();
        dataRows.clear();

        notifyItemRangeRemoved(0, index0);
    }

    protected View inflateItemLayout(int layoutId) {
        // Inflating with a null parent ignores the XML root's layout params. They are replaced
        // here with full width, wrapped height and a 2-pixel margin on each side; pixels, not
        // density-scaled units.
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(params);

        int spacePixels = 2;
        layoutParams.setMargins(spacePixels, spacePixels, spacePixels, spacePixels);

        view.setLayoutParams(layoutParams);

        return view;
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder abstractViewHolder, int position) {
        // Holders are recycled, so the near-me icon is hidden first; populate shows it again only
        // in near-me mode.
        if (abstractViewHolder.nearMeView != null) {
            abstractViewHolder.nearMeView.setVisibility(View.GONE);
        }

        AbstractEntity entity = dataRows.get(position);
        // The listener captures the id rather than the position, so it finds the row at click time
        // even after inserts or removals.
        setClickListener(abstractViewHolder, entity.getId());

        if (abstractViewHolder.shortlistedView != null) {
            if (entity.isShortlistable()) {
                setShortlistClickListener(abstractViewHolder, entity.getId());
            } else {
                // A recycled holder may still carry a shortlist listener from an earlier row, so
                // it is dropped here.
                abstractViewHolder.shortlistedView.setOnClickListener(null);
                abstractViewHolder.shortlistedView.setClickable(false);
            }
        }

        abstractViewHolder.populate(entity);
    }

    @Override
    public int getItemCount() {
        return dataRows.size();
    }

    protected void setClickListener(AbstractViewHolder abstractViewHolder, String selectedEntityId) {
        abstractViewHolder.itemView.setOnClickListener(view -> {
            // If the row was removed after binding, the lookup returns null and the click does
            // nothing.
            AbstractEntity entity = findEntityById(selectedEntityId);

            if (entity != null) {
                setClickedEntityToUpdateOnResume(selectedEntityId);

                Intent goIntent = buildGoToEntity(context, entity, targetRef, targetParameterToSend, dataType);
                // The hook runs before the broadcast and receives the entity id carried by the
                // intent.
                onClickCustom(targetRef, targetParameterToSend, goIntent.getStringExtra("targetParameterValue"), dataType);

                context.sendBroadcast(goIntent);
            }
        });
    }

    /**
     * Static so callers outside an adapter can build the same navigation intent. It reads the base
     * id field rather than getId(); for Category both come from the same id column.
     */
    public static Intent buildGoToEntity(Context context, AbstractEntity entity, String targetRef, String targetParameter, String dataType) {
        Intent intent = NavigationIntentFactory.buildGoToPageIntentWithStickyExtras(context, targetRef);
        intent = intent.putExtra("targetParameterName", targetParameter);
        intent = intent.putExtra("targetParameterValue", entity.id);
        intent = intent.putExtra(DATA_TYPE_KEY, dataType);
        return intent;
    }

    AbstractEntity findEntityById(String selectedEntityId) {
        int index = findItemIndexById(selectedEntityId);

        if (index != INVALID_ROW_INDEX) {
            return dataRows.get(index);
        } else {
            return null;
        }
    }

    @Override
    public int findItemIndexById(String entityId) {
        // Returns the first match; a null or empty id returns -1 without scanning. For rows with
        // ids a, b and c, "b" gives 1 and "x" gives -1.
        int index = INVALID_ROW_INDEX;

        if (!TextUtils.isEmpty(entityId)) {
            for (int i = 0; i < dataRows.size(); i++) {
                AbstractEntity entity = dataRows.get(i);
                if (entity.getId().equals(entityId)) {
                    index = i;
                    break;
                }
            }
        }

        return index;
    }

    @Override
    public ArrayList<AbstractEntity> getDataRows() {
        return dataRows;
    }

    @Override
    public String getClickedEntityId() {
        return clickedEntityId;
    }

    /**
     * True from an item click until updateEditedEntity or deleteRow clears the id.
     */
    @Override
    public boolean requiresUpdateClickedEntityOnResume() {
        return !TextUtils.isEmpty(clickedEntityId);
    }

    void setClickedEntityToUpdateOnResume(String clickedEntityId) {
        this.clickedEntityId = clickedEntityId;
    }

    private void clearClickedEntityToUpdateOnResume() {
        clickedEntityId = Constants.EMPTY_STRING;
    }

    private void setShortlistClickListener(AbstractViewHolder abstractViewHolder, String selectedEntityId) {
        // The entity is looked up when tapped, before login. After a successful login the work is
        // posted to the main looper, so the broadcast and notifyItemChanged run on the UI thread.
        // onError does nothing, so a failed login leaves the row unchanged.
        abstractViewHolder.shortlistedView.setOnClickListener(view -> {
            AbstractEntity entity = findEntityById(selectedEntityId);
            LoginDSL.login(context, new LoginListener() {
                @Override
                public void onSuccess() {
                    new Handler(context.getMainLooper()).post(() -> {
                        if (entity != null) {
                            // Toggles from the entity's current state; a row not shortlisted yet
                            // sends "shortlist" and is then marked as shortlisted.
                            boolean shortlisted = !entity.getShortlisted();

                            // No separator is added, so "shortlist" plus "P/42" gives
                            // "shortlistP/42".
                            String smartActionName = (shortlisted ? "shortlist" : "unshortlist") +
                                    entity.getSmartActionSuffix();

                            context.sendBroadcast(NavigationIntentFactory.newSmartActionIntent(smartActionName, context));
                            setShortlisted(selectedEntityId, shortlisted);
                        }
                    });
                }

                @Override
                public void onError() {
                }
            });
        });
    }

    private void setShortlisted(String selectedEntityId, boolean shortlisted) {
        // The index is looked up again because the list may have changed while login was running.
        int index = findItemIndexById(selectedEntityId);

        if (index != -1) {
            AbstractEntity entity = dataRows.get(index);
            entity.setShortlisted(shortlisted);
            notifyItemChanged(index);
        }
    }

    /**
     * Called on item click before the navigation broadcast; the base version does nothing.
     */
    protected void onClickCustom(String targetRef, String targetParameterName, String targetParameterValue, String dataType) {
    }

    public boolean isNearMeLayout() {
        return isNearMeLayout;
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * Looks up its views by id; any may be null if the layout lacks them. populate uses name and
     * startBarView without a null check, and the near-me icon when near-me mode is on.
     */
    protected class AbstractViewHolder extends RecyclerView.ViewHolder {
        private final int SHORTLISTED = R.drawable.ic_favorite_on;
        private final int NOT_SHORTLISTED = R.drawable.ic_favorite_off;
        protected final int ADD_TO_AGENDA_ON = R.drawable.ic_add_to_agenda_on;
        protected final int ADD_TO_AGENDA_OFF = R.drawable.ic_add_to_agenda_off;
        /**
         * Parallel to FLAG_RES_IDS; slots stay null for flag views the layout does not contain.
         */
        private final ImageView[] flagViews = new ImageView[AbstractEntity.FLAG_RES_IDS.length];
        /**
         * Pressed-state colour reused by every selector this holder builds.
         */
        private final ColorDrawable colorPressedState = new ColorDrawable(EditionPackageResources.Companion.getInstance().getTone3());
        public TextView name;
        public View backgroundView;
        private View startBarView;
        public ImageView shortlistedView;
        private ImageView nearMeView;

        public AbstractViewHolder(View v) {
            super(v);
            name = v.findViewById(R.id.db_name);
            backgroundView = v.findViewById(R.id.datalist_item_frame);
            startBarView = v.findViewById(R.id.start_bar_view);
            shortlistedView = v.findViewById(R.id.shortlist_iconContainer);
            nearMeView = v.findViewById(R.id.near_me_icon);

            initFlagViews(v);
        }

        private void initFlagViews(View v) {
            for (int i = 0; i < AbstractEntity.FLAG_RES_IDS.length; i++) {
                flagViews[i] = v.findViewById(AbstractEntity.FLAG_RES_IDS[i]);

                if (flagViews[i] != null) {
                    flagViews[i].setVisibility(View.GONE);
                }
            }
        }

        private void setFlagVisibility(ArrayList<Byte> visibleFlagsNumbers) {

            // The counter is a byte so contains() boxes it to a Byte and can match the stored Byte
            // elements; an int would box to Integer and never match.
            for (byte i = 0; i < flagViews.length; i++) {
                if (flagViews[i] != null) {
                    flagViews[i].setVisibility(visibleFlagsNumbers.contains(i) ? View.VISIBLE : View.GONE);
                }
            }
        }

        protected void populate(AbstractEntity entity) {
            this.name.setText(entity.getName());

            if (shortlistedView != null) {
                if (entity.isShortlistable()) {
                    // The filled icon needs both the entity's shortlist state and a logged-in
                    // user; otherwise the empty icon is shown.
                    if (entity.getShortlisted() && RecyclerViewBuilder.userLogged) {
                        shortlistedView.setImageResource(SHORTLISTED);
                    } else {
                        shortlistedView.setImageResource(NOT_SHORTLISTED);
                    }
                }
            }

            if (isNearMeLayout) {
                int idx = entity.getIconIndex();
                // Rows with any background colour use the featured set. For example, index 2 with
                // a colour gives FEATURED_TARGETS[2], while index 7 or -1 falls back to index 3.
                boolean useFeatured = !TextUtils.isEmpty(entity.getBackgroundColor());
                int targetRes;

                if (idx > -1 && idx < AbstractEntity.REGULAR_TARGETS.length) {
                    targetRes = resolveTargetDrawableResId(useFeatured, idx);
                } else {
                    targetRes = resolveTargetDrawableResId(useFeatured, AbstractEntity.REGULAR_TARGETS.length - 1);
                }

                nearMeView.setImageResource(targetRes);
                nearMeView.setVisibility(View.VISIBLE);
            }

            // INVISIBLE keeps the bar's space in the layout when no colour is set.
            this.startBarView.setVisibility(TextUtils.isEmpty(entity.getStartBarColor()) ? View.INVISIBLE : View.VISIBLE);
            setFlagVisibility(entity.getFlagsNumbers());
        }

        private int resolveTargetDrawableResId(boolean useFeatured, int idx) {
            int targetRes;
            if (useFeatured) {
                targetRes = AbstractEntity.FEATURED_TARGETS[idx];
            } else {
                targetRes = AbstractEntity.REGULAR_TARGETS[idx];
            }

            return targetRes;
        }

        /**
         * The base populate does not call this; subclasses call it themselves. The start bar falls
         * back to the background colour, and the title colour is changed only when one is given.
         */
        protected void applyColorStyle(final AbstractEntity entity) {
            boolean nonEmptyBackgroundColor = !TextUtils.isEmpty(entity.getBackgroundColor());
            if (nonEmptyBackgroundColor) {
                backgroundView.setBackground(getSelectorDrawable(ColorParser.parseColor(entity.getBackgroundColor())));
            } else {
                backgroundView.setBackground(getSelectorDrawable(ContextCompat.getColor(context, R.color.white)));
            }

            if (!TextUtils.isEmpty(entity.getStartBarColor())) {
                startBarView.setBackgroundColor(ColorParser.parseColor(entity.getStartBarColor()));
            } else if (nonEmptyBackgroundColor) {
                startBarView.setBackgroundColor(ColorParser.parseColor(entity.getBackgroundColor()));
            }

            if (!TextUtils.isEmpty(entity.getTitleTextColor())) {
                name.setTextColor(ColorParser.parseColor(entity.getTitleTextColor()));
            }
        }

        /**
         * Shows the shared pressed colour while pressed and the given colour in every other state,
         * fading out over 400 ms when the state changes.
         */
        private StateListDrawable getSelectorDrawable(int backgroundColor) {
            StateListDrawable states = new StateListDrawable();
            states.setExitFadeDuration(400);
            states.addState(new int[]{android.R.attr.state_pressed}, colorPressedState);
            states.addState(StateSet.WILD_CARD, new ColorDrawable(backgroundColor));

            return states;
        }
    }

}

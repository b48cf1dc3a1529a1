/*
 * Binds exhibitor rows in a recycler list. Each row shows a booth, a hall, a visited flag and a
 * logo that Glide loads from the show's resource URL plus the row's path. Binding first defers to
 * the base adapter. For shortlistable rows whose data has a visited column, it then wires the flag
 * so a tap runs a login step and, on success, toggles the visited state off the main thread. The
 * new state is written back into dataRows and only that row is redrawn. In populate, per-entity
 * colours are applied last, so they override the default booth and hall styling.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.syrivel.android.R;
import com.syrivel.android.core.service.ShowService;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.domain.login.LoginDSL;
import com.syrivel.atouch.domain.login.LoginListener;
import com.syrivel.common.util.StringUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.dataprovider.FavoriteVisitableBoothDataProvider;
import com.syrivel.infrastructure.plist.XMLNode;

public class ExhibitorViewAdapter extends AbstractRecyclerViewAdapter {

    private static final String SUGGESTED_EXHIBITOR_LAYOUT = "suggestedExhibitorLayout";

    /**
     * Booth text colours are resolved once here so populate does not look them up on every bind.
     * The first is used when a booth is set, the second with the no-booth label.
     */
    private final int colorBoothExists;
    private final int colorBoothNotExists;
    /**
     * Base URL that each row's image path is appended to, read once from the show parameters at
     * construction.
     */
    private final String resourceUrl;

    public ExhibitorViewAdapter(Context context, XMLNode actionNode) {
        super(context, actionNode, SUGGESTED_EXHIBITOR_LAYOUT);
        this.colorBoothExists = ContextCompat.getColor(context, R.color.grey_ton1);
        this.colorBoothNotExists = ContextCompat.getColor(context, R.color.grey_ton3);
        resourceUrl = ShowService.resolveShowParameters(context).getResourceUrl();
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent argument is not used; inflation goes through the base helper with this
        // adapter's own layout id.
        View view = this.inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AbstractViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        AbstractEntity item = dataRows.get(position);
        // The && order matters: isShortlistable is checked before the cast to Exhibitor, so entity
        // types that are not shortlistable never reach the cast. Rows without a visited column get
        // no tap handler from here.
        if (item.isShortlistable() && ((Exhibitor) item).visitedColumnExists()) {
            this.setVisitedClickListener(holder, item.getId());
        }
    }

    /**
     * Makes the flag a visited toggle. The listener captures the entity id rather than the
     * position, since the row can move or vanish between the tap and the end of the background
     * work.
     */
    private void setVisitedClickListener(AbstractViewHolder holder, String entityId) {
        holder.shortlistedView.setOnClickListener(view ->
            LoginDSL.login(this.context, new LoginListener() {
                @Override
                public void onSuccess() {
                    // doInBackground runs off the main thread for the provider reads and writes.
                    // onPostExecute runs back on the main thread, where the list data and views
                    // may be touched.
                    new AsyncTask<Void, Void, Void>() {

                        // Carries the new state from the background step to onPostExecute, which
                        // has no other way to learn it.
                        boolean markAsVisited;

                        @Override
                        protected Void doInBackground(Void... voids) {
                            FavoriteVisitableBoothDataProvider dataProvider = new FavoriteVisitableBoothDataProvider(context);

                            // The id must be decimal text, for example "1024" becomes 1024;
                            // Integer.parseInt throws on anything else.
                            int exhibitorId = Integer.parseInt(entityId);
                            // Toggles by reading the stored state, not the row. A stored visited
                            // of false gives markAsVisited true and a mark call; true gives false
                            // and an unmark call.
                            markAsVisited = !dataProvider.isVisited(exhibitorId);
                            if (markAsVisited) {
                                dataProvider.markExhibitorAsVisited(exhibitorId);
                            } else {
                                dataProvider.markExhibitorAsNotVisited(exhibitorId);
                            }

                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void unused) {
                            // Position is looked up again by id because the list may have changed
                            // while the task ran; -1 means the row is gone, so nothing is updated.
                            int position = findItemIndexById(entityId);
                            if (position != -1) {
                                ((Exhibitor) dataRows.get(position)).setVisited(markAsVisited);
                                // Redraws just this row, which rebinds it so populate picks up the
                                // new flag icon.
                                notifyItemChanged(position);
                            }
                        }
                    }.execute();
                }

                @Override
                public void onError() {

                }
            })
        );
    }

    @Override
    public Class getEntityClass () {
        return Exhibitor.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_exhibitors;
    }

    private class ViewHolder extends AbstractViewHolder {

        private ImageView image;
        private TextView boothNumber;
        private TextView exhibitHall;

        public ViewHolder(View view) {
            super(view);
            this.boothNumber = view.findViewById(R.id.db_booth);
            this.exhibitHall = view.findViewById(R.id.db_exhibithall);
            // Default hall colour set at creation; applyColorStyle sets the hall colour again on
            // every bind.
            exhibitHall.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            this.image = view.findViewById(R.id.db_path);
        }

        @Override
        public void populate(AbstractEntity abstractEntity) {
            super.populate(abstractEntity);
            Exhibitor exhibitor = (Exhibitor) abstractEntity;
            this.exhibitHall.setText(exhibitor.getExhibitHall());

            String booth = exhibitor.getBooth();
            // A null or empty booth shows the localized "map_no_booth" label instead, with the
            // lighter colour and no background.
            if (StringUtil.isNotNullAndNotEmpty(booth)) {
                this.boothNumber.setText(booth);
                this.boothNumber.setTextColor(colorBoothExists);
                this.boothNumber.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_ton7));
            } else {
                this.boothNumber.setText(ResourceUtils.INSTANCE.getLocalizedString("map_no_booth"));
                this.boothNumber.setTextColor(colorBoothNotExists);
                // Clearing the background matters because holders are reused; a row that once
                // showed a booth would otherwise keep its grey fill.
                this.boothNumber.setBackground(null);
            }

            // The icon is set only when the data carries the visited column; otherwise this method
            // leaves the flag image untouched.
            if (exhibitor.visitedColumnExists()) {
                this.shortlistedView.setImageResource(exhibitor.isVisited() ? R.drawable.flag_one_m : R.drawable.flag_one_off_gray_m);
            }

            // With no path, the placeholder is loaded directly. Otherwise the URL is the base plus
            // the path with no separator added, so a base ending in "/res/" and a path
            // "logos/7.png" give ".../res/logos/7.png". In that case the placeholder covers both
            // loading and failure.
            if (TextUtils.isEmpty(exhibitor.getPath())) {
                Glide.with(context)
                        .load(R.drawable.exhibitor_placeholder)
                        .into(this.image);
            } else {
                String url = resourceUrl + exhibitor.getPath();
                Glide.with(context)
                        .load(url)
                        .apply(new RequestOptions().placeholder(R.drawable.exhibitor_placeholder).error(R.drawable.exhibitor_placeholder))
                        .into(this.image);
            }

            // Called last so per-entity colours override the defaults set above.
            applyColorStyle(abstractEntity);
        }

        /**
         * Applies colours supplied by the entity on top of the base styling. The booth text colour
         * is overridden whenever one is given, but the booth background only when the exhibitor is
         * also featured, so a non-featured exhibitor with a background colour keeps the default
         * fill. The hall colour falls back to the default tone when none is given, which clears a
         * colour left by a previously bound row.
         */
        @Override
        protected void applyColorStyle(AbstractEntity entity) {
            super.applyColorStyle(entity);
            Exhibitor exhibitor = (Exhibitor)entity;
            if (StringUtils.isNotNullAndNotEmpty(exhibitor.getBoothTextColor())) {
                this.boothNumber.setTextColor(ColorParser.parseColor(exhibitor.getBoothTextColor()));
            }
            if (StringUtils.isNotNullAndNotEmpty(exhibitor.getBoothBackgroundColor()) && exhibitor.isFeatured()) {
                this.boothNumber.setBackgroundColor(ColorParser.parseColor(exhibitor.getBoothBackgroundColor()));
            }

            if (StringUtils.isNotNullAndNotEmpty(exhibitor.getHallTextColor())) {
                this.exhibitHall.setTextColor(ColorParser.parseColor(exhibitor.getHallTextColor()));
            } else {
                this.exhibitHall.setTextColor(EditionPackageResources.Companion.getInstance().getTone6());
            }
        }
    }

}

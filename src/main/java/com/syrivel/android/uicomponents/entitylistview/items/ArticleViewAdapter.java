/*
 * Article list adapter that inflates the article row layout and never uses near-me mode. Its
 * holder shows author and publication time and reuses the shortlist icon slot as a read/unread
 * mail icon. That icon comes from the database read flag when a user is logged in, and from the
 * local read map otherwise. A click additionally passes the article id to
 * NotificationCounterChecker before the navigation broadcast.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.ColorParser;
import com.syrivel.android.uicomponents.entitylistview.utilities.RecyclerViewBuilder;
import com.syrivel.android.uicomponents.menu.NotificationCounterChecker;
import com.syrivel.infrastructure.plist.XMLNode;

public class ArticleViewAdapter extends AbstractRecyclerViewAdapter {
    public ArticleViewAdapter(Context context, XMLNode articleActionNode) {
        // A null section id keeps near-me mode off.
        super(context, articleActionNode, null);
    }

    @Override
    public AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflateItemLayout(getLayoutId());
        return new ViewHolder(view);
    }

    @Override
    public Class getEntityClass() {
        return Article.class;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_articles;
    }

    @Override
    protected void onClickCustom(String targetRef, String targetParameterName, String targetParameterValue, String dataType) {
        // targetParameterValue is the clicked article's id, taken from the navigation intent.
        NotificationCounterChecker.updateArticleStatus(context, targetParameterValue);
    }

    private class ViewHolder extends AbstractViewHolder {
        private TextView publicationTime;
        private TextView authorName;
        /**
         * Captured at construction so rows without a colour can get the layout's own colours back
         * on a recycled holder.
         */
        private ColorStateList publicationTimeDefaultColors;
        private ColorStateList authorNameDefaultColors;

        public ViewHolder(View v) {
            super(v);

            this.publicationTime = v.findViewById(R.id.db_publicationtime);
            this.authorName = v.findViewById(R.id.db_authorName);
            // Both views are used directly here, so the article layout must contain them.
            publicationTimeDefaultColors = publicationTime.getTextColors();
            authorNameDefaultColors = authorName.getTextColors();
        }

        @Override
        public void populate(final AbstractEntity entity) {
            // Article is not shortlistable, so the base leaves the icon image alone; it is set
            // here instead. The layout must contain the icon view, which is used without a null
            // check.
            super.populate(entity);

            Article article = (Article) entity;
            authorName.setText(article.getAuthorName());
            publicationTime.setText(article.getPublicationTime());
            shortlistedView.setVisibility(View.VISIBLE);
            if (RecyclerViewBuilder.userLogged) {
                shortlistedView.setImageResource(article.isRead() ? R.drawable.ic_mail_read : R.drawable.ic_mail_unread);
            } else {
                shortlistedView.setImageResource(article.notificationLogOutRead(context, article) ? R.drawable.ic_mail_read : R.drawable.ic_mail_unread);
            }

            // Called here because the base populate does not apply colours.
            applyColorStyle(entity);
        }

        @Override
        public void applyColorStyle(final AbstractEntity entity) {
            // The subtitle color goes to the author name and the time color to the publication
            // time. Each is applied only when set; otherwise the layout's colour is restored.
            super.applyColorStyle(entity);
            // The entity must be an Article; the adapter only binds Article rows.
            Article article = (Article) entity;

            String subTitleTextColor = entity.getSubtitleTextColor();
            if (!TextUtils.isEmpty(subTitleTextColor)) {
                int color = ColorParser.parseColor(subTitleTextColor);
                authorName.setTextColor(color);
            } else {
                authorName.setTextColor(authorNameDefaultColors);
            }
            String timeTextColor = article.getTimeTextColor();
            if (!TextUtils.isEmpty(timeTextColor)) {
                publicationTime.setTextColor(ColorParser.parseColor(timeTextColor));
            } else {
                publicationTime.setTextColor(publicationTimeDefaultColors);
            }
        }
    }
}

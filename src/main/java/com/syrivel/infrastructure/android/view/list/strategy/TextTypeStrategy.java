/*
 * Row strategy that shows the node's icon and its title, optionally decorated with a count. The
 * count attribute is either a URL, fetched in the background through a badge web service, or
 * otherwise a query run at once through SQLite. A positive count turns the title into the
 * localized text_type_cell_title format filled with the title and the count.
 */
package com.syrivel.infrastructure.android.view.list.strategy;

import android.content.Context;
import android.os.AsyncTask;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.atouch.infrastructure.android.service.BadgeCountWebService;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;
import com.syrivel.infrastructure.plist.XMLNode;

class TextTypeStrategy extends BaseTypeStrategy implements ITypeViewStrategy {

    TextTypeStrategy(Context context) {
        super(context);
    }

    @Override
    public void populateView(ImageView icon, TextView title, XMLNode node) {
        buildIcon(icon, resolveIconPath(node));
        buildTextView(node, title);
    }

    /**
     * Example: a query returning 3 sets the formatted string built from the title and 3; a result
     * of 0 leaves the plain title.
     */
    private void buildTextView(XMLNode node, TextView textView) {
        String originTitle = node.getAttribute("title");
        int count = 0;

        final String countValue = node.getAttribute("count");  //pragma block MAGIC.STRING
        if (StringUtils.isNotNullAndNotEmpty(countValue)) {
            // For a URL, count stays 0 here, so the plain title is set now and the task replaces
            // it later only if the remote count is positive.
            if (URLUtil.isValidUrl(countValue)){
                setURLCountValue(countValue, textView, originTitle);
            }
            else {
                // Any non-URL value is treated as a query and run synchronously on the calling
                // thread.
                count = SQLiteQueryFactory.buildShowDataQuery(getContext(), countValue).execForInt();
            }
            if (count > 0) {
                originTitle = String.format(ResourceUtils.INSTANCE.getLocalizedString("text_type_cell_title"), originTitle, count);
            }
        }

        textView.setText(originTitle);
    }

    private void setURLCountValue(String countValue, TextView textView, String title) {
        new RemoteCountTask(textView, title).execute(countValue);
    }

    /**
     * doInBackground runs the web request off the UI thread; onPostExecute then updates the
     * TextView on the UI thread.
     */
    private class RemoteCountTask extends AsyncTask<String, Void, Integer> {
        private TextView textView;
        private String title;

        private RemoteCountTask(TextView textView, String title) {
            this.textView = textView;
            this.title = title;
        }

        @Override
        protected Integer doInBackground(String... params) {
            return new BadgeCountWebService(getContext()).getCount(params[0]);
        }

        @Override
        protected void onPostExecute(Integer count) {
            // A count of zero or less keeps the plain title already set by buildTextView.
            if (count > 0) {
                title = String.format(ResourceUtils.INSTANCE.getLocalizedString("text_type_cell_title"), this.title, count);
                textView.setText(title);
            }
        }
    }
}

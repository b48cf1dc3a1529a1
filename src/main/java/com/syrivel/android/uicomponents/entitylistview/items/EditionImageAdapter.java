/*
 * Shows one edition's images as a row of image cards. Each entry is either an http address,
 * fetched in the background, or a file name under the edition's release images folder, decoded at
 * once. The image view's tag holds the entry being shown, so a late download for a reused holder
 * is dropped. Each card's margins depend on its position in the list.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;

import java.io.InputStream;
import java.net.URL;

public class EditionImageAdapter extends RecyclerView.Adapter<EditionImageAdapter.EditionImageViewHolder> {

    private Context context;
    private String[] images;
    private int resource;
    private float imageWidth;
    private String editionCode;

    public EditionImageAdapter(Context c, String eCode, String[] imgs, float imgWidth, int r) {
        context = c;
        images = imgs;
        editionCode = eCode;
        imageWidth = imgWidth;
        resource = r;
    }

    @Override
    public EditionImageAdapter.EditionImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(resource, null);
        final EditionImageViewHolder viewHolder = new EditionImageViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(EditionImageAdapter.EditionImageViewHolder viewHolder, int i) {
        final String pos = images[i];
        if (images != null) {
            if (images.length > 0) {
                String basePath = SherpaFileUtils.getFileRootPath(context) + "/release/" + editionCode + "_images/";
                String absPath;
                // The tag is set before any loading starts. A download from this holder's previous
                // binding then compares its URL with the new entry and gives up.
                viewHolder.image.setTag(images[i]);
                // Entries starting with http, https included, are downloaded, and others are read
                // from disk. A file that cannot be decoded leaves the view empty.
                if (images[i].startsWith("https") || images[i].startsWith("http")) {
                    DownLoadImageTask downLoadImageTask = new DownLoadImageTask(viewHolder.image);
                    downLoadImageTask.execute(images[i]);
                } else {
                    absPath = basePath + images[i];
                    Bitmap b = BitmapFactory.decodeFile(absPath);
                    viewHolder.image.setImageBitmap(b);
                }
            }
        }

        ViewGroup.LayoutParams viewParams = viewHolder.image.getLayoutParams();
        viewParams.width = Utils.DpToPx(context.getResources(), imageWidth);

        // The first card gets a start margin of -5 dp, converted to pixels. The last card gets no
        // margins, middle cards get -10 on each side, and a single card gets a start margin of 10.
        // These last values are passed through as pixels, without the dp conversion used for the
        // first card.
        if (getItemCount() > 1) {
            if (i == 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMarginStart(Utils.DpToPx(context.getResources(), -5));
                viewHolder.itemView.findViewById(R.id.edition_selection_item_caroussel).setLayoutParams(layoutParams);
            } else {
                if (i == getItemCount() - 1) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMarginStart(0);
                    layoutParams.setMarginEnd(0);
                    viewHolder.itemView.findViewById(R.id.edition_selection_item_caroussel).setLayoutParams(layoutParams);
                } else {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMarginStart(-10);
                    layoutParams.setMarginEnd(-10);
                    viewHolder.itemView.findViewById(R.id.edition_selection_item_caroussel).setLayoutParams(layoutParams);
                }
            }
        }else{
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMarginStart(10);
            layoutParams.setMarginEnd(0);
            viewHolder.itemView.findViewById(R.id.edition_selection_item_caroussel).setLayoutParams(layoutParams);
        }
    }

    public class EditionImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public EditionImageViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.edition_image_caroussel);
        }

    }

    /**
     * Fetches one image off the main thread and shows it only if the view still shows the same
     * entry.
     */
    private class DownLoadImageTask extends AsyncTask<String,Void,Bitmap> {

        ImageView image;
        String url;

        public DownLoadImageTask(ImageView image){
            this.image = image;
        }

        @Override
        protected Bitmap doInBackground(String... urls){
            String urlOfImage = urls[0];
            // The URL is kept so onPostExecute can compare it with the view's current tag.
            url = urlOfImage;
            Bitmap logo = null;
            try (InputStream is = new URL(urlOfImage).openStream()) {
                logo = BitmapFactory.decodeStream(is);
            }catch(Exception e){
                // Any failure is printed and yields a null bitmap, which still clears the view if
                // the tag matches.
                e.printStackTrace();
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result){
            // A rebound holder whose tag now names another entry keeps its new image.
            if (url == null || !url.equals(image.getTag())) {
                return;
            }
            image.setImageBitmap(result);
        }
    }

    @Override
    public int getItemCount() {
        return images.length;
    }
}

/*
 * Shows editions as cards with a title, start date, venue city and country, and a logo, and opens
 * the edition's detail screen when the logo is tapped. Logos come from local files under the
 * edition's release images folder. When the first image entry is an http address, the logo comes
 * from a background download instead. A second background task then saves every listed image into
 * that folder and writes the saved file names back to the edition table. Each card's start and end
 * margins depend on its position in the list.
 */
package com.syrivel.android.uicomponents.entitylistview.items;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.android.uicomponents.entitylistview.fastscroll.Utils;
import com.syrivel.infrastructure.android.activity.EditionDetailActivity;
import com.syrivel.infrastructure.android.container.retrofit.Edition;
import com.syrivel.infrastructure.android.container.retrofit.EditionTrackingProvider;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.FileUtils;

import timber.log.Timber;

public class EditionAdapter extends RecyclerView.Adapter<EditionAdapter.EditionViewHolder> {

    private Context context;
    private List<Edition> editionList;
    private int resource;
    private float imageWidth;
    private float margin;

    public EditionAdapter(Context c, int r, List<Edition> list, float imgWidth, float parentViewMarginPadding) {
        context = c;
        resource = r;
        editionList = list;
        imageWidth = imgWidth;
        // Stored in dp, five less than the parent's margin or padding, and converted to pixels
        // when applied. For example, a parent value of 20 gives 15 dp.
        margin = parentViewMarginPadding - 5;
    }

    @Override
    public EditionViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view;
        // The view is inflated without a parent, so layout attributes on the resource's root are
        // not applied. onBindViewHolder sets new FrameLayout parameters on the content view
        // instead.
        view = LayoutInflater.from(context).inflate(resource, null);
        return new EditionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EditionViewHolder viewHolder, int i) {
        final Edition edition = editionList.get(i);
        Date date1;
        viewHolder.editionTitle.setText(edition.getTitle());
        // Shown as city, a comma, then country, for example Paris, France.
        viewHolder.editionLocation.setText(edition.getVenueCity() + ", " + edition.getVenueCountry());
        try {
            // The start date is expected as yyyy-MM-dd and shown with the full month name in the
            // default locale. A date that fails to parse clears the date view.
            date1 = new SimpleDateFormat("yyyy-MM-dd").parse(edition.getStartDate());
            SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
            String editionTime = sdf.format(date1);
            viewHolder.editionDate.setText(editionTime);
        } catch (ParseException e) {
            viewHolder.editionDate.setText("");
        }
        String[] imagesArray = edition.getImages();
        // The tag is cleared first, so a download started for this holder's earlier position no
        // longer matches and its late result is dropped in onPostExecute.
        viewHolder.imageLogo.setTag(null);
        if (imagesArray != null && imagesArray.length > 0) {
            String basePath = SherpaFileUtils.getFileRootPath(context) + "/release/" + edition.getCode() + "_images/";
            String absPath;
            // Any entry starting with http, which also covers https, is treated as remote. The
            // logo task fetches only the first image, while the other task stores the whole array
            // locally.
            if (imagesArray[0].startsWith("https") || imagesArray[0].startsWith("http")) {
              DownLoadImageTask downLoadImageTask = new DownLoadImageTask(viewHolder.imageLogo);
              viewHolder.imageLogo.setTag(downLoadImageTask);
              downLoadImageTask.execute(imagesArray[0]);
              DownloadEditionImagesUpdateDB downloadEditionImagesUpdateDB = new DownloadEditionImagesUpdateDB(context, edition.getCode());
              downloadEditionImagesUpdateDB.execute(imagesArray);
            } else {
              // Local entries are file names relative to the edition's images folder. A file that
              // cannot be decoded gives a null bitmap and so an empty image.
              absPath = basePath + imagesArray[0];
              Bitmap b = BitmapFactory.decodeFile(absPath);
              viewHolder.imageLogo.setImageBitmap(b);
            }
        } else {
          // A missing or empty image list shows the bundled placeholder.
          viewHolder.imageLogo.setImageResource(R.drawable.no_image);
        }
        ViewGroup.LayoutParams viewParams = viewHolder.imageLogo.getLayoutParams();
        // The logo width is set in pixels from the dp width given to the constructor.
        viewParams.width = Utils.DpToPx(context.getResources(), imageWidth);

        // With several editions, the first card gets a start margin, the last an end margin and
        // the rest none, so only the outer edges carry the margin. A single card gets both. Every
        // branch builds new parameters because holders are reused and must not keep another
        // position's margins.
        if (getItemCount() > 1) {
            if (i == 0) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                layoutParams.setMarginStart(Utils.DpToPx(context.getResources(), margin));
                viewHolder.itemView.findViewById(R.id.edition_selection_item_content_main).setLayoutParams(layoutParams);
            } else {
                if (i == getItemCount() - 1) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMarginEnd(Utils.DpToPx(context.getResources(), margin));
                    viewHolder.itemView.findViewById(R.id.edition_selection_item_content_main).setLayoutParams(layoutParams);
                } else {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
                    layoutParams.setMarginStart(0);
                    layoutParams.setMarginEnd(0);
                    viewHolder.itemView.findViewById(R.id.edition_selection_item_content_main).setLayoutParams(layoutParams);
                }
            }
        }else{
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.setMarginStart(Utils.DpToPx(context.getResources(), margin));
            layoutParams.setMarginEnd(Utils.DpToPx(context.getResources(), margin));
            viewHolder.itemView.findViewById(R.id.edition_selection_item_content_main).setLayoutParams(layoutParams);
        }

        // The listener captures this position's edition. The new-task flag lets the activity start
        // from a context that need not be an Activity.
        viewHolder.imageLogo.setOnClickListener((View view) -> {
            Intent intent = new Intent(context, EditionDetailActivity.class);
            intent.putExtra("edition", edition);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        });
    }

    /**
     * Downloads one bitmap off the main thread and shows it only if the target view still carries
     * this task as its tag.
     */
    private class DownLoadImageTask extends AsyncTask<String, Void, Bitmap> {

        ImageView imageView;

        public DownLoadImageTask(ImageView imageView) {
            this.imageView = imageView;
        }

        @Override
        protected Bitmap doInBackground(String... urls) {
            String urlOfImage = urls[0];
            Bitmap logo = null;
            try {
                try (InputStream is = new URL(urlOfImage).openStream()) {
                    logo = BitmapFactory.decodeStream(is);
                }
            } catch (Exception e) {
                // Any failure, such as a malformed URL or a network error, is printed and leaves
                // the result null.
                e.printStackTrace();
            }
            return logo;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // The identity check skips the result when the holder was rebound and its tag now
            // holds another task or null.
            if (imageView.getTag() == this) {
                imageView.setImageBitmap(result);
            }
        }
    }

    /**
     * Stores all of an edition's images locally and records them, in order: it clears the folder,
     * downloads each URL, then updates the edition table with the file names.
     */
    private  class DownloadEditionImagesUpdateDB extends AsyncTask <String, String, String> {

        private Context context;
        private String editionCode;

        public DownloadEditionImagesUpdateDB (Context context, String editionCode){
            this.context = context;
            this.editionCode = editionCode;
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            try {
                String basePath = SherpaFileUtils.getFileRootPath(context) + "/release/" + editionCode + "_images/";

                //delete a directory of the edition that is passed if it already exists
                File dir = new File(basePath);
                if(dir.isDirectory())
                {
                    FileUtils.deleteDirectory(dir);
                }

                String [] absPathImagesArray = new String [f_url.length];

                // The folder is recreated empty, so files from an earlier download do not stay
                // next to the new ones.
                dir.mkdirs();

                for (int index = 0; index < f_url.length; index++) {
                    // The file name is the text after the last slash, so a URL ending in
                    // /img/logo.png is saved as logo.png. Two URLs with the same last segment
                    // write the same file, and the later one replaces the earlier.
                    String fileName = f_url[index].substring(f_url[index].lastIndexOf('/') + 1);
                    URL url = new URL(f_url[index]);
                    URLConnection connection = url.openConnection();
                    connection.connect();

                    // download the file
                    try (InputStream input = new BufferedInputStream(url.openStream(), 8192);
                         OutputStream output = new FileOutputStream(basePath + fileName)) {

                        byte data[] = new byte[1024];

                        // Bytes are copied in 1 KB chunks until read returns -1 at the end of the
                        // stream.
                        while ((count = input.read(data)) != -1) {
                            output.write(data, 0, count);
                        }

                        // flushing output
                        output.flush();
                    }
                    // Only the bare file names are kept, which matches how onBindViewHolder joins
                    // local entries to the images folder.
                    absPathImagesArray[index] = fileName;
                }

                // Reached only when every image was saved. The names are joined into one string
                // for the edition table.
                EditionTrackingProvider.updateImagesEdtTbl(context, editionCode, StringUtils.arrayStrToSingleStr(absPathImagesArray));

                return "Images Downloaded";

            } catch (Exception e) {
                // Any failure stops the remaining downloads and skips the table update, leaving
                // the folder with whatever was saved so far.
                Timber.e(e);
            }

            // The returned message goes to onPostExecute, which does nothing with it.
            return "Error on downloading Images!";
        }

        @Override
        protected void onPostExecute(String file_url) {
            // do nothing
        }
    }

    /**
     * Holds the card's views, looked up once when the holder is created.
     */
    public class EditionViewHolder extends RecyclerView.ViewHolder {
        ImageView imageLogo;
        TextView editionTitle;
        TextView editionDate;
        TextView editionLocation;

        public EditionViewHolder(View itemView) {
            super(itemView);
            imageLogo = (ImageView) itemView.findViewById(R.id.edition_big_logo);
            editionTitle = (TextView) itemView.findViewById(R.id.edition_title);
            editionDate = (TextView) itemView.findViewById(R.id.edition_date);
            editionLocation = (TextView) itemView.findViewById(R.id.edition_location);
        }
    }

    @Override
    public int getItemCount() {
        return editionList.size();
    }
}

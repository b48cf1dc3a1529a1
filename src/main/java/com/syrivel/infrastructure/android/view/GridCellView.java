/*
 * Builds one grid cell from an XML node. It inflates the layout given by getLayout, sizes itself
 * as an equal-weight TableRow cell, applies styled orientation and gravity, loads the icon with
 * Glide and sets the title. When the icon finishes loading, its alpha mask is kept in drawnArea.
 * While the cell is pressed, dispatchDraw paints that mask with a blurred shadow paint beneath the
 * children. highlight turns the pressed state on, and cleanCell and darken turn it off, each
 * triggering a redraw.
 */
package com.syrivel.infrastructure.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.data.local.EditionPackageResources;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.domain.appdriver.IViewBehavior;
import com.syrivel.domain.view.IView;
import com.syrivel.domain.view.IViewGroup;
import com.syrivel.infrastructure.android.appdriver.itemstrategy.RenderAsClickableBehaviour;
import com.syrivel.infrastructure.android.view.utils.StyleUtils;
import com.syrivel.infrastructure.plist.XMLNode;

public class GridCellView extends LinearLayout implements IView<View> {


    protected ViewGroup viewGroup;
    /**
     * Set only by highlight, cleanCell and darken; it decides whether dispatchDraw paints the
     * shadow.
     */
    private boolean isBeingPressed;
    private String imageUri;
    private Paint shadowPaint;
    /**
     * An alpha-only copy of the loaded icon. It stays null until Glide succeeds, so no shadow is
     * drawn before then or after a failed load.
     */
    private Bitmap drawnArea;
    private ImageView icon;

    public GridCellView(Context context, XMLNode viewNode) {
        this(context, viewNode, null);
        isBeingPressed = false;
    }

    public GridCellView(Context context, XMLNode viewNode, AttributeSet attributeSet) {
        this(context, viewNode, attributeSet, R.attr.gridCellViewStyle);
    }

    public GridCellView(final Context context, XMLNode viewNode, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet);
        // Pressed and focused states of the children are merged into this layout's drawable state.
        setAddStatesFromChildren(true);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayout is called from the constructor, so a subclass override takes effect here even
        // though that subclass's own fields are not yet initialized.
        inflater.inflate(getLayout(), this, true);

        // A width of MATCH_PARENT with a weight of 1.0 lets cells in the same TableRow share the
        // row width equally.
        TableRow.LayoutParams iconLayoutParams = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        this.setLayoutParams(iconLayoutParams);

        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.GridCellView, defStyle, 0);
        // When the style supplies no value, the cell falls back to vertical orientation and
        // centered gravity; the typed array is recycled right after it is read.
        setOrientation(typedArray.getInt(R.styleable.GridCellView_android_orientation, LinearLayout.VERTICAL));
        setGravity(typedArray.getInt(R.styleable.GridCellView_android_gravity, Gravity.CENTER));
        typedArray.recycle();

        icon = findViewById(R.id.icon);
        buildIcon(context, viewNode);
        TextView iconTitle = findViewById(R.id.iconTitle);
        buildTitle(context, viewNode, iconTitle);

        setBackgroundResource(0);
        setupShadow(context);
    }

    protected int getLayout() {
        return R.layout.grid_cell_view;
    }

    private void setupShadow(Context context) {
        int shadowColor = StyleUtils.getColorFromXmlStyles(R.style.GridCellView, context.getResources());

        // A color of 0 from the style is treated as no color, and the edition palette's tone 6 is
        // used instead.
        if (shadowColor == 0) {
            shadowColor = EditionPackageResources.Companion.getInstance().getTone6();
        }

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        shadowPaint.setColor(shadowColor);

        // The blur radius comes from a dimension resource, and the NORMAL blur spreads the shadow
        // both inside and outside the icon's outline.
        float radius = context.getResources().getDimension(R.dimen.gridCellView_background_blur);
        shadowPaint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
    }

    private ImageView buildIcon(Context context, XMLNode viewNode) {
        // The icon path joins the resolution folder with this attribute value and is resolved by
        // SherpaFileUtils.getReleasedFilePath before Glide loads it.
        imageUri = viewNode.getAttribute("ressourceId");
        Glide.with(context).load(SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName(ResourceUtils.INSTANCE.getResolutionPathWithTrailingSlash(), imageUri)))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Only the alpha channel is kept, so shadowPaint's color and blur decide
                        // how the shadow looks. Returning false still lets Glide set the drawable
                        // into the icon view.
                        drawnArea = drawableToBitmap(drawable).extractAlpha();
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        // On failure drawnArea stays null and Glide handles the error as usual, so
                        // the cell simply never draws a shadow.
                        return false;
                    }
                })
                .into(icon);

        return icon;
    }

    /**
     * A BitmapDrawable that holds a bitmap is returned as is, without a copy. Any other drawable
     * is rendered into a new ARGB_8888 bitmap of its intrinsic size, so a 48x48 drawable yields a
     * 48x48 bitmap. When a drawable has no intrinsic width or height, it is drawn into a 1x1
     * bitmap instead.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    private TextView buildTitle(Context context, XMLNode viewNode, TextView iconTitle) {
        iconTitle.setText(viewNode.getAttribute("title"));
        return iconTitle;
    }

    @Override
    public void addTo(IViewGroup<View> group) {
        group.add(this);
    }

    /**
     * Applies the behavior; clickable cells get their background cleared.
     */
    @Override
    public void apply(IViewBehavior<View> viewBehavior, XMLNode viewNode) {
        viewBehavior.apply(this, viewNode);
        // The clear runs after the behavior is applied, so it removes any background that a
        // clickable behavior set.
        if (viewBehavior instanceof RenderAsClickableBehaviour) {
            this.setBackgroundResource(0);
        }
    }

    @Override
    public void register(ViewGroup viewGroup) {
        this.viewGroup = viewGroup;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow is painted before the children, so it sits beneath the icon and title. It is
        // offset by the icon's left and top within the cell, which keeps it aligned with the icon.
        if (drawnArea != null && isBeingPressed) {
            canvas.drawBitmap(drawnArea, icon.getLeft(), icon.getTop(), shadowPaint);
        }

        super.dispatchDraw(canvas);
    }

    public void cleanCell() {
        // A redraw is requested only when the pressed state actually changes, while darken always
        // invalidates.
        if (isBeingPressed) {
            isBeingPressed = false;
            invalidate();
        }
    }

    public void highlight() {
        isBeingPressed = true;
        invalidate();
    }

    public void darken() {
        isBeingPressed = false;
        invalidate();
    }
}

/*
 * Finds promo images that match an ImageCriteria. It appends a generated WHERE clause to a base
 * SQL query from string resources and runs the result for a raw cursor. The cursor is wrapped in a
 * PromoImageIterator, which closes it once hasNext finds no further row, so callers should iterate
 * to the end. Criteria values are concatenated straight into the SQL text after column fragments.
 * A firstCondition flag decides whether each new fragment needs a leading AND.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageCriteria;
import com.syrivel.android.imageprovider.singleresolution.domain.PromoImageFinder;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class MultiResolutionPromoImageFinder implements PromoImageFinder {

    /**
     * Column fragments end in "= " so that a value can be appended directly. IMAGE_TYPE_COL
     * instead ends in a space, because LIKE_CONDITION follows it.
     */
    private String AND_CONDITION =" AND ";
    private String LIKE_CONDITION =" LIKE ";
    private String HEIGHT_COL = "purchased_promo_image.height= ";
    private String WIDTH_COL = "purchased_promo_image.width= ";
    private String EXHIBITOR_ID_COL = "purchased_promo.exhibitor_id= ";
    private String PROMO_ID_COL = "promo_slot.id= ";
    private String CATEGORY_ID_COL = "promo_slot.category_id= ";
    private String ORIENTATION_COL = "purchased_promo_image.type= ";
    private String IMAGE_TYPE_COL = "promo_slot.code ";

    private Context context;

    public MultiResolutionPromoImageFinder(Context context){
        this.context = context;
    }
    @Override
    public PromoImageIterator findImage(ImageCriteria imgCriteria) {

         buildConditionsFromImageCriteria(imgCriteria);

        // The base query text is concatenated directly with the clause, so it must end at a point
        // where a WHERE clause may follow.
        String sqlQuery = context.getString(R.string.sql_request_get_multiResolution_images)
                + buildConditionsFromImageCriteria(imgCriteria);

        Cursor cursor = SQLiteQueryFactory
                .buildShowDataQuery(context, sqlQuery)
                .execForCursor();
        return new PromoImageIterator(cursor);
    }

    /**
     * Conditions are added in a fixed order: category, height, exhibitor, promo, width,
     * orientation, then image type. For example, category "3", height 480, exhibitor 7, promo 12
     * and width 320 yield " WHERE promo_slot.category_id= 3 AND purchased_promo_image.height= 480
     * AND purchased_promo.exhibitor_id= 7 AND promo_slot.id= 12 AND purchased_promo_image.width=
     * 320", followed by the orientation and image type parts.
     */
    private String buildConditionsFromImageCriteria(ImageCriteria imgCriteria) {
        String conditions = " WHERE ";
        boolean firstCondition = true;

        // Category is checked first, so when present it opens the clause without a leading AND.
        // Its value is inserted unquoted.
        if((!StringUtils.isNullOrEmpty(imgCriteria.getCategoryID())) && firstCondition) {
            conditions = conditions + CATEGORY_ID_COL + imgCriteria.getCategoryID();
            firstCondition = false;
        }

        if(imgCriteria.getHeight() != null && firstCondition){
            conditions = conditions + HEIGHT_COL + imgCriteria.getHeight();
            firstCondition = false;
        } else if(imgCriteria.getHeight() != null && !firstCondition){
            conditions = conditions + AND_CONDITION + HEIGHT_COL + imgCriteria.getHeight();
        }

        if(imgCriteria.getExhibitorID() != null && firstCondition){
            conditions = conditions + EXHIBITOR_ID_COL + imgCriteria.getExhibitorID();
            firstCondition = false;
        } else if(imgCriteria.getExhibitorID() != null && !firstCondition){
            conditions = conditions + AND_CONDITION + EXHIBITOR_ID_COL + imgCriteria.getExhibitorID();
        }

        if(imgCriteria.getPromoID() != null && firstCondition){
            conditions = conditions + PROMO_ID_COL + imgCriteria.getPromoID();
            firstCondition = false;
        } else if(imgCriteria.getPromoID() != null && !firstCondition){
            conditions = conditions + AND_CONDITION + PROMO_ID_COL + imgCriteria.getPromoID();
        }

        if(imgCriteria.getWidth() != null && firstCondition){
            conditions = conditions + WIDTH_COL + imgCriteria.getWidth();
            firstCondition = false;
        } else if(imgCriteria.getWidth() != null && !firstCondition){
            conditions = conditions + AND_CONDITION + WIDTH_COL + imgCriteria.getWidth();
        }

        if((!StringUtils.isNullOrEmpty(imgCriteria.getDisplayOrientation())) && firstCondition) {
            conditions = conditions + AND_CONDITION + ORIENTATION_COL + imgCriteria.getDisplayOrientation();
            firstCondition = false;
        } else if((!StringUtils.isNullOrEmpty(imgCriteria.getDisplayOrientation())) && !firstCondition) {
            // The orientation is the lowercased enum text, wrapped in single quotes as an SQL
            // string literal.
            conditions = conditions + AND_CONDITION + ORIENTATION_COL + "'" + imgCriteria.getDisplayOrientation() + "'";
        }

        // The image type code is matched as a prefix: BANNER becomes LIKE 'exclusive%', which
        // matches any code starting with that text. No step follows this one, so firstCondition is
        // not updated.
        if((!StringUtils.isNullOrEmpty(imgCriteria.getImageType())) && firstCondition) {
            conditions = conditions + IMAGE_TYPE_COL + LIKE_CONDITION + "'" + imgCriteria.getImageType() + "%'";
        } else if((!StringUtils.isNullOrEmpty(imgCriteria.getImageType())) && !firstCondition) {
            conditions = conditions + AND_CONDITION + IMAGE_TYPE_COL + LIKE_CONDITION + "'" + imgCriteria.getImageType() + "%'";
        }
        return conditions;
    }

}

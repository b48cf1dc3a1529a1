/*
 * Finds single-resolution promo images by appending a WHERE clause to a base query from string
 * resources, then returns the cursor wrapped in a PromoImageIterator. The clause is built from
 * only the exhibitor, promo and image type criteria. Category, size and orientation in the
 * criteria are not used here.
 */
package com.syrivel.android.imageprovider.singleresolution.infrastructure;

import android.content.Context;
import android.database.Cursor;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.StringUtils;
import com.syrivel.android.imageprovider.singleresolution.domain.ImageCriteria;
import com.syrivel.android.imageprovider.singleresolution.domain.PromoImageFinder;
import com.syrivel.infrastructure.android.db.SQLiteQueryFactory;

public class SingleResolutionPromoImageFinder implements PromoImageFinder {

    private String AND_CONDITION =" AND ";
    private String EXHIBITOR_ID_COL = "purchased_promo.exhibitor_id= ";
    /**
     * Filters on the purchased promo's slot ID, whereas the multi-resolution finder filters on
     * promo_slot.id.
     */
    private String PROMO_ID_COL = "purchased_promo.promo_slot_id= ";

    private String LIKE_CONDITION =" LIKE ";
    private String IMAGE_TYPE_COL = "promo_slot.code ";


        private Context context;

    public SingleResolutionPromoImageFinder(Context context){
        this.context = context;
    }
    @Override
    public PromoImageIterator findImage(ImageCriteria imgCriteria) {

        String sqlQuery = context.getString(R.string.sql_request_get_singleResolution_images)
                + buildConditionsFromImageCriteria(imgCriteria);

        Cursor cursor = SQLiteQueryFactory
                .buildShowDataQuery(context, sqlQuery)
                .execForCursor();
        return new PromoImageIterator(cursor);
    }

    /**
     * Exhibitor is tested without the firstCondition flag because it is always the first
     * candidate. For example, exhibitor 7, promo 12 and type BANNER yield " WHERE
     * purchased_promo.exhibitor_id= 7 AND purchased_promo.promo_slot_id= 12 AND promo_slot.code
     * LIKE 'exclusive%'".
     */
    private String buildConditionsFromImageCriteria(ImageCriteria imgCriteria) {
        String conditions = " WHERE ";
        boolean firstCondition = true;

        if(imgCriteria.getExhibitorID() != null){
            conditions = conditions + EXHIBITOR_ID_COL + imgCriteria.getExhibitorID();
            firstCondition = false;
        }

        if(imgCriteria.getPromoID() != null && firstCondition){
            conditions = conditions + PROMO_ID_COL + imgCriteria.getPromoID();
            firstCondition = false;
        } else if(imgCriteria.getPromoID() != null && !firstCondition){
            conditions = conditions + AND_CONDITION + PROMO_ID_COL + imgCriteria.getPromoID();
        }

        // Image type is a prefix match. As the last step, it leaves firstCondition untouched.
        if((!StringUtils.isNullOrEmpty(imgCriteria.getImageType())) && firstCondition) {
            conditions = conditions + IMAGE_TYPE_COL + LIKE_CONDITION + "'" + imgCriteria.getImageType() + "%'";
        } else if((!StringUtils.isNullOrEmpty(imgCriteria.getImageType())) && !firstCondition) {
            conditions = conditions + AND_CONDITION + IMAGE_TYPE_COL + LIKE_CONDITION + "'" + imgCriteria.getImageType() + "%'";
        }
        return conditions;
    }

}

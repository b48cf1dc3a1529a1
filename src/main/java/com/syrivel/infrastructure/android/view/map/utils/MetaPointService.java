/*
 * Maps numeric meta-point type codes 1 to 7 onto drawable icons and localized captions.
 * resolveMetaPointImageResID picks from the MAP_ICON_ set. buildMetaPointsLayersList turns the
 * codes listed in an integer array resource into one Layer per entry, using the ICON_ set. The
 * context is held only to read that array, and captions come from ResourceUtils by string key.
 */
package com.syrivel.infrastructure.android.view.map.utils;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.data.local.ResourceUtils;
import com.syrivel.infrastructure.android.view.map.layer.Layer;

import java.util.ArrayList;
import java.util.List;

public class MetaPointService {

    /**
     * Icons given to layers built by buildMetaPointsLayersList, one for each type code from 1 to
     * 7.
     */
    public static final Integer ICON_SHOW_INFO = R.drawable.show_info_on_m;
    public static final Integer ICON_RESTROOM = R.drawable.washrooms_on_m;
    public static final Integer ICON_SNACK_BAR = R.drawable.coffee_on_m;
    public static final Integer ICON_EXIT = R.drawable.exit_on_m;
    public static final Integer ICON_STAIRCASE = R.drawable.stair_on_m;
    public static final Integer ICON_ESCALATOR = R.drawable.escalator_on_m;
    public static final Integer ICON_ELEVATOR = R.drawable.elevator_on_m;

    /**
     * Counterparts returned by resolveMetaPointImageResID for the same codes; they are separate
     * drawables from the ICON_ set.
     */
    public static final Integer MAP_ICON_SHOW_INFO = R.drawable.show_info_on_m_a;
    public static final Integer MAP_ICON_RESTROOM = R.drawable.washrooms_on_m_a;
    public static final Integer MAP_ICON_SNACK_BAR = R.drawable.coffee_on_m_a;
    public static final Integer MAP_ICON_EXIT = R.drawable.exit_on_m_a;
    public static final Integer MAP_ICON_STAIRCASE = R.drawable.stair_on_m_a;
    public static final Integer MAP_ICON_ESCALATOR = R.drawable.escalator_on_m_a;
    public static final Integer MAP_ICON_ELEVATOR = R.drawable.elevator_on_m_a;

    private Context context;

    public MetaPointService(Context context) {
        this.context = context;
    }

    /**
     * Returns null for any code outside 1 to 7, so callers must check the result before unboxing
     * it.
     */
    static public Integer resolveMetaPointImageResID(short typeID) {
        switch (typeID) {
            case 1:
                return MAP_ICON_SHOW_INFO;
            case 2:
                return MAP_ICON_RESTROOM;
            case 3:
                return MAP_ICON_SNACK_BAR;
            case 4:
                return MAP_ICON_EXIT;
            case 5:
                return MAP_ICON_STAIRCASE;
            case 6:
                return MAP_ICON_ESCALATOR;
            case 7:
                return MAP_ICON_ELEVATOR;
        }

        return null;
    }

    public List<Layer> buildMetaPointsLayersList() {
        List<Layer> metaPointLayers = new ArrayList<Layer>();
        // Layer order and any repeats follow this array exactly, since each entry yields one
        // Layer.
        final int[] types = context.getResources().getIntArray(R.array.map_metapoints_id_filers);

        for (int type : types) {
            Layer layer = new Layer();
            // The int is narrowed to short, so only values within short range are kept unchanged;
            // the switch below still tests the original int.
            layer.setTypeID((short) type);

            switch (type) {
                case 1:
                    layer.setCaption(ResourceUtils.INSTANCE.getLocalizedString("layer_info_caption"));
                    layer.setImageID(ICON_SHOW_INFO);
                    break;
                case 2:
                    layer.setCaption(ResourceUtils.INSTANCE.getLocalizedString("layer_restroom_caption"));
                    layer.setImageID(ICON_RESTROOM);
                    break;
                case 3:
                    layer.setCaption(ResourceUtils.INSTANCE.getLocalizedString("layer_snack_bar_caption"));
                    layer.setImageID(ICON_SNACK_BAR);
                    break;
                case 4:
                    layer.setCaption(ResourceUtils.INSTANCE.getLocalizedString("layer_exit_caption"));
                    layer.setImageID(ICON_EXIT);
                    break;
                case 5:
                    layer.setCaption(ResourceUtils.INSTANCE.getLocalizedString("layer_staircase_caption"));
                    layer.setImageID(ICON_STAIRCASE);
                    break;
                case 6:
                    layer.setCaption(ResourceUtils.INSTANCE.getLocalizedString("layer_escalator_caption"));
                    layer.setImageID(ICON_ESCALATOR);
                    break;
                case 7:
                    layer.setCaption(ResourceUtils.INSTANCE.getLocalizedString("layer_elevator_caption"));
                    layer.setImageID(ICON_ELEVATOR);
                    break;
                // Unknown codes still produce a layer, with an empty caption and the restroom
                // icon, unlike resolveMetaPointImageResID, which returns null for them.
                default:
                    layer.setCaption("");
                    layer.setImageID(ICON_RESTROOM);
            }

            metaPointLayers.add(layer);
        }

        return metaPointLayers;
    }
}

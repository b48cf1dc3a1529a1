/*
 * Rebuilds a map position from a shared location's JSON: the text is normalised, the five fix
 * fields are read, converted back to a map position by the position converter, and labelled with
 * the sharer's full name.
 */
package com.syrivel.android.geolocation.polestar.sharelocation;

import android.content.Context;

import com.syrivel.android.common.json.JSONUtils;
import com.syrivel.android.geolocation.polestar.position.PolestarPositionConverterFactory;
import com.syrivel.atouch.domain.geolocalization.peoplefinder.SharedLocationConverter;
import com.syrivel.domain.entity.userdata.SharedLocationData;
import com.syrivel.domain.map.coordinate.MapPosition;

import org.apache.commons.lang.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PolestarSharedLocationConverter implements SharedLocationConverter {

    public PolestarSharedLocationConverter(Context context) {
        this.context = context;
    }
    /**
     * Context kept for creating the position converter on each fromData call.
     */
    private Context context;

    @Override
    public MapPosition fromData(SharedLocationData sharedLocData) {
        try {
            String standardJSONString = JSONUtils.convertStandardJSONString(sharedLocData.getGeolocationJSON());
            JSONObject geoloc = new JSONObject(standardJSONString);
            // A missing key makes getString throw, which returns the null position; a present but
            // unparsable value becomes 0 through NumberUtils instead.
            double accuracy = NumberUtils.toDouble(geoloc.getString("accuracy"));
            double altitude = NumberUtils.toDouble(geoloc.getString("altitude"));
            float bearing = NumberUtils.toFloat(geoloc.getString("bearing"));
            double latitude = NumberUtils.toDouble(geoloc.getString("latitude"));
            double longitude = NumberUtils.toDouble(geoloc.getString("longitude"));

            return MapPosition.newPosition(new PolestarPositionConverterFactory().newConverter(context)
                    .convert(latitude, longitude, altitude, accuracy, bearing, false), sharedLocData.getFullName());
        } catch (JSONException e) {
            // Only JSON errors are caught; a failure inside the converter propagates to the
            // caller.
            return MapPosition.newNullPosition();
        }
    }
}

/*
 * Loads floorplan data from released files under a "floorplans" folder and hands it to the map's
 * routing and drawing code. Lattice point files are named "lp.<name>.compile" and drawable files
 * "floorplan.<name>.compile", while the linker file name comes from a string resource. Lattice
 * point providers are cached per normalized file name. The linker, the name list and the plan size
 * are read from disk on each call. Read errors are logged and yield empty providers or an empty
 * Rect rather than exceptions.
 */
package com.syrivel.infrastructure.android.floorplan;

import android.content.Context;

import com.syrivel.android.R;
import com.syrivel.android.core.utils.file.SherpaFileUtils;
import com.syrivel.common.io.IOUtils;
import com.syrivel.common.util.file.FileUtil;
import com.syrivel.domain.map.provider.FloorplanProvider;
import com.syrivel.domain.map.route.astar.FloorplanLinkerNodeProvider;
import com.syrivel.domain.map.route.astar.LatticePointNodeProvider;
import com.syrivel.domain.map.utils.Rect;
import com.syrivel.infrastructure.android.floorplan.serializing.FloorplanLinkerSerializer;
import com.syrivel.infrastructure.android.floorplan.serializing.LatticesPointsDeserializer;
import com.syrivel.infrastructure.android.floorplan.serializing.ShapesSerializer;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class AndroidFloorplanProvider implements FloorplanProvider {

    private Context context;

    /**
     * Keyed by the normalized file name, so "hall1" and "lp.hall1.compile" share one entry.
     */
    private Map<String, LatticePointNodeProvider> cachedLatticePointProvider = new HashMap<>();

    public static final String LATTICE_POINT_FILE_PREFIX = "lp";

    public static final String FILE_EXTENSION = "compile";

    public AndroidFloorplanProvider(Context context){
        this.context = context;
    }

    @Override
    public LatticePointNodeProvider getLatticePointProvider(String floorplan) {
        // Normalizes the name: "hall1" becomes "lp.hall1" and then "lp.hall1.compile", while a
        // name that already has the prefix and extension passes unchanged.
        if (!floorplan.startsWith(LATTICE_POINT_FILE_PREFIX)){
            floorplan = LATTICE_POINT_FILE_PREFIX + "." + floorplan;
        }
        if (!floorplan.endsWith(FILE_EXTENSION)){
            floorplan = floorplan + "." +  FILE_EXTENSION;
        }

        if (cachedLatticePointProvider.containsKey(floorplan)){
            return cachedLatticePointProvider.get(floorplan);
        }

        LatticePointNodeProvider provider = new LatticePointNodeProvider();
        FileInputStream is = null;
        try {
            String floorplanFilePath = getFloorplanBasePath(floorplan);
            is = new FileInputStream(floorplanFilePath);
            LatticesPointsDeserializer.deserialize(is, provider);
        } catch (IOException e) {
            Timber.e(e);
        }finally {
            IOUtils.closeQuietly(is);
        }
        // The provider is cached even when reading failed, so later calls for this name return the
        // same instance without reading the file again.
        cachedLatticePointProvider.put(floorplan, provider);
        return provider;
    }

    private String getFloorplanBasePath(String floorplanFileName) {
        // Resolves the file inside the "floorplans" folder of the released files, through
        // SherpaFileUtils.
        return SherpaFileUtils.getReleasedFilePath(context, FileUtil.concatFileName("floorplans", floorplanFileName));
    }


    @Override
    public FloorplanLinkerNodeProvider getFloorplanLinker() {
        FloorplanLinkerNodeProvider provider = new FloorplanLinkerNodeProvider();
        FileInputStream is = null;
        try {
            String floorplanLinkerPath = getFloorplanBasePath(context.getString(R.string.floorplan_linker_file_name));
            is = new FileInputStream(floorplanLinkerPath);
            // On an IOException, the provider is returned without whatever the deserializer had
            // not yet set.
            FloorplanLinkerSerializer.deserialize(is, provider);
        } catch (IOException e) {
            Timber.e(e);
        }finally {
            IOUtils.closeQuietly(is);
        }
        return provider;
    }

    @Override
    public String getDefaultFloorplanName() {
        // Takes the first name in the linker file; an empty name array makes this throw
        // ArrayIndexOutOfBoundsException.
        return getFloorplanNames()[0];
    }

    @Override
    public String[] getFloorplanNames() {
        // Reads and deserializes the whole linker file on every call, and so do
        // getDefaultFloorplanName and getFloorplanCount.
        return getFloorplanLinker().getFloorplanNames();
    }

    @Override
    public int getFloorplanCount() {
        return getFloorplanNames().length;
    }

    @Override
    public Rect getFloorplanRect(String floorPlanName) {
        String floorplanFileName = getFloorplanDrawableFileName(floorPlanName);

        FileInputStream is = null;
        try {
            is = new FileInputStream(getFloorplanBasePath(floorplanFileName));
            // Only the leading height and width of the drawable file are read here, not its
            // shapes.
            return ShapesSerializer.deserializeFloorplanSize(is);
        } catch (IOException e) {
            Timber.e(e);
        } finally {
            IOUtils.closeQuietly(is);
        }
        // Reached only after an IOException; it returns a freshly constructed Rect.
        return new Rect();
    }

    /**
     * Applies the same normalization as for lattice names but with a "floorplan" prefix, so
     * "hall1" becomes "floorplan.hall1.compile".
     */
    public static String getFloorplanDrawableFileName(String floorPlanName) {
        if (!floorPlanName.startsWith("floorplan")){
            floorPlanName = "floorplan" + "." + floorPlanName;
        }
        if (!floorPlanName.endsWith(FILE_EXTENSION)){
            floorPlanName = floorPlanName + "." +  FILE_EXTENSION;
        }
        return floorPlanName;

    }
}

package com.syrivel.android.map.floorplan.loader;

import android.content.Context;
import android.graphics.PointF;

import com.syrivel.android.map.floorplan.route.astar.AStarNodeProvider;
import com.syrivel.android.map.floorplan.route.astar.AStarUtil;

import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;

import timber.log.Timber;

/**
 * A* node provider for warp points linking floors. Nodes and warpFloorPlanMap share the OID index,
 * and warpSource/warpDestination are parallel arrays of directed links.
 */
public final class LinksBetweenFloorsProvider extends AStarNodeProvider {

    /**
     * A single linker file covers all floors.
     */
    private static final String FLOORPLAN_LINKER_COMPILE_NAME = "floorplan.linker.compile";
    /**
     * A flat cost for any change of floor, whatever the distance between the two points.
     */
    private static final float FLOORPLAN_CHANGE_VALUE = 1000f;
    /**
     * the floor plan ids, indexed by the values of warpFloorPlanMap
     */
    private String[] floorIds;
    /**
     * The floor to which each warp point belongs
     */
    private byte[] warpFloorPlanMap;
    /**
     * A pool of floor plan "warp" OID's
     */
    private short[] warpSource;
    /**
     * An array of the same length as warpSource. The source OID maps to the destination OID
     */
    private short[] warpDestination;

    public LinksBetweenFloorsProvider(Context context) {
        loadFromAsset(context);
    }

    /**
     * Reads must follow the file order. On failure the error is only logged and unread arrays stay
     * null.
     */
    private void loadFromAsset(final Context context) {
        ObjectInputStream ois = null;
        try {
            ois = DeserializeHelper.openFloorPlanStream(context, FLOORPLAN_LINKER_COMPILE_NAME);
            // Get floor IDs
            floorIds = DeserializeHelper.deserialiseStringArray(ois);
            // deserialise warp points
            deserializeNodes(ois);
            // deserialise a floor warp map
            warpFloorPlanMap = DeserializeHelper.deserialiseByteArray(ois);
            // deserialise a warp source OID
            warpSource = DeserializeHelper.deserialiseShortArray(ois);
            // deserialise a warp destination OID
            warpDestination = DeserializeHelper.deserialiseShortArray(ois);

        } catch (Exception err) {
            Timber.e(err);
        } finally {
            IOUtils.closeQuietly(ois);
        }
    }

    @Override
    public float getNodeCost(final short oid1, final short oid2) {
        //check oid value constraints
        if (!validIndex(oid1) || !validIndex(oid2)) {
            return -1F;
        }

        // if floor ID is different, return a fixed floor change cost
        if (warpFloorPlanMap[oid1] != warpFloorPlanMap[oid2]) {
            return FLOORPLAN_CHANGE_VALUE;
        }

        //compute the cost by the basic equation
        return getHeuristicCost(oid1, oid2);
    }

    /**
     * gets the heuristic value between lift points
     */
    @Override
    protected float getHeuristicCost(short currentOID, short nextOID) {
        //constrain: validate the current and the next object and oid
        if (!validIndex(currentOID) || !validIndex(nextOID)) {
            return -1F;
        }

        // The estimate across floors is the same flat value used in getNodeCost.
        if (warpFloorPlanMap[currentOID] != warpFloorPlanMap[nextOID]) {
            return FLOORPLAN_CHANGE_VALUE;
        }

        //standard heuristic formula
        return AStarUtil.resolveDistanceBetweenPoints(getNode(currentOID), getNode(nextOID));
    }

    /**
     * Neighbours are the explicit warp destinations of currentOID first, then every other point on
     * the same floor, so each floor is fully connected.
     */
    @Override
    public short[] getNeighborNodesOID(final short currentOID) {
        //check oid value constraints
        if (!validIndex(currentOID)) {
            return new short[0];
        }
        // get the floor warp
        byte warpValue = warpFloorPlanMap[currentOID];

        List<Short> connectedOIDs = new ArrayList<>();
        // get the directly connected ones
        for (short i = 0; i != warpSource.length; i++) {
            // Links are one-way; the reverse direction needs its own source/destination pair.
            if (warpSource[i] == currentOID) {
                connectedOIDs.add(warpDestination[i]);
            }
        }
        // then all the other one on the same floor plan
        for (short i = 0; i != warpFloorPlanMap.length; i++) {
            // i must stay a short: contains boxes it to Short to match the list entries, and an
            // int would box to Integer and never match.
            if (!connectedOIDs.contains(i) && warpFloorPlanMap[i] == warpValue && i != currentOID) {
                connectedOIDs.add(i);
            }
        }
        // convert the list to an array of short
        return toShortArray(connectedOIDs);
    }

    private short[] toShortArray(final List<Short> connectedOIDs) {
        short[] res = new short[connectedOIDs.size()];

        for (int i = 0; i != res.length; i++) {
            res[i] = connectedOIDs.get(i);
        }

        return res;
    }

    /**
     * Returns -1 when the floor is unknown or no point on it matches exactly; it never returns
     * null.
     */
    public Short getPointOID(final String comingFromMap, final PointF point) {
        short index = -1;
        final int mapID = ArrayUtils.indexOf(floorIds, comingFromMap);
        if (mapID >= 0) {
            for (short i = 0; i != warpFloorPlanMap.length && index == -1; i++) {
                // The byte floor index is sign-extended before the comparison, so floors stored
                // above 127 never match mapID.
                if (getNode(i).equals(point) && warpFloorPlanMap[i] == mapID) {
                    index = i;
                } else {
                    index = -1;
                }
            }
        }
        return index;
    }

    /**
     * get the closest connector to the given point and on the given floor plan
     *
     * @param pNodeIfNotConnected the node to be compared.
     * @param floorPlanID         The ID of the floor plan containing the node.
     */
    public short getClosestPointOID(String floorPlanID, PointF pNodeIfNotConnected) {
        // Only points on the given floor are considered. The result is -1 when the floor is
        // unknown or has no points, and ties keep the lowest OID.
        short closestOID = -1;
        float closestDistance = Float.MAX_VALUE;

        final int mapID = ArrayUtils.indexOf(floorIds, floorPlanID);
        if (mapID >= 0) {
            for (short i = 0; i != warpFloorPlanMap.length; i++) {
                if (warpFloorPlanMap[i] == mapID) {
                    float distance = AStarUtil.resolveDistanceBetweenPoints(getNode(i), pNodeIfNotConnected);
                    if (distance < closestDistance) {
                        closestDistance = distance;
                        closestOID = i;
                    }
                }
            }
        }
        return closestOID;
    }

    public String getFloorNameByWarpID(Short pWarpID) {
        // A null pWarpID throws on unboxing. A floor byte above 127 becomes a negative index and
        // throws.
        return floorIds[warpFloorPlanMap[pWarpID]];
    }

    public String[] getFloorIds() {
        return floorIds;
    }
}

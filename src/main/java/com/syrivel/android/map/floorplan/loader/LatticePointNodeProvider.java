package com.syrivel.android.map.floorplan.loader;

import android.content.Context;
import android.graphics.PointF;

import com.syrivel.android.map.floorplan.route.astar.AStarNodeProvider;
import com.syrivel.android.map.floorplan.route.astar.AStarUtil;

import java.io.ObjectInputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang.ArrayUtils;

import timber.log.Timber;

/**
 * A* node provider over lattice points. Node positions, bias, booth IDs and neighbour lists all
 * share the same OID index and are read in that order from one file.
 */
public final class LatticePointNodeProvider extends AStarNodeProvider {

    /**
     * Multiplies the step cost into a booth point, so routes pass through booths only when nothing
     * else connects.
     */
    private static final float BOOTH_BIAS = 10000F;
    private static final String BOOTH_ID_NO_BOOTH = "";
    /**
     * Bias values per lattice point, used when the point is not a booth.
     */
    private float[] bias;
    /**
     * ID of the booth the lattice point belongs to (empty if the point is not
     * a booth)
     */
    private String[] boothID;

    /**
     * An array of lattice point connectedPoints. This is a graph, represented
     * as the neighbour OIDs of each point
     */
    private short[][] connectedPoints;

    public LatticePointNodeProvider(final Context context, final String compiledPlanName) {
        loadFromAsset(context, compiledPlanName);
    }

    /**
     * Reads must follow the file order. On failure the error is only logged and unread arrays stay
     * null.
     */
    private void loadFromAsset(final Context context, final String compiledPlanName) {
        ObjectInputStream ois = null;
        try {
            ois = DeserializeHelper.openFloorPlanStream(context, compiledPlanName);
            // deserialise nodes
            deserializeNodes(ois);
            // deserialise bias
            bias = DeserializeHelper.deserialiseFloatArray(ois);
            // deserialise booth ids
            boothID = DeserializeHelper.deserialiseStringArray(ois);
            // deserialise connectedPoints
            connectedPoints = DeserializeHelper.deserialiseArrayOfShortArray(ois);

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
        //compute the cost by the basic equation
        return AStarUtil.resolveDistanceBetweenPoints(getNode(oid1), getNode(oid2)) * getBias(oid2);
    }

    @Override
    public short[] getNeighborNodesOID(final short currentOID) {
        //check oid value constraints
        if (!validIndex(currentOID)) {
            return new short[0];
        }
        // Returns the stored array itself, so changing it changes the graph.
        return connectedPoints[currentOID];
    }

    @Override
    public float getHeuristicCost(final short currentOID, final short nextOID) {
        //check oid value constraints
        if (!validIndex(currentOID) || !validIndex(nextOID)) {
            return -1F;
        }
        //compute the cost by the basic equation
        return AStarUtil.resolveDistanceBetweenPoints(getNode(currentOID), getNode(nextOID));
    }

    private float getBias(final short oid) {
        // get everything from the array
        if (isBooth(oid)) {
            return BOOTH_BIAS;
        }
        return bias[oid];
    }

    /**
     * check if the node connected to a booth
     */
    private boolean isBooth(final short oid) {
        // An empty ID means no booth; a null entry throws NullPointerException.
        return !boothID[oid].equals(BOOTH_ID_NO_BOOTH);
    }

    /**
     * gets the OID of the lattice point assigned to the given geo zone
     *
     * @param geoZoneID reference to a geo-zone on the plan.
     * @return the OID of the point, or -1 if none is found
     */
    public short getGeoZonePointOID(String geoZoneID) {
        // Returns the first point with that ID, or -1 when ArrayUtils finds none.
        return (short) ArrayUtils.indexOf(boothID, geoZoneID);
    }

    /**
     * get the closest lattice point to the given point, or -1 if there are no
     * lattice points.
     */
    public short getClosestPointOID(PointF pNodeIfNotConnected) {
        // Stays -1 when there are no nodes. The strict comparison keeps the lowest OID on ties.
        short closestOID = -1;
        float closestDistance = Float.MAX_VALUE;

        for (short i = 0; i != nodes.size(); i++) {
            float distance = AStarUtil.resolveDistanceBetweenPoints(getNode(i), pNodeIfNotConnected);
            if (distance < closestDistance) {
                closestDistance = distance;
                closestOID = i;
            }
        }
        return closestOID;
    }

    /**
     * Needs an exact PointF coordinate match. The loop stops at the first hit and returns -1 when
     * none is found.
     */
    public short getPointOID(final PointF point) {
        short index = -1;
        for (short i = 0; i != nodes.size() && index == -1; i++) {
            if (nodes.get(i).equals(point)) {
                index = i;
            } else {
                index = -1;
            }
        }
        return index;
    }

    public String getBoothID(short oid) {
        return boothID[oid];
    }

    public float getClosestPointOIDDistance(PointF geoZoneCenter) {
        // Float.MAX_VALUE is returned when there are no nodes.
        float closestDistance = Float.MAX_VALUE;

        for (short i = 0; i != nodes.size(); i++) {
            float distance = AStarUtil.resolveDistanceBetweenPoints(getNode(i), geoZoneCenter);
            if (distance < closestDistance) {
                closestDistance = distance;
            }
        }
        return closestDistance;
    }

}

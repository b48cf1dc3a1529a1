/*
 * Serves the A* search a lattice of points loaded through the chained LatticePointSerializer write
 * methods. These store parallel per-point arrays for coordinates, bias and booth ID, plus an
 * adjacency list per point. Cost scales the distance between points by the destination's bias,
 * with booth points using the large BOOTH_BIAS, while the heuristic is the plain distance. The
 * lookup methods turn booth IDs and coordinates into point OIDs for the search's start and end.
 */
package com.syrivel.domain.map.route.astar;

import com.syrivel.infrastructure.android.floorplan.serializing.LatticePointSerializer;

import org.apache.commons.lang.ArrayUtils;

public class LatticePointNodeProvider implements AStarNodeProvider,
LatticePointSerializer {

    public static final float BOOTH_BIAS = 10000.0f;
    public static final String BOOTH_ID_NO_BOOTH = "";
    public static final float INVALID_VALUE = -1.0f;
    
    /**
     * All arrays start empty, so lookups made before loading give -1, Float.MAX_VALUE or empty
     * results instead of failing.
     */
    private String[] boothID = {};

    private float[] x = {};

    private float[] y = {};

    private float[] bias = {};

    /**
     * connectedPoints[i] lists the OIDs reachable from point i; getNeighborNodesOID returns that
     * inner array itself.
     */
    private short[][] connectedPoints = {};

    /**
     * Gives the point whose booth ID matches, or -1 when none does, since indexOf's -1 is cast
     * straight to short.
     */
    public short getGeozonePointOID(String boothId) {
        return (short) ArrayUtils.indexOf(this.boothID, boothId);
    }

    /**
     * A linear scan over all points; the strict comparison keeps the lowest OID on ties, and an
     * empty lattice gives -1.
     */
    public short getClosestPointOID(float x, float y) {
        float distance;
        int result = -1;
        float distanceClosestOID = Float.MAX_VALUE;

        for (short i = 0; i != this.x.length; ++i) {
            distance = AStarUtil.resolveDistanceBetweenPoints(
                    getNodeX(i), 
                    getNodeY(i), 
                    x, 
                    y);
            if (distance < distanceClosestOID) {
                result = i;
                distanceClosestOID = distance;
            }
        }

        return (short) result;
    }

    public float getClosestPointOIDDistance(float x, float y) {
        float distance = Float.MAX_VALUE;
        
        for (short i = 0; i != this.x.length; ++i) {
            float distanceToOID = AStarUtil.resolveDistanceBetweenPoints(
                    getNodeX(i), 
                    getNodeY(i), 
                    x, 
                    y);
            if (distanceToOID < distance) {
                distance = distanceToOID;
            }
        }

        return distance;
    }

    /**
     * Matches only on exact float equality of both coordinates; the first match wins, and -1 is
     * returned otherwise.
     */
    public short getPointOID(float x, float y) {
        int result = -1;
        for (short i = 0; i != this.x.length && result == -1; ++i) {
            if (this.x[i] == x && this.y[i] == y) {
                result = i;
            }
        }

        return (short)result;
    }

    /*
     * region LatticePointSerializer
     */
    public LatticePointSerializer writeX(float[] x) {
        // Each write stores the caller's array and returns this so calls can be chained. The other
        // per-point arrays must be at least as long as x, since validateIndex checks only x.
        this.x = x;
        return this;
    }

    public LatticePointSerializer writeY(float[] y) {
        this.y = y;
        return this;
    }

    public LatticePointSerializer writeBias(float[] bias) {
        this.bias = bias;
        return this;
    }

    public LatticePointSerializer writeBoothID(String[] boothID) {
        this.boothID = boothID;
        return this;
    }

    public LatticePointSerializer writeConnectedPoints(short[][] connectedPoints) {
        this.connectedPoints = connectedPoints;
        return this;
    }

    /*
     * endregion
     */

    /*
     * region AStarNodeProvider
     */
    private boolean validateIndex(Short... indices) {
        for (short index : indices) {
            if (index < 0 || index >= x.length) {
                return false;
            }
        }
        
        return true;
    }
    
    /**
     * Distance times the destination's bias: a step of length 2 into a booth point costs 2 × 10000
     * = 20000, while into a plain point with bias 1.5 it costs 3. Paths therefore tend to go
     * around booth points.
     */
    public float getNodeCost(Short nodeOIDFrom, Short nodeOIDTo) {
        if (validateIndex(nodeOIDFrom, nodeOIDTo) == false) {
            return INVALID_VALUE;
        }
        
        return AStarUtil.resolveDistanceBetweenPoints(
                getNodeX(nodeOIDFrom),
                getNodeY(nodeOIDFrom),
                getNodeX(nodeOIDTo),
                getNodeY(nodeOIDTo))
                * getBias(nodeOIDTo);
    }
    
    private float getBias(Short nodeOID) {
        return isBooth(nodeOID) ? BOOTH_BIAS : bias[nodeOID];
    }
    
    /**
     * A point counts as a booth when its ID differs from BOOTH_ID_NO_BOOTH.
     */
    private boolean isBooth(Short nodeOID) {
        return !this.boothID[nodeOID].equals(BOOTH_ID_NO_BOOTH);
    }
    
    public String getBoothID(short nodeOID) {
        return this.boothID[nodeOID];
    }
    
    @Override
    public short[] getNeighborNodesOID(Short nodeOID) {
        if (validateIndex(nodeOID) == false) {
            return new short[0];
        }
        
        return this.connectedPoints[nodeOID];
    }

    public float getNodeX(Short nodeOID) {
        if (!validateIndex(nodeOID)) {
            return INVALID_VALUE;
        }
        return this.x[nodeOID];
    }

    public float getNodeY(Short nodeOID) {
        if (!validateIndex(nodeOID)) {
            return INVALID_VALUE;
        }
        
        return this.y[nodeOID];
    }

    /**
     * No bias is applied here, so the heuristic is the plain distance between the two points.
     */
    public float getHeuristicCost(Short nodeOIDFrom, Short nodeOIFrTo) {
        if (validateIndex(nodeOIDFrom, nodeOIFrTo) == false) {
            return INVALID_VALUE;
        }
        
        return AStarUtil.resolveDistanceBetweenPoints(
                getNodeX(nodeOIDFrom), 
                getNodeY(nodeOIDFrom),
                getNodeX(nodeOIFrTo),
                getNodeY(nodeOIFrTo));
    }
    /*
     * endregion
     */
}

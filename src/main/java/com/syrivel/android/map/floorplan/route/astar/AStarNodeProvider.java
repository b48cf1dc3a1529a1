package com.syrivel.android.map.floorplan.route.astar;

import android.graphics.PointF;

import com.syrivel.android.map.floorplan.loader.DeserializeHelper;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Graph of nodes for the A* resolver; the node OID is the index in nodes.
 */
public abstract class AStarNodeProvider {

    protected List<PointF> nodes = new ArrayList<>();

    /**
     * Reads the node x array then the y array.
     */
    protected void deserializeNodes(ObjectInputStream ois) throws IOException, ClassNotFoundException {
        float[] x = DeserializeHelper.deserialiseFloatArray(ois);
        float[] y = DeserializeHelper.deserialiseFloatArray(ois);
        List<PointF> result = new ArrayList<>(x.length);
        for (int i = 0; i < x.length; i++) {
            result.add(new PointF(x[i], y[i]));
        }
        nodes = result;
    }

    public PointF getNode(short oid) {
        return nodes.get(oid);
    }

    public boolean validIndex(short oid) {
        return oid >= 0 && oid < nodes.size();
    }

    public abstract float getNodeCost(short oid1, short oid2);

    public abstract short[] getNeighborNodesOID(short currentOID);

    protected abstract float getHeuristicCost(short currentOID, short nextOID);
}

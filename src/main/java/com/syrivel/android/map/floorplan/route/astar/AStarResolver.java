/*
 * Finds a path between two node OIDs of an AStarNodeProvider with an A* search weighted toward the
 * goal. resolvePath runs computePath, which fills the g, heuristic and parent maps while keeping
 * an open list sorted by f. It then walks the parent map back from the end node to produce the
 * ordered node list.
 */
package com.syrivel.android.map.floorplan.route.astar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AStarResolver {

    private static final float EPSILON_MAX_TIME_WAY_LONGER_THAN_OPTIMAL_SOLUTION = 2f;
    private final AStarNodeProvider provider;

    private Map<Short, Short> parentMap;
    private Map<Short, Float> gValues;
    private Map<Short, Float> hValues;

    private final short startNodeOID;
    private final short endNodeOID;

    public AStarResolver(final AStarNodeProvider provider, final short startNodeOID, final short endNodeOID) {
        this.provider = provider;
        this.startNodeOID = startNodeOID;
        this.endNodeOID = endNodeOID;
    }

    /**
     * Returns null when no route exists or the endpoints are -1 or equal; otherwise it returns the
     * path from start to end inclusive. E.g. with parents 4→3 and 3→1 for start 1 and end 4, it
     * collects [4, 3], then adds 1 and reverses to [1, 3, 4].
     */
    public List<Short> resolvePath() {
        final boolean success = computePath();

        if (!success) {
            return null;
        } else {
            List<Short> path = new ArrayList<>();
            Short parent = endNodeOID;
            do {
                path.add(parent);
                parent = parentMap.get(parent);
            } while (!parent.equals(startNodeOID));

            path.add(parent);
            Collections.reverse(path);

            return path;
        }
    }

    private boolean computePath() {
        boolean success = false;

        // -1 marks a missing node; in all three cases computePath returns false, so resolvePath
        // returns null.
        if (startNodeOID == -1 || endNodeOID == -1 || startNodeOID == endNodeOID) {
            success = false;
        } else {
            List<Short> open = new ArrayList<>();
            List<Short> closed = new ArrayList<>();
            parentMap = new HashMap<>();
            gValues = new HashMap<>();
            hValues = new HashMap<>();

            boolean routeNotFound = true;

            // Add first node to open
            open.add(startNodeOID);

            // The search ends when the goal reaches the head of the open list, or when open
            // empties, in which case success stays false.
            while (routeNotFound && open.size() > 0) {
                // get lowest node from open
                Short currentNodeOid = open.get(0);

                // if the node is the goal, the route is finished
                if (currentNodeOid.equals(endNodeOID)) {
                    routeNotFound = false;
                    success = true;
                } else {
                    // Add node to closed
                    closed.add(currentNodeOid);

                    // Remove node from open
                    open.remove(currentNodeOid);

                    // Unset g values read as 0, which is the right cost for the start node.
                    final float currentNodeG = getGValue(currentNodeOid);

                    // Check G for all neighbor nodes
                    for (short neighborNodeOid : provider.getNeighborNodesOID(currentNodeOid)) {
                        // Skip if neighbor is already in closed
                        // or skip if neighbor is in open and it will have a worst G value
                        boolean calculateGForNeighbor = true;
                        if (closed.contains(neighborNodeOid)) {
                            calculateGForNeighbor = false;
                        }

                        if (calculateGForNeighbor) {
                            float g = currentNodeG + provider.getNodeCost(currentNodeOid, neighborNodeOid);
                            boolean inOpenList = open.contains(neighborNodeOid);

                            // in case the neighbor is in open list and g value is worst than it already has
                            // that neighbor will be skip
                            boolean setPathInfo = true;
                            // It's not affected if it's not in open list
                            if (inOpenList) {
                                // A neighbour already queued keeps its entry unless the new g is
                                // strictly lower.
                                if (g >= getGValue(neighborNodeOid)) {
                                    setPathInfo = false;
                                }
                            }

                            if (setPathInfo) {
                                setGValue(neighborNodeOid, g);
                                setParent(neighborNodeOid, currentNodeOid);
                                if (inOpenList) {
                                    // Boxing is required here: with a primitive short, remove
                                    // would resolve to remove(int index) instead of removing the
                                    // element.
                                    open.remove(Short.valueOf(neighborNodeOid));
                                }
                                // Reinsertion moves the neighbour to the position for its new f
                                // value.
                                insertIntoSortedList(neighborNodeOid, open);
                            }
                        }
                    }
                }
            }
        }
        return success;
    }

    /**
     * Linear scan that inserts before the first element whose f is greater or equal, so among
     * equal f values the new node goes first.
     */
    private void insertIntoSortedList(final Short newNode, final List<Short> list) {
        if (list.size() == 0) {
            list.add(newNode);
            return;
        }

        // Find an insert the node according to its F value
        int i = 0;
        boolean smallerF = true;
        while (smallerF && list.size() > i) {
            smallerF = getF(newNode) > getF(list.get(i));
            if (smallerF) {
                i++;
            }
        }

        list.add(i, newNode);
    }

    private float getGValue(final Short nodeOid) {
        if (!gValues.containsKey(nodeOid)) {
            return 0f;
        }
        return gValues.get(nodeOid);
    }

    private void setGValue(final Short nodeOID, final float value) {
        gValues.put(nodeOID, value);
    }

    /**
     * put replaces any earlier parent, so the node always points to its latest cheaper
     * predecessor.
     */
    private void setParent(final Short node, final Short parent) {
        if (parentMap.containsKey(parent)) {
            parentMap.remove(node);
        }
        parentMap.put(node, parent);
    }

    /**
     * The goal gets f 0, so once it is reached as a neighbour it is inserted ahead of every node
     * with a positive f and ends the search on the next iteration.
     */
    private float getF(final Short node) {
        if (node.equals(endNodeOID)) {
            return 0f;
        }

        final float h;
        if (hValues.containsKey(node)) {
            h = hValues.get(node);
        } else {
            h = provider.getHeuristicCost(node, endNodeOID);
            hValues.put(node, h);
        }

        // Heuristic costs are cached per node and weighted by 3, e.g. g 10 and h 4 give f 22. This
        // favours nodes close to the goal over the lowest accumulated cost.
        return getGValue(node) + h * 3;
    }
}

/*
 * Finds a low-cost node sequence between two node OIDs with an A* style search over the graph an
 * AStarNodeProvider supplies. resolvePath runs computePath, which fills the parent, g and h maps
 * held as fields. buildPath then walks those parent links back from the end node. Each computePath
 * call replaces the maps, so calls on one instance share and overwrite this state.
 */
package com.syrivel.domain.map.route.astar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

public class AStarResolver {

    private static final float EPSILON_MAX_TIME_WAY_LONGER_THAN_OPTIMAL_SOLUTION = 2.f;
    
    private AStarNodeProvider provider;
    
    private Short startNodeOID;
    
    private Short endNodeOID;
    
    /**
     * Maps each reached node to the node it was last reached from with a lower g. The start node
     * is closed on the first pass and so never gets an entry.
     */
    private Map<Short, Short> parentMap;
    
    
    private Map<Short, Float> gValues;
    private Map<Short, Float> hValues;
    
    public AStarResolver(AStarNodeProvider provider, Short startNodeOID, Short endNodeOID) {
        this.provider = provider;
        this.startNodeOID = startNodeOID;
        this.endNodeOID = endNodeOID;
    }
    
    /**
     * Returns null for a missing endpoint, identical start and end, an unreachable end or a broken
     * parent chain. Otherwise the list runs from start to end inclusive.
     */
    public List<Short> resolvePath() {
        if (this.startNodeOID == null || this.endNodeOID == null 
                || this.startNodeOID.equals(this.endNodeOID)) {
            return null;
        }
        else if (computePath()) {
            return buildPath();
        }
        
        return null;
    }
    
    /**
     * Build the path
     * @return List sorted OID
     */
    private List<Short> buildPath() {
        List<Short> path = new ArrayList<Short>();
        
        Short currentNodeOID = this.endNodeOID;
        
        // Walks parents from the end node toward the start. A node without a parent is logged and
        // yields null instead of a partial path.
        do {
            path.add(currentNodeOID);
            currentNodeOID = this.parentMap.get(currentNodeOID);
            
            if (currentNodeOID == null) {
                Timber.e(new Exception("Build path"), 
                        "Error while building path, missing next node after node \"%s\"", 
                        path.get(path.size() - 1));
                
                return null;
            }
            
        } while (!currentNodeOID.equals(this.startNodeOID));
        
        path.add(currentNodeOID);
        Collections.reverse(path);
        return path;
        
    }
    
    /**
     * Keeps the open list in ascending f: the node goes before the first entry whose f is not
     * smaller, so it lands ahead of existing equal entries. For f values [2, 5, 7] and a new node
     * with f 5, the loop stops at index 1 and the list becomes [2, new 5, 5, 7]. getF reads the
     * node's g, so setGValue must run before insertion.
     */
    private void insertIntoSortedList(Short node, List<Short> list) {
        if (list.size() == 0) {
            list.add(node);
        }
        else {
            int index = 0;
            boolean loop = true;
            
            while (loop && list.size() > index) {
                loop = getF(node) > getF(list.get(index));
                
                if (loop) {
                    index++;
                }
            }
            
            list.add(index, node);
        }
    }
    
    private boolean computePath() {
        List<Short> openList = new ArrayList<Short>();
        List<Short> closeList = new ArrayList<Short>();
        boolean isResolved = false;
        Short currentNodeOID;
        
        this.parentMap = new HashMap<Short, Short>();
        this.gValues = new HashMap<Short, Float>();
        this.hValues = new HashMap<Short, Float>();
        
        openList.add(this.startNodeOID);
        currentNodeOID = this.startNodeOID;

        while (!isResolved && openList.size() > 0) {
            // The head of the sorted list has the lowest f. Because getF gives the end node 0, it
            // goes to the head once reached, provided other f values are not negative, and the
            // loop stops on the next pass.
            currentNodeOID = openList.get(0);
            
            if (currentNodeOID.equals(this.endNodeOID)) {
                isResolved = true;
            }
            else {
                closeList.add(currentNodeOID);
                openList.remove(currentNodeOID);
                
                float currentG = getGValue(currentNodeOID);
                short[] neighbors = this.provider.getNeighborNodesOID(currentNodeOID);
                
                for (Short neighborsOID : neighbors) {
                   // Closed nodes are never revisited, even if a cheaper g to them turns up later.
                   if (closeList.contains(neighborsOID)) {
                       continue;
                   }
                   
                   float possibleG = currentG + this.provider.getNodeCost(currentNodeOID, neighborsOID);
                   // A new node, or one reached more cheaply, gets its g and parent updated. It is
                   // then removed and reinserted so the list stays sorted by its new f.
                   if (!openList.contains(neighborsOID) || possibleG < getGValue(neighborsOID)) {
                       setGValue(neighborsOID, possibleG);
                       setParent(neighborsOID, currentNodeOID);
                       
                       if (openList.contains(neighborsOID)) {
                           openList.remove(neighborsOID);
                       }
                       
                       insertIntoSortedList(neighborsOID, openList);
                   }
                }
            }
        }
        
        return isResolved;
    }
    
    /**
     * Unseen nodes count as g 0; this gives the start node its zero cost, since its g is never
     * stored.
     */
    private float getGValue(Short nodeOID) {
        if (!this.gValues.containsKey(nodeOID)) {
            return 0;
        }
        else {
            return this.gValues.get(nodeOID);
        }
    }
    
    private void setGValue(Short nodeOID, float value) {
        this.gValues.put(nodeOID, value);
    }
    
    private void setParent(Short nodeOID, Short parentOID) {
        if (this.parentMap.containsKey(parentOID)) {
            this.parentMap.remove(nodeOID);
        }
        
        this.parentMap.put(nodeOID, parentOID);
    }
    
    /**
     * f is g plus three times the provider's heuristic, with h cached per node for the current
     * search; the end node is fixed at 0. With g 4 and h 2, f is 4 + 6 = 10.
     */
    private Float getF(Short nodeOID) {
        Float h;
        
        if (nodeOID.equals(this.endNodeOID)) {
            return 0f;
        }
        else {
            
            if (this.hValues.containsKey(nodeOID)) {
                h = this.hValues.get(nodeOID);
            }
            else {
                h = provider.getHeuristicCost(nodeOID, this.endNodeOID);
                this.hValues.put(nodeOID, h);
            }
            
            return getGValue(nodeOID) + h * 3.0f;
        }
    }
}

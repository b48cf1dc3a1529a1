package com.syrivel.domain.map.route.astar;

/**
 * Graph the A* resolver walks: nodes are short ids, with a cost between neighbours and an
 * estimate of the remaining cost.
 */
public interface AStarNodeProvider {

    float getNodeCost(Short nodeOIDFrom, Short nodeOIDTo);

    short[] getNeighborNodesOID(Short nodeOID);

    float getHeuristicCost(Short nodeOIDFrom, Short nodeOIDTo);
}

package com.syrivel.domain.map.route;

import com.syrivel.domain.map.coordinate.MapPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The legs of a route in walking order, one FloorplanPath per floorplan visit. The legs are
 * linked, so a leg ending at a warp point leads to the leg on the next floorplan.
 */
public class PathCollection {

    private PathNode first;
    private PathNode last;

    /**
     * Appends a leg at the end of the route.
     */
    public void add(FloorplanPath path) {
        PathNode node = new PathNode(path, last);
        if (last == null) {
            first = node;
        } else {
            last.next = node;
        }
        last = node;
    }

    public boolean isEmpty() {
        return first == null;
    }

    /**
     * The first leg, or an empty path when the collection is empty.
     */
    public FloorplanPath getFirst() {
        return first == null ? FloorplanPath.newNullPath() : first.getData();
    }

    /**
     * Every leg on the floorplan, in walking order; empty when the route does not cross it.
     */
    public List<FloorplanPath> getPathsForFloorplan(String floorplanName) {
        List<FloorplanPath> paths = new ArrayList<>();
        for (PathNode node = first; node != null; node = node.next) {
            if (node.getData().getFloorplanName().equals(floorplanName)) {
                paths.add(node.getData());
            }
        }
        return paths;
    }

    /**
     * The first leg on the floorplan, or null when the route does not cross it.
     */
    public PathNode getFirstPathOnFloorplan(String floorplanName) {
        for (PathNode node = first; node != null; node = node.next) {
            if (node.getData().getFloorplanName().equals(floorplanName)) {
                return node;
            }
        }
        return null;
    }

    /**
     * True when the position is the start or the end of the route.
     */
    public boolean overlay(MapPosition position) {
        if (isEmpty()) {
            return false;
        }
        FloorplanPath firstPath = first.getData();
        FloorplanPath lastPath = last.getData();
        return position.overlay(firstPath.getFirstPoint(), firstPath.getFloorplanName())
                || position.overlay(lastPath.getLastPoint(), lastPath.getFloorplanName());
    }

    /**
     * One leg of the route with links to the legs before and after it (null at the ends).
     */
    public static class PathNode {

        private final FloorplanPath data;
        private final PathNode previous;
        private PathNode next;

        private PathNode(FloorplanPath data, PathNode previous) {
            this.data = data;
            this.previous = previous;
        }

        public FloorplanPath getData() {
            return data;
        }

        public PathNode next() {
            return next;
        }

        public PathNode previous() {
            return previous;
        }
    }
}

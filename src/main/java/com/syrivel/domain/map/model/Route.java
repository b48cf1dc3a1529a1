/*
 * Holds a tour as an ordered list of VisitableBooth, plus an iterator over it and a
 * LocationCursor, and records the booth the user is currently at. Only the iterator and cursor
 * state are serialized; the booths and the current booth stay in memory. The factory hands back an
 * existing Route, so deserialize restores progress in place on a route that already holds its
 * booths.
 */
package com.syrivel.domain.map.model;

import com.syrivel.domain.entity.Booth;
import com.syrivel.domain.entity.VisitableBooth;
import com.syrivel.domain.map.navigation.LocationCursor;
import com.syrivel.domain.map.route.iterator.SerializableIterator;
import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.SerializeStream;

import java.util.ArrayList;
import java.util.List;

public class Route implements ISerializable {

    /**
     * Stays null until setCurrentUserBooth is called, as BoothLocation and UserPositionLocation do
     * when visited.
     */
    private Booth currentUserBooth;
    private List<VisitableBooth> booths;
    private SerializableIterator<VisitableBooth> iterator;
    private LocationCursor routeCursor;

    public Route(List<VisitableBooth> booths, SerializableIterator<VisitableBooth> iterator, LocationCursor cursor) {
        this.booths = booths;
        this.iterator = iterator;
        this.routeCursor = cursor;
    }

    public List<VisitableBooth> getBooths() {
        return booths;
    }

    public SerializableIterator<VisitableBooth> getIterator() {
        return iterator;
    }

    public LocationCursor getRouteCursor() {
        return routeCursor;
    }

    public Booth getCurrentUserBooth() {
        return currentUserBooth;
    }

    public void setCurrentUserBooth(Booth currentUserBooth) {
        this.currentUserBooth = currentUserBooth;
    }

    /**
     * Returns a new list, in route order, of the booths whose floorplan name matches exactly; a
     * name no booth uses yields an empty list.
     */
    public List<VisitableBooth> getBoothsByFloorplan(String floorplanName){
        List<VisitableBooth> floorPlanBooths = new ArrayList<>();
        for(VisitableBooth booth: booths){
            if(booth.getFloorplanName().equals(floorplanName)){
                floorPlanBooths.add(booth);
            }
        }
        return floorPlanBooths;
    }

    @Override
    public void serialize(SerializeStream serializer) {
        // Iterator state is written before cursor state, and deserialize must read them in that
        // same order.
        iterator.serialize(serializer);
        routeCursor.serialize(serializer);
    }

    @Override
    public void deserialize(SerializeStream serializer) {
        iterator.deserialize(serializer);
        routeCursor.deserialize(serializer);
    }

    public static ISerializableFactory<Route> newSerializerFactory(Route route) {
        // Every call of the factory returns this same route, so stream data is applied to that
        // object rather than to a new one.
        ISerializableFactory<Route>  factory = () -> route;
        return factory;
    }
}

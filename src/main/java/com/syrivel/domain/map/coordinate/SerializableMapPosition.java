/*
 * Adapts a MapPosition to the ISerializable stream protocol. serialize writes x, y and the
 * floorplan name, and deserialize reads them back in that order into a new position, which
 * readPosition returns. The name and foreign ID are not written, so a round-tripped position has
 * both empty.
 */
package com.syrivel.domain.map.coordinate;

import com.syrivel.domain.map.utils.ISerializable;
import com.syrivel.domain.map.utils.ISerializableFactory;
import com.syrivel.domain.map.utils.SerializeStream;

public class SerializableMapPosition implements ISerializable {

    public static SerializableMapPosition newSerializableMapPosition(MapPosition position){
        return new SerializableMapPosition(position);
    }

    public static ISerializableFactory<SerializableMapPosition> newSerializerFactory(){
        // The factory's instance starts with a null-position placeholder that deserialize
        // replaces.
        ISerializableFactory<SerializableMapPosition> factory = () -> new SerializableMapPosition(MapPosition.newNullPosition());
        return factory;
    }

    private MapPosition position;

    private SerializableMapPosition(MapPosition position){
        this.position = position;
    }

    @Override
    public void serialize(SerializeStream serializer) {
        serializer.writeFloat(position.getX());
        serializer.writeFloat(position.getY());
        serializer.writeString(position.getFloorplanName());
    }

    @Override
    public void deserialize(SerializeStream serializer) {
        // Java evaluates arguments left to right, so the reads follow the write order of x, y,
        // then floorplan.
        position = MapPosition.newPosition(
              serializer.readFloat(),
              serializer.readFloat(),
              serializer.readString()
        );
    }

    public MapPosition readPosition(){
        return position;
    }
}

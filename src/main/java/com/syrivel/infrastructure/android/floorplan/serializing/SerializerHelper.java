package com.syrivel.infrastructure.android.floorplan.serializing;

import com.syrivel.android.map.floorplan.loader.DeserializeHelper;

/**
 * Readers of the length-prefixed arrays found in the compiled floorplan files. The format is the
 * one the map loader reads, so the readers are those of DeserializeHelper.
 */
public class SerializerHelper extends DeserializeHelper {
}

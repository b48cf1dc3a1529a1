package com.syrivel.domain.entity

import com.syrivel.domain.map.coordinate.MapPosition

/**
 * A location another user shared: where it is on the map, who shared it, the file name of their
 * photo and their profile URL.
 */
class SharedLocation(
    val position: MapPosition,
    val fullName: String?,
    val photo: String?,
    val profileURL: String?,
)

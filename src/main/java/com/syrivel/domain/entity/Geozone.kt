package com.syrivel.domain.entity

/**
 * A zone of a floor plan (booth, room...); type is its object type, e.g. "Booth" or "Room".
 */
class Geozone(
    val id: Int,
    val name: String?,
    val foreignID: String?,
    val floorplanName: String?,
    val type: String?,
)

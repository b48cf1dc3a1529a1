package com.syrivel.domain.entity

/**
 * A booth of a floor plan, as read from the show database.
 */
open class Booth(
    val id: Int,
    val number: String?,
    val foreignID: String?,
    val floorplanName: String?,
)

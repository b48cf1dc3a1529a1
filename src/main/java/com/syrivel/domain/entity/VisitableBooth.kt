package com.syrivel.domain.entity

/**
 * A booth on a visit route, with whether the user has already visited it.
 */
class VisitableBooth(
    id: Int,
    number: String?,
    foreignID: String?,
    floorplanName: String?,
    val isVisited: Boolean,
) : Booth(id, number, foreignID, floorplanName)

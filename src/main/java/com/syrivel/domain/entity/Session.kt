package com.syrivel.domain.entity

import java.util.Date

/**
 * A conference session. location is the geozone it takes place in.
 */
class Session(
    val id: Int,
    val name: String?,
    val description: String?,
    val location: String?,
    val start: Date?,
    val end: Date?,
    val isRegistrationRequired: Boolean,
)

/*
 * Holds one agenda date, its caption and whether it falls within the show.
 */
package com.syrivel.domain.entity

import java.util.Date

/**
 * JvmOverloads lets Java callers omit the caption and show flag.
 */
data class AgendaDay @JvmOverloads constructor(
    var dayTime: Date,
    var caption: String = "",
    var isDayShow: Boolean = false,
)

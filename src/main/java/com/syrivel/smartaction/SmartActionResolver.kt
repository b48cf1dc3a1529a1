/*
 * Exposes an Android Context that Koin resolves lazily on first access.
 */
package com.syrivel.smartaction

import android.content.Context
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal object SmartActionResolverKt : KoinComponent {
    val context : Context by inject()
}

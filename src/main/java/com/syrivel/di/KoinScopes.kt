package com.syrivel.di

import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.StringQualifier
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import org.koin.core.scope.ScopeCallback

/**
 * Holds the Koin scopes the app uses and lets other code lazily obtain them.
 */
object KoinScopes : KoinComponent {
    val EDITION_PACKAGE_SCOPE_QUALIFIER: StringQualifier = named("EDITION PACKAGE")

    /** The [ScopeContainer] for the EDITION PACKAGE scope. */
    val editionPackage = ScopeContainer(EDITION_PACKAGE_SCOPE_QUALIFIER)

    /**
     * Wrapper around a `Koin` [Scope] instance, created on first use and dropped once the scope is closed.
     *
     * @param qualifier the qualifier of the scope
     * @param scopeId the scope's id
     */
    class ScopeContainer(
        private val qualifier: Qualifier,
        private val scopeId: String = "default"
    ) {
        private var _scope: Scope? = null
        private val injector = object : KoinComponent {}

        // Only closes the scope; the close callback below clears the cached reference.
        fun reset() = _scope?.close()

        operator fun invoke(): Scope {
            var scope = _scope
            if (scope == null) {
                // Reuses an already open scope with this id, otherwise creates one.
                scope = injector.getKoin().getOrCreateScope(scopeId, qualifier)
                // Clearing the cache on close makes the next invoke() obtain a fresh scope rather
                // than return a closed one.
                scope.registerCallback(
                    object : ScopeCallback {
                        override fun onScopeClose(scope: Scope) {
                            _scope = null
                        }
                    }
                )
                _scope = scope
            }
            return scope
        }
    }
}

package com.syrivel.di

import com.syrivel.data.local.EditionPackageResources
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * DI module for the EDITION PACKAGE scope.
 * See [KoinScopes.EDITION_PACKAGE_SCOPE_QUALIFIER].
 */
public val editionModule: Module = module {
    // One EditionPackageResources per open scope instance, dropped when that scope closes.
    scope(KoinScopes.EDITION_PACKAGE_SCOPE_QUALIFIER) {
        scoped { EditionPackageResources() }
    }
}

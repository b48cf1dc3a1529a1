/*
 * Serializable pair of edition code and branch that derives a relative path and a flattened name,
 * for example "abc"/"feature/x" gives "abc-feature-x".
 */
package com.syrivel.android.core.container

import java.io.Serializable

class ContainerEdition(val editionCode: String, val branch: String) : Serializable {
    val path: String
        get() = ContainerPackageManager.concatFileName(editionCode, branch)

    val fullName get() = editionCode + "-" + branch.replace("/", "-")

}

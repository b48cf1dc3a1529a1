package com.syrivel.domain.entity

/**
 * An exhibitor with the booth it was looked up by.
 */
class Exhibitor(
    val id: Int,
    val name: String?,
    val boothNumber: String?,
    val exhibitHall: String?,
) {
    /**
     * Foreign id of the booth the exhibitor was found in; null until set by the provider.
     */
    var boothForeignID: String? = null
}

package com.velmeren.sharelibrary.model

/**
 * A link to share: its title, a line about it and the address.
 */
class TKShareLinkModel {
    var title: String? = null
    var desc: String? = null
    var url: String? = null

    override fun toString() = listOfNotNull(title, desc, url).joinToString("\n")
}

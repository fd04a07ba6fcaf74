/*
 * Holds a token, the current identity and the list of identity codes.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class UserIdentityEntity(
    var token: String? = null,
    var current_identity: String? = null,
    var identitys: List<Int>? = null
)

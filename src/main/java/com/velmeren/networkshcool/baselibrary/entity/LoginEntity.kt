/*
 * Wraps one nullable token string, which is null until set.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class LoginEntity(
    var token: String? = null
)

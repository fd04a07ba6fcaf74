/*
 * Carries a nullable id held as a String rather than a number.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class ClassInfo(
    var id: String? = null
)

/*
 * Carries one nullable, mutable name that defaults to null.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Course(
    var name: String? = null
)

/*
 * Carries one nullable, mutable name that defaults to null.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Catalogue(
    var name: String? = null
)

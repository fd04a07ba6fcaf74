/*
 * Pairs a locale string with its description; both must be given.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class LocaleEntity(
    val desc: String,
    val locale: String
)

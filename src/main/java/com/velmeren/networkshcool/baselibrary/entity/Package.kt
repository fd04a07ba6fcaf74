/*
 * Holds one title, which is empty by default.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Package(
    val title: String = ""
)

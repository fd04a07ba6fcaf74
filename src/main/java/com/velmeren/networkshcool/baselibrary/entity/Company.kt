/*
 * Holds a non-null companyname that defaults to an empty string.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class Company(
    val companyname: String = ""
)

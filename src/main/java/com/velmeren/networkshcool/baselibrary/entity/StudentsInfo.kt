/*
 * Holds one nullable nickname.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class StudentsInfo(
    var nickname: String? = null
)

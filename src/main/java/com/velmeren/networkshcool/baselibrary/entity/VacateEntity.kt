/*
 * Holds one page of leave records with the total count and the last page number.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class VacateEntity(
    var total: Int = 0,
    var last_page: Int = 0,
    var data: List<VacateInfoEntity> = listOf()
)

/*
 * Holds a lesson bundle's name, lesson count and integer total price, optionally nested in
 * MyOrderDetailEntity.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class LessonsPackage(
        val name: String,
        val num: Int,
        val total_price: Int
)

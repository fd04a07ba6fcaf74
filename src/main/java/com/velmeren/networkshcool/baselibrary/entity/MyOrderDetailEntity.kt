/*
 * Models one order's detail for Gson: each property name is its JSON key, except coursePackage,
 * which is read from "packages".
 */
package com.velmeren.networkshcool.baselibrary.entity

import com.google.gson.annotations.SerializedName

/**
 * Prices are strings while lesson counts are Int; lessons_package is the only nullable property.
 */
data class MyOrderDetailEntity(
        val id:String,
        val student_id:String,
        val no:String,
        val type:Int,
        val price:String,
        val discount_price:String,
        val pay_price:String,
        val buy_lessons:Int,
        val give_lessons: Int,
        val company_id:String,
        val create_time:String,
        val update_time:String,
        val delete_time: Int,
        val company:Company,
        @SerializedName("packages") val coursePackage: List<Package>,
        val lessons_package:LessonsPackage?
)

/*
 * Holds one lesson detail item: a name and a creation time, both empty by default.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class MyLessonDetailItemEntity(var name: String = "", var create_time: String = "")

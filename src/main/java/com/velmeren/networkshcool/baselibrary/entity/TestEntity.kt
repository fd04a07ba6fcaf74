/*
 * Wraps a list of test items, which is empty by default.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class TestEntity(
    var data: List<TestItemEntity> = listOf()
)

/*
 * Wraps a list of test papers, which is empty by default.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class TestPaperListEntity(
    var data: List<TestPaperEntity> = listOf()
)

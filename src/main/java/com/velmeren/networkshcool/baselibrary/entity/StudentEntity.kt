package com.velmeren.networkshcool.baselibrary.entity

/**
 * Pairs one student, shown by nickname, with one homework by integer ids.
 */
data class StudentEntity(
        val homework_id: Int,
        val nickname: String,
        val student_id: Int
)

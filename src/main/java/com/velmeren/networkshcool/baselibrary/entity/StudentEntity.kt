package com.velmeren.networkshcool.baselibrary.entity

/**
 * Pairs one student, shown by nickname, with one homework by integer ids, and the state of his work on it.
 */
data class StudentEntity(
        val homework_id: Int,
        val nickname: String,
        val student_id: Int,
        val status: Int = 0
)

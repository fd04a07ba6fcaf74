/*
 * Holds a student id and nickname; it is not a data class, so equality is by identity.
 */
package com.velmeren.networkshcool.baselibrary.entity

class RemarkStudentEntity(var id: Int = 0, var nickname: String? = null)

/*
 * Student record with defaults, compared only by id, so name or selection changes never affect
 * matching.
 */
package com.velmeren.networkshcool.baselibrary.entity

data class StudentData(
    val http_avatar: String = "" ,
    var id: Int = 0,
    val name: String = "",
    var nickname: String = "",
    var isSelect : Boolean = false,
){
    override fun equals(other: Any?): Boolean {
        if (other !is StudentData) {
            return false
        }
        return this.id == other.id
    }

    /**
     * Hash uses id alone to stay consistent with equals.
     */
    override fun hashCode(): Int {
        return id.hashCode()
    }
}

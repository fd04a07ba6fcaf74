/*
 * A lesson record holding room, timing, user and course fields plus nested exam, homework and
 * remark settings. Several is_ properties carry @get:JvmName, so Java sees getters such as
 * getIs_ai and getIs_appoint. The nested types use Gson's SerializedName to map the JSON key
 * switch onto switchX.
 */
package com.velmeren.networkshcool.baselibrary.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

// 课节信息；时间为秒，state "4" 为已结束
data class LessonInfoEntity(
    var serial: String? = null,
    var room_id: String? = null,
    var roomname: String? = null,
    var roomtype: String? = null,
    var roomlayout: String? = null,
    var pwd: String? = null,
    var nickname: String? = null,
    var company_id: String? = null,
    var state: String? = null,
    var starttime: Long = 0,
    var endtime: Long = 0,
    var start_to_end_time: String? = null,
    var times: String? = null,
    var type_name: String? = null,
    var intro: String? = null,
    var before_enter: Int = 0,
    var show_record: Int = 0,
    @get:JvmName("getIs_ai") var is_ai: Int = 0,
    @get:JvmName("getIs_appoint") var is_appoint: Int = 0,
    var isChange: Boolean = false,
    var lesson_config: Any? = null,
    var user: User? = null,
    var course: Course? = null,
    var teachers: List<TeacherOrAssitantEntity>? = null,
    var exam: Exam? = null,
    var homeworks: List<Homework>? = null,
    var lesson_remark: LessonRemark? = null,
    @JvmField var network_disk: NetworkDisk? = null
) {
    fun getNetwork_disk() = network_disk

    data class User(var userid: String? = null, var nickname: String? = null)

    /**
     * DealItemInfoEntity.Extra reuses this Exam type, so a change here alters both shapes.
     */
    data class Exam(var id: Int = 0, var status: Int = 0, var student_status: Int = 0)

    /**
     * is_draft is a nullable String, not a Boolean, and its Java getter is pinned to getIs_draft.
     */
    data class Homework(
        var id: String? = null,
        @get:JvmName("getIs_draft") var is_draft: String? = null,
        var student_id: String? = null
    )

    /**
     * The JSON key switch is read into switchX as an int defaulting to 0; remarks may be null.
     */
    data class LessonRemark(
        @SerializedName("switch") var switchX: Int = 0,
        var remarks: List<RemarkConfig2>? = null
    )

    // 点评项配置；star、text、file 为填写的内容
    data class RemarkConfig2(
        var name: String? = null,
        @get:JvmName("getIs_star") var is_star: Switch = Switch(),
        @get:JvmName("getIs_text") var is_text: Switch = Switch(),
        @get:JvmName("getIs_file") var is_file: Switch = Switch(),
        var star: Int = 0,
        var text: String? = null,
        var file: MutableList<RemarkFileEntity> = mutableListOf()
    ) : Serializable

    /**
     * Must stay Serializable: RemarkConfig2 holds three of these, and serializing it would fail
     * with a non-serializable field.
     */
    data class Switch(
        @SerializedName("switch") var switchX: Int = 0,
        var require: Int = 0
    ) : Serializable

    /**
     * A Serializable pair of nullable nickname and avatar strings.
     */
    data class StudentsBean(var nickname: String? = null, var avatar: String? = null) : Serializable
}

/*
 * Holds the string keys used to name in-app events, such as user info, course, homework, leave and
 * identity changes. Each key is a compile-time constant in a companion object, so callers write
 * EventConstant.EVENT_X without creating an instance. The sender and the receiver of an event must
 * use the same key for it to match.
 */
package com.velmeren.networkshcool.baselibrary.common

class EventConstant {
    /**
     * Because these are const val, each value is copied into the calling code when it is compiled,
     * so changing a string means rebuilding every module that uses it.
     */
    companion object {
        const val EVENT_USER_INFO = "event_user_info"//个人用户 - 首页 中部信息

        const val EVENT_COUNTRY_AREA = "event_country_area" // 国家地区
        const val EVENT_COURSE_TODAY_NO_EMPTY = "event_course_today_no_empty"//学生端首页课程信息
        const val EVENT_LESSON_DETAIL = "event_lesson_detail"//进入教室前的课程详情，传递课程ID
        const val EVENT_USER_INFO_EDIT = "event_user_info_edit"//学生，老师 个人信息编辑

        const val EVENT_CHANGE_IDENTITY = "event_change_identity"//切换身份
        /**
         * The string puts "recent" before "course" and adds "_date", so searching for the
         * constant's name will not find its value.
         */
        const val EVENT_COURSE_RECENT = "event_recent_course_date"//最近有课的日期点击事件
        const val EVENT_USER_FLOWERS = "event_user_flowers"//送花事件，传递老师ID
        const val EVENT_COURSE_BELONG = "event_course_belong"//判断老师课程归属，有就切换学生身份
        const val EVENT_DEAL_NUM = "event_deal_num"//获取首页需要处理个数信息
        const val EVENT_APPOINT_NOTIFY = "event_appoint_notify"//获取学生预约课程列表，跳转到预约列表
        const val EVENT_NOTIFY_DEAL_NUM = "event_notify_deal_num"//首页消息待处理小红点个数
        const val EVENT_NOTIFY_UNREAD = "event_notify_unread"//是否有未读消息
        const val EVENT_NOTIFY_READ_ALL = "event_notify_read_all"//设置全部已读


        const val EVENT_VACATE = "event_vacate"//传递课程ID
        const val EVENT_VERIFY_CODE_COUNTDOWN = "event_verify_code_countdown"
        const val EVENT_HW_DETAIL = "event_hw_detail"  // 作业反馈界面需要显示的stu id
        /**
         * This key has a different string from EVENT_HW_DETAIL even though both carry the same
         * comment, so the two are not interchangeable.
         */
        const val EVENT_HW_DETAIL_PASS_VALUE = "event_hw_detail_pass_value"  // 作业反馈界面需要显示的stu id
        const val EVENT_HW_PUB = "event_hw_pub" // 作业列表界面创建的作业
        const val EVENT_HW_STATE_CHANGE = "event_hw_state_change"  // 反馈界面状态发生改变
        const val EVENT_VACATE_SEND = "event_vacate_send"//请假退课后发送此事件
        const val EVENT_NO_IDENTITY = "event_no_identity"//检测到用户没有有效的身份
        const val EVENT_CREATE_COMPANY = "event_create_company"//创建公司的完成后的通知事件
        const val EVENT_HW_LESSON_STU_LIST = "event_hw_lesson_stu_list"//获取某个班级学生列表
    }
}

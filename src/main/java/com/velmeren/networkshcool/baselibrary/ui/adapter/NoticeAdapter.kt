/*
 * Shows a notice list in a RecyclerView with three row kinds: ordinary notices, leave (vacate)
 * notices and a closing row that shows the mk_show_recent_30_day text. getItemViewType picks the
 * kind from each NoticeDataBean, and onCreateViewHolder inflates the matching layout and holder.
 * onBindViewHolder then fills the holder, dims read items and formats the creation time through
 * getFormatTime. Tapping an ordinary or leave row passes that notice's id and the bound position
 * to NoticeView.readNotice. setDatas only swaps the list reference, so refreshing the view is left
 * to the caller.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.common.findViewOfItem
import com.velmeren.networkshcool.baselibrary.entity.NoticeDataBean
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.obnovex.cloudplayer.corelibrary.utils.MultiLanguageUtil
import com.velmeren.networkshcool.baselibrary.views.NoticeView

import java.util.ArrayList
import java.util.Calendar

class NoticeAdapter(var mContext: Context, private var noticeView: NoticeView) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var dataBeans: MutableList<NoticeDataBean>
    /**
     * These view type codes are returned by getItemViewType and tested by both onCreateViewHolder
     * and onBindViewHolder, so the three values must stay distinct.
     */
    private val TYPE_ITEM_NO_MORE_DATE = 1
    private var TYPE_ITEM_COMMON = 0
    private val TYPE_ITEM_VACATE = 2
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType == TYPE_ITEM_COMMON) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_notice_common, parent, false)
            NoticeCommonHolder(view)
        } else if (viewType == TYPE_ITEM_VACATE) {
            val view = LayoutInflater.from(mContext)
                .inflate(R.layout.item_notice_vacate, parent, false)
            NoticeVacateHolder(view)
        } else {
            // Any view type other than the common and vacate codes falls through to the
            // no-more-data layout.
            val view = LayoutInflater.from(mContext).inflate(R.layout.item_no_more_data, parent, false)
            NoMoreViewHolder(view)
        }
    }

    override fun getItemViewType(position: Int): Int {
        val dataBean = dataBeans[position]
        // An id of -1 marks the sentinel row and is checked before type, so a sentinel is never
        // shown as a leave notice even if its type is 9. Type 9 selects the leave layout, and
        // every other type uses the common layout.
        return if (dataBean.id == -1) {
            TYPE_ITEM_NO_MORE_DATE
        } else if (dataBean.type == 9) {
            TYPE_ITEM_VACATE
        } else {
            TYPE_ITEM_COMMON
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val dataBean = dataBeans[position]
        val itemViewType = getItemViewType(position)
        if (itemViewType == TYPE_ITEM_COMMON) {
            val commonHolder = holder as NoticeCommonHolder
            // The icon defaults to the homework drawable. Types 3, 2, 1, 7, 10 and 11 override it,
            // and any other type, such as 5, keeps the default.
            var icon = R.drawable.mk_ic_homework
            when (dataBean.type) {
                3 -> icon = R.drawable.mk_ic_notice
                2 -> icon = R.drawable.mk_ic_homework
                1 -> icon = R.drawable.mk_ic_course
                7 -> icon = R.drawable.mk_icon_late
                10, 11 -> icon =
                    R.drawable.mk_enter_schedule
            }
            commonHolder.ivNoticeType
                .setImageDrawable(ContextCompat.getDrawable(mContext, icon))
            // An is_read of 0 gives color_black_88, and any other value, such as 1, gives
            // color_black_45. The color is applied to the title and content but not to the time.
            val colorId =
                if (dataBean.is_read
                    == 0
                ) R.color.color_black_88 else R.color.color_black_45
            commonHolder.tvNoticeTitle.text = dataBean.title
            commonHolder.tvNoticeTitle.setTextColor(mContext.getColor(colorId))
            commonHolder.tvNoticeContent.text = dataBean.content
            commonHolder.tvNoticeContent.setTextColor(mContext.getColor(colorId))
            commonHolder.tvNoticeTime.text = getFormatTime(dataBean.create_time)
            // The listener is replaced on every bind and captures this bean's id and the position
            // being bound. readNotice receives a one-element id array.
            commonHolder.itemView.setOnClickListener {
                //点击列表项目的listener
                val noticeIds = intArrayOf(dataBean.id)
                noticeView.readNotice(noticeIds, position)
            }
        } else if (itemViewType == TYPE_ITEM_VACATE) {
            val vacateHolder = holder as NoticeVacateHolder
            vacateHolder.ivNoticeType
                .setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.mk_ic_vacate))
            // Uses the same read/unread color rule as the common row, applied to every text view
            // here except the notice time.
            val colorId =
                if (dataBean.is_read
                    == 0
                ) R.color.color_black_88 else R.color.color_black_45
            vacateHolder.tvNoticeTitle.text = dataBean.title
            vacateHolder.tvNoticeTitle.setTextColor(mContext.getColor(colorId))
            // The values come from nullable extras fields through string concatenation, so a
            // missing extras, student or course makes the text after the label read "null" instead
            // of failing.
            vacateHolder.tvStuName.text =
                mContext.getString(R.string.mk_name) + ": " + dataBean.extras?.student?.nickname
            vacateHolder.tvStuName.setTextColor(mContext.getColor(colorId))
            vacateHolder.tvCourseName.text =
                mContext.getString(R.string.mk_course) + ": " + dataBean.extras?.course?.name
            vacateHolder.tvCourseName.setTextColor(mContext.getColor(colorId))
            // Unlike the other fields, the leave start_time and end_time are asserted with !!, so
            // binding a leave notice without extras, leave or either time throws. Both times are
            // converted to Long, formatted by MKDateUtils.stampToDate with the argument 8 and
            // joined by "~".
            vacateHolder.tvVacateTime.text =
                mContext.getString(R.string.mk_time) + ": " + MKDateUtils.stampToDate(
                    dataBean.extras?.leave?.start_time!!
                        .toLong(), 8
                ) + "~" + MKDateUtils.stampToDate(
                    dataBean.extras?.leave?.end_time!!
                        .toLong(), 8
                )
            vacateHolder.tvVacateTime.setTextColor(mContext.getColor(colorId))
            // The label is followed by the size of extras.room, or "null" when extras or room is
            // absent.
            vacateHolder.tvLessonCount.text =
                vacateHolder.tvLessonCount.context.getString(R.string.mk_lesson) + ": " + dataBean.extras?.room?.size
            vacateHolder.tvLessonCount.setTextColor(mContext.getColor(colorId))
            vacateHolder.tvVacateRemark.text =
                vacateHolder.tvVacateRemark.context.getString(R.string.mk_reason) + ": " + dataBean.extras?.leave?.remark
            vacateHolder.tvVacateRemark.setTextColor(mContext.getColor(colorId))
            vacateHolder.tvNoticeTime.text = getFormatTime(dataBean.create_time)
            vacateHolder.itemView.setOnClickListener {
                val noticeIds = intArrayOf(dataBean.id)
                noticeView.readNotice(noticeIds, position)
            }
        } else if (itemViewType == TYPE_ITEM_NO_MORE_DATE) {
            val noMoreViewHolder = holder as NoMoreViewHolder
            // The sentinel row gets no click listener and only sets its fixed description text.
            noMoreViewHolder.tvDes.text = mContext.getString(R.string.mk_show_recent_30_day)
        }
    }

    override fun getItemCount(): Int {
        return dataBeans.size
    }

    fun setDatas(dataBeans: MutableList<NoticeDataBean>) {
        // Keeps the caller's list by reference without copying or notifying. Later changes to that
        // list appear on the next bind, and the caller must trigger the refresh.
        this.dataBeans = dataBeans
    }

    /**
     * 获取格式化后的时间
     * @param timeStamp 需要进行格式化的时间（10位秒级时间戳会转为毫秒）
     */
    fun getFormatTime(timeStamp: Long,now:Long= System.currentTimeMillis()): String {
        var timeStamp = timeStamp
        val result: String
        // Only an exact 10-digit length is scaled. A 13-digit value, or a seconds value with fewer
        // digits, is used as milliseconds unchanged.
        if (timeStamp.toString().length == 10) {
            timeStamp *= 1000
        }
        val temp = now - timeStamp
        // A timestamp in the future (negative difference) and any difference under one minute both
        // read as just now.
        if (temp < 0) {
            result = mContext.getResources().getString(R.string.mk_notice_time_just_now)
        } else {
            if (temp < 60*1000) {
                result = mContext.getResources().getString(R.string.mk_notice_time_just_now)
            } else if (temp >= 60 * 60 * 1000) {
                // For an hour or more, the label depends on the calendar day rather than elapsed
                // time. startTimestamp is today's local midnight, and endTimestamp is 24 hours
                // earlier, the start of yesterday.
                val calendar = Calendar.getInstance()
                calendar[Calendar.HOUR_OF_DAY] = 0
                calendar[Calendar.MINUTE] = 0
                calendar[Calendar.SECOND] = 0
                calendar[Calendar.MILLISECOND] = 0
                val startTimestamp = calendar.timeInMillis
                val endTimestamp = startTimestamp - 24 * 60 * 60 * 1000

                // A time at or after today's midnight gets a today label with
                // stampToDate(timeStamp, 10). Yesterday's range gets a yesterday label, and
                // anything older uses formatDataYMD. When isLanguageChinese is true the day word
                // comes before the time, otherwise after it. The non-Chinese branches return their
                // string directly instead of assigning result.
                result = if (timeStamp >= startTimestamp) {
                    if (MultiLanguageUtil.getInstance().isLanguageChinese(mContext))
                        mContext.getResources().getString(R.string.mk_today) + " " + MKDateUtils.stampToDate(
                            timeStamp,
                            10
                        )
                    else
                        return MKDateUtils.stampToDate(
                            timeStamp,
                            10
                        ) + " " + mContext.getResources().getString(R.string.mk_today)
                } else if (timeStamp >= endTimestamp) {
                    if (MultiLanguageUtil.getInstance().isLanguageChinese(mContext))
                        mContext.getResources()
                            .getString(R.string.mk_yesterday) + " " + MKDateUtils.stampToDate(
                            timeStamp,
                            10
                        )
                    else
                        return MKDateUtils.stampToDate(
                            timeStamp,
                            10
                        ) + " " + mContext.getResources().getString(R.string.mk_yesterday)
                } else {
                    MKDateUtils.formatDataYMD(timeStamp)
                }
            } else {
                // This branch is reached for differences from 1 minute up to just under 1 hour.
                // Integer division truncates, so 330000 ms (5.5 minutes) yields "5" in the
                // mk_notice_time_min_ago string.
                result = mContext.getResources().getString(R.string.mk_notice_time_min_ago,
                    (temp / (60 * 1000)).toString()
                )
            }
        }
        return result
    }

    /**
     * Resolves its four child views once at construction through findViewOfItem, so binding only
     * sets their content.
     */
    class NoticeCommonHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var ivNoticeType: ImageView =
            findViewItem(R.id.iv_notice_type)
        var tvNoticeTitle: TextView =
            findViewItem(R.id.tv_notice_title)
        var tvNoticeContent: TextView =
            findViewItem(R.id.tv_notice_content)
        var tvNoticeTime: TextView =
            findViewItem(R.id.tv_notice_time)

        private fun <T : View> findViewItem(viewid:Int):T{
            return  findViewOfItem(view,viewid)
        }
    }

    /**
     * Resolves the leave layout's eight views once at construction. The ids iv_notice_type,
     * tv_notice_title and tv_notice_time are shared with the common layout.
     */
    class NoticeVacateHolder(val view: View) : RecyclerView.ViewHolder(view) {
        var ivNoticeType: ImageView =
            findViewItem(R.id.iv_notice_type)
        var tvNoticeTitle: TextView =
            findViewItem(R.id.tv_notice_title)
        var tvStuName: TextView
        var tvCourseName: TextView
        var tvVacateTime: TextView
        var tvLessonCount: TextView
        var tvVacateRemark: TextView
        var tvNoticeTime: TextView

        init {
            tvStuName = findViewItem(R.id.tv_stu_name)
            tvCourseName = findViewItem(R.id.tv_course_name)
            tvVacateTime = findViewItem(R.id.tv_vacate_time)
            tvLessonCount = findViewItem(R.id.tv_lesson_count)
            tvVacateRemark = findViewItem(R.id.tv_vacate_remark)
            tvNoticeTime = findViewItem(R.id.tv_notice_time)
        }

        private fun <T : View> findViewItem(viewid:Int):T{
            return  findViewOfItem(view,viewid)
        }
    }

    class NoMoreViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvDes: TextView

        init {
            // The cast requires tv_des in item_no_more_data to be a TextView.
            tvDes = itemView.findViewById<View>(R.id.tv_des) as TextView
        }
    }

    init {
        // The list starts empty, so getItemCount is 0 until setDatas is called.
        dataBeans = ArrayList()
    }
}

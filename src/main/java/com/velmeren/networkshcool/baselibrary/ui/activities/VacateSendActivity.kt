/*
 * Lets a user submit a leave request for a course, in one of two modes chosen by the
 * isFromLessonDetail intent extra. In the normal mode the presenter fills courseList, the user
 * picks a course in a dialog, and setVacateInfo derives isEditable and a hint from cached company
 * settings. The user then picks start and end times, stored as epoch seconds; each accepted pick
 * re-evaluates the commit button and reloads the lesson list, and commit sends a field map to
 * presenter.vacate. In the lesson-detail mode the pickers are disabled, fields come from intent
 * extras, and submission goes through leaveByLesson. Presenter callbacks either re-enable the
 * relevant button or post an EventBus event and finish.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.app.Activity
import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Intent
import android.graphics.Rect
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityVacateSendBinding
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.UserCompany
import com.velmeren.networkshcool.baselibrary.entity.VacateCourseEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import com.velmeren.networkshcool.baselibrary.presenters.VacatePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.VacateLessonAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.SelectCommonDialog
import com.velmeren.networkshcool.baselibrary.utils.AppCacheManager
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.utils.SpannableStringUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.VacateView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.greenrobot.eventbus.EventBus

class VacateSendActivity : BaseMvpVBActivity<ActivityVacateSendBinding, VacatePresenter>(), VacateView, View.OnClickListener {
    /**
     * Created lazily on first access, which is the getCourseList call in initData; this activity
     * is passed as the view that receives the callbacks below.
     */
    private val mPresenter by lazy { VacatePresenter(this, this) }
    /**
     * Assigned in initData before any presenter request, so the onGetCourseList and
     * onGetLessonList callbacks always find it initialised.
     */
    private lateinit var courseList: MutableList<VacateCourseEntity>
    private lateinit var lessonList: MutableList<VacateLessonInfo>
    private lateinit var selectCourseDialog: SelectCommonDialog
    private var currentCourse: VacateCourseEntity? = null
    private lateinit var adapter: VacateLessonAdapter
    /**
     * Epoch seconds, compared against System.currentTimeMillis() / 1000; a value of 0 means the
     * user has not picked that time yet.
     */
    private var startTime: Long = 0
    private var endTime: Long = 0
    /**
     * Gates the commit click, the reason field and the time pickers; starts true and is recomputed
     * by setVacateInfo or setVacateInfoByLesson.
     */
    private var isEditable = true

    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun initUiView() {
        binding.clTitleBar.ivTitleBack.setOnClickListener(this)
        binding.tvVacateCourseSelect.setOnClickListener(this)
        binding.ivVacateCourseSelect.setOnClickListener(this)
        binding.tvVacateStartTimeSelect.setOnClickListener(this)
        binding.ivVacateStartTimeSelect.setOnClickListener(this)
        binding.tvVacateEndTimeSelect.setOnClickListener(this)
        binding.ivVacateEndTimeSelect.setOnClickListener(this)
        binding.rtvVacateCommit.setOnClickListener(this)

        binding.clTitleBar.tvTitleContent.text = getString(R.string.mk_send_vacate)
        // The commit button stays disabled and dimmed until checkSubmitState finds a course, both
        // times and a valid range.
        binding.rtvVacateCommit.isEnabled = false
        binding.rtvVacateCommit.setBackgroundColor(getColor(R.color.mk_color_primary_45))
        binding.rtvVacateByLessonCommit.setBackgroundColor(getColor(R.color.mk_color_primary_45))


        // In lesson-detail mode the layout is reconfigured after the normal listeners are
        // attached, so the null listeners set there win.
        if (intent?.getBooleanExtra("isFromLessonDetail", false) == true) {
            updateUIForVacateEditMode()
        }
    }

    override fun initData() {
        courseList = arrayListOf()
        // The list must exist before this call because onGetCourseList appends to it.
        mPresenter.getCourseList()

        lessonList = arrayListOf()
        // The adapter is given this same list instance, so later updates mutate it in place rather
        // than replacing it.
        adapter = VacateLessonAdapter(this, lessonList, R.layout.item_vacate_lesson)
        binding.rvVacateLesson.layoutManager = LinearLayoutManager(this)
        binding.rvVacateLesson.adapter = adapter
        binding.rvVacateLesson.addItemDecoration(object : RecyclerView.ItemDecoration() {
            /**
             * 设置item偏移, 一个item为一格
             * outRect设置左、上、右、下偏移，单位px
             * view 当前view
             * parent 父布局
             * state 没用
             */
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Adds an 8dp gap below every lesson row.
                outRect.bottom = ScreenUtils.getInstance().dp2px(this@VacateSendActivity, 8f)
            }
        })
    }

    override fun initListener() {}

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_title_back -> finish()
            R.id.tv_vacate_course_select, R.id.iv_vacate_course_select -> showCourseDialog()
            R.id.tv_vacate_start_time_select, R.id.iv_vacate_start_time_select -> showTimePicker(binding.tvVacateStartTimeSelect)
            R.id.tv_vacate_end_time_select, R.id.iv_vacate_end_time_select -> showTimePicker(binding.tvVacateEndTimeSelect)
            R.id.rtv_vacate_commit -> {
                // A course that setVacateInfo marked non-editable makes the click a silent no-op.
                if (!isEditable) return
                // Disabled to stop double submission; each early return re-enables it, vacatFailed
                // re-enables it after a failed request, and success finishes the activity.
                v?.isEnabled = false
                if (lessonList.isEmpty()) {
                    ToastUtils.showShortToastFromRes(R.string.mk_vacate_lesson_empty)
                    v?.isEnabled = true
                    return
                }
                // Re-checked at submit time because the clock moves on; for example, a 10:05 start
                // picked at 10:04 is rejected if commit is tapped at 10:06.
                if (startTime < System.currentTimeMillis() / 1000) {
                    ToastUtils.showShortToastFromRes(R.string.mk_start_big_cur_time)
                    v?.isEnabled = true
                    return
                }
                val remark = binding.etVacateReason.text.toString()

                // currentCourse is non-null here in practice, because checkSubmitState only
                // enables the button once a course is selected.
                mPresenter.vacate(mapOf("course_id" to "${currentCourse?.id}", "start_time" to "$startTime", "end_time" to "$endTime", "remark" to if (remark.isEmpty()) "" else remark))
            }
        }
    }

    override fun vacatFailed() {
        // Lets the user retry after the presenter reports a failed request.
        binding.rtvVacateCommit.isEnabled = true
    }

    private fun showCourseDialog() {
        // A fresh dialog is built on each open; it receives the current course list and the
        // current selection.
        selectCourseDialog = SelectCommonDialog()
        selectCourseDialog.showTitle2(getString(R.string.mk_vacate_course))
        selectCourseDialog.setItemContentList5(courseList, currentCourse)
        selectCourseDialog.setSelectVacateCourseItemClickListener { entity, _ ->
            if (currentCourse?.id == entity.id) {
                return@setSelectVacateCourseItemClickListener
            }
            // Lessons belong to the previous course, so they are dropped and the lesson section is
            // hidden until a new list arrives.
            lessonList.clear()
            binding.clVacateCourseLesson.visibility = View.GONE
            currentCourse = entity
            setVacateInfo(entity)
            checkSubmitState(startTime, endTime)
            // Lessons are fetched only for type 0 courses with both times chosen. A start that has
            // already passed produces a toast and no fetch, but the course stays selected.
            if (entity.type == 0 && startTime > 0 && endTime > 0) {
                if (startTime <= System.currentTimeMillis() / 1000) {
                    ToastUtils.showShortToastFromRes(R.string.mk_start_big_cur_time)
                    return@setSelectVacateCourseItemClickListener
                }
                mPresenter.getLessonList(entity.id.toString(), mapOf("start_time" to "$startTime", "end_time" to "$endTime"))
            }
        }
        selectCourseDialog.show(this)
    }

    override fun onGetCourseList(list: List<VacateCourseEntity>) {
        if (list.isNotEmpty()) courseList.addAll(list)
    }

    /**
     * Writes the course name, derives isEditable and builds the hint text. isEditable starts
     * false, and only one branch sets it back to true: an enabled leave switch, a positive monthly
     * number and fewer leaves_count than that number. For example, number 3 and leaves_count 1
     * gives editable with 2 remaining; number 0 gives the not-supported text; a negative number,
     * or leaves_count 3, gives the forbid text.
     */
    private fun setVacateInfo(entity: VacateCourseEntity) {
        binding.tvVacateCourseSelect.text = entity.name

        isEditable = false
        val sb = if (entity.is_appoint() == 1)//含有调课课程，不允许请假
            SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_appoint)).setForegroundColor(getColor(R.color.color_e55e67))
                .create()
        else if (entity.type == 0) {
            // Company settings come from the cache under key_user_company_info and are matched to
            // the course by company_id; no cache or no match means leave is not supported.
            val companyInfos = AppCacheManager.getInstance().getList("key_user_company_info", UserCompany::class.java)
            if (companyInfos.isEmpty()) {
                SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_not_support)).setForegroundColor(getColor(R.color.color_e55e67)).create()
            } else {
                val companyInfo = companyInfos.find { it.id == entity.company_id }
                if (companyInfo == null) {
                    SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_not_support)).setForegroundColor(getColor(R.color.color_e55e67))
                        .create()
                } else {
                    val coursePermission = companyInfo.config.course
                    // Leave is treated as closed unless the user_leave settings exist and switch
                    // equals exactly 1.
                    if (coursePermission?.user_leave == null || coursePermission.user_leave.switch != 1) {
                        SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_close)).setForegroundColor(getColor(R.color.color_e55e67))
                            .create()
                    } else {
                        val vacateCount = coursePermission.user_leave.number
                        (if (vacateCount == 0) {
                            SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_not_support)).setForegroundColor(getColor(R.color.color_e55e67))
                                .create()
                        } else if (vacateCount > 0 && entity.leaves_count < vacateCount) {
                            isEditable = true
                            SpannableStringUtils.getBuilder(getString(R.string.mk_month_vacate_count)).setForegroundColor(getColor(R.color.color_black_45))
                                .append(" " + "${vacateCount - entity.leaves_count}").setForegroundColor(getColor(R.color.color_e55e67))
                                .create()
                        } else {
                            SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_forbid)).setForegroundColor(getColor(R.color.color_e55e67))
                                .create()
                        }).apply {
                            // apply runs whichever of the three hints was built, so the adapter
                            // always gets the leave method once the switch is on.
                            adapter.setVacateMethod(coursePermission.user_leave.method)
                        }
                    }
                }
            }
        } else {
            // Any course type other than 0 gets the unsupported text and remains non-editable.
            SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_1vn_not_support)).setForegroundColor(getColor(R.color.color_e55e67))
                .create()
        }
        binding.tvVacateTimes.text = sb

        // Applies isEditable to the inputs; the commit button's own state is set separately by
        // checkSubmitState, which the course listener calls next.
        setEditableState()
    }

    private fun setEditableState() {
        binding.etVacateReason.isFocusable = isEditable
        binding.etVacateReason.isFocusableInTouchMode = isEditable
        binding.tvVacateStartTimeSelect.isEnabled = isEditable
        binding.ivVacateStartTimeSelect.isEnabled = isEditable
        binding.tvVacateEndTimeSelect.isEnabled = isEditable
        binding.ivVacateEndTimeSelect.isEnabled = isEditable
    }


    private fun checkSubmitState(startTime: Long, endTime: Long) {
        // All four conditions must hold; for example start 1000 and end 2000 with a selected,
        // editable course enables the button, while start 2000 and end 2000 does not.
        val enable = (currentCourse != null) && (startTime > 0 && endTime > 0) && (startTime < endTime) && isEditable
        binding.rtvVacateCommit.isEnabled = enable
        binding.rtvVacateCommit.setBackgroundColor(getColor(if (enable) R.color.mk_color_primary else R.color.mk_color_primary_45))
    }

    override fun onGetLessonList(list: List<VacateLessonInfo>) {
        // Updated in place because the adapter holds this same list instance.
        lessonList.clear()
        lessonList.addAll(list)
        if (lessonList.isNotEmpty()) {
            binding.clVacateCourseLesson.visibility = View.VISIBLE
            binding.tvVacateCourseLesson.text =
                getString(R.string.mk_adjusted_Lessons, lessonList.size)
            adapter.notifyDataSetChanged()
        } else {
            binding.clVacateCourseLesson.visibility = View.GONE
        }
    }

    override fun vacateSuccess() {
        // Other screens learn of the new request through this EventBus event before the activity
        // closes.
        EventBus.getDefault().post(MessageEvent("event_vacate"))
        finish()
    }

    /**
     * 选择时间
     */
    private fun showTimePicker(tvTime: TextView) {
        // Shows a date picker, then a time picker; the Calendar captured here supplies the
        // defaults for both.
        val calendar: Calendar = Calendar.getInstance()
        val datePickerDialog = DatePickerDialog(
            this,
            { _, year, monthOfYear, dayOfMonth ->
                val month = monthOfYear + 1
                val timePick = TimePickerDialog.OnTimeSetListener { _, hourOfDay, minuteOfHour ->
                    val time = "$year-$month-$dayOfMonth " + MKDateUtils.formatTime(hourOfDay, minuteOfHour)

                    if (tvTime.id == R.id.tv_vacate_start_time_select) {
                        val curTime = MKDateUtils.date2StampS(time)
                        // A start in the past is refused and neither startTime nor the text
                        // changes; checkSubmitState is still re-run to restore the button state.
                        if (curTime < System.currentTimeMillis() / 1000) {
                            ToastUtils.showShortToastFromRes(R.string.mk_start_big_cur_time)
                            checkSubmitState(startTime, endTime)
                            return@OnTimeSetListener
                        }

                        // Only applies once an end is set: with endTime 1700, a new start of 1800
                        // falls in 1..1800 and is refused, while endTime 0 skips the check.
                        if (endTime in 1..curTime) {
                            ToastUtils.showShortToastFromRes(R.string.mk_pub_hw_time_tips)
                            checkSubmitState(startTime, endTime)
                            return@OnTimeSetListener
                        }

                        startTime = curTime
                    } else if (tvTime.id == R.id.tv_vacate_end_time_select) {
                        val curTime = MKDateUtils.date2StampS(time)
                        // With no start chosen the range 1..0 is empty, so any end is accepted;
                        // with start 1000, an end of 1000 or earlier is refused.
                        if (curTime in 1..startTime) {
                            ToastUtils.showShortToastFromRes(R.string.mk_pub_hw_time_tips)
                            checkSubmitState(startTime, endTime)
                            return@OnTimeSetListener
                        }

                        endTime = curTime
                    }

                    // The label changes only for accepted picks, so it always matches the stored
                    // value.
                    tvTime.text = time
                    checkSubmitState(startTime, endTime)
                    // Once a course is selected and both times form a valid range, lessons are
                    // reloaded for the new range; no course type check is made on this path.
                    currentCourse?.let { course ->
                        if (startTime <= 0 || endTime <= 0) return@OnTimeSetListener
                        if (startTime < endTime) {
                            mPresenter.getLessonList(course.id.toString(), mapOf("start_time" to "$startTime", "end_time" to "$endTime"))
                        }
                    }
                }
                TimePickerDialog(
                    this,
                    timePick,
                    if (tvTime.id == R.id.tv_vacate_end_time_select) 23 else calendar.get(Calendar.HOUR_OF_DAY),  //新增的结束时间默认23时
                    if (tvTime.id == R.id.tv_vacate_end_time_select) 59 else (calendar.get(Calendar.MINUTE) + 1),  //新增的结束时间默认59分
                    true
                ).show()
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)
        )

        val datePicker = datePickerDialog.datePicker
        // Past days cannot be chosen; today remains selectable, so past times on today are caught
        // by the start check above.
        datePicker.minDate = System.currentTimeMillis()
        datePickerDialog.show()
    }

    /**
     * Lesson-detail mode: course and time choice are locked, the labels change to original and new
     * lesson times, and a separate button submits through leaveByLesson.
     */
    private fun updateUIForVacateEditMode() {
        binding.tvVacateCourse.visibility = View.GONE
        binding.ivVacateCourseSelect.visibility = View.GONE
        binding.ivVacateStartTimeSelect.visibility = View.GONE
        binding.ivVacateEndTimeSelect.visibility = View.GONE
        binding.rtvVacateCommit.visibility = View.GONE
        binding.rtvVacateByLessonCommit.visibility = View.VISIBLE
        binding.clVacateCourseLesson.visibility = View.GONE
        binding.tvHint.visibility = View.VISIBLE
        binding.tvVacateStartTime.text = getString(R.string.mk_original_into_lesson)
        binding.tvVacateEndTime.text = getString(R.string.mk_new_into_lesson)

        // The text fields lose their picker listeners and the icons are hidden, so the values
        // shown below cannot be changed.
        binding.tvVacateCourseSelect.setOnClickListener(null)
        binding.tvVacateStartTimeSelect.setOnClickListener(null)
        binding.tvVacateEndTimeSelect.setOnClickListener(null)

        // Missing extras fall back to 0 or an empty room name.
        val leavesCount = intent.getIntExtra("leaves_count", 0)
        val start_time = intent.getLongExtra("start_time", 0)
        val new_starttime = intent.getLongExtra("new_starttime", 0)
        val roomname = intent.getStringExtra("roomname") ?: ""
        val company_id = intent.getIntExtra("company_id", 0)

        val vacateDetail =
            VacateDetailEntity(start_time = start_time, new_starttime = new_starttime, leaves_count = leavesCount, roomname = roomname, company_id = company_id); // 从 intent 中获取数据
        // Must run before the next two lines, because it sets the isEditable value they use for
        // the button colour and enabled state.
        setVacateInfoByLesson(vacateDetail)

        binding.rtvVacateByLessonCommit.setBackgroundColor(getColor(if (isEditable) R.color.mk_color_primary else R.color.mk_color_primary_45))
        binding.rtvVacateByLessonCommit.isEnabled = isEditable
        val start_time_str = formatTimestampToDate(vacateDetail.start_time)
        val new_starttime_str = formatTimestampToDate(vacateDetail.new_starttime)
        binding.tvVacateStartTimeSelect.text = start_time_str
        binding.tvVacateEndTimeSelect.text = new_starttime_str
        binding.tvVacateCourseSelect.text = vacateDetail.roomname

        binding.rtvVacateByLessonCommit.setOnClickListener {
            // The button is re-enabled only by onLeaveLessonFailed; on success the activity
            // finishes.
            binding.rtvVacateByLessonCommit.isEnabled = false // 防止重复提交
            val remark = binding.etVacateReason.text.toString().trim()
            val lessonId = intent.getStringExtra("id").toString()
            // Sends the lesson id from the intent, the new start time in seconds and the trimmed
            // remark.
            mPresenter.leaveByLesson(lessonId, vacateDetail.new_starttime, remark)
        }
    }

    private fun formatTimestampToDate(timestamp: Long): String {
        // Timestamps are in seconds, so they are multiplied by 1000 for Date, which expects
        // milliseconds; formatting uses the device locale and time zone.
        val date = Date(timestamp * 1000)
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return sdf.format(date)
    }

    override fun onLeaveLessonSuccess() {
        ToastUtils.showShortToastFromRes(R.string.mk_successfully_submitted)
        val resultIntent = Intent()
        // The caller that started this screen for a result receives RESULT_OK with this marker
        // extra; a separate event_vacate_send event is also posted.
        resultIntent.putExtra("key1", "vacateSuccess")
        setResult(Activity.RESULT_OK, resultIntent)
        EventBus.getDefault().post(MessageEvent("event_vacate_send"))
        finish()
    }

    override fun onLeaveLessonFailed(errorMessage: String) {
        // Re-enables submission and shows the presenter's error text at the top.
        binding.rtvVacateByLessonCommit.isEnabled = true
        ToastUtils.showShortTop(errorMessage)
    }

    /**
     * The monthly limit defaults to 3 when the company cache is empty, no company matches, or the
     * settings have no number. Unlike setVacateInfo, no switch check is made here; a configured
     * number of 0 gives a limit of 0, which always produces the forbid branch.
     */
    private fun setVacateInfoByLesson(entity: VacateDetailEntity) {
        var leaveLimit = if (AppCacheManager.getInstance().getList("key_user_company_info", UserCompany::class.java).isEmpty()) {
            3
        } else {
            val companyInfos = AppCacheManager.getInstance().getList("key_user_company_info", UserCompany::class.java)
            val companyInfo = companyInfos.find { entity.company_id == it.id }
            if (companyInfo == null) {
                3
            } else {
                val coursePermission = companyInfo.config.course
                val vacateCount = coursePermission?.user_leave?.number ?: 3
                // The end-time group is shown only when the leave method is 1, and its visibility
                // is touched only when a company matches.
                binding.groupEndTime.visibility = if (coursePermission?.user_leave?.method == 1) View.VISIBLE else View.GONE
                vacateCount
            }
        }

        // For example, limit 3 with leaves_count 1 is editable with 2 remaining, while
        // leaves_count 3 or more is forbidden.
        val sb = if (entity.leaves_count >= leaveLimit) {
            isEditable = false
            SpannableStringUtils.getBuilder(getString(R.string.mk_vacate_forbid)).setForegroundColor(getColor(R.color.color_e55e67))
                .create()
        } else {
            isEditable = true
            SpannableStringUtils.getBuilder(getString(R.string.mk_month_vacate_count)).setForegroundColor(getColor(R.color.color_black_45))
                .append(" " + "${leaveLimit - entity.leaves_count}").setForegroundColor(getColor(R.color.color_e55e67))
                .create()
        }


        binding.tvVacateTimes.text = sb
        // Only the reason field and the time-picker enabled states are affected here, since the
        // picker listeners were already removed in this mode.
        setEditableState()
    }
}

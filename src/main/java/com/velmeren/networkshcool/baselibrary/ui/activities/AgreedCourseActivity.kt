/*
 * Drives a screen for booking a lesson slot, where the user picks a calendar day, a teacher and a
 * free time for that teacher, then confirms in a dialog. Each pick is sent to
 * AgreedCoursePresenter, and its results come back through the AgreedCoursesView callbacks, which
 * refill the shared day, teacher and time lists and their adapters. Tab 0 loads teachers for the
 * chosen day, then the first teacher's free times. Tab 1 loads teachers with no date and lays the
 * teacher block out first. When consumeType is 2, free times are regrouped by the presenter into a
 * grid of cells, and the user can select a contiguous run of them instead of one slot.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.internal.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityAgreedCourseBinding
import com.velmeren.networkshcool.baselibrary.entity.AppointCalendar
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaDetail
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.presenters.AgreedCoursePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MKBaseAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointCalendarAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointSelectTeaAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointSelectTimeAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointSelectTimeByFloatAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointCommitDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointTeaListDialog
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.AgreedCoursesView
import java.util.Calendar
import kotlin.properties.Delegates

/**
 * Acts as the view for its presenter and as the listener for clicks, tabs, paging and both
 * dialogs, so all results and user actions meet in this one instance.
 */
class AgreedCourseActivity : BaseMvpVBActivity<ActivityAgreedCourseBinding, AgreedCoursePresenter>(), AgreedCoursesView, View.OnClickListener, TabLayout.OnTabSelectedListener, AppointCommitDialog.OnCommitClickListener, OnRefreshLoadMoreListener, AppointTeaListDialog.OnSelectTeaListener {

    /*试讲课ID*/
    private var appointId by Delegates.notNull<Int>()

    /*试讲课title*/
    private  var appointTitle by Delegates.notNull<String>()

    /*试讲课里面的课ID*/
    private var appointLessonId by Delegates.notNull<Int>()
    /**
     * Created on first use, so it does not exist before initData makes its first request.
     */
    private val mPresenter by lazy {
        AgreedCoursePresenter(this,this)
    }

    /*当前日历数组*/
    private val calendarArrayList = mutableListOf<AppointCalendar>()

    /*当前老师数组*/
    private val teaArrayList = mutableListOf<Teacher>()

    /*当前时间段数组*/
    private val timeArrayList = mutableListOf<AppointTeaFreetTime>()

    /**
     * Cells of the grid used when consumeType is 2, filled by adjustTimeList and not by the raw
     * free-time response.
     */
    private val floatTimeArrayList = mutableListOf<AppointTeaFreetTime>()

    /*当前日历年月日*/
    private var currentYear by Delegates.notNull<Int>()
    /**
     * currentMonth is 1-based, and currentDay is the 1-based day of the month, so the calendar row
     * index is currentDay - 1.
     */
    private var currentMonth by Delegates.notNull<Int>()
    private var currentDay by Delegates.notNull<Int>()

    /*当前老师选择的时间段*/
    private var currentTeaFreetTime = AppointTeaFreetTime()

    /*当前老师*/
    private var currentTea = Teacher()

    /*消课类型*/
    private var consumeType by Delegates.notNull<Int>()

    /*当前老师选中的图形时间段*/
    private var currentTeaFreetTimeByFloat = AppointTeaFreetTime()
    /**
     * Set while a booking request is in flight and cleared in onAppointSuccess, so repeated
     * confirm taps send only one request.
     */
    private var isRequestAppoint: Boolean = false

    private lateinit var appointSelectTimeByFloatAdapter: AppointSelectTimeByFloatAdapter
    /**
     * Index of the grid cell that anchors a range selection; -1 means there is no anchor, so the
     * next click selects a single cell.
     */
    private var lastSelectedPosition = -1
    /**
     * Number of grid cells currently selected; it drives the submit button and decides whether the
     * next click extends, clears or restarts a selection.
     */
    private var selectedCount = 0

    /**
     * On a tablet the status bar is hidden; on a phone the tab bar, back button and background are
     * pushed 30dp down instead.
     */
    override fun initUiView() {
        //平板隐藏状态栏
        if (ScreenUtils.getInstance().isPad(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            val params = binding.tlAppoint.layoutParams as RelativeLayout.LayoutParams
            val params1 = binding.ivBack.layoutParams as RelativeLayout.LayoutParams
            val params2 = binding.VBg.layoutParams as RelativeLayout.LayoutParams

            params.topMargin = ViewUtils.dpToPx(this, 30).toInt()
            params2.topMargin = ViewUtils.dpToPx(this, 30).toInt()
            params1.topMargin = ViewUtils.dpToPx(this, 30).toInt()
        }

        binding.tlAppoint.addTab(binding.tlAppoint.newTab().setText(R.string.agreed_courses_tab1))
        binding.tlAppoint.addTab(binding.tlAppoint.newTab().setText(R.string.agreed_courses_tab2))

        // The calendar opens on the current month, so going back starts disabled. Its listener is set first, as
        // setting one makes the arrow clickable again.
        binding.ivLastMonth.setOnClickListener(this)
        binding.ivLastMonth.setImageResource(R.drawable.icon_lastmonth_not)
        binding.ivLastMonth.isClickable = false

        // Pull-to-refresh stays off, and the same layout is used only for load-more paging of the
        // teacher list.
        binding.refreshLayout.setOnRefreshLoadMoreListener(this)
        binding.refreshLayout.setEnableRefresh(false)

        //返回
        binding.ivBack.setOnClickListener { finish() }
    }

    /**
     * 初始化时间段
     */
    private fun initTimeRv() {
        // Reads consumeType, so initData must set it before calling this method. Only type 2
        // creates appointSelectTimeByFloatAdapter, and adjustTimeList uses that adapter.
        if (consumeType == 1) {
            val mTimeAdapter = AppointSelectTimeAdapter(this, timeArrayList, R.layout.item_appoint_selecttime)
            mTimeAdapter.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener {
                override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                    // Type 1 keeps a single selected slot: tapping the slot already selected does
                    // nothing, and any other tap moves the selection and redraws both rows.
                    if (position == timeArrayList.indexOf(currentTeaFreetTime)){
                        return
                    }
                    currentTeaFreetTime.isSelect = false
                    adapter.notifyItemChanged(timeArrayList.indexOf(currentTeaFreetTime))
                    timeArrayList[position].isSelect = true
                    currentTeaFreetTime = timeArrayList[position]
                    adapter.notifyItemChanged(position)
                }
            })

            // Slots are shown in 6 columns on a tablet and 2 on a phone.
            binding.rvTime.layoutManager = GridLayoutManager(this, if (ScreenUtils.getInstance().isPad(this)) 6 else 2)
            binding.rvTime.adapter = mTimeAdapter
        } else if (consumeType == 2) {
            // Type 2 swaps the slot list for the cell grid and shows the hint row above it.
            binding.rvTime.visibility = View.GONE
            binding.rvTimeByFloat.visibility = View.VISIBLE
            binding.llHint.visibility = View.VISIBLE
            binding.tvSelectTimeHint.text = getString(R.string.TKHasSelectTimePeroid)
            appointSelectTimeByFloatAdapter = AppointSelectTimeByFloatAdapter(this, floatTimeArrayList,  R.layout.item_appoint_selecttime_by_float)

            binding.rvTimeByFloat.adapter = appointSelectTimeByFloatAdapter
            binding.rvTimeByFloat.layoutManager = GridLayoutManager(
                this,
                if (ScreenUtils.getInstance().isPad(this)) 16 else 8
            )

            appointSelectTimeByFloatAdapter.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener {
                override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                    // Clicks work on a contiguous run: a first click anchors one cell, a second
                    // click selects every cell between the anchor and itself, and a click after
                    // that starts over.
                    if (position >= 0 && position < floatTimeArrayList.size) {
                        val clickedPeriod = floatTimeArrayList[position]
                        // Cells with status 0 cannot be selected and ignore clicks.
                        if (clickedPeriod.status == 0) return  // 不可选的时间段

                        // Tapping the only selected cell again clears the selection and disables
                        // submit.
                        if (selectedCount == 1 && clickedPeriod.isSelect) {
                            resetAllItemsSelection(floatTimeArrayList)
                            lastSelectedPosition = -1  // 重置最后选择的位置
                            selectedCount = 0  // 重置选中数量
                            adapter.notifyDataSetChanged()  // 刷新适配器
                            updateSubmitButtonState(selectedCount)  // 更新提交按钮状态
                            return
                        }

                        // A click after a range was chosen first clears it, so that click becomes
                        // a new single anchor.
                        if (selectedCount > 1) {
                            resetAllItemsSelection(floatTimeArrayList)
                            selectedCount = 0
                            lastSelectedPosition = -1

                        }

                        // With an anchor at 2 and a click at 5, startPos is 2 and endPos is 5. If
                        // no cell from 2 to 5 has status 0, all four are selected and
                        // selectedCount becomes 4.
                        if (lastSelectedPosition != -1 && lastSelectedPosition != position) {
                            val startPos = minOf(lastSelectedPosition, position)
                            val endPos = maxOf(lastSelectedPosition, position)

                            // A blocked cell inside the range discards the whole selection, so a
                            // range never spans a gap.
                            if (isInvalidRange(floatTimeArrayList, startPos, endPos)) {
                                // 如果存在时间段是status=0，不能选择
                                resetAllItemsSelection(floatTimeArrayList)
                                selectedCount = 0  // 重置选中的数量
                                lastSelectedPosition = -1  // 重置最后选中的位置
                                adapter.notifyDataSetChanged()  // 刷新适配器
                                showToastAndUpdateSubmitButton(getString(R.string.TKSelectTimeAllowRect), selectedCount)
                                return
                            }

                            selectTimeRange(floatTimeArrayList, startPos, endPos)
                            selectedCount = endPos - startPos + 1  // 计算选中的数量
                        } else {
                            clickedPeriod.isSelect = true
                            selectedCount = 1  // 单个选中计算为1
                        }

                        adapter.notifyDataSetChanged()
                        // The clicked cell becomes the new anchor, even after a range was
                        // selected.
                        lastSelectedPosition = position
                        updateSubmitButtonState(selectedCount)
                        // Puts the earliest start and latest end of the selection into
                        // currentTeaFreetTimeByFloat, which is the range the booking sends for
                        // type 2.
                        updateTimeRange(floatTimeArrayList)  // 更新全局时间范围
                    }
                }
            })
        }
    }

    /**
     * 初始化老师数据
     */
    private fun initTeaRv() {
        val mTeaAdapter = AppointSelectTeaAdapter(this, teaArrayList, R.layout.item_appoint_selecttea)

        mTeaAdapter.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                // Selecting a different teacher reloads only that teacher's free times for the
                // chosen day. Tapping the teacher already selected does nothing.
                if (position == teaArrayList.indexOf(currentTea)){
                    return
                }
                currentTea.isSelect = false
                adapter.notifyItemChanged(teaArrayList.indexOf(currentTea))
                currentTea = teaArrayList[position]
                currentTea.isSelect = true
                adapter.notifyItemChanged(position)
                // The date is sent without zero padding, so month 3 and day 7 go out as "-3-7".
                mPresenter.getTeaFreetTimeList(appointId, teaArrayList[position].userid, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
            }
        })
        binding.rvTea.adapter = mTeaAdapter
        binding.rvTea.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
    }

    /**
     * 初始化日历
     */
    private fun initDateRv() {
        val adapter = AppointCalendarAdapter(this, calendarArrayList, R.layout.item_appoint_calendar)
        binding.rvCalendar.adapter = adapter
        binding.rvCalendar.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        adapter.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                // The row at currentDay - 1 is the selected day, so tapping it again does nothing.
                if (position == currentDay - 1){
                    return
                }
                // 早于今天的日期不可选（按yyyyMMdd比较）
                if (("${calendarArrayList[position].year}${calendarArrayList[position].month?.padStart(2, '0')}${if (calendarArrayList[position].day.length < 2) "0${calendarArrayList[position].day}"else "${calendarArrayList[position].day}"}").toInt() < ("${Calendar.getInstance().get(Calendar.YEAR)}${(Calendar.getInstance().get(Calendar.MONTH) + 1).toString().padStart(2, '0')}${Calendar.getInstance().get(Calendar.DAY_OF_MONTH).toString().padStart(2, '0')}").toInt()){
                    return
                }
                // Both dates become yyyyMMdd numbers for the check above: month "3" and day "7"
                // become "03" and "07", so days in the same month compare by their last two
                // digits.
                calendarArrayList[currentDay - 1].isSelect = false
                adapter.notifyItemChanged(currentDay - 1)
                currentDay = position + 1
                adapter.notifyItemChanged(position)
                calendarArrayList[position].isSelect = true

                // Tab 0 reloads teachers for the new day from page 1. Tab 1 keeps the current
                // teacher and reloads only their free times.
                if (binding.tlAppoint.selectedTabPosition == 0) {
                    page = 1
                    mPresenter.getTeaList(appointId, page, "$currentYear-$currentMonth-$currentDay", "")
                } else {
                    mPresenter.getTeaFreetTimeList(appointId, currentTea.userid, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
                }
            }
        })
    }

    override fun initData() {
        // Each extra defaults to 1 when missing, and the title becomes the text "null" when its
        // extra is absent.
        appointId = intent.getIntExtra("KEY_PARAM1", 1)
        appointLessonId = intent.getIntExtra("KEY_PARAM3", 1)
        appointTitle = intent.getStringExtra("KEY_PARAM2").toString()
        consumeType = intent.getIntExtra("KEY_PARAM4",1)

        // The lists must be wired before the first load, and calendarData must run before
        // getTeaList, because the date string reads currentYear, currentMonth and currentDay, and
        // a notNull delegate throws if read before it is set.
        initDateRv()
        initTeaRv()
        initTimeRv()
        calendarData(MKDateUtils.year, MKDateUtils.month)
        mPresenter.getTeaList(appointId, page, "$currentYear-$currentMonth-$currentDay", "")
    }

    override fun initListener() {
        binding.tlAppoint.addOnTabSelectedListener(this)
        binding.ivNextMonth.setOnClickListener(this)
        binding.tvSeeMoreTea.setOnClickListener(this)
        binding.rtvAppointCourse.setOnClickListener(this)
    }

    fun adjustTimeArrayListAsync(callback: (List<AppointTeaFreetTime>) -> Unit) {
        // Sends the raw free times to the presenter, whose regrouped cells arrive later through
        // adjustTimeList.
        mPresenter.adjustTimeArrayList(timeArrayList)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivLastMonth -> { //上一个月

                // The shown month is read back from the first calendar row, so month 1 steps back
                // to month 12 of the previous year.
                var year = calendarArrayList[0].year?.toInt()
                var month = calendarArrayList[0].month?.toInt()
                if (month?.minus(1)!! < 1) {
                    month = 12
                    year = year?.minus(1)
                } else {
                    month -= 1
                }

                if (year != null) {
                    calendarData(year, month)
                }

                // Going back stays possible only while the new month is not the current one, so
                // the calendar never moves before the current month.
                binding.ivLastMonth.isClickable = year != MKDateUtils.year || month != MKDateUtils.month
                binding.ivLastMonth.setImageResource(if (binding.ivLastMonth.isClickable) R.drawable.icon_lastmonth else R.drawable.icon_lastmonth_not)

                // Only tab 0 reloads teachers on a month change. On tab 1 the teacher stays, and
                // only their free times reload for the new day.
                if (binding.tlAppoint.selectedTabPosition == 0) {
                    page = 1
                    mPresenter.getTeaList(appointId, page, "$currentYear-$currentMonth-$currentDay", "")
                } else {
                    mPresenter.getTeaFreetTimeList(appointId, currentTea.userid, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
                }
            }
            R.id.ivNextMonth -> { //下一个月
                var year = calendarArrayList[0].year?.toInt()
                var month = calendarArrayList[0].month?.toInt()
                // Month 12 rolls over to month 1 of the next year.
                if (month?.plus(1)!! > 12) {
                    month = 1
                    year = year?.plus(1)
                } else {
                    month += 1
                }

                if (year != null) {
                    calendarData(year, month)
                }
                // After a step forward there is always an earlier month to return to, so going
                // back is enabled.
                binding.ivLastMonth.isClickable = true
                binding.ivLastMonth.setImageResource(R.drawable.icon_lastmonth)

                if (binding.tlAppoint.selectedTabPosition == 0) {
                    page = 1
                    mPresenter.getTeaList(appointId, page, "$currentYear-$currentMonth-$currentDay", "")
                } else {
                    mPresenter.getTeaFreetTimeList(appointId, currentTea.userid, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
                }
            }
            R.id.tvSeeMoreTea -> {
                // The dialog lists teachers for the current tab and day, and a pick returns
                // through onSelectTea.
                AppointTeaListDialog(appointId, mPresenter, teaArrayList, binding.tlAppoint.selectedTabPosition == 0, "$currentYear-$currentMonth-$currentDay",this).show(this)
            }
            R.id.rtvAppointCourse -> {
                // Booking opens only when a teacher is set, meaning userid is not -1, and the
                // single slot has a start time.
                if (currentTea.userid != -1 && !currentTeaFreetTime.from_time.isNullOrEmpty()){
                    // Type 2 passes the grid range held in currentTeaFreetTimeByFloat instead of
                    // the single slot.
                    if (consumeType == 2){
                        AppointCommitDialog(appointId, appointLessonId, appointTitle, currentYear, currentMonth, currentDay, currentTea, currentTeaFreetTimeByFloat, this).show(this)
                    }else{
                        AppointCommitDialog(appointId, appointLessonId, appointTitle, currentYear, currentMonth, currentDay, currentTea, currentTeaFreetTime, this).show(this)
                    }
                }

            }
        }
    }

    //加载全部日期
    private fun calendarData(year: Int, month: Int) {
        // Rebuilds the rows for one month and picks its default day. For the current month that is
        // today, and for any other month it is the 1st.
        calendarArrayList.clear()
        // The title pads one-digit months, so month 3 shows as "-03".
        binding.tvTimeTitle.text = "$year${if (month < 10) "-0" else "-"}$month"
        currentYear = year
        currentMonth = month

        for (i in 0 until MKDateUtils.getDays(year, month)) {
            // isHasDate marks the default selected day, and isCurrentDate marks today only within
            // the current month.
            val isHasDate = if (year == MKDateUtils.year && month == MKDateUtils.month) i + 1 == MKDateUtils.toDay else i == 0
            val isCurrentDate = year == MKDateUtils.year && month == MKDateUtils.month && i + 1 == MKDateUtils.toDay
            if (isHasDate) {
                currentDay = i + 1
            }
            calendarArrayList.add(i, AppointCalendar(year.toString(), month.toString(), (i + 1).toString(), isHasDate, isCurrentDate))
        }
        binding.rvCalendar.adapter?.notifyDataSetChanged()
        // Brings the default day into view. In the current month that is today's row.
        binding.rvCalendar.scrollToPosition(currentDay - 1)
    }

    private fun tabChange(position: Int) {
        // Reorders the three blocks with RelativeLayout BELOW rules. Tab 0 stacks time, teacher,
        // then the selected-time row under the tabs; tab 1 stacks teacher, time, then the
        // selected-time row.
        val params = binding.rrlTea.layoutParams as RelativeLayout.LayoutParams
        val params1 = binding.rrlTime.layoutParams as RelativeLayout.LayoutParams
        val params2 = binding.rrlSelectTime.layoutParams as RelativeLayout.LayoutParams

        params.addRule(RelativeLayout.BELOW, if (position == 0) binding.rrlTime.id else binding.tlAppoint.id)
        params1.addRule(RelativeLayout.BELOW, if (position == 0) binding.tlAppoint.id else binding.rrlTea.id)
        params2.addRule(RelativeLayout.BELOW, if (position == 0) binding.rrlTea.id else binding.rrlTime.id)

        binding.rrlTea.layoutParams = params
        binding.rrlTime.layoutParams = params1
        binding.rrlSelectTime.layoutParams = params2
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.apply {
            tabChange(tab.position)
            if (tab.position == 0) {
                // Tab 0 always returns to the current month and today, with going back disabled.
                calendarData(MKDateUtils.year, MKDateUtils.month)
                binding.ivLastMonth.isClickable = false
                binding.ivLastMonth.setImageResource(R.drawable.icon_lastmonth_not)
                page = 1
                mPresenter.getTeaList(appointId, page, "$currentYear-$currentMonth-$currentDay", "")
            } else {
                page = 1
                // Tab 1 asks for teachers without a date.
                mPresenter.getTeaList(appointId, page, "", "")
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {}
    override fun onTabReselected(tab: TabLayout.Tab?) {}

    override fun onAppointTeaListSuccess(it: AppointTeaEntity) {
        // Page 1 replaces the list, and later pages append to it. Each path ends its own refresh
        // or load-more animation.
        if (page == 1) {
            binding.refreshLayout.finishRefresh()
            teaArrayList.clear()
        } else {
            binding.refreshLayout.finishLoadMore()
        }
        // A page with fewer than 50 teachers is taken as the last one, which disables further
        // loading.
        if (it.data.size < 50) {
            binding.refreshLayout.setEnableLoadMore(false)
        } else {
            binding.refreshLayout.setEnableLoadMore(true)
        }
        teaArrayList.addAll(it.data)

        // After a first page that has teachers, the first teacher is selected and their free times
        // are requested for the current day.
        if (page == 1 && teaArrayList.isNotEmpty()) {
            binding.rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary))

            //选中第一个老师 展示第一个老师的时间
            if (binding.tlAppoint.selectedTabPosition == 0) {
                teaArrayList[0]?.isSelect = true
                currentTea = teaArrayList[0]
                teaArrayList[0]?.let { mPresenter.getTeaFreetTimeList(appointId, it.userid, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString()) }
            } else {
                teaArrayList[0]?.isSelect = true
                currentTea = teaArrayList[0]
                teaArrayList[0]?.let { mPresenter.getTeaFreetTimeList(appointId, it.userid, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString()) }
            }
            binding.tvNotTea.visibility = View.GONE
            binding.tvSeeMoreTea.visibility = View.VISIBLE
        } else if(page == 1){
            // A userid of -1 marks that no teacher is chosen, which blocks the booking click in
            // onClick.
            currentTea.userid = -1
            binding.tvNotTea.visibility = View.VISIBLE
            binding.tvNotTimeSlot.visibility = View.VISIBLE
            binding.tvSeeMoreTea.visibility = View.INVISIBLE
            timeArrayList.clear()
            binding.rvTime.adapter?.notifyDataSetChanged()
            // For type 2 the emptied list is also regrouped, so the cell grid clears too.
            if (consumeType == 2){
                adjustTimeArrayListAsyncByFloat()
            }
           binding.rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary_50))
        }
        binding.rvTea.adapter?.notifyDataSetChanged()
    }

    override fun onAppointTeaDetailSuccess(it: AppointTeaDetail, type: Int) {

    }

    /**
     * Replaces the free-time list for the chosen teacher and day. For type 2 it also sends the
     * list to the presenter, and the cell grid updates later in adjustTimeList.
     */
    override fun onAppointTeaFreetTimeSuccess(it: List<AppointTeaFreetTime>) {
        timeArrayList.clear()
        timeArrayList.addAll(it)
        if (consumeType == 2){
            adjustTimeArrayListAsyncByFloat()
        }
        // The first slot is preselected so that booking can proceed without a tap.
        if (it.isNotEmpty()){
            currentTeaFreetTime = it[0]
            it[0].isSelect = true
            binding.tvNotTimeSlot.visibility = View.GONE
            binding.rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary))
        }else{
            // An empty result blanks the single slot's start time, so the booking click does
            // nothing until new times arrive.
            currentTeaFreetTime.isSelect = false
            currentTeaFreetTime.from_time = ""
            currentTeaFreetTime.to_time = ""
            binding.tvNotTimeSlot.visibility = View.VISIBLE
            binding.rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary_50))
        }
        binding.rvTime.adapter?.notifyDataSetChanged()
        binding.rvTimeByFloat.adapter?.notifyDataSetChanged()
    }

    override fun onAppointSuccess(it: Boolean, msg: String) {
        hideLoading()
        // Clearing the flag allows a new booking after a failure. On success the screen closes.
        isRequestAppoint = false
        if (it){
            ToastUtils.showShortTop(getString(R.string.appoint_success))
            finish()
        }else{
            if (msg.isNotEmpty()){
                ToastUtils.showShortTop(msg)
            }
        }
    }


    fun adjustTimeArrayListAsyncByFloat() {
        // Reached only when consumeType is 2, the only case where appointSelectTimeByFloatAdapter
        // exists.
        mPresenter.adjustTimeArrayList(timeArrayList)
    }


    /**
     * Receives the presenter's regrouped cells for type 2 and shows the empty hint when there are
     * none.
     */
    override fun adjustTimeList(it: List<AppointTeaFreetTime>) {
        if (it.isEmpty()) {
            binding.tvNotTimeSlot.visibility = View.VISIBLE

        } else{
            binding.tvNotTimeSlot.visibility = View.GONE

        }

        // 清空当前的可选时间段并添加新的
        floatTimeArrayList.clear()
        floatTimeArrayList.addAll(it)
        // New cells start with no anchor and no selection, so the submit button is disabled until
        // the user picks again.
        lastSelectedPosition = -1  // 重置最后选择的位置

        resetAllItemsSelection(it)

        // 更新提交按钮状态
        updateSubmitButtonState(0)

        // 通知 RecyclerView 数据已更新
        appointSelectTimeByFloatAdapter.notifyDataSetChanged()
    }

    //更新提交按钮状态
    private fun updateSubmitButtonState(selectedCount: Int) {
        // Controls both clickability and color, so submit is enabled only while at least one cell
        // is selected.
        if (selectedCount > 0) {
            binding.rtvAppointCourse.isClickable = true
            binding.rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary))
        } else {
            binding.rtvAppointCourse.isClickable = false
            binding.rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary_50))
        }
    }

    // 显示 Toast 并更新按钮状态
    private fun showToastAndUpdateSubmitButton(message: String, selectedCount: Int) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
        updateSubmitButtonState(selectedCount)
    }

    private fun updateTimeRange(adjustedList: List<AppointTeaFreetTime>) {
        // Start and end times are compared as strings, so the range spans from the textually
        // smallest start to the largest end among selected cells.
        val selectedTimes = adjustedList.filter { it.isSelect }
        val fromTimes = selectedTimes.map { it.from_time }
        val toTimes = selectedTimes.map { it.to_time }

        if (fromTimes.isNotEmpty() && toTimes.isNotEmpty()) {
            // Both lists have one entry per selected cell and are checked for emptiness above, so
            // min and max return a value here.
            currentTeaFreetTimeByFloat.from_time = fromTimes.minOrNull()!!
            currentTeaFreetTimeByFloat.to_time = toTimes.maxOrNull()!!
            binding.tvSelectTime.text = "${currentTeaFreetTimeByFloat.from_time}-${currentTeaFreetTimeByFloat.to_time}"
        }
    }

    /**
     * Clears every cell's selection and the range label. An empty list clears only the label.
     */
    private fun resetAllItemsSelection(adjustedList: List<AppointTeaFreetTime>) {
        if (adjustedList.isNotEmpty()){
            adjustedList.forEach { it.isSelect = false }
            binding.tvSelectTime.text = ""
        }else{
            binding.tvSelectTime.text = ""
        }
    }

    /**
     * An empty list counts as invalid. Otherwise the bounds are clamped to the list, and the range
     * is invalid if any cell in it has status 0; for example, a range from 2 to 5 with status 0 at
     * 4 returns true.
     */
    private fun isInvalidRange(adjustedList: List<AppointTeaFreetTime>, startPos: Int, endPos: Int): Boolean {
        if (adjustedList.isEmpty()) return true
        val safeStart = startPos.coerceAtLeast(0)
        val safeEnd = endPos.coerceAtMost(adjustedList.lastIndex)
        return (safeStart..safeEnd).any { adjustedList.getOrNull(it)?.status == 0 }
    }

    /**
     * Marks every cell from startPos to endPos as selected, clamping both ends to the list's
     * bounds.
     */
    private fun selectTimeRange(adjustedList: List<AppointTeaFreetTime>, startPos: Int, endPos: Int) {
        if (adjustedList.isEmpty()) return
        val safeStart = startPos.coerceAtLeast(0)
        val safeEnd = endPos.coerceAtMost(adjustedList.lastIndex)
        // Clamping can leave start past end when both indices fall outside the list, and then
        // nothing is selected.
        if (safeStart > safeEnd) return
        (safeStart..safeEnd).forEach { pos ->
            adjustedList.getOrNull(pos)?.isSelect = true
        }
    }

    override fun onClickCommit(
        appointId: Int, appointLessonId: Int, currentYear: Int, currentMonth: Int,
        currentDay: Int, currentTea: Teacher, currentTeaFreetTime: AppointTeaFreetTime
    ) {
        // Called when the commit dialog confirms. Both branches block a second request while one
        // is pending, and the flag is cleared in onAppointSuccess.
        if (consumeType == 2){
            if (isRequestAppoint){
                return
            }
            isRequestAppoint = true
            showLoading()
            // Type 2 books the whole cell range held here and does not use the slot passed in by
            // the dialog.
            mPresenter.onCommitAppoint(appointId, appointLessonId,currentTea.userid, "$currentYear-$currentMonth-$currentDay",currentTeaFreetTimeByFloat.from_time, currentTeaFreetTimeByFloat.to_time)
        }else{
            if (isRequestAppoint){
                return
            }
            isRequestAppoint = true

            showLoading()
            mPresenter.onCommitAppoint(appointId, appointLessonId,currentTea.userid, "$currentYear-$currentMonth-$currentDay", currentTeaFreetTime.from_time, currentTeaFreetTime.to_time)
        }

    }

    /**
     * The page number is 1-based and shared by both tabs. Tab switches, a new day or month and
     * refresh reset it to 1.
     */
    var page = 1
    /**
     * Reloads the first page, with a date only on tab 0, matching the request used when tabs
     * change.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mPresenter.getTeaList(appointId, page, if (binding.tlAppoint.selectedTabPosition == 0) "$currentYear-$currentMonth-$currentDay" else "", "")
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Asks for the next page with the same date rule, and onAppointTeaListSuccess appends the
        // result.
        page++
        mPresenter.getTeaList(appointId, page, if (binding.tlAppoint.selectedTabPosition == 0) "$currentYear-$currentMonth-$currentDay" else "", "")
    }

    /**
     * Moves the teacher picked in the dialog to the front of the row, selects them and loads their
     * free times.
     */
    override fun onSelectTea(teas: Teacher) {
        for (index in teaArrayList) {
            if (index != null) {
                if (index.userid == teas.userid) {
                    // Any existing entry with the same userid is removed so the teacher is not
                    // listed twice. The loop stops right after the removal, because an ArrayList
                    // iterator fails on its next step once the list has changed.
                    teaArrayList.remove(index)
                    break
                }
            }
        }
        currentTea.isSelect = false
        // Inserting at index 0 and then scrolling to 0 puts the picked teacher in view.
        teaArrayList.add(0, teas)
        currentTea = teas
        currentTea.isSelect = true

        binding.rvTea.adapter?.notifyDataSetChanged()
        binding.rvTea.scrollToPosition(0)
        mPresenter.getTeaFreetTimeList(appointId, currentTea.userid, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
    }
}

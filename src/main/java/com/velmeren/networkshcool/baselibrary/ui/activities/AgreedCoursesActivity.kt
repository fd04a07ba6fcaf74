/*
 * Runs a screen for booking a lesson: the user picks a day on a month calendar, a teacher and a
 * time, then confirms in a dialog that submits the booking. Clicks, tab changes and paging call
 * AgreedCoursePresenter, and its results come back through the AgreedCoursesView callbacks, which
 * fill the three lists shared with the adapters and then notify them. The selected date lives in
 * currentYear, currentMonth and currentDay, and every teacher and time request builds its date
 * string from them, so calendatData must set them before any request. When consumeType is 2, times
 * are picked as a contiguous range in a separate grid and the range is kept in
 * currentTeaFreetTimeByFloat instead of currentTeaFreetTime. Tab 0 filters teachers by the
 * selected date, while tab 1 asks for teachers with an empty date.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.view.View
import android.view.WindowManager
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.zalnotra.tools.Tools
import com.google.android.material.internal.ViewUtils
import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.entity.AppointCalendar
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaDetail
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.presenters.AgreedCoursePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointCalendarAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointSelectTeaAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointSelectTimeAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointSelectTimeByFloatAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointCommitDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.AppointTeaListDialog
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.AgreedCoursesView

import java.util.Calendar

import kotlin.math.max
import kotlin.math.min
import kotlin.properties.Delegates

import kotlinx.android.synthetic.main.activity_agreed_courses.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The activity is its own listener for clicks, tabs, refresh and load-more, and the two dialogs,
 * so all user events come back into these overrides.
 */
class AgreedCoursesActivity : BaseMvpActivity<AgreedCoursePresenter>(),AgreedCoursesView,
    View.OnClickListener,TabLayout.OnTabSelectedListener ,AppointCommitDialog.OnCommitClickListener,
    OnRefreshLoadMoreListener,AppointTeaListDialog.OnSelectTeaListener{

    /**
     * Created on first use with the activity as both context and view, so presenter results arrive
     * in the overrides below.
     */
    private val mPresenter:AgreedCoursePresenter by lazy { AgreedCoursePresenter(this, this) }
    /**
     * One entry per day of the shown month, so index i is day i + 1. The same list object goes to
     * the adapter, so it is changed in place and then notified, never replaced.
     */
    private var calendatArrayList: MutableList<AppointCalendar> = java.util.ArrayList()
    private var teaArrayList: MutableList<Teacher> = java.util.ArrayList()
    private var timeArrayList: MutableList<AppointTeaFreetTime> = java.util.ArrayList()
    private var appointId by Delegates.notNull<Int>() //预约产品id
    private var appointTitile by Delegates.notNull<String>() //预约产品标题
    private var appointLessonId by Delegates.notNull<Int>() //预约课程id
    /**
     * These notNull delegates throw if read before they are set, so calendatData must run before
     * anything builds a date string.
     */
    private var currentYear by Delegates.notNull<Int>()
    private var currentMonth by Delegates.notNull<Int>()
    private var currentDay by Delegates.notNull<Int>()
    /**
     * Starts as an empty slot whose from_time is empty, which keeps the book button from opening
     * the dialog until a real slot is loaded.
     */
    private var currentTeaFreetTime = AppointTeaFreetTime()
    private var currentTea:Teacher = Teacher()
    private var consumeType by Delegates.notNull<Int>()//1按周期 2 按时段
    private var currentTeaFreetTimeByFloat = AppointTeaFreetTime() //按时段的时间
    /**
     * Set while a booking request is in flight so repeated confirms are ignored until
     * onAppointSuccess clears it.
     */
    private var isRequestAppoint = false
    override fun getLayoutId(): Int {
        return R.layout.activity_agreed_courses
    }

    /**
     * Sets up tabs, layout managers and the three adapters and their click handlers. Data loading
     * starts later in initData.
     */
    override fun initUiView() {
        if (Tools.isPad()){
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else{
            val tabLayoutLayoutParams = tlAppoint.layoutParams as RelativeLayout.LayoutParams
            val ivBackLayoutParams = ivBack.layoutParams as RelativeLayout.LayoutParams
            val VBgLayoutParams = VBg.layoutParams as RelativeLayout.LayoutParams
            // On phones the tab bar, back button and background are pushed down by 30 dp, while
            // pads go full screen instead.
            tabLayoutLayoutParams.topMargin = ViewUtils.dpToPx(this, 30).toInt()
            VBgLayoutParams.topMargin = ViewUtils.dpToPx(this, 30).toInt()
            ivBackLayoutParams.topMargin = ViewUtils.dpToPx(this, 30).toInt()
        }

        tlAppoint.addTab(tlAppoint.newTab().setText(R.string.agreed_courses_tab1))
        tlAppoint.addTab(tlAppoint.newTab().setText(R.string.agreed_courses_tab2))

        // The calendar opens on the current month, so going back to an earlier month starts
        // disabled.
        ivLastMonth.setImageResource(R.drawable.icon_lastmonth_not)
        ivLastMonth.isClickable = false
        rvCalendar.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTea.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvTime.layoutManager = GridLayoutManager(this, if (Tools.isPad()) 6 else 2)
        // The column count (16 on pad, 8 otherwise) matches the page size in
        // adjustTimeArrayListAsync, so each trimmed page is exactly one grid row.
        rv_time_by_float.layoutManager = GridLayoutManager(this, if (Tools.isPad()) 16 else 8)
        val aac = AppointCalendarAdapter(
            this, calendatArrayList,
            R.layout.item_appoint_calendar
        )
        rvCalendar.adapter = aac
        // Handles a day tap. Tapping the day already selected (position currentDay - 1) does
        // nothing.
        aac.setOnItemClickListener { adapter, view, position ->
            if (position != currentDay - 1){
                //如果日期是过去时间
                val calendarLast = calendatArrayList[position]!!
                // Both sides become yyyyMMdd integers so they can be compared as numbers, e.g.
                // year Y, month "3", day "5" gives Y + "03" + "05". A day earlier than today is
                // ignored.
                if ((calendarLast.year + calendarLast.month?.padStart(2, '0')
                        + if ((calendarLast.day).length < 2) "0"+calendarLast.day else calendarLast.day).toInt() < ("" + Calendar.getInstance()[Calendar.YEAR] +
                            (Calendar.getInstance()[Calendar.MONTH] + 1).toString().padStart(2, '0') +
                            Calendar.getInstance()[Calendar.DATE].toString().padStart(2, '0')).toInt()){
                    return@setOnItemClickListener
                }
                // The old day is cleared before currentDay moves, because currentDay is the only
                // record of which row was selected.
                calendatArrayList[currentDay - 1]!!.isSelect = false
                adapter.notifyItemChanged(currentDay - 1)
                currentDay = position+1
                adapter.notifyItemChanged(position)
                calendatArrayList[position]!!.isSelect = true
                // On tab 0 the teacher list depends on the date and reloads from page 1. On tab 1
                // only the current teacher's free times are reloaded for the new date.
                if (tlAppoint.selectedTabPosition == 0){
                    page = 1
                    mPresenter.getTeaList(
                        appointId, page, "$currentYear-$currentMonth-$currentDay", "")
                }else{
                    mPresenter.getTeaFreetTimeList(
                        appointId, currentTea.userid, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
                }

            }
        }

        val atsa = AppointSelectTeaAdapter(this, teaArrayList, R.layout.item_appoint_selecttea)
        // Moves the selection flag from the old teacher to the tapped one, repaints both rows, and
        // loads the tapped teacher's free times for the selected date.
        atsa.setOnItemClickListener { adapter, view, position ->
            if (position != teaArrayList.indexOf(currentTea)){
                currentTea.isSelect = false
                adapter.notifyItemChanged(teaArrayList.indexOf(currentTea))
                currentTea = teaArrayList[position]!!
                currentTea.isSelect = true
                adapter.notifyItemChanged(position)

                teaArrayList[position]?.userid?.let {
                    mPresenter.getTeaFreetTimeList(
                        appointId, it, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
                }
            }

        }
        rvTea.adapter = atsa
        val atta = AppointSelectTimeAdapter(this, timeArrayList, R.layout.item_appoint_selecttime)
        // Single-choice time selection: only one slot carries isSelect, and currentTeaFreetTime
        // follows it for the commit dialog.
        atta.setOnItemClickListener { adapter, view, position ->

            if (position != timeArrayList.indexOf(currentTeaFreetTime)) {
                currentTeaFreetTime.isSelect = false
                adapter.notifyItemChanged(timeArrayList.indexOf(currentTeaFreetTime))
                timeArrayList[position]?.isSelect = true
                currentTeaFreetTime = timeArrayList[position]!!
                adapter.notifyItemChanged(position)
            }

        }
        rvTime.adapter = atta
        refreshLayout.setOnRefreshLoadMoreListener(this)
        // Pull-to-refresh is off, so paging only grows through load-more, and page 1 reloads come
        // from the code itself.
        refreshLayout.setEnableRefresh(false)
        ivBack.setOnClickListener {
            finish()
        }

    }

    /**
     * Page number of the teacher list. Each new query sets it to 1 before calling getTeaList, and
     * onLoadMore increments it.
     */
    var page = 1

    /**
     * 异步处理时间数组列表
     * @param callback 回调函数，参数为处理后的时间数组列表
     */
    fun adjustTimeArrayListAsync(callback: (MutableList<AppointTeaFreetTime>) -> Unit) {
        // Works on a new list so timeArrayList itself keeps its length and order while the
        // background work runs.
        var timeArrayListCopy = timeArrayList.toMutableList() // 复制时间数组列表
        GlobalScope.launch(Dispatchers.Default) { // 启动一个异步任务
            val size = if (Tools.isPad()) 16 else 8 // 判断是否为 pad，根据不同设备大小设置不同的每页显示时间项数
            if (timeArrayListCopy.isNotEmpty()){
                // Drops whole pages whose items all have status 0 from the front and the back.
                // Example with size 8 and 24 items: first 8 all 0 and last 8 all 0 leaves the
                // middle 8, and the loop stops once neither end page is all 0.
                while (timeArrayListCopy.isNotEmpty() &&
                    (timeArrayListCopy.size >= size && timeArrayListCopy.take(size).all { it?.status == 0 } ||
                    timeArrayListCopy.takeLast(size).all { it?.status == 0 })
                ) { // 只要最前面或最后面的一页时间项状态均为 0，就去掉这一页
                    if (timeArrayListCopy.take(size).all { it?.status == 0 }){
                        timeArrayListCopy = timeArrayListCopy.drop(size).toMutableList()
                    }
                    if (timeArrayListCopy.takeLast(size).all { it?.status == 0 } ){
                        timeArrayListCopy = timeArrayListCopy.dropLast(size).toMutableList()
                    }
                }
            }else{
                timeArrayListCopy.clear()
            }

            timeArrayListCopy.forEach { // 遍历每一项时间
                it?.isSelect = false // 将每一项的 isSelect 属性设置为 false
            }

            // 处理完成后通过回调函数返回处理后的时间数组列表
            withContext(Dispatchers.Main) { // 回到主线程处理 UI 更新操作
                // The callback touches views, so it is run on the main dispatcher.
                callback(timeArrayListCopy)
            }
        }
    }


    override fun initData() {
        // A missing extra falls back to 1 for the ids and, below, for consumeType.
        appointId = intent.getIntExtra("KEY_PARAM1", 1)
        appointLessonId = intent.getIntExtra("KEY_PARAM3", 1)
        appointTitile = intent.getStringExtra("KEY_PARAM2").toString()
        // This call must come before getTeaList, because it sets currentYear, currentMonth and
        // currentDay, which the request's date string reads.
        calendatData(MKDateUtils.year, MKDateUtils.month)
        mPresenter.getTeaList(
            appointId, page, "$currentYear-$currentMonth-$currentDay", "")
         consumeType = intent.getIntExtra("KEY_PARAM4", 1)
        // Period mode hides the single-slot grid and shows the range grid and its hint.
        if (consumeType == 2){
            rvTime.visibility = View.GONE
            rv_time_by_float.visibility = View.VISIBLE
            ll_hint.visibility = View.VISIBLE
            tv_select_time_hint.text = getString(R.string.TKHasSelectTimePeroid)
        }
    }

    override fun initListener() {
        tlAppoint.addOnTabSelectedListener(this)
        ivLastMonth.setOnClickListener(this)
        ivNextMonth.setOnClickListener(this)
        tvSeeMoreTea.setOnClickListener(this)
        rtvAppointCourse.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when(v?.id){
            // The month before the shown one is derived from the first calendar entry, wrapping
            // January back to December of the previous year (month 1 gives lastMonth 0, so month
            // 12 and year - 1).
            R.id.ivLastMonth -> {
                var year = calendatArrayList[0]?.year?.toInt()
                val lastMonth = calendatArrayList[0]?.month?.toInt()?.minus(1)!!
                val month = if (lastMonth < 1) {
                    year = year?.minus(1)
                    12
                } else lastMonth
                year?.let { calendatData(it, month) }
                // Going back stays enabled only while the shown month is after the current month,
                // so the user cannot page into months before today.
                ivLastMonth.isClickable = if (year == MKDateUtils.year){
                    month != MKDateUtils.month
                }else{
                    true
                }
                ivLastMonth.setImageResource(if (ivLastMonth.isClickable)
                    R.drawable.icon_lastmonth else R.drawable.icon_lastmonth_not)
                // Only tab 0 reloads teachers on a month change. On tab 1 the list is not
                // date-filtered.
                if (tlAppoint.selectedTabPosition == 0){
                    page = 1
                    mPresenter.getTeaList(
                        appointId, page, "$currentYear-$currentMonth-$currentDay", "")
                }

            }
            R.id.ivNextMonth -> {
                var year = calendatArrayList[0]?.year?.toInt()
                // Same derivation forward: month 12 wraps to 1 of the next year. After moving
                // forward, going back is always possible.
                val nextMonth = calendatArrayList[0]?.month?.toInt()?.plus(1)!!
                val month = if (nextMonth > 12) {
                    year = year?.plus(1)
                    1
                } else nextMonth
                year?.let { calendatData(it, month) }
                ivLastMonth.isClickable = true
                ivLastMonth.setImageResource(if (ivLastMonth.isClickable)
                    R.drawable.icon_lastmonth else R.drawable.icon_lastmonth_not)
                if (tlAppoint.selectedTabPosition == 0){
                    page = 1
                    mPresenter.getTeaList(
                        appointId, page, "$currentYear-$currentMonth-$currentDay", "")
                }
            }

            R.id.tvSeeMoreTea ->{
                // The dialog gets the shared teacher list, whether the date filter applies (tab
                // 0), and the selected date. A pick returns through onSelectTea.
                AppointTeaListDialog(appointId, mPresenter, teaArrayList,
                    if (tlAppoint.selectedTabPosition == 0) true else false, "$currentYear-$currentMonth-$currentDay",this)
                    .showDialog(supportFragmentManager,null,"AppointTeaListDialog")

            }

            R.id.rtvAppointCourse ->{
                // Booking needs a real teacher (userid -1 marks an empty teacher list) and a
                // loaded slot. In period mode the dialog is given the selected range instead of
                // the single slot.
                if (currentTea.userid != -1 && currentTeaFreetTime.from_time.isNotEmpty()){
                    if (consumeType == 2){
                        AppointCommitDialog(appointId, appointLessonId,appointTitile,
                            currentYear, currentMonth, currentDay,
                            currentTea, currentTeaFreetTimeByFloat,this)
                            .showDialog(supportFragmentManager,null,"AppointTeaListDialog")
                    }else{
                        AppointCommitDialog(appointId, appointLessonId,appointTitile,
                            currentYear, currentMonth, currentDay,
                            currentTea, currentTeaFreetTime,this)
                            .showDialog(supportFragmentManager,null,"AppointTeaListDialog")
                    }

                }

            }
        }

    }

    /**
     * Rebuilds the calendar for one month and makes it the selected month. The selected day is
     * today when showing the current month, otherwise day 1, e.g. moving to next month sets
     * currentDay to 1.
     */
    private fun calendatData(year:Int,month:Int){
        calendatArrayList.clear()
        tvTimeTitle.text = "$year${getString(R.string.year)}$month${getString(R.string.month)}"
        currentYear = year
        currentMonth = month
        for (i in 0 until MKDateUtils.getDays(year, month)){
            val isSelect = if (year == MKDateUtils.year && month == MKDateUtils.month){
                i+1 == MKDateUtils.toDay  //当天为今天则选中今天
            }else{
                 i == 0  //否则默认选中第一天
            }
            val isToDay = (year == MKDateUtils.year && month == MKDateUtils.month) && i+1 == MKDateUtils.toDay
            if (isSelect){
                currentDay = i + 1
            }
            calendatArrayList.add(i,
                AppointCalendar(
                    "$year", "$month", "${i + 1}",
                    isSelect = isSelect, isToDay = isToDay
                )
            )
        }
        rvCalendar.adapter?.notifyDataSetChanged()
        // Scrolls so the selected day, at index currentDay - 1, is visible in the horizontal list.
        rvCalendar.scrollToPosition(currentDay - 1)
    }

    /**
     * Reorders the three blocks with BELOW rules: tab 0 stacks tab bar, rrlTime, rrlTea,
     * rrlSelectTime, while tab 1 stacks tab bar, rrlTea, rrlTime, rrlSelectTime. The layout params
     * are set again so the new rules apply.
     */
    private fun tabChange(tabPosition:Int){
        val rrlTeaParams = rrlTea.layoutParams as RelativeLayout.LayoutParams
        val rrlTimeParams = rrlTime.layoutParams as RelativeLayout.LayoutParams
        val rrlSelectTimeParams = rrlSelectTime.layoutParams as RelativeLayout.LayoutParams
        rrlTeaParams.addRule(RelativeLayout.BELOW, if (tabPosition == 0) rrlTime.id else tlAppoint.id )
        rrlTimeParams.addRule(RelativeLayout.BELOW, if (tabPosition == 0) tlAppoint.id else rrlTea.id)
        rrlSelectTimeParams.addRule(RelativeLayout.BELOW, if (tabPosition == 0) rrlTea.id else rrlTime.id)
        rrlTea.layoutParams = rrlTeaParams
        rrlTime.layoutParams = rrlTimeParams
        rrlSelectTime.layoutParams = rrlSelectTimeParams
    }
    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * Tab 0 resets the calendar to the current month and loads teachers for that date. Tab 1 loads
     * teachers without a date and keeps the shown month.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.let { 
            tabChange(it.position)
            if (it.position == 0){
                calendatData(MKDateUtils.year, MKDateUtils.month)
                ivLastMonth.isClickable = false
                ivLastMonth.setImageResource(R.drawable.icon_lastmonth_not)
                page = 1
                mPresenter.getTeaList(
                    appointId, page, "$currentYear-$currentMonth-$currentDay", "")
            }else{
                page = 1
                mPresenter.getTeaList(
                    appointId, page, "", "")
            }

        }

    }

    /**
     * Page 1 replaces the teacher list and any later page appends to it. The refresh or load-more
     * indicator is closed to match.
     */
    override fun onAppointTeaListSuccess(it: AppointTeaEntity) {
        if (page == 1){
            refreshLayout.finishRefresh()
            teaArrayList.clear()
        }else{
            refreshLayout.finishLoadMore()
        }
        // Load-more stays on only while a page comes back with at least 50 teachers, e.g. 50
        // enables it and 37 ends paging.
        if (it.data.size < 50){
            refreshLayout.setEnableLoadMore(false)
        }else{
            refreshLayout.setEnableLoadMore(true)
        }
        teaArrayList.addAll(it.data)
        // A non-empty first page selects its first teacher and loads that teacher's free times.
        // Later pages keep the current selection.
        if (page == 1 && teaArrayList.size > 0){

            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary))

            if (tlAppoint.selectedTabPosition == 0){
                teaArrayList[0]?.isSelect = true
                currentTea = teaArrayList[0]!!
                teaArrayList[0]?.userid?.let {
                    mPresenter.getTeaFreetTimeList(
                        appointId, it, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
                }
            }else{
                teaArrayList[0]?.isSelect = true
                currentTea = teaArrayList[0]!!
                teaArrayList[0]?.userid?.let {
                    mPresenter.getTeaFreetTimeList(
                        appointId, it, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
                }
            }

            tvNotTea.visibility = View.GONE
            tvSeeMoreTea.visibility = View.VISIBLE
        }else if (page == 1){
            // An empty first page marks "no teacher" with userid -1, which blocks the book button,
            // and clears the times.
            currentTea.userid = -1
            tvNotTea.visibility = View.VISIBLE
            tvNotTimeSlot.visibility = View.VISIBLE
            tvSeeMoreTea.visibility = View.INVISIBLE
            timeArrayList.clear()
            rvTime.adapter?.notifyDataSetChanged()
            if (consumeType == 2){
                // In period mode the range grid is rebuilt from the now empty list so old slots
                // disappear.
                adjustTimeArrayListAsyncByFloat()
            }
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary_50))
        }

        rvTea.adapter?.notifyDataSetChanged()



    }
    /**
     * Builds a new range-picking grid from the trimmed time list. The selection state lives in
     * locals of this callback, so every rebuild starts from nothing selected and a disabled
     * button.
     */
    fun adjustTimeArrayListAsyncByFloat(){

        adjustTimeArrayListAsync { arrayList ->

            val adapter = AppointSelectTimeByFloatAdapter(this, arrayList,
                R.layout.item_appoint_selecttime_by_float)
            rv_time_by_float.adapter = adapter

            //重置
            arrayList.forEach { it?.isSelect = false }
            tv_select_time.text = ""
            var lastSelectedItem: Int? = null
            var selectedItemCount = arrayList.count { it?.isSelect == true }
            updateSubmitButtonState(selectedItemCount)

            // A first tap selects one slot. A second tap selects everything between the two taps.
            // Tapping again after a range starts over, and tapping the only selected slot clears
            // it. Example: tap 3, then 6, selects 3 to 6 (count 4). Tapping 2 then resets and
            // selects only 2.
            adapter.setOnItemClickListener { adapter, _, position ->
                // 当前位置不能是占位项
                if (arrayList[position]?.status == 0) {
                    return@setOnItemClickListener
                }

                // 取消最后一个已选择的项目
                if (selectedItemCount == 1 && arrayList[position]?.isSelect == true) {
                    // 直接恢复到初始状态
                    resetAllItemsSelection(arrayList)
                    lastSelectedItem = null
                    selectedItemCount = 0
                    adapter.notifyDataSetChanged()
                    updateSubmitButtonState(selectedItemCount)
                } else {
                    // 如果已经有选择了一个时间区间，则全部取消
                    if (selectedItemCount > 1) {
                        resetAllItemsSelection(arrayList)
                        selectedItemCount = 0
                        lastSelectedItem = null
                    }

                    // 判断两个时间点是否可以形成一个时间段
                    if (lastSelectedItem != position) {
                        // With no earlier tap, start and end are both the tapped position, so a
                        // single slot is selected.
                        val start = min(lastSelectedItem ?: position, position)
                        val end = max(lastSelectedItem ?: position, position)

                        // 判断是否存在不允许选择的项目
                        if (isInvalidRange(arrayList, start, end)) {
                            // 直接恢复到初始状态
                            resetAllItemsSelection(arrayList)
                            lastSelectedItem = null
                            selectedItemCount = 0
                            adapter.notifyDataSetChanged()
                            showToastAndUpdateSubmitButton(getString(R.string.TKSelectTimeAllowRect),selectedItemCount)
                            return@setOnItemClickListener
                        }

                        selectTimeRange(arrayList, start, end)
                        // The count is the width of the range, e.g. start 3 and end 6 gives 4, so
                        // a later tap sees more than one and starts over.
                        selectedItemCount = end - start + 1
                    }

                    adapter.notifyDataSetChanged()
                    // Stored even for a single selection, so the next tap can form a range from
                    // it.
                    lastSelectedItem = position

                    updateSubmitButtonState(selectedItemCount)
                    updateTimeRange(arrayList)
                }
            }
        }

    }

    /**
     * 根据选中数量，更新提交按钮的可点击状态和背景颜色
     *
     * @param  selectedCount 当前选中的数量
     */
    private fun updateSubmitButtonState(selectedCount: Int) {
        // Also changes the button's isClickable, which the single-slot mode never does.
        if (selectedCount > 0) {
            rtvAppointCourse.isClickable = true
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary))
        } else {
            rtvAppointCourse.isClickable = false
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary_50))
        }
    }

    /**
     * 显示提示信息并更新提交按钮状态
     *
     * @param  message 提示信息
     * @param  selectedCount 当前选中的数量
     */
    private fun showToastAndUpdateSubmitButton(message: String , selectedCount:Int) {
        Toast.makeText(this,message, Toast.LENGTH_SHORT).show()
        updateSubmitButtonState(selectedCount)
    }

    /**
     * 更新时间范围
     *
     * @param  arrayList 可选时间列表
     */
    private fun updateTimeRange(arrayList: List<AppointTeaFreetTime?>) {
        // The range runs from the smallest selected from_time to the largest to_time, compared as
        // strings. If nothing is selected, the previous range and text are left unchanged.
        val fromTimes = arrayList.filter { it?.isSelect == true }.mapNotNull { it?.from_time }
        val toTimes = arrayList.filter { it?.isSelect == true }.mapNotNull { it?.to_time }
        if ((fromTimes.isNotEmpty() && toTimes.isNotEmpty())){
            currentTeaFreetTimeByFloat.from_time = fromTimes.minOrNull()!!
            currentTeaFreetTimeByFloat.to_time = toTimes.maxOrNull()!!
            tv_select_time.text = currentTeaFreetTimeByFloat.from_time + "-" + currentTeaFreetTimeByFloat.to_time
        }
    }
    /**
     * 将所有项的选择状态重置为 false
     *
     * @param arrayList 可选时间列表
     */
    private fun resetAllItemsSelection(arrayList: List<AppointTeaFreetTime?>) {
        arrayList.forEach { it?.isSelect = false }
        tv_select_time.text = ""
    }

    /**
     * 判断是否存在不允许选择的项目
     *
     * @param arrayList 可选时间列表
     * @param start 开始位置
     * @param end 结束位置
     * @return 如果存在不允许选择的项目，则返回 true；否则返回 false
     */
    private fun isInvalidRange(arrayList: List<AppointTeaFreetTime?>, start: Int, end: Int): Boolean {
        // True if any slot from start through end has status 0, e.g. selecting 2 to 5 when slot 4
        // has status 0 is refused.
        return (start..end).any { arrayList[it]?.status == 0 }
    }

    /**
     * 选择指定范围内的时间段
     *
     * @param arrayList 可选时间列表
     * @param start 开始位置
     * @param end 结束位置
     */
    private fun selectTimeRange(arrayList: List<AppointTeaFreetTime?>, start: Int, end: Int) {
        (start..end).forEach { arrayList[it]?.isSelect = true }
    }


    /**
     * Replaces the time list with the loaded slots. In period mode the range grid is rebuilt from
     * it on a background thread.
     */
    override fun onAppointTeaFreetTimeSuccess(it: List<AppointTeaFreetTime>) {
        timeArrayList.clear()
        timeArrayList.addAll(it)
        if (consumeType == 2){
            adjustTimeArrayListAsyncByFloat()
        }
        // In single-slot mode the first slot is preselected so the user can book right away.
        if (it.isNotEmpty()){
            currentTeaFreetTime = it[0]
            it[0].isSelect = true
            tvNotTimeSlot.visibility = View.GONE
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary))

        }else{
            // Emptying from_time makes the book button check fail until another teacher or day has
            // slots.
            currentTeaFreetTime.isSelect = false
            currentTeaFreetTime.from_time = ""
            currentTeaFreetTime.to_time = ""
            tvNotTimeSlot.visibility = View.VISIBLE
            rtvAppointCourse.setBackgroundColor(getColor(R.color.mk_color_primary_50))

        }

        rvTime.adapter?.notifyDataSetChanged()
        rv_time_by_float.adapter?.notifyDataSetChanged()
    }

    override fun onAppointTeaDetailSuccess(it: AppointTeaDetail, type: Int) {

    }

    /**
     * Success closes the screen after a toast. Failure only shows the message when there is one,
     * and in both cases the user can submit again.
     */
    override fun onAppointSuccess(it: Boolean, msg: String) {
        hideLoading()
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

    /**
     * Called by the confirm dialog. The parameter currentTeaFreetTime hides the field of the same
     * name, so the single-slot branch sends the slot the dialog passed back.
     */
    override fun onClickCommit(
        appointId: Int,
        appointLessonId: Int,
        currentYear: Int,
        currentMonth: Int,
        currentDay: Int,
        currentTea: Teacher,
        currentTeaFreetTime: AppointTeaFreetTime
    ) {
        if (consumeType == 2){
            // Ignores a confirm while a booking request is still in flight.
            if (isRequestAppoint) return
            isRequestAppoint = true
            showLoading()
            // Period mode sends the range from the grid, not the slot passed in by the dialog.
            mPresenter.onCommitAppoint(
                appointId, appointLessonId, currentTea.userid,
                "$currentYear-$currentMonth-$currentDay",
                currentTeaFreetTimeByFloat.from_time,
                currentTeaFreetTimeByFloat.to_time
            )
        }else{
            if (isRequestAppoint) return
            isRequestAppoint = true
            showLoading()
            mPresenter.onCommitAppoint(
                appointId, appointLessonId, currentTea.userid,
                "$currentYear-$currentMonth-$currentDay",
                currentTeaFreetTime.from_time, currentTeaFreetTime.to_time)
        }

    }

    /**
     * Reloads from page 1, using the date filter only on tab 0, the same rule onLoadMore uses.
     */
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        mPresenter.getTeaList(
            appointId, page, if (tlAppoint.selectedTabPosition == 0) "$currentYear-$currentMonth-$currentDay" else "", "")
    }

    /**
     * Asks for the next page, and onAppointTeaListSuccess appends it because page is no longer 1.
     */
    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page ++
        mPresenter.getTeaList(
            appointId, page, if (tlAppoint.selectedTabPosition == 0) "$currentYear-$currentMonth-$currentDay" else "", "")
    }

    override fun onSelectTea(teas: Teacher) {
        // Removes an existing entry with the same userid, then leaves the loop right after the
        // removal, because continuing a forEach over a list just changed would throw.
        run breaking@{
            teaArrayList.forEach {
                if (it?.userid == teas.userid){
                    teaArrayList.remove(it)
                    return@breaking
                }
            }
        }
        currentTea.isSelect = false
        // The chosen teacher goes to the front, so it is visible after the scroll to 0. Its free
        // times are loaded for the selected date.
        teaArrayList.add(0,teas)
        currentTea = teas
        teas.isSelect = true
        rvTea.adapter?.notifyDataSetChanged()
        rvTea.scrollToPosition(0)
        mPresenter.getTeaFreetTimeList(
            appointId, currentTea.userid, "$currentYear-$currentMonth-$currentDay", appointLessonId.toString())
    }
}

/*
 * Shows one leave request, identified by the "id" extra. initData asks the presenter for the
 * record, and onGetVacateDetail fills the text fields and the list of lessons. It also stores the
 * course id used by the schedule-info button. A failed request closes the screen. The
 * schedule-info button is shown only for user identity "7", and taps on it are ignored until a
 * detail response has set courseId.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityVacateDetailBinding
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateLessonInfo
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.presenters.VacatePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.VacateLessonDetailAdapter
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.views.VacateView

class VacateDetailActivity : BaseMvpVBActivity<ActivityVacateDetailBinding, VacatePresenter>(),
    VacateView, View.OnClickListener {

    private val mPresenter: VacatePresenter by lazy {
        VacatePresenter(this, this)
    }
    private lateinit var lessonList: MutableList<VacateLessonInfo>
    private lateinit var adapter: VacateLessonDetailAdapter
    private lateinit var courseId: String

    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(
            this,
            true,
            true,
            R.color.color_white
        )
    }

    override fun initUiView() {
        binding.clTitleBar.tvTitleContent.text = getString(R.string.mk_vacate_detail)
        // When the identity is anything other than "7", the button keeps whatever visibility the
        // layout gives it.
        if (MySPUtilsUser.getInstance().userIdentity == "7") binding.tvScheduleInfo.visibility =
            View.VISIBLE
    }

    override fun initListener() {
        binding.clTitleBar.ivTitleBack.setOnClickListener(this)
        binding.tvScheduleInfo.setOnClickListener(this)
    }

    override fun initData() {
        lessonList = ArrayList()
        adapter = VacateLessonDetailAdapter(this, lessonList, R.layout.item_vacate_lesson)
        binding.rvVacateLesson.layoutManager = LinearLayoutManager(this)
        binding.rvVacateLesson.adapter = adapter
        binding.rvVacateLesson.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                outRect.bottom = ScreenUtils.getInstance().dp2px(this@VacateDetailActivity, 8f)
            }
        })
        // If the extra is missing, the string template passes the text "null" to the presenter.
        mPresenter.getVacateDetail("${intent.getStringExtra("id")}")
    }

    override fun onGetVacateDetail(entity: VacateInfoEntity) {
        // Taps on the schedule-info button are ignored until this runs, which is why onClick
        // checks isInitialized first.
        courseId = "${entity.course_id}"
        binding.tvVacateStuName.text = entity.stuName
        // A null or empty student name hides the field instead of showing a blank line.
        binding.tvVacateStuName.visibility =
            if (entity.stuName.isNullOrEmpty()) View.GONE else View.VISIBLE
        binding.tvVacateCourse.text = entity.courseInfo.name
        binding.tvVacateCommitTime.text =
            "${getString(R.string.mk_commit_time)}: ${entity.create_time}"
        binding.tvVacateStartTimeSelect.text =
            MKDateUtils.stampToDate(entity.start_time.toLong(), 1)
        binding.tvVacateEndTimeSelect.text = MKDateUtils.stampToDate(entity.end_time.toLong(), 1)
        // Clearing first means a repeated response replaces the lessons instead of adding
        // duplicates.
        lessonList.clear()
        lessonList.addAll(entity.rooms)
        binding.tvVacateCourseLesson.text =
            getString(R.string.mk_contain_lesson_d, lessonList.size)
        // With no lessons, the whole lesson block is hidden and the adapter is not notified.
        if (lessonList.isEmpty()) {
            binding.clVacateCourseLesson.visibility = View.GONE
        } else {
            binding.clVacateCourseLesson.visibility = View.VISIBLE
            adapter.notifyDataSetChanged()
        }
        binding.tvVacateReasonContent.text = entity.remark

    }

    override fun onResultFailed() {
        // Closes the screen on failure, since no partial detail is shown.
        finish()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_title_back -> finish()
            R.id.tv_schedule_info -> {
                // Returns early when the detail has not arrived yet, so there is no course id to
                // send.
                if (!::courseId.isInitialized) return
                val intent = Intent(this,CourseDetailActivity::class.java)
                // CourseDetailActivity reads the course id back from the "courseId" extra.
                intent.putExtra("courseId",courseId)
                startActivity(intent)
            }
        }
    }
}

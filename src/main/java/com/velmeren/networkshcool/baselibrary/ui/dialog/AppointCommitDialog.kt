package com.velmeren.networkshcool.baselibrary.ui.dialog

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogAppointCommitBinding
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.entity.Teacher

/** Asks to confirm a booking (course, teacher, day and time slot) and hands it to the listener. */
class AppointCommitDialog(
    private val appointId: Int,
    private val lessonId: Int,
    private val title: String,
    private val year: Int,
    private val month: Int,
    private val day: Int,
    private val tea: Teacher,
    private val time: AppointTeaFreetTime,
    private val listener: OnCommitClickListener
) : BaseDialogFragment<DialogAppointCommitBinding>() {

    override fun initView() {
        binding.tvAppointTitle.text = title
        binding.tvAppointTea.text = tea.name
        binding.tvAppointTime.text = getString(R.string.mk_appoint_time, year, month, day, time.from_time, time.to_time)
    }

    override fun initData() {}

    override fun initListener() {
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvCommit.setOnClickListener {
            listener.onClickCommit(appointId, lessonId, year, month, day, tea, time)
            dismiss()
        }
    }

    interface OnCommitClickListener {
        fun onClickCommit(appointId: Int, appointLessonId: Int, currentYear: Int, currentMonth: Int, currentDay: Int, currentTea: Teacher, currentTeaFreetTime: AppointTeaFreetTime)
    }
}

/*
 * Shows a booking summary built only from constructor values: course title, teacher name, and date
 * with time range. Confirm passes every value, ids included, to the listener and closes; cancel
 * only closes.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.os.Bundle
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogAppointCommitBinding
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaFreetTime
import com.velmeren.networkshcool.baselibrary.entity.Teacher

/** Asks to confirm a booking (course, teacher, day and time slot) and hands it to the listener. */
class AppointCommitDialog(
    private val appointId: Int = 0,
    private val lessonId: Int = 0,
    private val title: String = "",
    private val year: Int = 0,
    private val month: Int = 0,
    private val day: Int = 0,
    private val tea: Teacher = Teacher(),
    private val time: AppointTeaFreetTime = AppointTeaFreetTime(),
    private val listener: OnCommitClickListener? = null
) : BaseDialogFragment<DialogAppointCommitBinding>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system, it has none of the booking it was given: it closes.
        if (listener == null) dismiss()
    }

    override fun initView() {
        binding.tvAppointTitle.text = title
        binding.tvAppointTea.text = tea.name
        // The string resource takes five arguments in this order: year, month, day, start time,
        // end time. Month is shown as given, with no offset applied here.
        binding.tvAppointTime.text = getString(R.string.mk_appoint_time, year, month, day, time.from_time, time.to_time)
    }

    override fun initData() {}

    override fun initListener() {
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvCommit.setOnClickListener {
            // Sends the same values shown on screen plus the two ids, calling the listener before
            // dismiss.
            listener!!.onClickCommit(appointId, lessonId, year, month, day, tea, time)
            dismiss()
        }
    }

    /**
     * Dates arrive as the three separate numbers the dialog was built with, not as one date value.
     */
    interface OnCommitClickListener {
        fun onClickCommit(appointId: Int, appointLessonId: Int, currentYear: Int, currentMonth: Int, currentDay: Int, currentTea: Teacher, currentTeaFreetTime: AppointTeaFreetTime)
    }
}

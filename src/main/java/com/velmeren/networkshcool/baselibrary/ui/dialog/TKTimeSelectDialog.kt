/*
 * Bottom-sheet picker that lets the user choose an hour and a minute on two wheels and passes both
 * values, parsed as integers, to a callback. Callers fill the wheels with setItemContentList and
 * receive the result through setSelectListener. The wheel listeners keep the two selected
 * positions in step with the wheels, and the complete button reads those positions to pick the
 * strings.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import kotlinx.android.synthetic.main.dialog_timeselect.*

class TKTimeSelectDialog @JvmOverloads constructor(
    private var mContext: Context,
    themeResId: Int = R.style.BottomDialog
) : Dialog(mContext, themeResId) {

    private val phone = AppPrefsUtil.getUnregisterPhone()

    private var hourList: List<String> = ArrayList()
    private var miniteList: List<String> = ArrayList()

    init {
        initView()
        initData()
        initListener()
    }

    // Result callback. The default does nothing, so confirming before setSelectListener is called
    // only dismisses the dialog.
    private var onComplete: (hour: Int, mimi: Int) -> Unit = { hour: Int, mimi: Int -> }

    private fun initView() {
        setContentView(R.layout.dialog_timeselect)

        setCanceledOnTouchOutside(true)
        window!!.let {
            val layoutParams = it.attributes
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams.gravity = Gravity.BOTTOM
            it.attributes = layoutParams
        }
    }

    // List indexes of the current selections, shared between the wheel listeners and the complete
    // button.
    private var hourSelectPosition: Int = 0
    private var miniSelectPosition: Int = 0

    // Replaces both lists and the starting positions, which are list indexes. Every string must
    // parse as an Int, because the complete button calls toInt on it.
    fun setItemContentList(
        hourList: List<String>,
        miniteList: List<String>,
        hourPosition: Int,
        minitePosition: Int
    ) {
        this.hourList = hourList
        this.miniteList = miniteList
        hourSelectPosition = hourPosition
        miniSelectPosition = minitePosition
        this.wheelHour.setDes(mContext.getString(R.string.course_hour))
        this.wheelHour.setItems(hourList)
        this.wheelHour.setSeletion(hourPosition)
        // The wheel reports an index one above the list index, so 1 is subtracted: selectedIndex 3
        // becomes hourList[2].
        this.wheelHour.setOnWheelViewListener { selectedIndex, item ->
            hourSelectPosition = selectedIndex - 1
            // hour and minute may not both stay on their first item
            if (hourSelectPosition == 0 && miniSelectPosition == 0) {
                wheelMinite.setSeletion(1)
                miniSelectPosition = 1
            }
        }

        this.wheelMinite.setDes(mContext.getString(R.string.classminite))
        this.wheelMinite.setItems(miniteList)
        this.wheelMinite.setSeletion(minitePosition)
        this.wheelMinite.setOnWheelViewListener { selectedIndex, item ->
            miniSelectPosition = selectedIndex - 1
            // Same guard as on the hour wheel: if both wheels end on their first item, the minute
            // wheel is pushed to its second.
            if (hourSelectPosition == 0 && miniSelectPosition == 0) {
                wheelMinite.setSeletion(1)
                miniSelectPosition = 1
            }
        }
    }

    private fun initListener() {
        mCompleteBtn.setOnClickListener {
            // Reports only when both positions fall inside their lists. The dialog is dismissed
            // either way.
            if (hourList.size > hourSelectPosition && miniteList.size > miniSelectPosition) {
                onComplete(
                    hourList[hourSelectPosition].toInt(),
                    miniteList[miniSelectPosition].toInt()
                )
            }
            dismiss()
        }
    }


    private fun initData() {

    }

    fun setSelectListener(onComplete: (hour: Int, mimi: Int) -> Unit) {
        this.onComplete = onComplete
    }

}

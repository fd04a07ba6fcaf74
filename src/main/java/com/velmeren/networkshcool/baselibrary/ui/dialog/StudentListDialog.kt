/*
 * Presents a list of students in a dialog that sits at the right edge on a pad and at the bottom
 * on a phone, spanning the full width with a height that follows its content. onStart adjusts the
 * window each time the dialog starts, and initView styles the background for the same two device
 * kinds. The close icon dismisses the dialog. setDatas writes the title count and a fresh adapter
 * straight into the bound views, so those views must exist when it is called.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.graphics.Color
import android.view.Gravity
import androidx.recyclerview.widget.LinearLayoutManager
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogStudentlistBinding
import com.velmeren.networkshcool.baselibrary.entity.LessonInfoEntity
import com.velmeren.networkshcool.baselibrary.ui.adapter.StudentListAdapter
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils

class StudentListDialog : BaseDialogFragment<DialogStudentlistBinding>() {


    override fun onStart() {
        super.onStart()
        cancelable(true)
        val dialog = dialog
        // Every step below uses safe calls, so if there is no dialog or window the layout changes
        // are skipped without error.
        val dialogWindow = dialog?.window
        //获取对话框当前的参数值
        val wl = dialogWindow?.attributes

        if(ScreenUtils.getInstance().isPad(mContext)){
            //设置位置：在对话框所在窗口右侧显示
            wl?.gravity = Gravity.END;
            //隐藏导航栏
            PublicPracticalMethodFromJAVA.getInstance().hideNavigationBar(dialogWindow)
        }else{
            wl?.gravity = Gravity.BOTTOM
        }

        wl?.width = android.view.WindowManager.LayoutParams.MATCH_PARENT
        wl?.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT
        //设置整个对话框四周间距
        dialogWindow?.decorView?.setPadding(0,0,0,0)
        // 设置参数
        dialogWindow?.attributes = wl


    }

    override fun initView() {
        //设置对话框背景
        setDialogBG()
    }

    override fun initData() {
    }

    override fun initListener() {
        binding.ivClose.setOnClickListener {
            dismiss()
        }
    }

    private fun setDialogBG(){

        if (!ScreenUtils.getInstance().isPad(mContext)) {
            // The two branches differ only in the second and fourth float: the phone passes
            // dimen_30x then 0, and the pad passes 0 then dimen_30x.
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE2(
                binding.clDialog ,
                mContext.resources.getDimensionPixelSize(R.dimen.dimen_30x).toFloat(),
                mContext.resources.getDimensionPixelSize(R.dimen.dimen_30x).toFloat(),
                0f,
                0f,
                Color.WHITE,
                "",
                null,
                "#FFFFFF"
            )
        } else {
            PublicPracticalMethodFromJAVA.getInstance().setDynamicShapeRECTANGLE2(
                binding.clDialog ,
                mContext.resources.getDimensionPixelSize(R.dimen.dimen_30x).toFloat(),
                0f,
                0f,
                mContext.resources.getDimensionPixelSize(R.dimen.dimen_30x).toFloat(),
                Color.WHITE,
                "",
                null,
                "#FFFFFF"
            )
        }

    }


    fun setDatas(dataBeans: List<LessonInfoEntity.StudentsBean?>){
        // The count is the list size, including any null entries; with three students the title
        // ends in （3） with full-width brackets.
        binding.tvTitle.text = mContext.resources.getString(R.string.mk_student) + "（" +dataBeans.size + "）"
        val linearLayoutManager = LinearLayoutManager(mContext)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        binding.rvStudentList.layoutManager = linearLayoutManager
        // Each call builds a new adapter and layout manager, so calling setDatas again replaces
        // the list rather than appending to it.
        val studentListAdapter = StudentListAdapter(mContext,1)
        studentListAdapter.setDatas(dataBeans)
        binding.rvStudentList.adapter = studentListAdapter
        studentListAdapter.notifyDataSetChanged()
    }
}

package com.velmeren.networkshcool.baselibrary.ui.activities

import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.luck.picture.lib.entity.LocalMedia
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseTakePhotoActivity2
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkDetailEntity
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkWritePresenter
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.NSLog
import com.velmeren.networkshcool.baselibrary.views.HomeworkWriteView
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher
import com.velmeren.networkshcool.baselibrary.weiget.TKCustomColorButton
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommonView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView
import org.greenrobot.eventbus.EventBus

/**
 * 作业撰写，暂未启用
 */
@Deprecated("unused")
class HomeworkWriteActivity2 : BaseTakePhotoActivity2<HomeworkWritePresenter>(), HomeworkWriteView {

    private val mPresenter by lazy { HomeworkWritePresenter(this, this) }
    private var mHomework: HomeworkStudentDetailEntity? = null

    private var homeworkId: String = ""
    private var studentId: String = ""

    override fun getLayoutId() = R.layout.activity_write_job2


    override fun initUiView() {

        // The write view starts hidden; mJobCommonView shows the homework read only, so the
        // answer box's edit text goes to setEditText.
        findViewById<TKJobCommonView>(R.id.mWriteCommonView).visibility = View.GONE
        findViewById<TKJobCommonView>(R.id.mWriteCommonView).mJobMediaView.setEditType(1)
        findViewById<TKJobCommonView>(R.id.mJobCommonView).setIsEditable(false)

        val editText = findViewById<TKJobCommonView>(R.id.mWriteCommonView)
                .findViewById<EditText>(R.id.mJobContentEt)

        setEditText(editText)
    }

    override fun initData() {

        // Each id stays "" when its extra is absent.
        if (intent.hasExtra("KEY_PARAM1")) {
            homeworkId = intent.getStringExtra("KEY_PARAM1")!!
        }

        if (intent.hasExtra("KEY_PARAM2")) {
            studentId = intent.getStringExtra("KEY_PARAM2")!!
        }

        NSLog.d("homeworkId :  $homeworkId  +  studentId : $studentId")

        // Details are requested only when both ids are non-empty, so a launch missing either extra
        // loads nothing.
        if (!TextUtils.isEmpty(homeworkId) && !TextUtils.isEmpty(studentId)) {
            mPresenter.getHomeworkTeacherDetails(homeworkId)
            mPresenter.getHomeworkStudentDetails(homeworkId, studentId)
        }
    }

    override fun initListener() {

        // Draft and submit are enabled only while the content box holds text, and are re-checked
        // on every edit.
        findViewById<TKJobCommonView>(R.id.mWriteCommonView).findViewById<EditText>(R.id.mJobContentEt).addTextChangedListener(object : DefaultTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                val enable = !TextUtils.isEmpty(s.toString())
                findViewById<TextView>(R.id.mWriteDraftTv).isEnabled = enable
                findViewById<TKCustomColorButton>(R.id.mWriteSubmitBtn).setBtnEnable(enable)
            }
        })

        // Saving a draft sends the same fields as submitting, with is_draft "1".
        findViewById<TextView>(R.id.mWriteDraftTv).setOnClickListener {
            val imageFiles = findViewById<TKJobCommonView>(R.id.mWriteCommonView).getMediaList()
            val params: MutableMap<String, String> = HashMap()
            params["submit_content"] = findViewById<TKJobCommonView>(R.id.mWriteCommonView).findViewById<EditText>(R.id.mJobContentEt).text.toString()
            params["is_draft"] = "1"
            mPresenter.submitHomework(homeworkId, studentId, params, imageFiles)
        }

        findViewById<LinearLayout>(R.id.mWriteEditLl).setOnClickListener {
            //撤销提交
            mPresenter.rollbackHomeworkStudentDetails(homeworkId, studentId)
        }

        // Final submit uses is_draft "0". submitHomeworkSuccess branches on this value.
        findViewById<TKCustomColorButton>(R.id.mWriteSubmitBtn).setOnClickListener {
            //提交作业
            val imageFiles = findViewById<TKJobCommonView>(R.id.mWriteCommonView).getMediaList()
            val params: MutableMap<String, String> = HashMap()
            params["submit_content"] = findViewById<TKJobCommonView>(R.id.mWriteCommonView).findViewById<EditText>(R.id.mJobContentEt).text.toString()
            params["is_draft"] = "0"
            mPresenter.submitHomework(homeworkId, studentId, params, imageFiles)
        }
    }

    override fun showHomeworkInfo(entity: HomeworkStudentDetailEntity?) {
        mHomework = entity ?: return
        val writing = if (entity.status == "2" || entity.status == "3") View.GONE else View.VISIBLE
        for (id in intArrayOf(R.id.mWriteCommonView, R.id.mWriteDraftTv, R.id.mWriteSubmitBtn)) findViewById<View>(id).visibility = writing
        findViewById<LinearLayout>(R.id.mWriteEditLl).visibility = if (entity.status == "2") View.VISIBLE else View.GONE
        // a draft (status "0") or, after Edit (status "1"), the taken-back answer is the last record and fills the answer box
        val inBox = entity.records.isNotEmpty() && (entity.status == "0" || entity.status == "1")
        if (inBox) findViewById<TKJobCommonView>(R.id.mWriteCommonView).setCommonData(TKHomeworkDetailEntity.copyHomeworkDetailEntity2Answer(entity.records.last()))
        // His submissions with their remarks, as HomeworkCommentActivity2 lists them, but the one in the answer box.
        // Student identity "8" keeps the remarks read only.
        val container = findViewById<LinearLayout>(R.id.mRecordContainerLl)
        container.removeAllViews()
        val records = if (inBox) entity.records.dropLast(1) else entity.records
        records.forEachIndexed { index, record ->
            val recordItemView = TKJobRecordItemView(this)
            recordItemView.setIndex(index, index == records.size - 1)
            recordItemView.setRecordData(record)
            recordItemView.findViewById<TextView>(R.id.mRecordUserNameTv).text = entity.student?.name
            GlideUtils.loadHeaderImg(this, entity.student?.avatar, recordItemView.findViewById<RoundImageView>(R.id.mRecordHeadImgIv))
            container.addView(recordItemView)
        }
    }

    /** The homework as the teacher published it: its title, then its text and files, read only. */
    override fun showHomeworkInfo(entity: HomeworkTeacherDetailEntity?) {
        entity ?: return
        findViewById<TextView>(R.id.tv_homework_title).text = entity.title
        findViewById<TKJobCommonView>(R.id.mJobCommonView).setCommonData(TKHomeworkDetailEntity(entity.content, entity.resources))
    }

    override fun selectFilePath(path: String) {
    }

    /** Pictures, videos and audio picked with the add bar join the answer's media. */
    override fun takeSuccess(result: List<LocalMedia>) {
        findViewById<TKJobCommonView>(R.id.mWriteCommonView).mJobMediaView.addMedia(result)
    }

    /**
     * Sets the local status to "1" and redraws it. This does nothing while mHomework is null.
     */
    override fun rollbackHomeworkSuccess() {
        mHomework?.apply {
            status = "1"
        }
        showHomeworkInfo(mHomework)
        // the homework list behind shows the answer a draft again when he comes back
        EventBus.getDefault().post(MessageEvent("event_hw_state_change"))
    }

    override fun submitHomeworkSuccess(isDraft: String?) {

        // A saved draft locks both buttons, and the screen closes once the loading dialog is
        // dismissed. A final submit reloads the details instead. Any other value is ignored.
        // Either way the homework list behind shows the draft or submitted state when he comes back.
        EventBus.getDefault().post(MessageEvent("event_hw_state_change"))
        if (isDraft == "1") {
            findViewById<TKCustomColorButton>(R.id.mWriteSubmitBtn).setBtnEnable(false)
            findViewById<TextView>(R.id.mWriteDraftTv).isEnabled = false
            mLoadingDialog.setOnDismissListener { finish() }
        } else if (isDraft == "0") {
            mPresenter.getHomeworkStudentDetails(homeworkId, studentId)
        }
    }
}

/*
 * Runs a teacher's remark screen for one homework across a list of students. The intent extras
 * build a row of student avatars, the presenter loads the selected student's records, and the view
 * callbacks draw those records and decide whether the remark editor shows. initData fills
 * studentAvatarList before initUiView hands that same list to the avatar adapter. The selected
 * student id, set there or by an avatar tap, drives every later reload and submit, while mRecordId
 * and editRecordItemView hold the last record drawn. After a submit or delete, the finished count,
 * progress bar and avatar flag are adjusted locally, and EventBus messages announce the state
 * change.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureConfig
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBActivity
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.databinding.ActivityHomeworkCommentBinding
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkDetailInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkCommentPresenter
import com.velmeren.networkshcool.baselibrary.ui.dialog.TKCommentDialog.ShortcutAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.StudentAvatarAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.ChoiceDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.TKHomeWorkMoreDialog as HomeWorkMoreDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKShareDialog
import com.velmeren.networkshcool.baselibrary.utils.ConvertUtils
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.velmeren.networkshcool.baselibrary.utils.NSLog
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkCommentView
import com.velmeren.networkshcool.baselibrary.weiget.StudentAvatarDividerItem
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.entity.FileEntity
import com.velmeren.networkshcool.baselibrary.entity.ShareEntity
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 作业批改
 */
class HomeworkCommentActivity : BaseMvpVBActivity<ActivityHomeworkCommentBinding, HomeworkCommentPresenter>(), HomeworkCommentView {

    /**
     * Built lazily, so the presenter exists only from the first load, submit, shortcut or upload
     * call that touches it.
     */
    private val mPresenter: HomeworkCommentPresenter by lazy { HomeworkCommentPresenter(this, this) }
    /**
     * Stays empty when the extras lack it; setCommentStudentInfo then sends no detail request, but
     * avatar taps and reloads still pass it on.
     */
    private var mHomeworkId: String = ""
    private var mSerialId: String = ""
    private var mView: View? = null
    /**
     * Assigned in initUiView; any read before that throws because it is lateinit.
     */
    private lateinit var mCommentEt: EditText

    /**
     * Read only in initData to build studentAvatarList; nothing else uses it afterwards.
     */
    private var studentList: List<HomeworkDetailInfoEntity>? = null
    /**
     * The avatar entry of the selected student; updateStudentStatus flips its finished flag, so it
     * must track taps as well as the initial position.
     */
    private var student: StudentAvatarEntity? = null
    private var studentAvatarList: MutableList<StudentAvatarEntity> = mutableListOf()
    private var studentAvatarAdapter: StudentAvatarAdapter? = null
    /**
     * Index into studentAvatarList of the selected student, taken from the extras and replaced on
     * each avatar tap.
     */
    private var studentPosition = 0
    private var mStudentId: String = ""
    /**
     * True while the shortcut list stands in for the soft keyboard; the layout listener reads it
     * to keep the shortcut bar open when the keyboard closes.
     */
    private var isShowShortcut = false
    private var mShortcutAdapter: ShortcutAdapter? = null
    private var shortcutList: List<ShortcutEntity>? = null
    /**
     * Last measured visible window height in pixels; 0 means no measurement yet, so the first
     * layout pass only records a baseline.
     */
    private var rootViewVisibleHeight = 0
    /**
     * Number of students whose status counts as finished; kept equal to the progress bar's value.
     */
    private var mFinishCount = 0
    /**
     * Shared by both menu builders, which clear it before adding their own items so entries never
     * pile up.
     */
    private val typeList: MutableList<String> = ArrayList()
    private var moreDialog: HomeWorkMoreDialog? = null
    internal var shareDialog: MKShareDialog? = null

    /**
     * 1 enables remarking and is the default when the extra is missing; 0 hides the editor and the
     * record comment blocks.
     */
    private var isRemark = 0
    /**
     * Id of the last record drawn by showHomeworkInfo; submitting and deleting a remark both
     * target it.
     */
    private var mRecordId: String = ""

    /**
     * Item view of that same last record, which editComment switches into edit mode.
     */
    private var editRecordItemView: TKJobRecordItemView? = null

    override fun initData() {
        // When the intent has no extras, every field keeps its default and the avatar list stays
        // empty.
        intent.extras?.apply {
            mHomeworkId = getString("homeworkid", "")
            mSerialId = getString("serial", "")
            studentPosition = getInt("homeworkposition", 0)
            studentList = getParcelableArrayList<HomeworkDetailInfoEntity>("students")
            isRemark = getInt("is_remark", 1)
        }
        studentList?.apply {
            if (isNotEmpty()) {
                // One avatar entry per student, in the order given, all tagged with the same
                // homework and serial ids.
                forEachIndexed { index, person ->
                    val studentAvatarEntity = StudentAvatarEntity()
                    studentAvatarEntity.setStudentid(person.id)
                    studentAvatarEntity.setStudentname(person.name)
                    studentAvatarEntity.avatarurl = person.avatar
                    // Only the entry at the passed position starts selected, and its id becomes
                    // the student whose records load first.
                    if (studentPosition == index) {
                        studentAvatarEntity.setIsselected(true)
                        mStudentId = person.id
                    } else {
                        studentAvatarEntity.setIsselected(false)
                    }
                    // The status is turned into text before comparing, so 3 or 4 match whatever
                    // type it holds; for statuses 2, 3, 4 the count ends at 2.
                    if ("3" == person.status.toString() || "4" == person.status.toString()) {
                        studentAvatarEntity.setIsfinished(true)
                        mFinishCount++
                    } else {
                        studentAvatarEntity.setIsfinished(false)
                    }

                    studentAvatarEntity.workfinishedtime = MKDateUtils.stampToDate(person.submit_time, 8)
                    studentAvatarEntity.setHomeworkid(mHomeworkId)
                    studentAvatarEntity.setSerial(mSerialId)
                    studentAvatarList.add(studentAvatarEntity)
                }
                // studentPosition must be a valid index into the built list here, otherwise the
                // lookup throws.
                student = studentAvatarList[studentPosition]
            }
        }
        // Runs even for an empty list; the title then reads 0/0 and no request goes out because
        // mStudentId is still empty.
        setCommentStudentInfo()
    }

    private fun setCommentStudentInfo() {
        // Shows finished over total after the tag; with 2 of 3 finished it reads " 2/3", and the
        // bar gets max 3 and progress 2.
        binding.mCommentTitleTv.text = getString(R.string.mk_hw_review_tag) + " $mFinishCount" + "/" + studentAvatarList.size
        binding.mCommentProgress.max = studentAvatarList.size
        binding.mCommentProgress.progress = mFinishCount
        // The adapter only exists once initUiView has run, so the refresh is skipped when it is
        // still null.
        if (studentAvatarAdapter != null) {
            studentAvatarAdapter!!.notifyDataSetChanged()
        }
        if (!TextUtils.isEmpty(mHomeworkId) && !TextUtils.isEmpty(mStudentId)) {
            mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
        }
    }

    override fun initUiView() {
        mView = binding.mCommentRootRl
        mCommentEt = binding.mCommentEditView.mCommentEt
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.mStudentRv.layoutManager = layoutManager
        // The adapter gets the same list instance, so flag changes made later appear after
        // notifyDataSetChanged without passing a new list.
        studentAvatarAdapter = StudentAvatarAdapter(this, studentAvatarList, R.layout.adapter_studentavatar)
        // A tap moves the selection to the tapped student and reloads that student's records; the
        // adapter handles the highlight itself.
        studentAvatarAdapter?.setOnStudentItemClickListener { studentAvatarEntity, position ->
            student = studentAvatarEntity
            mStudentId = studentAvatarEntity.getStudentid()!!
            studentPosition = position
            mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
        }
        binding.mStudentRv.addItemDecoration(StudentAvatarDividerItem())
        binding.mStudentRv.adapter = studentAvatarAdapter
        binding.mCommentShortcutRv.layoutManager = LinearLayoutManager(this)
        mShortcutAdapter = ShortcutAdapter(this)
        // Picking a shortcut replaces the whole editor text instead of appending to it.
        mShortcutAdapter?.setOnItemClickListener { item ->
            mCommentEt?.apply {
                setText(item)
            }
        }
        binding.mCommentShortcutRv.adapter = mShortcutAdapter

    }

    override fun initListener() {
        binding.mCommentCloseIv.setOnClickListener { finish() }
        // Puts the selected student, as a one-item list, and the pass status into the first
        // argument, then submits both arguments against mRecordId.
        binding.mCommentEditView.setOnSubmitListener { left ,right->
            left["students"] = mutableListOf(mStudentId)
            left["is_pass"] = binding.mCommentEditView.getHomeworkPassStatus()
            mPresenter.submitHomeworkRemark(mRecordId, left, right)
        }
        // Toggles between typing and picking from the shortcut list; each branch swaps the icon at
        // once and makes its focus and keyboard changes 100 ms later.
        binding.mCommentShortcutIv.setOnClickListener {
            if (isShowShortcut) {
                isShowShortcut = false
                binding.mCommentShortcutIv.setImageResource(R.drawable.homeworkcomment_shortcut)
                mCommentEt.postDelayed({
                    // Focus and the cursor return at the end of the text before the keyboard is
                    // asked to show, and the shortcut list is hidden.
                    mCommentEt.isCursorVisible = true
                    mCommentEt.isFocusableInTouchMode = true
                    mCommentEt.requestFocus()
                    mCommentEt.setSelection(mCommentEt.text.length)
                    binding.mCommentShortcutRv.visibility = View.GONE
                    KeyBoardUtil.getInstance().showKeyBoard(this, mCommentEt)
                }, 100)

            } else {
                isShowShortcut = true
                binding.mCommentShortcutIv.setImageResource(R.drawable.homeworkcomment_softinput)
                mCommentEt.postDelayed({
                    // With touch focus turned off, tapping the text cannot bring the keyboard back
                    // while the shortcut list is showing.
                    mCommentEt.isCursorVisible = false
                    mCommentEt.isFocusableInTouchMode = false
                    mCommentEt.clearFocus()
                    binding.mCommentShortcutRv.visibility = View.VISIBLE
                    KeyBoardUtil.getInstance().hideKeyBoard(this, mCommentEt)
                }, 100)
            }
        }
    }

    override fun showHomeworkInfo(homeworkStudentDetailEntity: HomeworkStudentDetailEntity?) {
        // A null result changes nothing on screen.
        homeworkStudentDetailEntity?.let { it ->
            binding.mRecordContainerLl.removeAllViews()
            it.records.forEachIndexed { index, remark ->
                val tkJobRecordItemView = TKJobRecordItemView(this@HomeworkCommentActivity)
                // The second argument marks the final record; with three records only index 2 gets
                // true.
                tkJobRecordItemView.setIndex(index, index == it.records.size - 1)
                tkJobRecordItemView.setRecordData(remark)
                // Labels each record with the student name, the title string and a 1-based number,
                // so index 1 shows as 2.
                tkJobRecordItemView.mRecordTipTv.text = "${it.student?.name} ${getString(R.string.mk_student_homework_title)} ${index + 1}"
                // The comment part of each record shows only when remarking is enabled.
                tkJobRecordItemView.setCommentVisible(isRemark == 1)
                // Direct correction uses the freshly loaded status (a remark just saved ends it).
                // It needs remarking enabled and status 2.
                tkJobRecordItemView.mRecordCommonView.mJobMediaView.isDirect2Correct(isRemark == 1 && it.status == "2")

                // Edit type 2 under the same condition as direct correction, 0 otherwise.
                tkJobRecordItemView.mRecordCommonView.mJobMediaView.setEditType(if (isRemark == 1 && it.status == "2") 2 else 0)
                tkJobRecordItemView.mRecordUserNameTv.text = it.student?.name
                GlideUtils.loadHeaderImg(this@HomeworkCommentActivity, it.student?.avatar, tkJobRecordItemView.mRecordHeadImgIv)
                val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                layoutParams.topMargin = ConvertUtils.dp2px(15f)
                tkJobRecordItemView.layoutParams = layoutParams

                // Only records of a status 3 homework with the share switch set to 1 get the more
                // button, which opens a share-only menu for that record's id.
                if (it.status == "3" && it.homework_config.share_switch == 1) {
                    tkJobRecordItemView.getIvStudentMore().visibility = View.VISIBLE
                    tkJobRecordItemView.getIvStudentMore().setOnClickListener {
                        showEditDelDialog(remark.id)
                    }
                }
                // Each pass overwrites these, so after the loop mRecordId and editRecordItemView
                // belong to the last record, and only that record gets this more-button handler.
                if (index == it.records.size - 1) {
                    mRecordId = remark.id
                    editRecordItemView = tkJobRecordItemView
                    tkJobRecordItemView.setOnMoreClickListener {
                        showEditDelDialog(it)
                    }
                }
                binding.mRecordContainerLl.addView(tkJobRecordItemView)
            }
            // Status 2 opens the remark editor; every other status hides it.
            when (it.status) {
                "2" -> {
                    editComment()
                }
                "3" -> {
                    binding.mCommentEditView.visibility = View.GONE
                }
                "4" -> {
                    binding.mCommentEditView.visibility = View.GONE
                }
                else -> {
                    binding.mCommentEditView.visibility = View.GONE
                }
            }
            // Remarking turned off wins over the status, hiding the editor even after editComment
            // has run for status 2.
            if (binding.mCommentEditView != null) {
                if (isRemark == 0) {
                    binding.mCommentEditView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Builds a confirmation dialog; confirming deletes the remark held in mRecordId, and cancel or
     * close only dismiss it.
     */
    private fun delComment() {
        val dialog = ChoiceDialog(this@HomeworkCommentActivity, resources.getDimensionPixelSize(R.dimen.dimen_375x))
        dialog.setTextInformation(
            resources.getString(R.string.mk_warm_tip), resources.getString(R.string.homeworkcomment_delete),
            resources.getString(R.string.mk_cancel), resources.getString(R.string.mk_confirm)
        )
        dialog.setDialogBG(resources.getDimensionPixelSize(R.dimen.dimen_30x), -0x1, "", "#FFFFFF")
        dialog.setCancelBtnBG(resources.getDimensionPixelSize(R.dimen.dimen_15x), -0x1, "", "#F9F9F9")
        dialog.setConfirmBtnBG(resources.getDimensionPixelSize(R.dimen.dimen_15x), -0x1, "", VariableConfig.color_button_selected)
        dialog.confirmButton {
            this.mPresenter.delRemark(this.mRecordId)
            dialog.dismissDialog()
        }
        dialog.notSure {
            dialog.dismissDialog()
        }
        dialog.closeWindow {
            dialog.dismissDialog()
        }
        // Shows the dialog only when it is not already on screen.
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    /**
     * Called with null to start a new remark, or with an existing Remark to fill the editor for
     * changing it.
     */
    private fun editComment(remark: HomeworkStudentDetailEntity.Remark? = null) {

        // The last record hides its own comment block and switches its media view to direct
        // correction and edit type 2 when remarking is enabled.
        editRecordItemView?.let {
            it.setRecordCommentVisible(false)
            it.mRecordCommonView?.mJobMediaView?.isDirect2Correct(isRemark == 1)
            it.mRecordCommonView?.mJobMediaView?.setEditType(if (isRemark == 1) 2 else 0)
        }
        binding.mCommentEditView.visibility = View.VISIBLE
        // The editor's own media view uses edit type 1, separate from the record's type.
        binding.mCommentEditView.mCommonEditCommentView.mJobMediaView.setEditType(1)
        binding.mCommentEditView.setHomeworkInfo(remark)
        binding.mCommentEditView.setIsCommentType(true)
        // A new remark starts with zero selected audio clips and images; editing keeps whatever
        // setHomeworkInfo loaded.
        if (remark == null) {
            binding.mCommentEditView.mJobMediaView.mJobOperateView.setSelectedAudioNum(0)
            binding.mCommentEditView.mJobMediaView.mJobOperateView.setSelectedImgNum(0)
        }
        // Shortcuts are fetched each time the editor opens, and they arrive in showShortcutList.
        mPresenter.getShortcutList(mHomeworkId)
    }

    /**
     * After a successful delete, reloads the records, counts the student as unfinished again and
     * posts two change messages.
     */
    override fun handleDelRemark(isSuccess: Boolean, erroMsg: String?) {
        if (isSuccess) {
            mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
            updateStudentStatus(false)
            // 状态改变通知
            EventBus.getDefault().post(MessageEvent("event_hw_state_change"))
            EventBus.getDefault().post(MessageEvent("event_deal_num"))
        }
        // The toast shows on both success and failure, using the message as passed in.
        ToastUtils.showShortToastFromText(erroMsg, 3)
    }

    override fun showShortcutList(shortcutList: List<ShortcutEntity>?) {
        // Kept so the layout listener can check whether the shortcut bar has anything to show.
        this.shortcutList = shortcutList
        NSLog.d(" shortcutList " + "$shortcutList")
        mShortcutAdapter?.setData(shortcutList)
    }

    /**
     * Share-only menu for one record; the two empty lambdas make the edit and delete slots do
     * nothing.
     */
    private fun showEditDelDialog(recordId: String) {
        typeList.clear()
        moreDialog = HomeWorkMoreDialog(this)
        typeList.add(getString(R.string.share_text))
        moreDialog!!.setItemContentList(typeList)
        moreDialog!!.setListener({}, {}) {
            // Asks for share info on that record's id; the request runs on the io scheduler and
            // the result is handled on the main thread.
            RetrofitServiceManager.getInstance().getApiService("https://api.school-app.example/home/", "v3")
                .homeworkShare(recordId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( object : BaseSubscriber<Response<ApiResponse<ShareEntity>>>(this@HomeworkCommentActivity, false, false) {
                        override fun onSuccess(t: Response<ApiResponse<ShareEntity>>) {
                            t.body()?.let {
                                // Only a body with data opens the share dialog, which is created
                                // once and reused; the shared file carries only the returned url.
                                if (it.data != null) {
                                    if (shareDialog == null) shareDialog = MKShareDialog()
                                    shareDialog?.isHidePrint = true
                                    shareDialog?.setDownloadInfo(FileEntity("", t.body()!!.data.url, "", ""))
                                    shareDialog?.show(this@HomeworkCommentActivity)
                                }
                            }

                        }

                    // A failed request shows nothing on this screen.
                    override fun onFailure(message: String, errorCode: Int) {
                    }
                    })
        }
        moreDialog!!.show()
    }

    /**
     * Menu for the last record with edit, delete and share; edit reopens the editor filled with
     * the given remark.
     */
    private fun showEditDelDialog(remark: HomeworkStudentDetailEntity.Remark?) {
        typeList.clear()
        moreDialog = HomeWorkMoreDialog(this)
        typeList.add(getString(R.string.mk_edit))
        typeList.add(getString(R.string.delete))
        // Gives the delete entry its own text color.
        moreDialog!!.setDelectTextColor(R.color.color_e55e67)
        moreDialog!!.setItemContentList(typeList)
        moreDialog!!.setListener(
            { editComment(remark) },
            { delComment() }
        ) {
            // This share request sends the homework id, not a record id, and passes v1 where the
            // other menu passes v3.
            RetrofitServiceManager.getInstance().getApiService("https://api.school-app.example/home/", "v1")
                .homeworkShare(mHomeworkId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe( object : BaseSubscriber<Response<ApiResponse<ShareEntity>>>(this@HomeworkCommentActivity, false, false) {
                        override fun onSuccess(t: Response<ApiResponse<ShareEntity>>) {
                            t.body()?.let {
                                if (it.data != null) {
                                    if (shareDialog == null) shareDialog = MKShareDialog()
                                    shareDialog?.isHidePrint = true
                                    shareDialog?.setDownloadInfo(FileEntity("", t.body()!!.data.url, "", ""))
                                    shareDialog?.show(this@HomeworkCommentActivity)
                                }
                            }

                        }

                        // Failures are dropped here as well.
                        override fun onFailure(message: String, errorCode: Int) {
                        }
                    })
        }
        moreDialog!!.show()
    }

    override fun hideSuccessLoading() {
        // After the base class hides its loading state, reloads the records, counts the student as
        // finished and posts the change message.
        super<BaseMvpVBActivity>.hideSuccessLoading()
        mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
        updateStudentStatus(true)
        // 状态改变通知
        EventBus.getDefault().post(MessageEvent("event_hw_state_change"))
    }

    /**
     * Moves the count only when the student's flag really flips, reading the progress bar as the
     * current value; with 2 of 3 done and an unfinished student, true gives 3 and " 3/3", and a
     * repeat call changes nothing.
     */
    private fun updateStudentStatus(isAdd: Boolean) {
        if (isAdd) {
            if (student != null && !student!!.isIsfinished) {
                mFinishCount = binding.mCommentProgress.progress + 1
                binding.mCommentProgress.progress = mFinishCount
                binding.mCommentTitleTv.text = getString(R.string.mk_hw_review_tag) + " $mFinishCount" + "/" + studentAvatarList.size
            }
        } else {
            if (student != null && student!!.isIsfinished) {
                mFinishCount = binding.mCommentProgress.progress - 1
                binding.mCommentProgress.progress = mFinishCount
                binding.mCommentTitleTv.text = getString(R.string.mk_hw_review_tag) + " $mFinishCount" + "/" + studentAvatarList.size
            }
        }
        // The flag is set to the new value either way, and the adapter redraws the avatar.
        student?.setIsfinished(isAdd)
        studentAvatarAdapter?.notifyDataSetChanged()
    }

    // 根据软键盘弹出/收起切换快捷语栏的显示
    private val globalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
        // Compares the visible window height with the last recorded one to tell when the keyboard
        // opens or closes.
        override fun onGlobalLayout() {
            val r = Rect()
            mView?.getWindowVisibleDisplayFrame(r)
            val visibleHeight = r.height()
            // The first pass only records a baseline and does nothing else.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight
                return
            }
            if (rootViewVisibleHeight == visibleHeight) {
                return
            }
            // A shrink of more than 200 px counts as the keyboard opening, for example 1800 to
            // 1000; the shortcut bar shows only when shortcuts exist.
            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (shortcutList != null && shortcutList!!.isNotEmpty()) {
                    binding.mCommentShortcutLl.visibility = View.VISIBLE
                }
                rootViewVisibleHeight = visibleHeight
                return
            }
            // A growth of more than 200 px counts as the keyboard closing; the bar stays open
            // while the shortcut list is in use. Changes of 200 px or less keep the old baseline.
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (!isShowShortcut) {
                    binding.mCommentShortcutLl.visibility = View.GONE
                }
                rootViewVisibleHeight = visibleHeight
                return
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The listener is attached to mView only if it is already set by this point; the ?. call
        // skips it when mView is null. It is removed again in onDestroy.
        mView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
        // Registers for handleEvent; onDestroy unregisters, so each registration has a matching
        // removal.
        EventBus.getDefault().register(this)
    }

    /** Pictures, videos and audio picked with the remark's add bar join the remark's media. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a completed picker request with an OK result is handled.
        if (requestCode == PictureConfig.CHOOSE_REQUEST && resultCode == RESULT_OK) {
            binding.mCommentEditView.mJobMediaView.addMedia(PictureSelector.obtainMultipleResult(data))
            // Rechecks whether the editor can submit now that new media has been added.
            binding.mCommentEditView.submitStateCheck()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes the layout listener and the EventBus registration added in onCreate.
        mView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        EventBus.getDefault().unregister(this)
    }

    override fun uploading(uploadMap: ConcurrentHashMap<String, UploadEntity>) {
        // Passes the upload state map straight to the editor's media view.
        binding.mCommentEditView.mJobMediaView.uploading(uploadMap)
    }

    /**
     * POSTING runs the handler on the thread that posted the message.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handleEvent(messageEvent: MessageEvent) {
        if ("action_correct_complete" == messageEvent.message_type) {
            // A correction-complete message must carry a CorrectImgEntity, otherwise the cast
            // throws.
            val correctImgEntity = messageEvent.message as CorrectImgEntity
            if (binding.mCommentEditView != null) {
                binding.mCommentEditView.mCommonEditCommentView.mJobMediaView.updateImgList(correctImgEntity)
            }
        }
        if ("action_change_change" == messageEvent.message_type) {
            binding.mCommentEditView?.submitStateCheck()
        }
        if ("action_change_add" == messageEvent.message_type) {
            // After adding media, rechecks the submit state and then uploads the editor's whole
            // media list, writing each callback result back into the media view.
            binding.mCommentEditView?.submitStateCheck()
            val mediaList = binding.mCommentEditView.mJobMediaView.mediaList
            mPresenter.upload(mediaList) {
                binding.mCommentEditView.mCommonEditCommentView.mJobMediaView.updateInfo(it)
            }
        }
    }
}

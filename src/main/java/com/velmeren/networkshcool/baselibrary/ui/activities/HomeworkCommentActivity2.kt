/*
 * Drives a teacher's screen for reviewing and commenting on one homework, student by student.
 * Students arrive as a parcelable list in the intent and become a horizontal avatar strip; picking
 * an avatar asks the presenter for that student's records, which come back through
 * showHomeworkInfo and are rebuilt as record item views. The latest record's id is kept in
 * mRecordId, and submitting, deleting and editing all act on it. After a submit or delete, the
 * finished count and progress bar are adjusted and EventBus events tell other screens to refresh.
 * A layout listener infers the soft keyboard's state from height changes to show or hide the
 * quick-reply panel.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.graphics.Rect
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.api.ApiResponse
import com.velmeren.networkshcool.baselibrary.api.BaseSubscriber
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.common.VariableConfig
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity
import com.velmeren.networkshcool.baselibrary.entity.DownloadEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkDetailInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.ShareEntity
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkCommentPresenter2
import com.velmeren.networkshcool.baselibrary.ui.dialog.TKCommentDialog.ShortcutAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.StudentAvatarAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.ChoiceDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.LocaleSelectDialog
import com.velmeren.networkshcool.baselibrary.utils.ConvertUtils
import com.velmeren.networkshcool.baselibrary.utils.DateUtil
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil
import com.velmeren.networkshcool.baselibrary.utils.NSLog
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.HomeworkCommentView2
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView
import com.velmeren.networkshcool.baselibrary.weiget.StudentAvatarDividerItem
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommonView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobMediaView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobOperateView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobRecordItemView
import com.velmeren.networkshcool.baselibrary.ui.dialog.TKHomeWorkMoreDialog
import com.velmeren.networkshcool.baselibrary.ui.dialog.TKShareDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import kotlinx.android.synthetic.main.activity_homework_comment2.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.imageResource

import retrofit2.Response

class HomeworkCommentActivity2 : BaseMvpActivity<HomeworkCommentPresenter2>(), HomeworkCommentView2 {
    /**
     * Avatar entity of the currently selected student; its finished flag is what
     * updateStudentStatus compares against before changing the counter.
     */
    private var student: StudentAvatarEntity? = null

    private var studentAvatarAdapter: StudentAvatarAdapter? = null

    private var mShortcutAdapter: ShortcutAdapter? = null

    /**
     * Last measured visible window height; 0 means no measurement yet, so the first layout pass
     * only records a baseline.
     */
    private var rootViewVisibleHeight = 0

    private lateinit var mCommentEt: EditText

    private var mView: View? = null

    private val mPresenter: HomeworkCommentPresenter2 by lazy {
        HomeworkCommentPresenter2(this, this)
    }

    private var editRecordItemView: TKJobRecordItemView? = null

    private var moreDialog: TKHomeWorkMoreDialog? = null

    var shareDialog: TKShareDialog? = null

    /**
     * Stays an empty list when the intent has no extras, in which case no avatars are built and no
     * details are requested.
     */
    private var studentList: MutableList<HomeworkDetailInfoEntity>? = ArrayList()
    private var studentAvatarList: MutableList<StudentAvatarEntity> = ArrayList()
    private var mHomeworkId = ""
    private var mSerialId = ""
    private var mStudentId = ""
    /**
     * Id of the newest record of the selected student, set in showHomeworkInfo; remark submission
     * and deletion both target it.
     */
    private var mRecordId = ""
    /**
     * Number of students whose status counts as finished; after initData it is kept in step with
     * the progress bar by updateStudentStatus.
     */
    private var mFinishCount = 0
    private var shortcutList: MutableList<ShortcutEntity?>? = null

    private var studentPosition = 0
    /**
     * 1 lets the teacher write remarks and correct images; 0 hides the comment editor and turns
     * off image correction on each record.
     */
    private var isRemark = 0
    /**
     * True while the quick-reply list is shown in place of the soft keyboard; it also stops the
     * layout listener from hiding the panel when the keyboard closes.
     */
    private var isShowShortcut = false
    /**
     * Shared label list for both more-dialogs; each dialog clears it before adding its own
     * entries.
     */
    private val mTypeList = mutableListOf<String>()
    override fun getLayoutId(): Int {
        return R.layout.activity_homework_comment2
    }

    override fun initUiView() {
        mView = findViewById(R.id.mCommentRootRl)
        mCommentEt = mCommentEditView.findViewById(R.id.mCommentEt)
        mStudentRv.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        studentAvatarAdapter = StudentAvatarAdapter(this)
        // Selecting an avatar only updates the selection state here and refetches that student's
        // records; counters and the title are not recomputed.
        studentAvatarAdapter!!.setOnStudentItemClickListener { studentAvatarEntity, position ->
            student = studentAvatarEntity
            mStudentId = studentAvatarEntity.studentid
            studentPosition = position
            mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
        }
        mStudentRv.addItemDecoration(StudentAvatarDividerItem())
        mStudentRv.adapter = studentAvatarAdapter

        mCommentShortcutRv.layoutManager = LinearLayoutManager(this)

        mShortcutAdapter = ShortcutAdapter(this)
        // A tapped shortcut replaces the whole text of the comment field rather than being
        // appended to it.
        mShortcutAdapter!!.setOnItemClickListener {
            mCommentEt.setText(it)
        }
        mCommentShortcutRv.adapter = mShortcutAdapter
    }

    override fun initData() {
        val bundle = intent.extras
        bundle?.let {

            mHomeworkId = bundle.getString("homeworkid", "")
            mSerialId = bundle.getString("serial", "")
            // Index of the student to select first, defaulting to 0; it must fall inside the
            // student list, since it is used below to index the built avatar list.
            studentPosition = bundle.getInt("homeworkposition")

            studentList =
                bundle.getParcelableArrayList<HomeworkDetailInfoEntity>("students") as MutableList<HomeworkDetailInfoEntity>?
            isRemark = bundle.getInt("is_remark", 1)

        }
        if (!studentList.isNullOrEmpty()) {
            studentList!!.forEachIndexed { index, studentEntity ->
                val studentAvatarEntity = StudentAvatarEntity()
                studentAvatarEntity.studentid = studentEntity.id
                studentAvatarEntity.studentname = studentEntity.name
                studentAvatarEntity.avatarurl = studentEntity.avatar
                //选中传入位置的学生
                if (studentPosition == index) {
                    studentAvatarEntity.setIsselected(true)
                    mStudentId = studentEntity.id
                } else {
                    studentAvatarEntity.setIsselected(false)
                }
                // Statuses 3 and 4 both count as finished; e.g. five students with statuses 2, 3,
                // 4, 2 and 1 give mFinishCount 2.
                if ("3" == studentEntity.status.toString() || "4" == studentEntity.status.toString()) {

                    studentAvatarEntity.isIsfinished = true
                    mFinishCount++
                } else {
                    studentAvatarEntity.isIsfinished = false
                }
                studentAvatarEntity.workfinishedtime =
                    DateUtil.getDateToString(studentEntity.submit_time, 3)
                studentAvatarEntity.homeworkid = mHomeworkId
                studentAvatarEntity.serial = mSerialId
                studentAvatarList.add(studentAvatarEntity)
            }
            // Throws if the passed position is outside the list, because the avatar list has
            // exactly one entry per student.
            student = studentAvatarList[studentPosition]
        }

        // Runs even when the student list was empty, which then shows a 0/0 title and skips the
        // detail request because mStudentId stays empty.
        setCommentStudentInfo()

    }

    private fun setCommentStudentInfo() {
        // Title reads finished over total; with 2 of 5 finished it shows the title text followed
        // by " 2/5", and the progress bar gets max 5 and progress 2.
        mCommentTitleTv.text =
            getString(R.string.homeworkcomment_title) + " " + mFinishCount + "/" + studentAvatarList.size
        mCommentProgress.max = studentAvatarList.size
        mCommentProgress.progress = mFinishCount
        if (null != studentAvatarAdapter) {
            studentAvatarAdapter?.setDatas(studentAvatarList)
        }
        // The request is made only when both ids are known, so an intent without a valid selection
        // leaves the record area empty.
        if (!TextUtils.isEmpty(mHomeworkId) && !TextUtils.isEmpty(mStudentId)) {
            mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
        }
    }

    override fun initListener() {
        //关闭页面
        mCommentCloseIv.setOnClickListener {
            finish()
        }
        // The editor supplies the remark map and attachment list; this adds the single selected
        // student and the pass flag, then submits against the newest record id.
        mCommentEditView.setOnSubmitListener { mRemarkMap, mSubmitList ->
            //请求 评语提交
            mRemarkMap["students"] = mutableListOf(mStudentId)
            mRemarkMap["is_pass"] = mCommentEditView.homeworkPassStatus
            mPresenter.submitHomeworkRemark(mRecordId, mRemarkMap, mSubmitList)
        }
        //语言切换
        findViewById<ImageView>(R.id.iv_locale_select).setOnClickListener {
            LocaleSelectDialog().show(supportFragmentManager, null)
        }

        //快捷设置
        mCommentShortcutIv.setOnClickListener {
            if (isShowShortcut) {
                isShowShortcut = false
                mCommentShortcutIv.imageResource = R.mipmap.homeworkcomment_shortcut
                // The focus and keyboard changes run 100 ms later through the edit text's message
                // queue, so they take effect after this click handler has returned.
                mCommentEt.postDelayed({
                    mCommentEt.isCursorVisible = true
                    mCommentEt.isFocusableInTouchMode = true
                    mCommentEt.requestFocus()
                    // Putting the cursor at the end keeps any text already typed or picked from a
                    // shortcut.
                    mCommentEt.setSelection(mCommentEt.text.length)
                    mCommentShortcutRv.visibility = View.GONE
                    KeyBoardUtil.getInstance().showKeyBoard(this, mCommentEt)
                }, 100)

            } else {
                isShowShortcut = true
                mCommentShortcutIv.imageResource = R.mipmap.homeworkcomment_softinput
                // Leaving shortcut mode off-focus makes the edit text unfocusable in touch mode
                // until the user switches back, so taps on it do not reopen the keyboard.
                mCommentEt.postDelayed({
                    mCommentEt.isCursorVisible = false
                    mCommentEt.isFocusableInTouchMode = false
                    mCommentEt.clearFocus()
                    mCommentShortcutRv.visibility = View.VISIBLE
                    KeyBoardUtil.getInstance().hideKeyBoard(this, mCommentEt)
                }, 100)
            }
        }
    }

    /**
     * A null entity changes nothing on screen; otherwise the record list is fully rebuilt, so
     * repeated calls after each refresh do not duplicate views.
     */
    override fun showHomeworkInfo(entity: HomeworkStudentDetailEntity?) {
        entity?.let {
            mRecordContainerLl.removeAllViews()
            entity.records.let {
                it.forEachIndexed { index, remark ->
                    val recordItemView = TKJobRecordItemView(this)
                    // The second argument marks the last record, letting the item view style the
                    // newest entry differently from earlier ones.
                    recordItemView.setIndex(index, (index == (it.size - 1)))
                    recordItemView.setRecordData(remark)
                    // 如果不能批改就去掉批改功能
                    if (isRemark == 0) {
                        recordItemView.findViewById<TKJobCommonView>(R.id.mRecordCommonView)
                            .findViewById<TKJobMediaView>(R.id.mJobMediaView).setImgCorrect(
                                false
                            )
                    }
                    recordItemView.findViewById<TextView>(R.id.mRecordUserNameTv).text =
                        entity.student?.name
                    GlideUtils.loadHeaderImg(
                        this,
                        entity.student?.avatar,
                        recordItemView.findViewById<RoundImageView>(R.id.mRecordHeadImgIv)
                    )
                    val layoutParams =
                        LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    layoutParams.topMargin = ConvertUtils.dp2px(15f)
                    recordItemView.layoutParams = layoutParams
                    // The per-record share icon appears only when the homework status is 3 and
                    // sharing is switched on in its config; it shares by that record's own id.
                    if ("3" == entity.status) {
                        if (entity.homework_config.share_switch == 1) {
                            recordItemView.findViewById<ImageView>(R.id.ivStudentMore).visibility =
                                View.VISIBLE
                            recordItemView.findViewById<ImageView>(R.id.ivStudentMore)
                                .setOnClickListener { showEditDelDialog(remark.id) }
                        }
                    }

                    // Only the newest record gets the edit and delete menu, and its id and view
                    // become the targets of later submit, delete and edit actions.
                    if (index == it.size - 1) {
                        mRecordId = remark.id
                        //设置三个点的监听事件(回复学生)
                        editRecordItemView = recordItemView
                        recordItemView.setOnMoreClickListener { remark1: HomeworkStudentDetailEntity.Remark? ->
                            showEditDelDialog(
                                remark1
                            )
                        }
                    }
                    mRecordContainerLl.addView(recordItemView)
                }
            }

            //评语按钮区域
            when (entity.status) {
                "2" -> {
                    editComment(null)
                }
                "3" -> {
                    mCommentEditView.visibility = View.GONE
                }
                "4" -> {
                    mCommentEditView.visibility = View.GONE
                }
                else -> {
                    mCommentEditView.visibility = View.GONE
                }
            }

            //无权限不显示评语提交区域
            if (mCommentEditView != null && isRemark == 0) {
                mCommentEditView.visibility = View.GONE
            }
        }

    }

    private fun delComment() {
        // Confirmation dialog for deleting the newest remark; confirming sends the delete for
        // mRecordId, and the outcome arrives in handleDelRemark.
        val choiceDialog =
            ChoiceDialog(this, resources.getDimensionPixelSize(R.dimen.dimen_375x))
        choiceDialog.setTextInformation(
            resources.getString(R.string.logout_title),
            resources.getString(R.string.homeworkcomment_delete),
            resources.getString(R.string.logout_no),
            resources.getString(R.string.logout_yes)
        )
        choiceDialog.setDialogBG(resources.getDimensionPixelSize(R.dimen.dimen_30x), -1, "", "#FFFFFF")
        choiceDialog.setCancelBtnBG(
            resources.getDimensionPixelSize(R.dimen.dimen_15x),
            -1,
            "",
            "#F9F9F9"
        )
        choiceDialog.setConfirmBtnBG(
            resources.getDimensionPixelSize(R.dimen.dimen_15x),
            -1,
            "",
            VariableConfig.color_button_selected
        )
        choiceDialog.confirmButton {
            mPresenter.delRemark(mRecordId)
            choiceDialog.dismissDialog()

        }
        choiceDialog.notSure {
            choiceDialog.dismissDialog()
        }
        choiceDialog.closeWindow {
            choiceDialog.dismissDialog()
        }

        // Shows the dialog only if it is not already visible.
        if (!choiceDialog.isShowing) {
            choiceDialog.show()
        }
    }

    //评语编辑
    private fun editComment(remark: HomeworkStudentDetailEntity.Remark?) {
        // Relies on editRecordItemView having been set by showHomeworkInfo to the newest record's
        // view, whose own comment display is hidden while editing.
        editRecordItemView?.setRecordCommentVisible(false)
        if (isRemark == 1) {
            editRecordItemView!!.imgCorrect = true
        }
        mCommentEditView.visibility = View.VISIBLE
        // A null remark starts a new comment; a non-null one loads that remark into the editor for
        // changes.
        mCommentEditView.setHomeworkInfo(remark)
        mCommentEditView.setIsCommentType(true)
        // For a new comment the selected audio and image counters are reset to 0, so limits from
        // an earlier attempt do not carry over.
        if (remark == null) {
            //重置已选的音频/图片数量
            mCommentEditView.findViewById<TKJobMediaView>(R.id.mJobMediaView).findViewById<TKJobOperateView>(
                R.id.mJobOperateView
            ).setSelectedAudioNum(0)
            mCommentEditView.findViewById<TKJobMediaView>(R.id.mJobMediaView).findViewById<TKJobOperateView>(
                R.id.mJobOperateView
            ).setSelectedImgNum(0)
        }
        // 获取快捷输入列表
        mPresenter.getShortcutList(mHomeworkId)

    }

    /**
     * On success the current student is refetched, counted as unfinished again, and two events ask
     * other screens to refresh their details and pending counts; the message toast is shown in
     * both cases.
     */
    override fun handleDelRemark(b: Boolean, msg: String?) {
        if (b) {
            mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
            updateStudentStatus(false)
            EventBus.getDefault().post(MessageEvent("event_refreshhomeworkdetail_data"))
            val messageEvent = MessageEvent()
            messageEvent.message_type = "event_resfreshundeal_num"
            EventBus.getDefault().post(messageEvent)

        }
        ToastUtils.showShortToastFromText(msg, 3)
    }

    override fun showShortcutList(shortcutList: MutableList<ShortcutEntity?>?) {
        // Kept so the layout listener can check whether there is anything to show before revealing
        // the shortcut panel.
        this.shortcutList= shortcutList
        NSLog.d(" shortcutList ${shortcutList}")
        mShortcutAdapter?.setData(shortcutList)
    }

    /**
     * Compares each new visible height with the stored baseline; e.g. a baseline of 1800 dropping
     * to 1000 is a shrink of 800, over the 200 threshold, so it counts as the keyboard opening and
     * 1000 becomes the new baseline.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val r = Rect()
        mView?.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.height()
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }

        //根视图显示高度没有变化，可以看作软键盘显示／隐藏状态没有改变
        if (rootViewVisibleHeight == visibleHeight) {
            return@OnGlobalLayoutListener
        }

        //根视图显示高度变小超过200，可以看作软键盘显示了
        if (rootViewVisibleHeight - visibleHeight > 200) {
            // The panel is revealed only when a non-empty shortcut list has already been loaded.
            if (shortcutList != null) {
                if (shortcutList!!.isNotEmpty()) {
                    mCommentShortcutLl.visibility = View.VISIBLE
                }
            }
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }

        //根视图显示高度变大超过200，可以看作软键盘隐藏了
        if (visibleHeight - rootViewVisibleHeight > 200) {
            // When the keyboard closes because the user switched to shortcut mode, the panel stays
            // visible.
            if (!isShowShortcut) {
                mCommentShortcutLl.visibility = View.GONE
            }
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //注册布局监听
        mView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)

        EventBus.getDefault().register(this)
    }

    /**
     * Share-only menu for a record's own icon; the first two callbacks do nothing, and the third
     * requests a share link for this record id from the v3 API.
     */
    private fun showEditDelDialog(recordId: String) {
        mTypeList.clear()
        moreDialog = TKHomeWorkMoreDialog(this)
        mTypeList.add(getString(R.string.share_text))
        moreDialog!!.setItemContentList(mTypeList)
        moreDialog!!.setListener(
            {},
            {},
            {
                //点击了分享
                RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v3").homeworkShare(recordId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :
                        BaseSubscriber<Response<ApiResponse<ShareEntity>>>(
                            this@HomeworkCommentActivity2, false, false
                        ) {

                        override fun onSuccess(response: Response<ApiResponse<ShareEntity>>) {
                            if (response.body() != null) {
                                if (response.body()!!.data != null) {
                                    // The share dialog is created once and reused, so hidePrint is
                                    // applied only at creation and later shares just swap in the
                                    // new download URL.
                                    if (shareDialog == null) {
                                        shareDialog = TKShareDialog(this@HomeworkCommentActivity2)
                                        shareDialog!!.hidePrint()
                                    }
                                    shareDialog!!.setDownloadInfo(
                                        DownloadEntity("", response.body()!!.data.url, ""))
                                    shareDialog!!.show()
                                }
                            }
                        }

                        override fun onFailure(message: String, error_code: Int) {
                        }
                    })
            }
        )
        moreDialog!!.show()
    }

    /**
     * Edit, delete and share menu for the newest record; sharing here uses the homework id and the
     * v1 API rather than a record id.
     */
    private fun showEditDelDialog(remark: HomeworkStudentDetailEntity.Remark?) {
        mTypeList.clear()
        moreDialog = TKHomeWorkMoreDialog(this)
        mTypeList.add(getString(R.string.edit))
        mTypeList.add(getString(R.string.delete))
        moreDialog!!.setItemContentList(mTypeList)
        moreDialog!!.setListener(
            {//点击了编辑
                // Reopens the editor preloaded with the chosen remark.
                editComment(remark)
            },
            {
                //点击了删除
                delComment()
            },
            {
                //点击了分享
                RetrofitServiceManager.getInstance()
                    .getApiService(VariableConfig.UrlPathHelp.TEACHERS_STUDENTS, "v1").homeworkShare(mHomeworkId)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(object :
                        BaseSubscriber<Response<ApiResponse<ShareEntity>>>(
                            this@HomeworkCommentActivity2, false, false
                        ) {

                        override fun onSuccess(response: Response<ApiResponse<ShareEntity>>) {
                            if (response.body() != null) {
                                if (response.body()!!.data != null) {
                                    if (shareDialog == null) {
                                        shareDialog = TKShareDialog(this@HomeworkCommentActivity2)
                                        shareDialog!!.hidePrint()
                                    }
                                    shareDialog!!.setDownloadInfo(
                                        DownloadEntity("", response.body()!!.data.url, ""))
                                    shareDialog!!.show()
                                }
                            }
                        }

                        override fun onFailure(message: String, error_code: Int) {
                        }
                    })
            }
        )
        moreDialog!!.show()
    }

    /**
     * POSTING delivery runs this on whichever thread posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handlerEvent(messageEvent: MessageEvent) {
        if ("action_correct_complete" == messageEvent.message_type) {
            // When the editor has no image slots left, the corrected image is refused with a tip
            // and the event is dropped.
            if (mCommentEditView.findViewById<TKJobMediaView>(R.id.mJobMediaView)
                    .findViewById<TKJobOperateView>(
                        R.id.mJobOperateView
                    ).remaindNum <= 0
                ) {
                ToastUtils.showShortTop(getString(R.string.homework_comment_tips))
                return
            }
            // Events of this type are expected to carry a CorrectImgEntity; any other payload
            // makes this cast throw.
            val entity = messageEvent.message as CorrectImgEntity
            if (mCommentEditView != null) {
                //图片批阅
                mCommentEditView.setCorrectImg(entity.imgId, entity.imgPath)
            }
        }
    }

    /**
     * Beyond the base behavior, this refetches the current student, counts them as finished and
     * asks the homework detail screen to refresh.
     */
    override fun hideSuccessLoading() {
        super<BaseMvpActivity>.hideSuccessLoading()
        mPresenter.getHomeworkTeacherDetailsV3(mHomeworkId, mStudentId)
        updateStudentStatus(true)
        EventBus.getDefault().post(MessageEvent("event_refreshhomeworkdetail_data"))

    }

    /**
     * Works from the progress bar's value rather than mFinishCount and changes it only when the
     * student's finished flag actually flips; e.g. with progress 2 and an unfinished student,
     * marking them done makes it 3 and the title reads " 3/5" for five students.
     */
    private fun updateStudentStatus(isAdd: Boolean) {
        if (isAdd) {
            if (student?.isIsfinished == false) {
                //已完成数量
                mFinishCount = mCommentProgress.progress + 1
                mCommentProgress.progress = mFinishCount
                //点评进度
                mCommentTitleTv.text =
                    getString(R.string.homeworkcomment_title) + " " + mFinishCount + "/" + studentAvatarList.size
            }

        } else {
            if (student?.isIsfinished == true) {
                //已完成数量
                mFinishCount = mCommentProgress.progress - 1
                mCommentProgress.progress = mFinishCount
                //点评进度
                mCommentTitleTv.text =
                    getString(R.string.homeworkcomment_title) + " " + mFinishCount + "/" + studentAvatarList.size
            }

        }
        // The flag is written whether or not the count changed, and the adapter redraws all
        // avatars to show it.
        student?.isIsfinished = isAdd
        studentAvatarAdapter?.notifyDataSetChanged()
    }

    override fun onDestroy() {
        // Removing the listener and unregistering from EventBus here pairs with the registrations
        // in onCreate.
        super.onDestroy()
        //注销布局监听
        mView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
        EventBus.getDefault().unregister(this)
    }
}

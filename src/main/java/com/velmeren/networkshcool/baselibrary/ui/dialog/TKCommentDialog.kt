/*
 * Shows a bottom-anchored dialog for remarking on one student's homework, with a star rating,
 * comment text, attached media and an option to save the text as a shortcut phrase. Construction
 * inflates the layout, builds the media view and the shortcut list, then wires listeners.
 * setHomeworkInfo must run before submitting, because it sets the homework id and student,
 * restores any earlier remark and asks the presenter for shortcuts, which return through
 * showShortcutList. Submission goes to the presenter, which reports back through the loading,
 * success and failure callbacks, while a layout listener infers keyboard visibility to show or
 * hide the shortcut bar.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalnotra.ui.live.TKBaseQARecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.ShortcutEntity
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity
import com.velmeren.networkshcool.baselibrary.presenters.CommentDialogPresenter
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil
import com.velmeren.networkshcool.baselibrary.views.CommentDialogView
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher
import com.velmeren.networkshcool.baselibrary.weiget.RatingBarView
import com.velmeren.networkshcool.baselibrary.weiget.TKCustomColorButton
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommonView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobMediaView

class TKCommentDialog @JvmOverloads constructor(
    private var mContext: Context,
    themeResId: Int = R.style.BottomDialog
) : Dialog(mContext, themeResId), CommentDialogView {

    /**
     * Set by setHomeworkInfo; its studentid is sent as a one-element "students" list, and the key
     * is left out when the student or id is null.
     */
    private var mStudentInfo: StudentAvatarEntity? = null

    /**
     * Lazy, so the presenter is created on first use, after construction has finished.
     */
    private val mPresenter: CommentDialogPresenter by lazy { CommentDialogPresenter(mContext, this) }
    private var mView: View? = null
    /**
     * Stays empty until setHomeworkInfo runs, so a submit before that sends an empty id.
     */
    private var mHomeworkId: String = ""

    private lateinit var jobCommonView: TKJobCommonView

    /** 是否保存为快捷评语 */
    private var isSaveShortcut: Boolean = false

    /** 是否在展示快捷模板 */
    private var isShowShortcut: Boolean = false

    /** 记录输入框中的文字 */
    private var currentShortcut = ""

    /** 快捷评语适配器 */
    private var mShortcutAdapter: ShortcutAdapter? = null

    /**
     * Holds the last list from the presenter; while it is null or empty, the shortcut bar is never
     * shown when the keyboard opens.
     */
    private var shortcutList: List<ShortcutEntity>? = null

    /** 老师评分 */
    private var ratingScore: Int = 2

    /**
     * Assigned in initData during construction, before any presenter callback can reach the
     * loading methods.
     */
    private lateinit var mLoadingDialog: MKLoadingDialog

    /**
     * Baseline visible window height; 0 means not yet measured, so the first layout pass only
     * records it.
     */
    private var rootViewVisibleHeight = 0

    /**
     * Defaults to a no-op, so a successful submit needs no listener.
     */
    private var onSubmitSuccess: () -> Unit = {}

    /**
     * Example: the baseline is 1920, and the keyboard opens so the visible height becomes 1100.
     * The drop of 820 is over 200, so the bar is shown and the baseline becomes 1100. When the
     * keyboard closes and the height returns to 1920, the bar is hidden. Changes of 200 or less
     * leave the baseline untouched.
     */
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        //比较Activity根布局与当前布局的大小
        val r = Rect()
        mView?.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.height()
        if (rootViewVisibleHeight == 0) {
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }
        //根布局没有变化时
        if (rootViewVisibleHeight == visibleHeight) {
            return@OnGlobalLayoutListener
        }
        //可见高度减少超过200时，认为键盘弹出
        if (rootViewVisibleHeight - visibleHeight > 200) {
            // The bar holds the shortcut toggle, so it appears only once there are shortcuts to
            // offer.
            if (!shortcutList.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.mCommentShortcutLl).visibility = View.VISIBLE
            }
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }
        //可见高度增加超过200时，认为键盘隐藏
        if (visibleHeight - rootViewVisibleHeight > 200) {
            // While the shortcut list stands in for the keyboard, the keyboard closing must not
            // hide the bar.
            if (!isShowShortcut) {
                findViewById<LinearLayout>(R.id.mCommentShortcutLl).visibility = View.GONE
            }
            rootViewVisibleHeight = visibleHeight
            return@OnGlobalLayoutListener
        }
    }

    /**
     * Order matters: initView sets the content view, and initData and initListener both look up
     * views inside it.
     */
    init {
        initView()
        initData()
        initListener()
    }

    @SuppressLint("InflateParams")
    private fun initView() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_comment, null)
        setContentView(mView as View)
        setCanceledOnTouchOutside(false)

        val window = window
        // Stretches the dialog to full width and pins it to the bottom of the screen.
        val params = window!!.attributes
        params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT
        params.gravity = Gravity.BOTTOM
        window.attributes = params
    }

    private fun initData() {
        mLoadingDialog = MKLoadingDialog(mContext)

        jobCommonView = TKJobCommonView(mContext)
        // Puts the shared job view into comment mode; its root background is cleared so it blends
        // into the dialog.
        jobCommonView.setIsCommentType(true)
        jobCommonView.findViewById<LinearLayout>(R.id.mJobCommonRootView)
            .setBackgroundColor(Color.TRANSPARENT)

        val mediaContainer = findViewById<FrameLayout>(R.id.mMediaContainerFl)
        mediaContainer.addView(jobCommonView)

        val manager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.mCommentShortcutRv).layoutManager = manager

        mShortcutAdapter = ShortcutAdapter(mContext)

        // Tapping a shortcut replaces the whole text; the text watcher then updates the submit and
        // save state.
        mShortcutAdapter?.setOnItemClickListener {
            findViewById<EditText>(R.id.mCommentEt).setText(it)
        }

        findViewById<RecyclerView>(R.id.mCommentShortcutRv).adapter = mShortcutAdapter
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }

        findViewById<TKCustomColorButton>(R.id.mCommentSubmitBtn).setOnClickListener {
            // Media items are passed to the presenter separately from the field map.
            val mediaList = jobCommonView.findViewById<TKJobMediaView>(R.id.mJobMediaView).mediaList
            val map = HashMap<String, Any>()
            // Content is trimmed here, matching the trimmed text that enables the submit button.
            map["content"] = findViewById<EditText>(R.id.mCommentEt).text.trim().toString()
            // Sent as 1 or 0 rather than a boolean.
            map["useful_expressions"] = if (isSaveShortcut) 1 else 0
            // rank is the star count minus one, as a string; for example, 4 stars sends "3".
            map["rank"] = ratingScore.toString()
            mStudentInfo?.studentid?.apply {
                map["students"] = mutableListOf(this)
            }
            mPresenter.submitHomeworkRemark(mHomeworkId, map, mediaList)
        }

        findViewById<RatingBarView>(R.id.mCommentRbv).setOnRatingListener { _, rating ->
            setStarRating(rating.toInt())

        }

        findViewById<EditText>(R.id.mCommentEt).addTextChangedListener(object : DefaultTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                // Keeps the raw text so the cursor can later be placed at its end.
                currentShortcut = s.toString()
                // Whitespace-only text counts as empty: the save toggle is hidden but keeps its
                // space (INVISIBLE), and submit is disabled.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    findViewById<LinearLayout>(R.id.mCommentSaveLl).visibility = View.INVISIBLE
                    findViewById<TKCustomColorButton>(R.id.mCommentSubmitBtn).setBtnEnable(false)
                } else {
                    findViewById<LinearLayout>(R.id.mCommentSaveLl).visibility = View.VISIBLE
                    findViewById<TKCustomColorButton>(R.id.mCommentSubmitBtn).setBtnEnable(true)
                }
            }
        })

        findViewById<LinearLayout>(R.id.mCommentSaveLl).setOnClickListener {
            // Flips the save-as-shortcut flag and swaps the checkbox icon to match.
            if (isSaveShortcut) {
                isSaveShortcut = false
                findViewById<ImageView>(R.id.mCommentSaveIv).setImageResource(R.drawable.cb_select_unchecked)
            } else {
                isSaveShortcut = true
                findViewById<ImageView>(R.id.mCommentSaveIv).setImageResource(R.drawable.cb_select_student_checked)
            }
        }

        findViewById<ImageView>(R.id.mCommentShortcutIv).setOnClickListener {
            // Toggles between typing with the keyboard and picking from the shortcut list; both
            // branches run their view changes 100 ms later on the edit text's queue.
            if(isShowShortcut) {
                isShowShortcut = false
                findViewById<ImageView>(R.id.mCommentShortcutIv).setImageResource(R.mipmap.homeworkcomment_shortcut)
                // Restores focus and the cursor, moves the caret to the end of the current text,
                // hides the list and opens the keyboard.
                findViewById<EditText>(R.id.mCommentEt).postDelayed({
                    
                    findViewById<EditText>(R.id.mCommentEt).isCursorVisible = true
                    findViewById<EditText>(R.id.mCommentEt).isFocusableInTouchMode = true
                    findViewById<EditText>(R.id.mCommentEt).requestFocus()
                    findViewById<EditText>(R.id.mCommentEt).setSelection(currentShortcut.length)
                    findViewById<RecyclerView>(R.id.mCommentShortcutRv).visibility = View.GONE
                    KeyBoardUtil.getInstance().showKeyBoard(mContext, findViewById<EditText>(R.id.mCommentEt))
                }, 100)
            } else {
                isShowShortcut = true
                findViewById<ImageView>(R.id.mCommentShortcutIv).setImageResource(R.mipmap.homeworkcomment_softinput)
                // Turning off touch focus keeps a tap on the field from bringing the keyboard back
                // while the list is shown.
                findViewById<EditText>(R.id.mCommentEt).postDelayed({
                    findViewById<EditText>(R.id.mCommentEt).isCursorVisible = false
                    findViewById<EditText>(R.id.mCommentEt).isFocusableInTouchMode = false
                    findViewById<EditText>(R.id.mCommentEt).clearFocus()
                    findViewById<RecyclerView>(R.id.mCommentShortcutRv).visibility = View.VISIBLE
                    KeyBoardUtil.getInstance().hideKeyBoard(mContext, findViewById<EditText>(R.id.mCommentEt))

                }, 100)

            }
        }
    }

    /**
     * 设置作业信息
     */
    fun setHomeworkInfo(homeworkInfo: StudentAvatarEntity, remark: HomeworkStudentDetailEntity.Remark?) {
        mStudentInfo = homeworkInfo
        mHomeworkId = homeworkInfo.homeworkid
        // header title
        findViewById<TextView>(R.id.mCommentUsernameTv).text =
            String.format(mContext.resources.getString(R.string.homeworkcomment_comment_title), homeworkInfo.studentname)

        // remark.rank is stored zero-based, so one is added for stars; for example, rank 2 gives 3
        // stars and ratingScore is back to 2. With no remark, the default of 3 stars gives
        // ratingScore 2, the "good" text.
        if (remark != null) {
            setStarRating(remark.rank + 1)

            // Empty remark content leaves the field as it is, so submit stays disabled until text
            // is typed.
            if (!TextUtils.isEmpty(remark.content)) {
                findViewById<EditText>(R.id.mCommentEt).setText(remark.content)
            }

            // 评论资源
            jobCommonView.findViewById<TKJobMediaView>(R.id.mJobMediaView).setResourceData(remark.resources)
        } else {
            setStarRating(3)
        }

        // The result arrives through showShortcutList.
        mPresenter.getShortcutList(mHomeworkId)
    }

    /**
     * 评论提交完成后回调事件
     */
    fun setOnSubmitSuccessListener(onSubmitSuccess: () -> Unit = {}) {
        this.onSubmitSuccess = onSubmitSuccess
    }

    /**
     * 设置星级评分
     */
    private fun setStarRating(startCount: Int) {
        findViewById<RatingBarView>(R.id.mCommentRbv).setStar(startCount, false)
        // ratingScore is the only value that submit reads, so every rating path must go through
        // here.
        ratingScore = startCount - 1

        // Only 1 to 4 stars have a description; any other count leaves the previous text in place.
        when (startCount - 1) {
            0 -> {
                //fail
                findViewById<TextView>(R.id.mCommentResultTv).setText(R.string.homeworkcomment_comment_description_failed)
            }

            1 -> {
                //soso
                findViewById<TextView>(R.id.mCommentResultTv).setText(R.string.homeworkcomment_comment_description_medium)
            }

            2 -> {
                //good
                findViewById<TextView>(R.id.mCommentResultTv).setText(R.string.homeworkcomment_comment_description_good)
            }

            3 -> {
                //excellent
                findViewById<TextView>(R.id.mCommentResultTv).setText(R.string.homeworkcomment_comment_description_excellent)
            }
        }
    }

    override fun showShortcutList(list: List<ShortcutEntity>) {
        // Stored so the layout listener can decide whether the shortcut bar may appear.
        shortcutList = list
        mShortcutAdapter?.setData(list)
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached and removed in onDetachedFromWindow, so the two calls
        // stay paired.
        mView?.viewTreeObserver?.addOnGlobalLayoutListener(globalLayoutListener)
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mView?.viewTreeObserver?.removeOnGlobalLayoutListener(globalLayoutListener)
    }

    /**
     * Lists saved shortcut phrases; each tap passes the phrase text to the dialog's callback.
     */
    class ShortcutAdapter(var mContext: Context) :
        TKBaseQARecyclerViewAdapter<ShortcutEntity, ShortcutAdapter.MyShortcutViewHolder>() {
        private val inflater: LayoutInflater = LayoutInflater.from(mContext)
        private var onItemClick: (content: String) -> Unit = {}

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyShortcutViewHolder {
            val view: View = inflater.inflate(R.layout.dialog_comment_adapter_shortcut_item, parent, false)
            return MyShortcutViewHolder(view)
        }

        override fun onBindViewHolder(holder: MyShortcutViewHolder, position: Int) {
            // Reads from the base adapter's dataList; a null entry throws here.
            val entity = dataList[position]!!
            holder.mShortcutTv.text = entity.expression
            // The click listener is reset on each bind, so a recycled row always reports its
            // current phrase.
            holder.mShortcutTv.setOnClickListener {
                onItemClick.invoke(entity.expression)
            }
        }

        fun setOnItemClickListener(onItemClick: (content: String) -> Unit = {}) {
            this.onItemClick = onItemClick
        }

        inner class MyShortcutViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var mShortcutTv: TextView = itemView.findViewById(R.id.mShortcutTv)
        }
    }

    /**
     * 显示评论加载框
     */
    override fun showLoading() {
        mLoadingDialog.showLoading()
    }

    /**
     * 关闭加载评论框
     */
    override fun hideLoading() {
        mLoadingDialog.hideLoading()
    }

    /**
     * 关闭评论成功加载框
     */
    override fun hideSuccessLoading() {
        // The caller's callback runs first; the dialog itself closes only when the loading dialog
        // is dismissed after showing success.
        onSubmitSuccess.invoke()

        mLoadingDialog.hideSuccessLoading()
        mLoadingDialog.setOnDismissListener {
            dismiss()
        }
    }

    /**
     * 显示评论失败弹框
     */
    override fun showFailed() {
        mLoadingDialog.showFailed()
    }
}

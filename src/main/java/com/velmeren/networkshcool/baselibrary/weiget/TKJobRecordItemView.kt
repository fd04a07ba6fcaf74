/*
 * A collapsible card for one homework answer record: a header row with a numbered title and submit
 * time, and a body with the read-only answer content and the teacher's remark. The constructor
 * inflates the binding and then wires a header tap that rotates the arrow icon and shows or hides
 * the body partway through the animation. Callers must call setIndex before setRecordData, because
 * setRecordData reads index for the title and isLast to pick the starting expanded state and
 * whether comments are editable. The more and share callbacks start as no-ops, are stored by their
 * setters, and are only invoked from click handlers that setRecordData installs.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.common.toNumber
import com.velmeren.networkshcool.baselibrary.databinding.ViewJobRecordItemBinding
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity.Record
import com.velmeren.networkshcool.baselibrary.entity.HomeworkStudentDetailEntity.Remark
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkDetailEntity
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils

/**
 * 作业答案列表
 */
class TKJobRecordItemView : LinearLayout {
    /**
     * Created in initView; every accessor below reads it, so nothing may touch the view's children
     * before the constructor has run.
     */
    private lateinit var binding: ViewJobRecordItemBinding
    /**
     * Expanded state of the body; flipped by header taps and reset by setRecordData.
     */
    private var isOpen = false
    private var isLast = false
    /**
     * Zero-based position; the title shows index + 1, so index 2 shows "… 3".
     */
    private var index = 0
    private var onMoreClickListener: (data: Remark?) -> Unit = {}
    private var onShareClickListener: (data: Record) -> Unit = {}
    private var isPass = false

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // initView must run first, because initListener attaches a click handler through binding.
        initView()
        initListener()
    }

    private fun initView() {
        binding = ViewJobRecordItemBinding.inflate(LayoutInflater.from(context), this, true)
        // For identity "7" the header cannot toggle, so the body keeps whatever visibility
        // setRecordData gave it.
        if (MySPUtilsUser.getInstance().userIdentity.equals("7")) {
            //隐藏展开收缩三角 隐藏点击事件
            binding.mRecordOpenIv.visibility = GONE
            binding.mHomeworkRecordTopRl.isClickable = false
            binding.mHomeworkRecordTopRl.isEnabled = false
        }
    }

    private fun initListener() {
        // Each tap flips isOpen at once, then animates the arrow over 200 ms; the body's
        // visibility changes inside the update listener rather than at the animation's end.
        binding.mHomeworkRecordTopRl.setOnClickListener {
            if (isOpen) {
                isOpen = false
                val animator: ObjectAnimator = // 旋转 绕着自己中心旋转
                    ObjectAnimator.ofFloat(binding.mRecordOpenIv, "rotation", 90f, 0f)
                animator.duration = 200//设置动画的时间
                animator.addUpdateListener {
                    if (it.animatedValue.toString() <= "30") {
                        binding.mHomeworkRecordBottomLl.visibility = GONE
                    }
                }
                animator.start()
            } else {
                isOpen = true
                val animator: ObjectAnimator = // 旋转 绕着自己中心旋转
                    ObjectAnimator.ofFloat(binding.mRecordOpenIv, "rotation", 0f, 90f)
                animator.duration = 200//设置动画的时间
                animator.addUpdateListener {
                    // When expanding from 0° to 90°, the body appears once the rotation reaches
                    // 60°, about two-thirds of the way through.
                    if (it.animatedValue.toString().toFloat() >= 60f) {
                        binding.mHomeworkRecordBottomLl.visibility = VISIBLE
                    }
                }
                animator.start()
            }
        }
    }

    fun setRecordData(record: Record) {
        binding.mRecordTipTv.text =
            context.getString(R.string.mk_my_homework) + " " + (index + 1)
        // The time is set only when submit_time is non-null; otherwise the time view keeps the
        // visibility it already had.
        record.submit_time?.let {
            binding.mRecordTimeTv.visibility = VISIBLE
            binding.mRecordTimeTv.text =
                MKDateUtils.stampToDate(it.toNumber(), 8)
        }
        //草稿
        binding.mRecordEditLl.visibility = GONE
        binding.mRecordDraftTv.visibility = GONE
        mRecordCommonView.visibility = VISIBLE
        mRecordCommonView.mJobContentView.setJobHintTitle(true)
        mRecordCommonView.setIsEditable(false)
        mRecordCommonView.setCommonData(TKHomeworkDetailEntity.copyHomeworkDetailEntity2Answer(record))
        mRecordCommonView.showFold = false
        // With a null remark, none of the comment, divider or pass views are touched and they keep
        // their previous state.
        record.remark?.let {
            if (it.teacher != null) {
                binding.mRecordLineView2.visibility = VISIBLE
                binding.mRecordCommentView.visibility = VISIBLE
                binding.mRecordCommentView.setCommentData(it)
            } else {
                binding.mRecordLineView2.visibility = GONE
                binding.mRecordCommentView.visibility = GONE
            }
            // When is_pass is 0, the pass label is shown and the comment rating row is hidden; any
            // other value does the reverse.
            if (it.is_pass == 0) {
                binding.mRecordPassTv.visibility = VISIBLE
                binding.mRecordCommentView.mJobCommentRbLl.visibility = GONE
            } else {
                binding.mRecordPassTv.visibility = GONE
                binding.mRecordCommentView.mJobCommentRbLl.visibility = VISIBLE
            }
        }
        // Only the record flagged as last starts expanded; all others start collapsed.
        if (!isLast) {
            isOpen = false
            binding.mHomeworkRecordBottomLl.visibility = GONE
            binding.mRecordOpenIv.setImageResource(R.drawable.ic_homework_item_close)
        } else {
            isOpen = true
            binding.mHomeworkRecordBottomLl.visibility = VISIBLE
            binding.mRecordOpenIv.setImageResource(R.drawable.ic_homework_item_close)
            val animator: ObjectAnimator = // 旋转 绕着自己中心旋转
                ObjectAnimator.ofFloat(binding.mRecordOpenIv, "rotation", 0f, 90f)
            // A 1 ms duration snaps the arrow to 90° with no visible motion, matching the body
            // that is already visible.
            animator.duration = 1//设置动画的时间
            animator.start()
            // Comment editing and the more callback are wired only for the last record, and only
            // when the identity is not "8".
            if ("8" == MySPUtilsUser.getInstance().userIdentity) {
                binding.mRecordCommentView.setIsEditable(false)
            } else {
                binding.mRecordCommentView.setIsEditable(true)
                binding.mRecordCommentView.setOnMoreClickListener {
                    // Passes record.remark, which can be null.
                    onMoreClickListener.invoke(record.remark)
                }
            }
        }
        mRecordCommonView.mJobContentView.setShowTranslate(true)
        binding.mRecordCommentView.mJobCommentCommonView.mJobContentView.setShowTranslate(true)
        binding.shareButton.setOnClickListener {
            onShareClickListener.invoke(record)
        }
    }

    /**
     * Only stores the values; it changes nothing until setRecordData is called next.
     */
    fun setIndex(index: Int, isLast: Boolean) {
        this.index = index
        this.isLast = isLast
    }

    fun setOnMoreClickListener(onMoreClickListener: (data: Remark?) -> Unit) {
        this@TKJobRecordItemView.onMoreClickListener = onMoreClickListener
    }

    fun setOnShareClickListener(onShareClickListener: (data: Record) -> Unit) {
        this@TKJobRecordItemView.onShareClickListener = onShareClickListener
    }

    var imgCorrect = false
        set(value) {
            field = value
            // Also forwards the flag to the media view, so assign it after the binding exists.
            mRecordCommonView.mJobMediaView.setImgCorrect(value)
        }
    val mRecordCommonView: TKJobCommonView get() = binding.mRecordCommonView
    val mRecordUserNameTv: TextView get() = binding.mRecordUserNameTv
    val mRecordHeadImgIv: RoundImageView get() = binding.mRecordHeadImgIv
    fun getIvStudentMore(): ImageView = binding.ivStudentMore
    val mRecordTipTv: TextView get() = binding.mRecordTipTv
    /**
     * Toggles the divider and comment view together; a later setRecordData call can override this
     * from remark.teacher.
     */
    fun setRecordCommentVisible(b: Boolean) {
        if (b) {
            binding.mRecordLineView2.visibility = VISIBLE
            binding.mRecordCommentView.visibility = VISIBLE
        } else {
            binding.mRecordLineView2.visibility = GONE
            binding.mRecordCommentView.visibility = GONE
        }
    }

    fun setCommentVisible(visibility: Boolean) {
        // Affects only the "more" control inside the comment view, not the comment view itself.
        binding.mRecordCommentView.mJobCommentMore.visibility = if (visibility) VISIBLE else GONE
    }
}

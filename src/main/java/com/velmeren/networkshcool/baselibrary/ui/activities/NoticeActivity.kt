/*
 * Shows the user's notices as a paged pull-to-refresh list, tracks how many are unread, and opens
 * the screen that matches each notice's type. initData sets up the presenter, the list and the
 * refresh listeners, then autoRefresh starts the first load; onGetNoticeList merges each returned
 * page into noticeList and hands it to the adapter. readNotice asks the presenter to mark a row
 * read and navigates at once, while readNoticeCallback later updates that row, or reloads
 * everything after read-all. unReadCount is set from intent extras, EventBus events and read
 * callbacks, and setReadStatus follows each change so the read-all button stays in step.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.content.Intent
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.velmeren.corelibrary.TKJoinRoomModel
import com.velmeren.corelibrary.TKSdkApi
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseJoinRoomActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityNoticeBinding
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.NoticeDataBean
import com.velmeren.networkshcool.baselibrary.entity.NoticeEntity
import com.velmeren.networkshcool.baselibrary.entity.UnreadNoticeEntity
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser
import com.velmeren.networkshcool.baselibrary.presenters.NoticePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.NoticeAdapter
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.NoticeView
import com.velmeren.networkshcool.baselibrary.weiget.RxViewUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class NoticeActivity : BaseJoinRoomActivity<ActivityNoticeBinding>(), RxViewUtils.Action1<View>, NoticeView {

    companion object {
        private const val KEY_PARAM1 = "KEY_PARAM1" // 作业id
        private const val KEY_PARAM2 = "KEY_PARAM2" // 学生id
    }

    /**
     * Presenter that loads notice pages and marks notices read; its results come back through
     * onGetNoticeList and readNoticeCallback.
     */
    private lateinit var mPresenter: NoticePresenter
    /**
     * Unread total that controls the read-all button; it drops by one per row read, resets to 0 on
     * read-all, and is overwritten by unread events.
     */
    private var unReadCount = 0
    /**
     * All loaded pages in order, plus a trailing placeholder whose id is -1 once the last page has
     * arrived.
     */
    private lateinit var noticeList: MutableList<NoticeDataBean>
    private lateinit var noticeAdapter: NoticeAdapter
    /**
     * Page number starting at 1. Load-more raises it before the request, and a failed load lowers
     * it again.
     */
    private var page = 1

    override fun onBeforeSetContentLayout() {
        // 设置屏幕方向
        ScreenUtils.getInstance().setOrientation(this)
        // 设置状态栏颜色
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun initData() {
        mPresenter = NoticePresenter(this, this)
        // If there are no extras, unReadCount stays 0 and the read-all button starts disabled.
        intent.extras?.getInt("unReadCount", 0)?.let {
            unReadCount = it
        }
        setReadStatus()
        noticeList = mutableListOf()
        binding?.rvNotice?.layoutManager = LinearLayoutManager(this)
        noticeAdapter = NoticeAdapter(this, this)
        binding?.rvNotice?.adapter = noticeAdapter
        // Only the first row gets a 12dp top offset; all other rows keep zero offsets.
        binding?.rvNotice?.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                if (parent.getChildLayoutPosition(view) == 0) {
                    outRect.top = ScreenUtils.getInstance().dp2px(this@NoticeActivity, 12f)
                }
            }
        })
        binding?.srlNotice?.setOnRefreshListener {
            // A refresh always restarts at page 1 and turns load-more back on, in case the last
            // page had disabled it.
            page = 1
            mPresenter.noticeList(page)
            binding?.srlNotice?.setEnableLoadMore(true)
        }
        binding?.srlNotice?.setOnLoadMoreListener {
            page++
            mPresenter.noticeList(page)
        }
        // autoRefresh fires the refresh listener above, so this triggers the first page-1 request.
        binding?.srlNotice?.autoRefresh()
    }

    private fun setReadStatus() {
        // With no unread notices, tvRead is greyed out and cannot be clicked, which matches the
        // unReadCount > 0 check in onRxViewClick.
        binding?.tvRead?.setTextColor(getColor(if (unReadCount == 0) R.color.color_black_45 else R.color.mk_color_primary))
        binding?.tvRead?.isClickable = unReadCount != 0
    }

    override fun initListener() {
        // Both views send their clicks to onRxViewClick, which tells them apart by reference.
        RxViewUtils.getInstance().setOnClickListeners(this, 500, binding?.ivClose)
        RxViewUtils.getInstance().setOnClickListeners(this, 500, binding?.tvRead)
    }

    override fun onRxViewClick(v: View) {
        when (v) {
            binding?.ivClose -> {
                PublicPracticalMethodFromJAVA.getInstance().activityFinish(this, R.anim.anim_right_out)
            }

            binding?.tvRead -> {
                if (unReadCount > 0) {
                    // An empty id array with position -1 asks for all notices to be marked read;
                    // readNoticeCallback treats -1 as that case.
                    mPresenter.readNotice(intArrayOf(), -1)
                }
            }
        }
    }

    override fun <T> onGetNoticeList(isSuccess: Boolean, data: T, msg: String) {
        // Refresh and load-more are both finished whatever the result, so the spinner stops on
        // failure as well.
        binding?.srlNotice?.finishRefresh()
        binding?.srlNotice?.finishLoadMore(isSuccess)
        if (isSuccess) {
            val noticeEntity = data as NoticeEntity
            // Page 1 replaces the list, and later pages append to it. For example, page 1 with 10
            // items and then page 2 with 5 gives 15 rows.
            if (page == 1) {
                noticeList.clear()
            }
            noticeList.addAll(noticeEntity.data)
            if (noticeList.isEmpty()) {
                binding?.tvEmpty?.visibility = View.VISIBLE
                binding?.rvNotice?.visibility = View.GONE
            } else {
                binding?.tvEmpty?.visibility = View.GONE
                binding?.rvNotice?.visibility = View.VISIBLE
                // On the last page, load-more is closed and a placeholder bean with id -1 is
                // appended as an end row. A later refresh clears it, because page 1 empties the
                // list.
                if (page == noticeEntity.last_page) {
                    binding?.srlNotice?.setNoMoreData(true)
                    binding?.srlNotice?.setEnableLoadMoreWhenContentNotFull(true)
                    noticeList.add(NoticeDataBean().apply {
                        id = -1
                    })
                }
                noticeAdapter.setDatas(noticeList)
                noticeAdapter.notifyDataSetChanged()
            }
        } else {
            // This undoes the increment from the load-more listener. If page 3 fails, page goes
            // back to 2, so the next load-more asks for page 3 again.
            if (page > 1) page--
            ToastUtils.showShortToastFromText(msg, 3)
            // On failure only tvEmpty is shown, and rvNotice visibility is left as it was.
            if (noticeList.isEmpty()) binding?.tvEmpty?.visibility = View.VISIBLE
        }
    }

    /**
     * Runs on the thread that posted the event. Only event_notify_unread is handled; other message
     * types are ignored.
     */
    @Subscribe(threadMode = ThreadMode.POSTING, priority = 100)
    fun handleEvent(messageEvent: MessageEvent) {
        when (messageEvent.message_type) {
            "event_notify_unread" -> {
                // The payload is cast to UnreadNoticeEntity, so this event type must always carry
                // one.
                val unReadNoticeBean = messageEvent.message as UnreadNoticeEntity
                this.unReadCount = unReadNoticeBean.count
                setReadStatus()
            }
        }
    }

    /**
     * position indexes noticeList. The presenter is asked to mark the row read only if is_read is
     * 0, but navigation below happens either way without waiting for the result.
     */
    override fun readNotice(datas: IntArray, position: Int) {
        val bean = noticeList[position]
        when {
            bean.is_read == 0 -> {
                mPresenter.readNotice(datas, position)
            }
        }
        when (bean.type) {
            1, 2 -> { // 作业
                // Identity "7" opens HomeworkDetailActivity with homework_id under both keys, and
                // other identities open HomeworkWriteActivity2. If extras is null, toString on the
                // nullable result puts the text "null" in the extra.
                if (MySPUtilsUser.getInstance().userIdentity == "7") {
                    val intent = Intent().apply {
                        putExtra("homeworkId", bean.extras?.homework_id.toString())
                        putExtra("serial", bean.extras?.homework_id.toString())
                        setClass(this@NoticeActivity, HomeworkDetailActivity::class.java)
                    }
                    startActivity(intent)
                } else {
                    val intent = Intent().apply {
                        putExtra(KEY_PARAM1, bean.extras?.homework_id.toString())
                        putExtra(KEY_PARAM2, bean.extras?.students_id.toString())
                        setClass(this@NoticeActivity, HomeworkWriteActivity2::class.java)
                    }
                    startActivity(intent)
                }
            }

            3 -> { // 进入教室
                val joinRoomModel = TKJoinRoomModel().apply {
                    userId = AppPrefsUtil.getUserId()
                    nickName = AppPrefsUtil.getUserName()
                    // Role 2 for every identity except "7", which gets 0.
                    userRole = if (AppPrefsUtil.getUserIdentity() != "7") 2 else 0
                }
                val classId = bean.extras?.room_id.toString()
                // joinRoomPresenter is inherited from BaseJoinRoomActivity, and the room_id from
                // the notice is used as the class id.
                joinRoomPresenter.requestJoinRoom(classId, joinRoomModel)
            }

            4, 6 -> { // 预约通知
                // Posts event_appoint_notify for its subscribers and closes this screen.
                EventBus.getDefault().post(MessageEvent("event_appoint_notify"))
                finish()
            }

            5 -> { // 课程报告通知
                // Only identity "8" opens the report. For others, a type 5 notice is just marked
                // read.
                if (MySPUtilsUser.getInstance().userIdentity == "8") {
                    val intent = Intent().apply {
                        putExtra("lessonId", bean.extras?.room_id.toString())
                        setClass(this@NoticeActivity, LessonReportActivity::class.java)
                    }
                    startActivity(intent)
                }
            }

            7 -> { // 进入教室
                val joinRoomModel = TKJoinRoomModel().apply {
                    userId = AppPrefsUtil.getUserId()
                    nickName = AppPrefsUtil.getUserName()
                    userRole = if (AppPrefsUtil.getUserIdentity() != "7") 2 else 0
                }
                val classId = bean.extras?.room_id.toString()
                joinRoomPresenter.requestJoinRoom(classId, joinRoomModel)
            }

            9 -> { // 请假详情
                val intent = Intent().apply {
                    putExtra("id", bean.extras?.leave?.id)
                    setClass(this@NoticeActivity, VacateDetailActivity::class.java)
                }
                startActivity(intent)
            }

            10 -> { // 测评详情-学生
                val intent = Intent().apply {
                    // A missing exam_test_id becomes an empty string here, unlike the homework
                    // branches, which would pass the text "null".
                    putExtra("id", bean.extras?.exam_test_id?.toString() ?: "")
                    setClass(this@NoticeActivity, StudentTestDetailActivity::class.java)
                }
                startActivity(intent)
            }

            11 -> { // 测评详情-老师
                val intent = Intent().apply {
                    putExtra("id", bean.extras?.exam_test_id?.toString() ?: "")
                    setClass(this@NoticeActivity, TeacherTestDetailActivity::class.java)
                }
                startActivity(intent)
            }
        }
    }

    override fun <T> readNoticeCallback(isSuccess: Boolean, data: T, msg: String) {
        if (isSuccess) {
            // data is the position that was sent to readNotice, or -1 for read-all.
            val position = data as Int
            // -1 is the read-all sentinel sent by the tvRead click. Every row changes, so the list
            // is reloaded from page 1 instead of updating single rows, its later pages to load again.
            if (position == -1) {
                page = 1
                binding?.srlNotice?.setNoMoreData(false)
                mPresenter.noticeList(page)
                unReadCount = 0
                setReadStatus()
                // Tells other subscribers that every notice is now read.
                EventBus.getDefault().post(MessageEvent("event_notify_read_all"))
            } else {
                // The single row is updated in place without a reload. For example, unReadCount 3
                // becomes 2 and the button stays enabled.
                noticeList[position].is_read = 1
                noticeAdapter.notifyItemChanged(position)
                unReadCount--
                setReadStatus()
            }
        } else {
            ToastUtils.showShortToastFromText(msg, 3)
        }
    }

    override fun joinRoom(joinRoomModel: TKJoinRoomModel) {
        // The room is not entered once this activity is finishing or destroyed.
        if (!isFinishing && !isDestroyed) {
            // The local enter-class step runs before TKSdkApi.joinRoom starts the room.
            LocalNotifyUtils.isEnterClass(this, joinRoomModel)
            TKSdkApi.joinRoom(this, joinRoomModel)
        }
    }

    /**
     * Left empty because all views are set up in initData.
     */
    override fun initUiView() {
    }

}

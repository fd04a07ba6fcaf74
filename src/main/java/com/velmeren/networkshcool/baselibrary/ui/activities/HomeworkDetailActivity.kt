/*
 * Shows one homework to its teacher. initData loads the homework named by the "homeworkId" extra
 * through HomeworkDetailPresenter. showHomeworkInfo keeps the entity, fills the title and a
 * read-only TKJobCommonView, and lists the students in StudentAvatarAdapter. Tapping a student
 * opens HomeworkCommentActivity with the whole student list and the tapped position. Deleting goes
 * through the presenter's dialog; on success it posts "event_hw_state_change" and closes. While
 * alive, the screen listens on EventBus and reloads on that event or on
 * "event_refreshhomeworkdetail_data".
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpActivity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkDetailInfoEntity
import com.velmeren.networkshcool.baselibrary.entity.HomeworkTeacherDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.StudentAvatarEntity
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkDetailEntity
import com.velmeren.networkshcool.baselibrary.presenters.HomeworkDetailPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.StudentAvatarAdapter
import com.velmeren.networkshcool.baselibrary.views.HomeworkDetailView
import com.velmeren.networkshcool.baselibrary.weiget.TKJobCommonView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 老师的作业详情：作业内容和学生列表，点学生进入批改，可删除作业
 */
class HomeworkDetailActivity : BaseMvpActivity<HomeworkDetailPresenter>(), HomeworkDetailView {
    /**
     * lazy delays construction until first use, when the activity already exists as a context.
     */
    private val mPresenter by lazy { HomeworkDetailPresenter(this, this) }
    private val studentAdapter by lazy { StudentAvatarAdapter(this) }
    private var homeworkId = ""
    private var serial = ""
    /**
     * Null until the first successful load; both the delete button and the student taps depend on
     * it.
     */
    private var homework: HomeworkTeacherDetailEntity? = null

    override fun getLayoutId() = R.layout.activity_homework_detail

    override fun initUiView() {
        findViewById<RecyclerView>(R.id.rv_homework_students).apply {
            layoutManager = LinearLayoutManager(this@HomeworkDetailActivity)
            adapter = studentAdapter
        }
        findViewById<TKJobCommonView>(R.id.mDetailCommonView).setIsEditable(false)
    }

    override fun initData() {
        // A missing extra becomes an empty string rather than null.
        homeworkId = intent.getStringExtra("homeworkId") ?: ""
        serial = intent.getStringExtra("serial") ?: ""
        // Paired with unregister in onDestroy; without that pairing, the destroyed activity would
        // stay subscribed.
        EventBus.getDefault().register(this)
        mPresenter.getHomeworkTeacherDetails(homeworkId)
    }

    override fun initListener() {
        findViewById<TextView>(R.id.tv_homework_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_homework_delete).setOnClickListener {
            // Does nothing until a homework has loaded.
            homework?.let { mPresenter.showDeleteDialog(homeworkId, it.title) }
        }
        // The adapter only has rows after showHomeworkInfo has set homework, so the !! holds when
        // a row is tapped. position matches the index in students because both lists are mapped
        // from entity.students in the same order.
        studentAdapter.setOnStudentItemClickListener { _, position ->
            val students = ArrayList(homework!!.students.map { HomeworkDetailInfoEntity(it.student_id.toString(), it.nickname, null, it.status) })
            startActivity(Intent(this, HomeworkCommentActivity::class.java).putExtra("homeworkid", homeworkId).putExtra("serial", serial)
                .putExtra("homeworkposition", position).putParcelableArrayListExtra("students", students).putExtra("is_remark", homework!!.homework_config.remark_switch))
        }
    }

    override fun showHomeworkInfo(entity: HomeworkTeacherDetailEntity?) {
        // A null entity returns early and leaves the previous homework and views in place.
        homework = entity ?: return
        findViewById<TextView>(R.id.tv_homework_title).text = entity.title
        findViewById<TKJobCommonView>(R.id.mDetailCommonView).setCommonData(TKHomeworkDetailEntity(entity.content, entity.resources))
        studentAdapter.setDatas(entity.students.map {
            StudentAvatarEntity().apply {
                studentid = it.student_id.toString()
                studentname = it.nickname
                // Statuses 3 and 4 count as finished; any other status, such as 1 or 2, shows as
                // not finished.
                isIsfinished = it.status == 3 || it.status == 4
            }
        })
    }

    override fun deleteHomeworkSuccess() {
        EventBus.getDefault().post(MessageEvent("event_hw_state_change"))
        finish()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleEvent(event: MessageEvent) {
        // Either event type reloads the same homework by homeworkId.
        if ("event_hw_state_change" == event.message_type || "event_refreshhomeworkdetail_data" == event.message_type) {
            mPresenter.getHomeworkTeacherDetails(homeworkId)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }
}

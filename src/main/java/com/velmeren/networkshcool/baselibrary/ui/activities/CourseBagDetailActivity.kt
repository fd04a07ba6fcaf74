/*
 * Shows a course package's booking detail screen: a header filled from the AppointItemEntity that
 * CourseBagDetailPresenter returns, above a two-tab ViewPager2 fed by CourseBagViewPageAdapter.
 * initData reads the package id and state from the intent, wires the tabs and asks for the detail,
 * and onAppointDetailSuccess fills the header and hands the entity to the adapter. The adapter
 * calls back through GoToAppointCourseListener to open booking, cancel a lesson or ask for
 * playback rooms, and joinPlaybackRoom then branches on each room model's state. Pad layouts run
 * landscape and fullscreen with a back button, phone layouts run portrait with a collapsing title
 * and toolbar, so views present in only one layout are reached through safe calls.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.viewpager2.widget.ViewPager2
import com.zalnotra.tools.TKToast
import com.google.android.material.internal.ViewUtils
import com.google.android.material.tabs.TabLayoutMediator
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.velmeren.corelibrary.TKJoinBackRoomModel
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.TKExtManage
import com.velmeren.networkshcool.baselibrary.base.BaseActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityCourseBagDetailBinding
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.presenters.CourseBagDetailPresenter
import com.velmeren.networkshcool.baselibrary.presenters.RecordActivePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.CourseBagViewPageAdapter
import com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.MKDateUtils
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.CourseBagDetailView
import com.velmeren.networkshcool.baselibrary.views.RecordActiveView
import kotlin.properties.Delegates
import org.jetbrains.anko.startActivity

/**
 *@describe (课程包课程-预约课程界面)
 */
class CourseBagDetailActivity : BaseActivity(), CourseBagDetailView, CourseBagViewPageAdapter.GoToAppointCourseListener {
    lateinit var mLoadingDialog: MKLoadingDialog
    private lateinit var binding: ActivityCourseBagDetailBinding
    /**
     * Built on first use; the activity is passed for both constructor arguments, and its results
     * come back through the CourseBagDetailView callbacks below.
     */
    private val mPresenter: CourseBagDetailPresenter by lazy { CourseBagDetailPresenter(this, this) }
    /**
     * Holds the room id from gotoClassBack as text; state 12 shows it in ActiveRecordDialog and
     * then clears it, and state 10 passes it to activeRecord.
     */
    var playbackSeriId: String? = null
    private var isRequest = false //是否正在请求预约详情
    /**
     * Lets onResume reload the detail only when the screen comes back from onStop, not on its
     * first resume.
     */
    private var isStop = false //界面是否已进入 onStop

    /**
     * Delegates.notNull throws if these are read before initData assigns them; onResume reads
     * appointId only after an onStop, which comes after initData.
     */
    private var appointId: Int by Delegates.notNull()
    private var state: Int by Delegates.notNull()
    /**
     * Copied from the package in onAppointDetailSuccess; 2 swaps the lesson duration text for
     * TKFloatStuAuto and is forwarded to AgreedCourseActivity as KEY_PARAM4.
     */
    private var consume_type = 0



    /**
     * Runs before the content view is set, so the fullscreen flag and orientation apply before the
     * layout is inflated.
     */
    override fun onBeforeSetContentLayout() {
        if (ScreenUtils.getInstance().isPad(this)) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            ScreenUtils.getInstance().setLandscape(this)
        } else {
            PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, false, true, -1)
            ScreenUtils.getInstance().setPortrait(this)
        }
    }

    override fun initUiView() {
        binding = ActivityCourseBagDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        mLoadingDialog = com.velmeren.networkshcool.baselibrary.ui.dialog.MKLoadingDialog(this)

        if (!ScreenUtils.getInstance().isPad(this)) {
            // A transparent expanded title keeps the name hidden while the header is open, so it
            // shows only in the collapsed white toolbar.
            binding.ctlTitle?.setExpandedTitleColor(Color.TRANSPARENT)
            binding.ctlTitle?.setCollapsedTitleTextColor(Color.WHITE)
        }
    }

    override fun onStop() {
        super.onStop()
        isStop = true
    }

    override fun onResume() {
        super.onResume()
        // On the first resume after creation isStop is still false, so this does not repeat the
        // request initData already made.
        if (isStop) {
            mPresenter.getAppointDetail(appointId)
        }
        isStop = false
    }

    override fun initListener() {

    }

    override fun initData() {
        isRequest = true
        // A missing extra falls back to 1 for both the package id and the state.
        appointId = intent.getIntExtra("KEY_PARAM1", 1)
        state = intent.getIntExtra("KEY_PARAM2", 1)
        // Only a failed activation is reported, with msg cast to String for the toast.
        activePresenter = RecordActivePresenter(RecordActiveView { succeed, msg ->
            if (!succeed) {
                TKToast.customToast(this, msg as String)
            }
        }, this)
        binding.vpCourseBag.adapter = CourseBagViewPageAdapter(this, this, state)
        // Only positions 0 and 1 get titles; any further page would have an empty tab.
        TabLayoutMediator(binding.tlAppoint, binding.vpCourseBag) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.coursebag_tab1)
                1 -> tab.text = getString(R.string.coursebag_tab2)
            }
        }.attach()
        binding.vpCourseBag.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                if (!ScreenUtils.getInstance().isPad(this@CourseBagDetailActivity)) {
                    // On phones the background view shows only on the first tab; pads skip it.
                    binding.VBg?.visibility = if (position == 0) View.VISIBLE else View.GONE
                }
            }
        })
        mPresenter.getAppointDetail(appointId)
    }

    /**
     * Repeats the detail request; its result ends the pull-to-refresh in onAppointDetailCallBack.
     */
    override fun refreshList() = mPresenter.getAppointDetail(appointId)

    override fun onRefreshList() {

    }

    override fun onAppointDetailSuccess(entity: AppointItemEntity) {
        consume_type = entity.classpackage.consume_type
        isRequest = false
        if (!ScreenUtils.getInstance().isPad(this)) {
            binding.ctlTitle?.title = entity.name
            // An empty cover leaves the image and its container at their layout defaults.
            if (entity.cover.isNotEmpty()) {
                val url = entity.cover
                GlideUtils.loadImage(this, url, binding.ivCourseBagCover!!)
                binding.vCourseBagCover?.visibility = View.VISIBLE
            }
            binding.toolbar?.setNavigationOnClickListener {
                finish()
            }
        } else {
            binding.ivBack?.setOnClickListener {
                finish()
            }
        }
        binding.tvCourseBagTitle.text = entity.name
        binding.tvCourseBagTime.text =
            getString(R.string.appoint_course_end_time, MKDateUtils.formatDataYMDHMS(entity.end_time))
        // Used lessons are consumed plus expired over bought, e.g. consumes 3, expires 1, buy_num
        // 10 gives "4/10".
        binding.rtvNumCourse.text =
            getString(R.string.appointment_pro, "${entity.consumes + entity.expires}/${entity.buy_num}")
        binding.rtvLessonTime.text =
        if(consume_type == 2){
            getString(R.string.TKFloatStuAuto)
        }else{
            getString(
                R.string.appoint_course_class_time,
                entity.duration
            )
        }
        (binding.vpCourseBag.adapter as CourseBagViewPageAdapter).setAppointItemEntity(entity)
        (binding.vpCourseBag.adapter as CourseBagViewPageAdapter).notifyDataSetChanged()
    }

    override fun onAppointCancelSuccess(success: Boolean, message: String) {
        hideLoading()
        if (success) {
            ToastUtils.showShortTop(getString(R.string.appoint_cancel_msg))
            // A successful cancel reloads the detail so the pages show the freed lesson.
            mPresenter.getAppointDetail(appointId)
        } else {
            if (message.isNotEmpty()) ToastUtils.showShortTop(message)
        }
    }

    private var activePresenter: RecordActivePresenter? = null

    @SuppressLint("WrongConstant")
    override fun joinPlaybackRoom(modelList: List<TKJoinBackRoomModel>) {
        // An empty list only shows a toast and opens nothing.
        if (modelList.isEmpty()) {
            ToastUtils.showShortTop(getString(R.string.join_playback_room_desc))
            return
        }
        if (modelList.size == 1) {
            val tkJoinClassModel = modelList[0]
            // 0 opens playback after stamping the company and user ids, 12 opens the activation
            // dialog, 10, 11 and 13 show tips, and any other state does nothing.
            when (tkJoinClassModel.state) {
                0 -> {
                    tkJoinClassModel.setCompanyId(TKExtManage.getInstance().companyId)
                    tkJoinClassModel.userId = AppPrefsUtil.getUserId()
                    PublicPracticalMethodFromJAVA.getInstance().handlePlayback(this, tkJoinClassModel)
                }
                12 -> {
                    //弹出框
                    activeRecordDialog = null
                    activeRecordDialog = com.velmeren.networkshcool.baselibrary.ui.dialog.ActiveRecordDialog(this, playbackSeriId, tkJoinClassModel.name)
                    activeRecordDialog!!.show()
                    playbackSeriId = null
                }
                13 -> TKToast.customToast(this, getString(R.string.active_tip13))
                11 -> TKToast.customToast(this, getString(R.string.active_tip11))
                10 -> {
                    TKToast.customToast(this, getString(R.string.active_tip10))
                    // Activation is requested only when both the room id and the model name are
                    // present.
                    if (playbackSeriId != null &&tkJoinClassModel.name != null) {
                        activePresenter?.activeRecord(playbackSeriId!!,  tkJoinClassModel.name)
                    }
                }
            }
        } else {
            // Labels are the reply text plus a 1-based number, e.g. three models give labels
            // ending 1, 2 and 3.
            var strings = Array(modelList.size) { "" }
            for (i in modelList.indices) {
                strings.set(i, "${getString(R.string.mk_reply)}${i + 1}")
            }
            val builder = AlertDialog.Builder(this)
            builder.setTitle(getString(R.string.join_playback_list_title))

                .setItems(strings) { dialog, which ->
                    val tkJoinClassModel = modelList[which]
                    when (tkJoinClassModel.state) {
                        0 -> {
                            tkJoinClassModel.setCompanyId(TKExtManage.getInstance().companyId)
                            tkJoinClassModel.userId = AppPrefsUtil.getUserId()
                            PublicPracticalMethodFromJAVA.getInstance().handlePlayback(this, tkJoinClassModel)
                        }
                        12 -> {
                            //弹出框
                            activeRecordDialog = null
                            activeRecordDialog = com.velmeren.networkshcool.baselibrary.ui.dialog.ActiveRecordDialog(this, playbackSeriId, tkJoinClassModel.name)
                            activeRecordDialog!!.show()
                            playbackSeriId = null
                        }
                        13 -> TKToast.customToast(this, getString(R.string.active_tip13))
                        11 -> TKToast.customToast(this, getString(R.string.active_tip11))
                        10 -> {
                            TKToast.customToast(this, getString(R.string.active_tip10))
                            if (playbackSeriId != null &&tkJoinClassModel.name != null) {
                                activePresenter?.activeRecord(playbackSeriId!!,  tkJoinClassModel.name)
                            }
                        }
                    }
                }

            val dialog = builder.create()
            dialog.show()

            // The width is set after show so the window exists; 200 dp is converted to pixels for
            // this screen.
            val params = dialog.window!!.attributes
            params.width = ViewUtils.dpToPx(this, 200).toInt()
            dialog.window!!.attributes = params
        }
    }

    override fun onAppointDetailCallBack(success: Boolean, message: String) {
        isRequest = false
        // Searches the pager's page views for refreshLayout; if no page holding it is inflated the
        // safe call skips finishing the refresh.
        binding.vpCourseBag.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
        if (!success) ToastUtils.showShortTop(message)
    }

    var activeRecordDialog:com.velmeren.networkshcool.baselibrary.ui.dialog.ActiveRecordDialog? = null

    override fun showLoading() {
        mLoadingDialog.showLoading()
    }

    override fun hideLoading() {
        mLoadingDialog.hideLoading()
    }

    override fun hideSuccessLoading() {
        mLoadingDialog.hideSuccessLoading()
    }

    override fun showFailed() {
        mLoadingDialog.showFailed()
    }

    /**
     * Returns 0 because initUiView sets the content through view binding instead of a layout id.
     */
    override fun getLayoutId(): Int = 0

    override fun goToAppointCourse(lessonId: Int?) {
        startActivity<AgreedCourseActivity>(
            "KEY_PARAM1" to appointId,
            "KEY_PARAM2" to (binding.tvCourseBagTitle.text ?: 0),
            "KEY_PARAM3" to lessonId,
            "KEY_PARAM4" to consume_type
        )
    }

    override fun delectAppointCourse(id: Int?) {
        // A null lesson id is ignored; otherwise the loading shown here is hidden in
        // onAppointCancelSuccess.
        if (id == null) return
        showLoading()
        mPresenter.onCancelAppointCourse(appointId, id)
    }

    override fun gotoClassBack(roomId: Int?) {
        // Stored before the request so the state 12 and 10 branches in joinPlaybackRoom can use it
        // once the room list arrives.
        playbackSeriId = roomId.toString()
        mPresenter.requestJoinPlaybackRoom(roomId.toString())
    }
}

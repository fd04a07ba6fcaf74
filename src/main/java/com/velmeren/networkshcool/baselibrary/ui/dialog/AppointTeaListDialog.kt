/*
 * Shows a paged, searchable list of teachers and hands the one the user picks to an
 * OnSelectTeaListener when OK is tapped. The rows are the dialog's own copies of the supplied
 * teachers, so ticking a row changes only the copy. Search, pull-to-refresh and load-more all ask
 * the presenter for a page of teachers, and the reply comes back through onAppointTeaListSuccess.
 * The page counter decides whether a reply replaces the rows or is added to them. Tapping a row's
 * intro or video link asks for the teacher's detail, one request at a time, and the result opens
 * either a detail dialog or a media room.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.EditorInfo
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennelix.room.TkLiveEngine
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogAppointTeaListBinding
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaDetail
import com.velmeren.networkshcool.baselibrary.entity.AppointTeaEntity
import com.velmeren.networkshcool.baselibrary.entity.Teacher
import com.velmeren.networkshcool.baselibrary.presenters.AgreedCoursePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MKBaseAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointDialogSelectTeaAdapter
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.views.AgreedCoursesView

/**
 * The date filter in data is sent with list requests only when isTimeTab is true; otherwise an
 * empty filter is sent.
 */
class AppointTeaListDialog(var appointId: Int = 0, var mPresenter: AgreedCoursePresenter? = null,var teaArrayList:List<Teacher> = listOf(), var isTimeTab:Boolean = false,var data:String = "",var listener: OnSelectTeaListener? = null) : BaseDialogFragment<DialogAppointTeaListBinding>(),
    OnRefreshLoadMoreListener, AgreedCoursesView, View.OnClickListener {
    private var isRequestTeaDetail: Boolean = false
    private var teaArrayLists:MutableList<Teacher> = mutableListOf<Teacher>()
    /**
     * A userid of -1 means no teacher has been picked yet.
     */
    private var currentTea: Teacher = Teacher(-1,0,0, "",  "",false)
    /**
     * Holds the teacher whose detail was last requested, so that the reply can be shown with that
     * teacher's data.
     */
    private var TeaDetail: Teacher = Teacher(-1,0,0, "",  "",false)
    /**
     * Counts from 1, and page 1 means the next reply replaces the rows.
     */
    var page = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Re-created by the system, it has neither its list nor its screen's presenter: it closes.
        if (listener == null) super.dismiss()
    }

    override fun onStart() {
        super.onStart()

        //平板靠右侧全高显示；手机宽度为屏宽、靠近屏幕底部。
        dialog!!.window!!.let {
            val wlp = it.attributes
            wlp.dimAmount = 0.5f
            if (ScreenUtils.getInstance().isPad(mContext)){
                wlp.gravity = Gravity.END
                wlp.height = ScreenUtils.getInstance().getScreenHeight(mContext)
                // On a tablet the dialog fills the screen height and is a fixed 395dp wide.
                wlp.width = ScreenUtils.getInstance().dp2px(mContext,395f)
            }
            else{
                wlp.gravity = Gravity.BOTTOM
                // On a phone the height is 648/812 of the screen height, so a 1624 px screen gives
                // 1296 px.
                wlp.height= (ScreenUtils.getInstance().getScreenHeight(mContext)*648)/812
                wlp.width= ScreenUtils.getInstance().getScreenWidth(mContext)
            }
            it.attributes = wlp
        }
    }

    override fun initData() {

        for (it in teaArrayLists){
            if (it.isSelect){
                currentTea = it
            }
        }
    }

    override fun initListener() {
        super.initListener()
        binding.rtvOk.setOnClickListener(this)

        binding.etSearch.setOnEditorActionListener{ textView, actionId, keyEvent ->
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                searchData(textView.text.trim().toString())
            }
            // Returning false does not consume the action, so the default editor handling still
            // runs after the search starts.
            false
        }
    }

    override fun initView() {



        if (ScreenUtils.getInstance().isPad(mContext))
        binding.rrlContent.setRadiusLeft(30f)
        else binding.rrlContent.setRadiusTop(30f)
        binding.rvTeaList.layoutManager = LinearLayoutManager(mContext,LinearLayoutManager.VERTICAL,false)
        // Each teacher is rebuilt as a new object, so ticking a row never changes the caller's
        // list.
        teaArrayList.forEach {
            teaArrayLists.add(Teacher(it.userid, it.is_intro, it.is_video, it.name, it.avatar, it.isSelect))
        }
        val adapter = AppointDialogSelectTeaAdapter(mContext,teaArrayLists,R.layout.item_appoint_dialog_tea)
        adapter.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                when (v.id) {
                    R.id.tvTeaDesc -> {
                        // Only one detail request runs at a time. The flag is cleared in
                        // onAppointTeaDetailSuccess, or in showFailed when the request fails.
                        if(isRequestTeaDetail)return
                        isRequestTeaDetail = true
                        TeaDetail = teaArrayLists[position]
                        // The 1 asks for the intro. It comes back as type in
                        // onAppointTeaDetailSuccess, where 2 means the video.
                        mPresenter!!.getTeaDetail(appointId,teaArrayLists[position].userid,1,this@AppointTeaListDialog)
                    }
                    R.id.tvTeaVideo -> {
                        if(isRequestTeaDetail)return
                        isRequestTeaDetail = true
                        TeaDetail = teaArrayLists[position]
                        mPresenter!!.getTeaDetail(appointId,teaArrayLists[position].userid,2,this@AppointTeaListDialog)
                    }
                    else ->{
                        // With no known pick, any row may still carry a tick from the caller's
                        // data, so every row is cleared and redrawn.
                        if (currentTea.userid==-1){//表示初始状态没有选定老师
                            for (it in teaArrayLists){//循环所有老师，将选中状态初始化
                                if (it.isSelect)it.isSelect=false
                            }
                            binding.rvTeaList.adapter?.notifyDataSetChanged()
                        }
                        else {
                            currentTea.isSelect=false
                            // Only the old pick's row needs redrawing when it is unticked.
                            binding.rvTeaList.adapter?.notifyItemChanged(teaArrayLists.indexOf(currentTea))
                        }
                        currentTea = teaArrayLists[position]
                        currentTea.isSelect=true
                        binding.rvTeaList.adapter?.notifyItemChanged(position)
                    }
                }
                }

        })
        binding.rvTeaList.adapter = adapter
        binding.refreshLayout.setOnRefreshLoadMoreListener(this)
        // Fewer than 50 rows means there is no further page, so load-more starts disabled.
        if (teaArrayLists.size < 50) {
            binding.refreshLayout.setEnableLoadMore(false)
        } else {
            binding.refreshLayout.setEnableLoadMore(true)
        }
    }

    private fun searchData(trim: String) {
        page = 1
        // A new search always asks for page 1, so its reply replaces the rows.
        mPresenter!!.getTeaList(appointId,1,if (isTimeTab) data else "",trim,this)
    }

    override fun onClick(v: View) {
        // If nothing was tapped, this can hand back the -1 placeholder or a pre-ticked teacher
        // found in initData.
        listener!!.onSelectTea(currentTea)
        dismissAllowingStateLoss()
    }

    override fun dismiss() {
        // The search text is cleared before closing, so the next showing starts without the old
        // query.
        binding.etSearch.text?.clear()
        super.dismiss()
    }


    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        // Refresh keeps the current search text and starts again at page 1.
        mPresenter!!.getTeaList(appointId,page,if (isTimeTab) data else "",binding.etSearch.text.trim().toString(),this)

    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // The page is raised before the call. Starting from page 1, this requests page 2, and its
        // reply is added to the rows.
        mPresenter!!.getTeaList(appointId,++page,if (isTimeTab) data else "",binding.etSearch.text.trim().toString(),this)
    }

    override fun onAppointTeaListSuccess(it: AppointTeaEntity) {
        // A reply for page 1 ends the refresh animation and replaces the rows; any other page ends
        // load-more and is added to them.
        if (page == 1)run {
            binding.refreshLayout.finishRefresh()
            teaArrayLists.clear()
        } else
            binding.refreshLayout.finishLoadMore()
        // A reply of 50 or more rows leaves load-more on, for example 50 rows; 37 rows turns it
        // off.
        binding.refreshLayout.setEnableLoadMore(it.data.size >= 50)
        // the picked teacher among the reply's rows (other objects) stays picked, and ticked
        it.data.find { t -> t.userid == currentTea.userid }?.let { t -> t.isSelect = true; currentTea = t }
        teaArrayLists.addAll((it.data))
        when {
            // The no-teacher message is only updated for page 1; an empty later page leaves it
            // unchanged.
            page == 1 && teaArrayLists.size > 0 -> binding.tvNotTea.visibility = View.GONE
            page == 1 -> binding.tvNotTea.visibility = View.VISIBLE
        }
        binding.rvTeaList.adapter?.notifyDataSetChanged()
    }

    override fun showFailed() {
        isRequestTeaDetail = false
    }

    override fun onAppointTeaDetailSuccess(it: AppointTeaDetail,type:Int) {
        isRequestTeaDetail = false
        when (type) {
            1 -> {
                AppointTeaDetailDialog(TeaDetail,it.introduce).show(mContext)
            }
            2 -> {
                // With no video address nothing is played, and the request flag has already been
                // cleared.
                if (it.video.download_url.isNullOrEmpty())
                    return
                TkLiveEngine.getInstance().joinRoomWithMediaUrl(mContext as Activity,it.video.download_url)
            }
        }
    }

    interface OnSelectTeaListener{
        fun onSelectTea(tea: Teacher)
    }
}

/*
 * Shows a user's bookings in three tabs, loading them page by page through AppointPresenter into a
 * RecyclerView with pull-to-refresh and load-more. Every request shares page and state: refresh
 * and tab changes reset page to 1, load more raises it, and a failed load lowers it again.
 * onAppointSuccess clears the list for page 1 and appends each page. On a short page it also adds
 * a zeroed item and stops load more. Tapping a row opens CourseBagDetailActivity with that row's
 * id and the current state.
 */
package com.velmeren.networkshcool.baselibrary.ui.fragment

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.tabs.TabLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBFragment
import com.velmeren.networkshcool.baselibrary.databinding.FragmentAppointBinding
import com.velmeren.networkshcool.baselibrary.entity.AppointEntity
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.entity.ClasspackageEntity
import com.velmeren.networkshcool.baselibrary.presenters.AppointPresenter
import com.velmeren.networkshcool.baselibrary.ui.activities.CourseBagDetailActivity
import com.velmeren.networkshcool.baselibrary.ui.adapter.MKBaseAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.appoint.AppointAdapter
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.AppointView

import org.jetbrains.anko.support.v4.startActivity

class AppointFragment : BaseMvpVBFragment<com.velmeren.networkshcool.baselibrary.databinding.FragmentAppointBinding, AppointPresenter>(), AppointView,
    View.OnClickListener, TabLayout.OnTabSelectedListener,
    OnRefreshLoadMoreListener {
    /**
     * Holds every loaded row plus any zeroed trailing item, and click positions index straight
     * into it.
     */
    private var appointArrayList: MutableList<AppointItemEntity> = ArrayList()
    /**
     * The 1-based page of the latest request, where 1 means the list is rebuilt from scratch.
     */
    var page =1
    /**
     * Tab position plus one, so 1, 2 or 3, sent with each request and stamped on each loaded item.
     */
    var state = 1
    lateinit var presenter:AppointPresenter
    lateinit var appointAdapter:AppointAdapter
    companion object {
        fun newInstance(): AppointFragment {
            val args = Bundle()
            val fragment = AppointFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun initData() {
        presenter = AppointPresenter(mContext,this)
        presenter.getAppoint(page,state)
    }

    override fun initView() {
        // tabView is called only here, with zero for all three counts.
        tabView(0,0,0)
        // Full-width spaces around each title widen the tab.
        binding.tlAppoint.addTab(binding.tlAppoint.newTab().setText("　"+getString(R.string.appoint_pending)+"　"))
        binding.tlAppoint.addTab(binding.tlAppoint.newTab().setText("　"+getString(R.string.appoint_done)+"　"))
        binding.tlAppoint.addTab(binding.tlAppoint.newTab().setText("　"+getString(R.string.appoint_expired)+"　"))
        // The listener is added after the tabs, so the automatic selection of the first tab does
        // not fire onTabSelected and a second request.
        binding.tlAppoint.addOnTabSelectedListener(this)
        // On pads the layout's own tab mode is kept.
        if (!ScreenUtils.getInstance().isPad(mContext)){
            binding.tlAppoint.tabMode = TabLayout.MODE_SCROLLABLE
        }
        binding.tvNoData.visibility = View.VISIBLE
        binding.rvAppoint.layoutManager = LinearLayoutManager(mContext)
        binding.refreshLayout.setOnRefreshLoadMoreListener(this)
        context.let{
            if (it != null){
                appointAdapter = AppointAdapter(it,appointArrayList,R.layout.item_appoint)
            }
        }
        appointAdapter.state = state
        appointAdapter.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener{
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                startActivity<CourseBagDetailActivity>("KEY_PARAM1" to appointArrayList[position].id
                ,"KEY_PARAM2" to this@AppointFragment.state)
            }

        })
        binding.rvAppoint.adapter = appointAdapter
    }

    override fun initListener() {
        binding.tvTotalNum.setOnClickListener(this)
    }

    override fun onClick(v: View?) {

    }
    override fun onRefresh(refreshLayout: RefreshLayout) {
        page = 1
        presenter.getAppoint(page,state)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        page++
        presenter.getAppoint(page,state)
    }


    /**
     * 头部tab
     * @param appointNum 待约
     * @param doneNum 已约
     * @param totalNum 总约课
     */
    private fun tabView(appointNum:Int,doneNum:Int,totalNum:Int){
        // Each formatted title must be at least one character long, since the first span covers
        // index 0 to 1. The first character is drawn at 26 dip and the rest at 12, so in a
        // 9-character title index 0 is large and indexes 1 to 8 are small.
        var title  = SpannableString(getString(R.string.appoint_title1,appointNum))
        title.setSpan(AbsoluteSizeSpan(26,true),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title.setSpan(AbsoluteSizeSpan(12,true),1,getString(R.string.appoint_title1,appointNum).length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvAppointNum.text = title
        var title1  = SpannableString(getString(R.string.appoint_title2,doneNum))
        title1.setSpan(AbsoluteSizeSpan(26,true),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title1.setSpan(AbsoluteSizeSpan(12,true),1,getString(R.string.appoint_title2,doneNum).length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvDoneNum.text = title1
        var title2  = SpannableString(getString(R.string.appoint_title3,totalNum))
        title2.setSpan(AbsoluteSizeSpan(26,true),0,1,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        title2.setSpan(AbsoluteSizeSpan(12,true),1,getString(R.string.appoint_title3,totalNum).length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvTotalNum.text = title2
    }

    override fun onAppointSuccess(it: AppointEntity) {
        // map is used only for its side effect: each item of the new page gets the current tab's
        // state before it is added.
        it.data.map {
            it.state = state
        }
        if (page == 1){
            appointArrayList.clear()
            binding.refreshLayout.finishRefresh()
        }else{
            binding.refreshLayout.finishLoadMore()
        }
        appointArrayList.addAll(it.data)
        // an empty later page keeps the bookings loaded before
        binding.tvNoData.visibility = if (appointArrayList.isEmpty()) View.VISIBLE else View.GONE
         // A page shorter than 50 items is taken as the last one. For example, 30 items on page 2
         // leave the earlier rows, the 30 new ones and one zeroed item, and load more is turned
         // off.
         if (it.data.size < 50){
             if (it.data.isNotEmpty()){
                 var item = AppointItemEntity(0,0,0,0,0,0,0,0,"","","","", listOf(),0,ClasspackageEntity(0,0))
                 appointArrayList.add(item)
             }

             // An empty page still turns load more off but adds no zeroed item.
             binding.refreshLayout.setNoMoreData(true)
             binding.refreshLayout.setEnableLoadMoreWhenContentNotFull(false)
         }
        // The whole list is redrawn, which covers the cleared, appended and zeroed-item cases
        // alike.
        binding.rvAppoint.adapter?.notifyDataSetChanged()
    }

    override fun onAppointSuccess(it: Boolean, msg: String) {
        // The page advanced by load more was not loaded, so it is requested again next time.
        if (page > 1) {
            page--
        }
        binding.refreshLayout.finishRefresh()
        binding.refreshLayout.finishLoadMore()
        // An empty message shows no toast.
        if (msg.isNotEmpty()){
            ToastUtils.showShortTop(msg)
        }
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        page = 1
        // A null tab counts as position 0, and positions 0, 1 and 2 give states 1, 2 and 3.
        state = (1+ (tab?.position ?:0))
        appointAdapter.state = state
        presenter.getAppoint(page,state)
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }
}

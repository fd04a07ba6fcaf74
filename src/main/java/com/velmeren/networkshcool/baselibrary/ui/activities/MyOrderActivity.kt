/*
 * Shows the user's orders as one unpaged list that pull-to-refresh reloads in full. initUiView
 * sets up the back button and RecyclerView and turns load-more off. initData and onRefresh both
 * call the presenter's getUserOrder, and the result comes back in showMyOrder. That method
 * replaces the contents of orderList, the list the adapter was built with, and switches between
 * the list and an empty message. showFailed only stops the refresh spinner.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityMyOrderBinding
import com.velmeren.networkshcool.baselibrary.entity.MyOrderEntity
import com.velmeren.networkshcool.baselibrary.presenters.MyPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MyOrderAdapter
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.views.MyView

class MyOrderActivity : BaseMvpVBActivity<ActivityMyOrderBinding, MyPresenter>(), MyView,
        OnRefreshListener {

    /**
     * Built on first access, which is the getUserOrder call in initData.
     */
    private val mPresenter: MyPresenter by lazy { MyPresenter(this, this) }
    /**
     * The adapter holds this list, so it is only changed in place and never reassigned.
     */
    private val orderList: MutableList<MyOrderEntity> = mutableListOf()
    private val adapter: MyOrderAdapter by lazy {
        MyOrderAdapter(this, orderList, R.layout.item_my_order)
    }

    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun initListener() {
    }

    override fun initUiView() {
        binding.mkIvBack.setOnClickListener { finish() }
        binding.mkRvOrder.apply {
            layoutManager = LinearLayoutManager(this@MyOrderActivity)
            // The qualified name is needed because a bare adapter inside apply refers to the
            // RecyclerView's own property.
            adapter = this@MyOrderActivity.adapter
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    outRect.bottom = ScreenUtils.getInstance().dp2px(this@MyOrderActivity, 8f)
                }
            })
        }
        // Orders come in one response, so only pull-to-refresh is offered.
        binding.srlMyOrder.setEnableLoadMore(false)
        binding.srlMyOrder.setOnRefreshListener(this)
    }

    override fun initData() {
        mPresenter.getUserOrder()
    }

    override fun showFailed() {
        // The current list and empty-view state are left as they were.
        super<BaseMvpVBActivity>.showFailed()
        binding.srlMyOrder.finishRefresh()
    }

    override fun showMyOrder(list: List<MyOrderEntity>) {
        binding.srlMyOrder.finishRefresh()
        orderList.clear()
        // Null entries in the response are dropped before display.
        orderList.addAll(list.filterNotNull())
        adapter.notifyDataSetChanged()
        // Runs after the list is filled because visibility depends on whether orderList is empty.
        updateEmptyView()
    }

    private fun updateEmptyView() {
        // When empty, the refresh layout is hidden as well, so pull-to-refresh is unavailable
        // while the empty message shows.
        if (orderList.isEmpty()) {
            binding.mkTvEmpty.visibility = View.VISIBLE
            binding.srlMyOrder.visibility = View.GONE
        } else {
            binding.mkTvEmpty.visibility = View.GONE
            binding.srlMyOrder.visibility = View.VISIBLE
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Reloads the whole list; showMyOrder clears the old entries before adding the new ones.
        mPresenter.getUserOrder()
    }
}

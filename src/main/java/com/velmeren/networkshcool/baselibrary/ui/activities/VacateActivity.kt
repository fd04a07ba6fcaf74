/*
 * Shows a paged list of leave requests inside a pull-to-refresh layout and opens a detail screen
 * when an item is tapped. A refresh resets the page to 1 and asks the presenter for that page,
 * while load-more asks for the next page. The presenter answers through onGetVacate or
 * onResultFailed, which close the refresh and load-more spinners and update the shared
 * currentPage, total and vacateList. An EventBus message of type "event_vacate" starts a new
 * refresh. Registration happens in initData and is undone in onDestroy.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityVacateBinding
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.VacateEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateInfoEntity
import com.velmeren.networkshcool.baselibrary.presenters.VacatePresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MKBaseAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.VacateAdapter
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.views.VacateView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VacateActivity : BaseMvpVBActivity<ActivityVacateBinding, VacatePresenter>(),
    VacateView, OnLoadMoreListener, OnRefreshLoadMoreListener {

    /**
     * Built on first use, so the presenter is created by the first refresh or load-more request,
     * with this activity as both arguments.
     */
    private val mPresenter: VacatePresenter by lazy {
        VacatePresenter(this, this)
    }
    private lateinit var adapter: VacateAdapter
    private lateinit var vacateList: MutableList<VacateInfoEntity>
    /**
     * Page last requested; 1-based, raised by load-more and lowered again if that request fails.
     */
    private var currentPage = 1
    /**
     * Overall item count, taken only from the first page's response and reused to decide when
     * paging ends.
     */
    private var total = 0

    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(
            this,
            true,
            true,
            R.color.color_white
        )
    }

    override fun initUiView() {
        binding.clTitleBar.tvTitleContent.text = getString(R.string.mk_vacate)
    }

    override fun initData() {
        vacateList = ArrayList()
        adapter = VacateAdapter(this, vacateList, R.layout.item_vacate)
        adapter.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                val bundle = Bundle()
                // The id is turned into a string under key "id", which VacateDetailActivity reads
                // back to fetch the record.
                bundle.putString("id", "${vacateList[position].id}")
                PublicPracticalMethodFromJAVA.getInstance().intentToJump(
                    this@VacateActivity,
                    VacateDetailActivity::class.java,
                    bundle,
                    false,
                    R.anim.anim_right_in,
                    R.anim.activity_xhold
                )
            }
        })
        binding.rvVacate.layoutManager = LinearLayoutManager(this)
        binding.rvVacate.adapter = adapter
        binding.rvVacate.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Leaves an 8dp gap under every row, including the last one.
                outRect.bottom = ScreenUtils.getInstance().dp2px(this@VacateActivity, 8f)
            }
        })
        binding.srlVacate.setOnRefreshLoadMoreListener(this)
        // Triggers onRefresh through the listener set just above, which loads page 1.
        binding.srlVacate.autoRefresh()
        EventBus.getDefault().register(this)
    }

    override fun onGetVacate(entity: VacateEntity) {
        binding.srlVacate.finishRefresh()
        binding.srlVacate.finishLoadMore()
        // Only a page-1 response replaces the list and total, so later pages append to it.
        if (currentPage == 1) {
            vacateList.clear()
            total = entity.total
        }
        // A total of 0 swaps the list for the empty-state text, and that response's data is not
        // added.
        when (total) {
            0 -> {
                binding.tvEmpty.visibility = View.VISIBLE
                binding.srlVacate.visibility = View.GONE
            }
            else -> {
                binding.tvEmpty.visibility = View.GONE
                binding.srlVacate.visibility = View.VISIBLE
                // pages hold 10 entries; stop loading once all are fetched or the last page is reached
                if (currentPage * 10 >= total || currentPage == entity.last_page) {
                    binding.srlVacate.setNoMoreData(true)
                    binding.srlVacate.setEnableLoadMoreWhenContentNotFull(true)
                }
                vacateList.addAll(entity.data)
                adapter.notifyDataSetChanged()
            }
        }
    }

    override fun onResultFailed() {
        // This undoes the increment from onLoadMore, so the next load-more asks for the same page
        // again. For example, if page 2 fails, currentPage returns to 1 and then moves to 2 on
        // retry. A failed page-1 refresh leaves it at 1.
        if (currentPage > 1) currentPage--
        binding.srlVacate.finishRefresh()
        binding.srlVacate.finishLoadMore()
    }

    override fun initListener() {
        binding.clTitleBar.ivTitleBack.setOnClickListener {
            finish()
        }
        binding.rtvSendVacate.setOnClickListener {
            PublicPracticalMethodFromJAVA.getInstance().intentToJump(
                this,
                VacateSendActivity::class.java,
                null,
                false,
                R.anim.anim_right_in,
                R.anim.activity_xhold
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun handleEvent(event: MessageEvent) {
        // Message types other than "event_vacate" are ignored.
        when (event.message_type) {
            "event_vacate" -> binding.srlVacate.autoRefresh()
        }
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Load-more is turned back on before page 1 is requested again.
        binding.srlVacate.setEnableLoadMore(true)
        currentPage = 1
        mPresenter.getVacateList(currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        currentPage++
        mPresenter.getVacateList(currentPage)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initData, so the destroyed activity no longer receives
        // events.
        EventBus.getDefault().unregister(this)
    }
}

/*
 * Shows a paged list of lesson details for one order, fetched through the presenter and appended
 * to a list that the adapter reads directly. initData reads the order id, sets up the RecyclerView
 * and refresh layout, and requests page 1. Pull-to-refresh sets currentPage back to 1, and
 * load-more raises it before each request. Results arrive in showMyLessonDetail, which clears the
 * list on page 1, switches to an empty message when the total is zero, and flags no more data at
 * the last page. showFailed undoes the page increase so that the next load-more asks for the same
 * page again.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityMyLessonDetailBinding
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailEntity
import com.velmeren.networkshcool.baselibrary.entity.MyLessonDetailItemEntity
import com.velmeren.networkshcool.baselibrary.presenters.MyPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MyLessonDetailAdapter
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.views.MyView

class MyLessonDetailActivity : BaseMvpVBActivity<ActivityMyLessonDetailBinding, MyPresenter>(),
        MyView, OnLoadMoreListener, OnRefreshLoadMoreListener {

    private val mPresenter: MyPresenter by lazy { MyPresenter(this, this) }
    private lateinit var orderId: String
    /**
     * The adapter holds this same list instance, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private lateinit var lessonDetailList: MutableList<MyLessonDetailItemEntity>
    /**
     * Tells showMyLessonDetail whether to replace the list (page 1) or append to it.
     */
    private var currentPage: Int = 1
    /**
     * Set only from a page-1 response; later pages leave it unchanged.
     */
    private var total: Int = 0
    private lateinit var adapter: MyLessonDetailAdapter


    override fun onBeforeSetContentLayout() {
        PublicPracticalMethodFromJAVA.getInstance().transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun initUiView() {
    }

    override fun initData() {
        orderId = intent.getStringExtra("KEY_PARAM1").toString()
        lessonDetailList = mutableListOf()
        adapter = MyLessonDetailAdapter(this, lessonDetailList, R.layout.item_my_lesson_detail)
        binding.mkRvLessonDetail.layoutManager = LinearLayoutManager(this)
        binding.mkRvLessonDetail.adapter = adapter
        // Adds 8dp of space below every row.
        binding.mkRvLessonDetail.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.bottom = ScreenUtils.getInstance().dp2px(this@MyLessonDetailActivity, 8f)
            }
        })
        binding.srlMyLessonDetail.setOnRefreshLoadMoreListener(this)
        // The list and adapter must already exist because the response handler writes to them.
        mPresenter.getUserLessonDetail(orderId, currentPage)
    }

    override fun initListener() {
        binding.mkIvBack.setOnClickListener { finish() }
    }

    override fun showFailed() {
        super<BaseMvpVBActivity>.showFailed()
        // Takes back the increase made in onLoadMore so a retry fetches the failed page; page 1 is
        // never lowered.
        if (currentPage > 1) {
            currentPage--
        }
        // Both are finished because the failure may follow either a refresh or a load-more.
        binding.srlMyLessonDetail.finishRefresh()
        binding.srlMyLessonDetail.finishLoadMore()
    }

    override fun showMyLessonDetail(myLessonDetailEntity: MyLessonDetailEntity) {
        binding.srlMyLessonDetail.finishRefresh()
        binding.srlMyLessonDetail.finishLoadMore()
        if (currentPage == 1) {
            total = myLessonDetailEntity.total
            lessonDetailList.clear()
        }
        // The whole refresh layout is hidden, so pull-to-refresh isn't reachable while the empty
        // message shows.
        if (total == 0) {
            binding.mkTvEmpty.visibility = View.VISIBLE
            binding.srlMyLessonDetail.visibility = View.GONE
            return
        }
        // Pages hold 10 items each
        if (currentPage * 10 >= total || currentPage == myLessonDetailEntity.last_page) {
            // For example, with total 25, page 2 gives 20 < 25 and keeps load-more on (unless
            // last_page is 2), while page 3 gives 30 >= 25 and stops it.
            binding.srlMyLessonDetail.setNoMoreData(true)
            binding.srlMyLessonDetail.setEnableLoadMoreWhenContentNotFull(true)
        }
        // Appended after the end check so the final page's items are still shown.
        lessonDetailList.addAll(myLessonDetailEntity.data)
        adapter.notifyDataSetChanged()
    }

    override fun onRefresh(refreshLayout: RefreshLayout) {
        // Turns load-more back on before page 1 is reloaded.
        binding.srlMyLessonDetail.setEnableLoadMore(true)
        currentPage = 1
        mPresenter.getUserLessonDetail(orderId, currentPage)
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // Raised before the request; showFailed lowers it again if the request fails.
        currentPage++
        mPresenter.getUserLessonDetail(orderId, currentPage)
    }

}

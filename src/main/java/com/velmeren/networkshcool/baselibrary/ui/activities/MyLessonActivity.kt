/*
 * Shows the user's lessons in a pull-to-refresh list and opens a detail screen for a tapped row.
 * initData builds the list, adapter and row spacing, then asks the presenter for lessons. The
 * presenter answers through showMyLesson or showFailed, and both of them stop the refresh spinner.
 * The adapter and the click handler share lessonList, and showMyLesson refills that same list in
 * place.
 */
package com.velmeren.networkshcool.baselibrary.ui.activities

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseMvpVBActivity
import com.velmeren.networkshcool.baselibrary.databinding.ActivityMyLessonBinding
import com.velmeren.networkshcool.baselibrary.entity.MyLessonItemEntity
import com.velmeren.networkshcool.baselibrary.presenters.MyPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MKBaseAdapter
import com.velmeren.networkshcool.baselibrary.ui.adapter.MyLessonAdapter
import com.velmeren.networkshcool.baselibrary.utils.PublicPracticalMethodFromJAVA
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.views.MyView
import org.jetbrains.anko.startActivity

class MyLessonActivity : BaseMvpVBActivity<ActivityMyLessonBinding,MyPresenter>(), MyView {

    private val mPresenter by lazy { MyPresenter(this, this) }

    /**
     * Both lateinit fields are set in initData, so reading them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var lessonList: MutableList<MyLessonItemEntity>
    private lateinit var adapter: MyLessonAdapter

    override fun onBeforeSetContentLayout() {

        PublicPracticalMethodFromJAVA.getInstance()
            .transparentStatusBar(this, true, true, R.color.color_white)
    }

    override fun initUiView() {

    }

    override fun initData() {
        lessonList = ArrayList()

        adapter = MyLessonAdapter(this, lessonList, R.layout.item_my_lesson)
        binding.mkRvLesson.layoutManager = LinearLayoutManager(this)
        binding.mkRvLesson.adapter = adapter
        binding.mkRvLesson.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Every row gets an 8dp gap below it, converted to pixels for the screen's
                // density.
                outRect.bottom = ScreenUtils.getInstance().dp2px(this@MyLessonActivity, 8f)
            }
        })

        // Only pull-to-refresh is on, and each pull reloads the whole list, so there is no paging.
        binding.srlMyLesson.setEnableLoadMore(false)
        binding.srlMyLesson.setOnRefreshListener { mPresenter.getUserLesson() }
        adapter.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener {
            override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                // Position indexes lessonList, the list handed to the adapter, so it matches the
                // tapped row; the package id goes to the detail screen as a string under
                // KEY_PARAM1.
                startActivity<MyLessonDetailActivity>("KEY_PARAM1" to lessonList[position].class_package_id.toString())
            }
        })
        // The first load runs without a pull gesture.
        mPresenter.getUserLesson()
    }

    override fun initListener() {
        binding.mkIvBack.setOnClickListener { finish() }
    }

    /*************************** 视图层的回调方法 ************************************/

    override fun showFailed() {
        // The base class handles the failure display, and this call stops the spinner left running
        // by a pull.
        super<BaseMvpVBActivity>.showFailed()
        binding.srlMyLesson.finishRefresh()
    }

    override fun showMyLesson(list: List<MyLessonItemEntity>) {
        binding.srlMyLesson.finishRefresh()
        // Old rows are dropped first; on an empty result the list view is hidden and the empty
        // text is shown instead.
        lessonList.clear()
        if (list.isEmpty()) {
            binding.mkTvEmpty.visibility = View.VISIBLE
            binding.mkRvLesson.visibility = View.GONE
        } else {
            binding.mkTvEmpty.visibility = View.GONE
            binding.mkRvLesson.visibility = View.VISIBLE
            lessonList.addAll(list)
            adapter.notifyDataSetChanged()
        }
    }

}

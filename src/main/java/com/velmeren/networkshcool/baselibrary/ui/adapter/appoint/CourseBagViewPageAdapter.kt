/*
 * Supplies exactly two pages for one course bag: page 0 lists its lessons in a nested RecyclerView
 * with pull-to-refresh, and page 1 renders its HTML introduction. setAppointItemEntity stores the
 * bag and copies its lessons into courseBagLessonList, which both the nested adapter and the click
 * handler read by index. Lesson clicks and refresh gestures are forwarded to the
 * GoToAppointCourseListener given by the caller. The state value is passed on to each lesson
 * adapter.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshLoadMoreListener
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.AppointItemEntity
import com.velmeren.networkshcool.baselibrary.entity.CourseBagLessonEntity
import com.velmeren.networkshcool.baselibrary.ui.adapter.MKBaseAdapter

class CourseBagViewPageAdapter(var mContext: Context, var listener: GoToAppointCourseListener, var state: Int) : RecyclerView.Adapter<CourseBagViewPageAdapter.CourseBagViewHolder>() {

    /**
     * One holder class serves both page layouts, so every view is nullable: findViewById returns
     * null for an id the inflated layout lacks, and the ?. calls on it then do nothing.
     */
    inner class CourseBagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvDesc: TextView? = view.findViewById(R.id.mJobContentView)
        val tvNoData: TextView? = view.findViewById(R.id.tvNoData)
        val rvAppoint:RecyclerView? = view.findViewById(R.id.rvAppoint)
        val refreshLayout:SmartRefreshLayout? = view.findViewById(R.id.refreshLayout)
    }

    private val uiTypeList = 1
    private val uiTypeDetail = 2

    private var appointItemEntity: AppointItemEntity? = null
    private var courseBagLessonList: MutableList<CourseBagLessonEntity> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CourseBagViewHolder {

        return if (viewType == uiTypeDetail) {
            CourseBagViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_coursebag_detail, parent, false)
            )
        } else {
            CourseBagViewHolder(
                    LayoutInflater.from(parent.context).inflate(R.layout.item_coursebag_list, parent, false)
            )
        }
    }

    override fun onBindViewHolder(holder: CourseBagViewHolder, position: Int) {
        // Placeholder text is set first so the description view never keeps stale text; page 1
        // replaces it below when an introduction exists.
        holder.tvDesc?.text = mContext.getString(R.string.mk_no_desc)
        if (position == 0) {
            holder.rvAppoint?.layoutManager = LinearLayoutManager(mContext)
            // A new layout manager and lesson adapter are built on every bind of page 0, so the
            // list reflects courseBagLessonList as it stands at that moment.
            val courseBagLessonAdapter = CourseBagLessonAdapter(mContext, courseBagLessonList,R.layout.item_coursebag,state)
            courseBagLessonAdapter.setOnItemClickListener(object : MKBaseAdapter.OnItemClickListener {
                override fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int) {
                    // Routes by the clicked view: tvLessonState2 calls delectAppointCourse, and
                    // tvLessonState1 calls goToAppointCourse for status 1 or gotoClassBack with
                    // room_id otherwise. A tap elsewhere on the row calls gotoClassBack only for
                    // status 4.
                    when (v.id) {
                        R.id.tvLessonState2 -> {
                            if (courseBagLessonList[position].is_cancel != 0) {
                                listener.delectAppointCourse(courseBagLessonList[position].id)
                            }

                        }
                        R.id.tvLessonState1 -> {
                            if (courseBagLessonList[position].status != 1) {
                                listener.gotoClassBack(courseBagLessonList[position].room_id)
                            } else {
                                listener.goToAppointCourse(courseBagLessonList[position].id)
                            }
                        }
                        else -> {
                            // A null status skips the call, and the padding entries with status -1
                            // also fall through with no action.
                            courseBagLessonList[position].status?.let {
                                if (courseBagLessonList[position].status == 4) {
                                    listener.gotoClassBack(courseBagLessonList[position].room_id)
                                }
                            }
                        }
                    }
                }

            })
            holder.rvAppoint?.adapter = courseBagLessonAdapter

            holder.refreshLayout?.setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener{
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    listener.refreshList()
                }

                override fun onLoadMore(refreshLayout: RefreshLayout) {
                }

            })
            // setAppointItemEntity pads only a non-empty lesson list, so an empty bag leaves this
            // list empty and shows the no-data text.
            if (courseBagLessonList.isNotEmpty()) {
                holder.tvNoData?.visibility = View.GONE
            }else{
                holder.tvNoData?.visibility = View.VISIBLE
            }
        } else {
            if (appointItemEntity?.introduce.isNullOrEmpty()) {
                holder.tvDesc?.text = mContext.getString(R.string.mk_no_desc)
            } else {
                val imageGetter = URLImageGetter(holder.tvDesc, mContext)
                val htmlSpan = Html.fromHtml(appointItemEntity?.introduce, imageGetter, null)
                holder.tvDesc?.text = htmlSpan
                holder.tvDesc?.text = holder.tvDesc?.text
            }
        }


    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) uiTypeList else uiTypeDetail
    }

    fun setAppointItemEntity(it: AppointItemEntity) {
        // Clearing first stops lessons of an earlier bag from lingering. No notify call follows,
        // so pages already bound show the new data only once they are bound again.
        courseBagLessonList.clear()
        appointItemEntity = it
        courseBagLessonList.addAll(it.lessons)
        // Two blank entries (status -1) follow the real lessons
        if (it.lessons.isNotEmpty()){
            courseBagLessonList.add(CourseBagLessonEntity(0,0,0,-1,"","","","",null))
            courseBagLessonList.add(CourseBagLessonEntity(0,0,0,-1,"","","","",null))
        }
    }

    override fun getItemCount(): Int {
        // Fixed at two: position 0 is the list page, and every other position is the detail page.
        return 2
    }

    /**
     * Callbacks through which lesson clicks and pull-to-refresh are handed back to the owner; ids
     * arrive as nullable Ints taken from the clicked lesson entry.
     */
    interface GoToAppointCourseListener {
        fun goToAppointCourse(lesson_id: Int?)
        fun gotoClassBack(room_id: Int?)
        fun delectAppointCourse(id: Int?)
        fun refreshList()
    }

}

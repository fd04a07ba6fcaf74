/*
 * Base RecyclerView adapter that inflates one layout for every row, passes each item to the
 * subclass's onBindData, and sends row taps to one OnItemClickListener. Binding stores the row
 * position in the item view's tag. The adapter itself is every row's click listener, so onClick
 * reads that tag back to report the position. RecyclerViewHolder caches child views by id, so
 * subclasses can look them up repeatedly while binding.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.ArrayList

/**
 * 公共的adapter
 */
abstract class MKBaseAdapter<T>(
    var mContext: Context,
    var mData: MutableList<T>,
    layoutId: Int
) : RecyclerView.Adapter<MKBaseAdapter.RecyclerViewHolder>(), View.OnClickListener {

    /**
     * Holds only the constructor's layoutId. With the default getItemViewType, which returns 0,
     * every row inflates entry 0.
     */
    private val mLayoutIds: MutableList<Int> = ArrayList()
    var mListener: OnItemClickListener? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerViewHolder {
        val view = LayoutInflater.from(mContext).inflate(mLayoutIds[viewType], parent, false)
        view.setOnClickListener(this)
        return MKBaseAdapter.RecyclerViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerViewHolder, position: Int) {
        // Rebinding a recycled view overwrites this tag, so onClick reports the position most
        // recently bound to that view.
        holder.itemView.tag = position
        onBindData(holder, mData[position],position)
    }

    protected abstract fun onBindData(holder: RecyclerViewHolder, bean: T,position:Int)
    override fun getItemCount(): Int {
        return mData.size
    }

    override fun onClick(v: View) {
        if (mListener != null) {
            mListener!!.onItemClick(this, v, v.tag as Int)
        }
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener) {
        mListener = onItemClickListener
    }

    fun interface OnItemClickListener {
        fun onItemClick(adapter: RecyclerView.Adapter<*>, v: View, position: Int)
    }

    class RecyclerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mViews: SparseArray<View?> = SparseArray<View?>()
        var rootView: View = itemView
        fun getView(viewId: Int): View {
            // The first lookup of an id falls back to findViewById and caches the result, and
            // later calls reuse the cached view. The !! throws if the id is not in this row's
            // layout.
            var view = mViews[viewId]
            if (view == null) {
                view = itemView.findViewById(viewId)
                mViews.put(viewId, view)
            }
            return view!!
        }

        fun getTextView(viewId: Int): TextView {
            var view = mViews[viewId] as TextView?
            if (view == null) {
                view = itemView.findViewById(viewId) as TextView?
                mViews.put(viewId, view)
            }
            return view!!
        }

        fun getImageView(viewId: Int): ImageView {
            var view = mViews[viewId] as ImageView?
            if (view == null) {
                view = itemView.findViewById(viewId) as ImageView?
                mViews.put(viewId, view)
            }
            return view!!
        }


    }

    init {
        mLayoutIds.add(layoutId)
    }
}

/*
 * Shows earlier search words one per row, reusing the cloud-disk row layout and filling only its
 * name text. A tap passes the word itself, not its position, to the listener given at
 * construction.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.databinding.AdapterNetworkdiskHistoryrecordBinding

/** Search history: one row per earlier search word; a tap hands the word to the listener. */
class NetworkDiskHistoryRecordAdapter(private val activity: Activity, private val listener: NetworkDiskHistoryRecordAdapterListener) :
    RecyclerView.Adapter<NetworkDiskHistoryRecordAdapter.Holder>() {

    fun interface NetworkDiskHistoryRecordAdapterListener {
        fun onItemClick(name: String)
    }

    class Holder(val binding: AdapterNetworkdiskHistoryrecordBinding) : RecyclerView.ViewHolder(binding.root)

    private var datas: List<String> = emptyList()

    fun setDatas(datas: List<String>?) {
        /**
         * Null becomes an empty list, so getItemCount never sees null. The method does not notify,
         * so the caller must refresh.
         */
        this.datas = datas ?: emptyList()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(AdapterNetworkdiskHistoryrecordBinding.inflate(LayoutInflater.from(activity), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val name = datas[position]
        holder.binding.tvRecordName.text = name
        // The lambda captures the word bound here, and rebinding a recycled row replaces it with
        // the new word.
        holder.binding.root.setOnClickListener { listener.onItemClick(name) }
    }

    override fun getItemCount() = datas.size
}

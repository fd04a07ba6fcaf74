/*
 * Adapter for cloud-disk listings. The host pushes the list, the current selection and two flags
 * through setters, and none of them calls notify, so the caller must refresh afterwards. Each bind
 * marks a row activated when its id is in the selection. Taps and long presses go to the single
 * listener with the bound position and whether a selection is in progress; isShowDel and delType
 * together decide what reaches it.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.databinding.AdapterNetworkdiskHistoryrecordBinding
import com.velmeren.networkshcool.baselibrary.entity.NetworkDiskEntity

/** Cloud-disk rows (folders, files); a long press starts selecting when deleting is allowed, the selected rows are activated. */
class NetworkDiskAdapter(private val mContext: Context) : RecyclerView.Adapter<NetworkDiskAdapter.Holder>() {

    interface NetworkDiskAdapterListener {
        fun itemOnclick(dataBean: NetworkDiskEntity.DataBean?, position: Int, isSelectFiles: Boolean)
    }

    class Holder(val binding: AdapterNetworkdiskHistoryrecordBinding) : RecyclerView.ViewHolder(binding.root)

    private var listener: NetworkDiskAdapterListener? = null
    private var datas: List<NetworkDiskEntity.DataBean> = ArrayList()
    private var selected: List<NetworkDiskEntity.DataBean> = ArrayList()
    private var isShowDel = false
    private var delType = false
    private var companyId = ""

    fun setNetworkDiskAdapterListener(listener: NetworkDiskAdapterListener) {
        this.listener = listener
    }

    fun setDatas(datas: MutableList<NetworkDiskEntity.DataBean>) {
        this.datas = datas
    }

    fun getDatas() = datas

    fun setDatas2(selected: MutableList<NetworkDiskEntity.DataBean>) {
        this.selected = selected
    }

    fun setIsShowDel(isShowDel: Boolean) {
        this.isShowDel = isShowDel
    }

    fun setDelType(delType: Boolean) {
        this.delType = delType
    }

    fun setCompany_id(companyId: String) {
        this.companyId = companyId
    }

    override fun getItemCount() = datas.size

    /**
     * The stable id is the entry id parsed as a number: id "42" gives 42, while a missing or
     * non-numeric id falls back to the position.
     */
    override fun getItemId(position: Int) = datas[position].id?.toLongOrNull() ?: position.toLong()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(AdapterNetworkdiskHistoryrecordBinding.inflate(LayoutInflater.from(mContext), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = datas[position]
        holder.binding.tvRecordName.text = bean.name
        // type_id 1 is a folder; every other type gets the generic icon.
        holder.binding.ivRecordIcon.setImageResource(if (bean.type_id == 1) R.drawable.ic_folder else R.drawable.ic_unknown)
        // Selection is matched by id, not by object identity, so a freshly loaded entry with the
        // same id still shows as selected.
        holder.itemView.isActivated = selected.any { it.id == bean.id }
        // bindingAdapterPosition is read at tap time, so it follows moves made since the bind. It
        // is NO_POSITION (-1) while the row is being removed.
        holder.itemView.setOnClickListener {
            // where deleting is off (the company disk) a tap opens folders only; the picker (no delType) takes files
            if (bean.type_id == 1 || isShowDel || !delType) listener?.itemOnclick(bean, holder.bindingAdapterPosition, selected.isNotEmpty())
        }
        holder.itemView.setOnLongClickListener {
            if (isShowDel && delType) listener?.itemOnclick(bean, holder.bindingAdapterPosition, true)
            // Returns true only when both flags are set. Otherwise the long press is not consumed
            // and the normal click also fires on release.
            isShowDel && delType
        }
    }
}

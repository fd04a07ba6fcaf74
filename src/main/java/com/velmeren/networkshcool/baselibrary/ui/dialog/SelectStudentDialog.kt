/*
 * Lets the user pick students of one lesson from a paged list, with a name search and a history of
 * past searches. Each page is asked for through SelectStudentPresenter and comes back in
 * handlerStudentInfo or handlerStudentInfoFailed, where a non-empty name means the page belongs to
 * the search list and an empty one means it belongs to the full list. The adapter's own selection
 * list is what the confirm button, its count text and the select-all icon all read, and rows only
 * mirror it when bound. setLessonId and setSelectedStudents need to be called before initData
 * runs, since initData sends the first request and seeds the selection.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Activity
import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.zalnotra.ui.live.TKBaseQARecyclerViewAdapter
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogSelectStudentBinding
import com.velmeren.networkshcool.baselibrary.entity.StudentAllEntity
import com.velmeren.networkshcool.baselibrary.entity.StudentData
import com.velmeren.networkshcool.baselibrary.presenters.SelectStudentPresenter
import com.velmeren.networkshcool.baselibrary.ui.adapter.NetworkDiskHistoryRecordAdapter
import com.velmeren.networkshcool.baselibrary.utils.AppPrefsUtil
import com.velmeren.networkshcool.baselibrary.utils.ConvertUtils
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.KeyBoardUtil
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import com.velmeren.networkshcool.baselibrary.views.SelectStudentView
import com.velmeren.networkshcool.baselibrary.weiget.DefaultTextWatcher
import com.velmeren.networkshcool.baselibrary.weiget.RoundImageView

class SelectStudentDialog : BaseDialogFragment<DialogSelectStudentBinding>(), SelectStudentView {

    private lateinit var mPresenter: SelectStudentPresenter
    private var mSelectAdapter: MySelectAdapter? = null
    private var mLessonId: String = ""
    private var isSelectAll: Boolean = false
    /**
     * One-based page of the full list; only load-more raises it and only a failed load lowers it.
     */
    private var pageNum = 1
    /**
     * One-based page of the current search; reset to 1 on each new search.
     */
    private var pageSearchNum = 1
    /**
     * Used both as the request size and to spot the last page: a page shorter than this ends
     * paging.
     */
    private var pageSize = 50
    /**
     * Total from full-list responses only, so the confirm count keeps showing it during a search.
     */
    private var totalSize = 0
    /**
     * Accumulates every loaded page of the full list and is never cleared, so select-all only
     * covers pages fetched so far.
     */
    private var studentAllList = ArrayList<StudentData>()
    /**
     * Holds the results of the current search only; emptied when a new search starts.
     */
    private var studentSearchList = ArrayList<StudentData>()
    /**
     * Students preselected by the caller; copied into the adapter in initData and checked again
     * when the first full page arrives.
     */
    private var studentSelectedList: List<StudentData> = ArrayList()

    private var historyRecordAdapter: NetworkDiskHistoryRecordAdapter? = null
    private var onConfirmClick: (MutableList<StudentData>) -> Unit = {}
    /**
     * Empty means full-list mode, otherwise the search word whose results are shown; load-more and
     * the failure handler both branch on it.
     */
    private var searchStr=""

    override fun initStyle() {
        super.initStyle()
        // Tablets get a right-side style, phones a bottom sheet style, matching the window layout
        // set in onStart.
        setStyle(STYLE_NO_TITLE, if (ScreenUtils.getInstance().isPad(mContext)) R.style.MKRightDialog else R.style.MKBottomDialog)
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window
        // Assumes the dialog already exists at onStart; the window attributes are changed and then
        // written back.
        val attr = window!!.attributes
        if (ScreenUtils.getInstance().isPad(mContext)) {
            // On a tablet the panel is 395dp wide, full height and anchored to the end edge.
            attr.width = ConvertUtils.dp2px(395f)
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            attr.gravity = Gravity.END
        } else {
            attr.width = ViewGroup.LayoutParams.MATCH_PARENT
            attr.height = ViewGroup.LayoutParams.MATCH_PARENT
            attr.gravity = Gravity.BOTTOM
        }
        window.attributes = attr;

    }

    override fun initView() {
        binding.mSelectStudentRootView.setBackgroundResource(if (ScreenUtils.getInstance().isPad(mContext)) R.drawable.bg_select_img_h else R.drawable.bg_dialog_bottom)

    }

    /**
     * Returns the dialog so the call can be chained; only the field is set here, and initData
     * hands it to the adapter.
     */
    fun setSelectedStudents(studentList: List<StudentData>): SelectStudentDialog {
        studentSelectedList = studentList
        return this
    }

    fun setLessonId(lessonId: String) {
        mLessonId = lessonId
    }

    override fun initData() {
        mPresenter = SelectStudentPresenter(mContext, this)
        var linearLayoutManager = LinearLayoutManager(mContext)
        binding.mRecyclerView?.layoutManager = linearLayoutManager
        mSelectAdapter = MySelectAdapter(mContext)
        // Each selection change rewrites the confirm text as selected over the full-list total.
        mSelectAdapter?.setOnSelectListener { i -> showConfirmInfo(i, totalSize) }
        mSelectAdapter?.setOnSelectListener2 { studentList ->
            val intersect = studentAllList.intersect(studentList)
            if (intersect.size == studentAllList.size) {
                setSelectAllStatus(true)
            } else {
                setSelectAllStatus(false)
            }
        }
        binding.mRecyclerView?.adapter = mSelectAdapter
        binding.mRefreshLayout?.setEnableRefresh(false)
        //搜索历史列表
        val layoutManager = LinearLayoutManager(mContext)
        binding.mSearchRecycleView.layoutManager = layoutManager
        // Tapping a history entry runs that search as if typed; the context must be an Activity
        // for this cast.
        historyRecordAdapter = NetworkDiskHistoryRecordAdapter(mContext as Activity, NetworkDiskHistoryRecordAdapter.NetworkDiskHistoryRecordAdapterListener {
            searchStudentName(it)
        })
        binding.mSearchRecycleView.adapter = historyRecordAdapter

        // Seeded before the first request so that rows bound from the first page already show as
        // checked.
        mSelectAdapter?.setSelectedStudentList(studentSelectedList)
        mPresenter.getStudentList(mLessonId, pageNum, pageSize)

    }

    override fun initListener() {
        binding.mConfirmBtn.setOnClickListener {
            // The adapter's own mutable selection list is handed over as is, not a copy.
            var selectStudentList = mSelectAdapter?.getSelectStudentList()
            onConfirmClick(selectStudentList!!)
            dismiss()
        }
        binding.mAllSelectLl.setOnClickListener {
            if (isSelectAll) {
                isSelectAll = false
                binding.mAllSelectIv.setImageResource(R.drawable.cb_select_unchecked)
                // Unchecking clears the whole selection, including preselected students not in any
                // loaded page.
                mSelectAdapter?.setSelectedReverseStudent()
            } else {
                isSelectAll = true;
                binding.mAllSelectIv.setImageResource(R.drawable.cb_select_student_checked)
                // Checking marks only the loaded full-list students and replaces the selection
                // with them, so preselected students outside the loaded pages are dropped.
                studentAllList.forEach { item ->
                    item.isSelect = true
                }
                mSelectAdapter?.setSelectedStudentList(studentAllList)
            }
            // Rebinding makes each row take its check state from the adapter's selection again.
            mSelectAdapter?.notifyDataSetChanged()
        }
        binding.mCancelBtn.setOnClickListener {
            KeyBoardUtil.getInstance().hideKeyBoard(mContext, binding.mSearchEt)
            dismiss()
        }

        binding.mSearchEt.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchStudentName(v.text.toString().trim())
            }
            // Returning false leaves the IME action to its default handling after the search
            // starts.
            return@setOnEditorActionListener false
        }
        binding.mSearchEt.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                // Focus switches to the history panel and hides the empty view and the select-all
                // row until a result arrives.
                binding.mSearchLl.visibility = View.VISIBLE
                binding.mEmptyView.rootEmptyLy.visibility = View.GONE
                binding.mAllSelectLl.visibility = View.GONE
                val searchNameList = AppPrefsUtil.getSearchNameList()
                historyRecordAdapter?.setDatas(searchNameList)
                historyRecordAdapter?.notifyDataSetChanged()
            }
        }
        binding.mSearchEt.addTextChangedListener(object : DefaultTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s.toString())) {
                    binding.mSearchClearIv.visibility = View.GONE
                } else {
                    binding.mSearchClearIv.visibility = View.VISIBLE
                }
            }
        })

        binding.mSearchClearIv.setOnClickListener {
            binding.mSearchEt.setText("")
            searchStr=""
            binding.mSearchEt.clearFocus()
            KeyBoardUtil.getInstance().hideKeyBoard(mContext, binding.mSearchEt)
            // The full list already loaded is shown again without a new request, and load-more is
            // allowed again for it.
            mSelectAdapter?.setData(studentAllList)
            binding.mRefreshLayout?.setNoMoreData(false)
            binding.mAllSelectLl.visibility = View.VISIBLE
            binding.mEmptyView.rootEmptyLy.visibility = View.GONE
            binding.mSearchLl.visibility = View.GONE
        }

        //加载更多
        binding.mRefreshLayout?.setOnLoadMoreListener {
            if (searchStr.length > 0) {
                pageSearchNum += 1
                mPresenter.getStudentList(mLessonId, pageSearchNum, pageSize, searchStr)
            } else {
                pageNum += 1
                mPresenter.getStudentList(mLessonId, pageNum, pageSize, searchStr)
            }
        }
    }

    private fun searchStudentName(name: String) {
        // no word: the full list, as the clear icon shows it (asked for again, it would come in after itself)
        if (name.isEmpty()) {
            binding.mSearchClearIv.performClick()
            return
        }
        KeyBoardUtil.getInstance().hideKeyBoard(mContext, binding.mSearchEt)
        searchStr=name
        // Puts a history word into the box too; this also shows the clear icon through the text
        // watcher.
        binding.mSearchEt.setText(name)
        binding.mSearchEt.clearFocus()
        // Old results are cleared and shown empty before the request, so a slow response never
        // mixes with the previous search.
        studentSearchList.clear()
        mSelectAdapter?.setData(studentSearchList)
        pageSearchNum = 1
        binding.mRefreshLayout?.setNoMoreData(false)
        mPresenter.getStudentList(mLessonId, pageSearchNum, pageSize, name)
    }

    fun setOnConfirmListener(onConfirmClick: (MutableList<StudentData>) -> Unit = {}) {
        this.onConfirmClick = onConfirmClick
    }



    override fun handlerStudentInfo(studentEntity: StudentAllEntity,name:String) {
        binding.mRefreshLayout?.finishLoadMore()
        // Any non-empty search word is saved to history, even when it finds nothing.
        if (name.length>0){
            AppPrefsUtil.saveSearchName(name)
        }else{
            totalSize = studentEntity.total
            // Only full-list responses set the total, so the confirm text is refreshed here with
            // the current selection count.
            showConfirmInfo(mSelectAdapter!!.getSelectStudentList().size, totalSize)
        }
        val studentList = studentEntity?.data
        if (studentList != null && studentList.isNotEmpty()) {
            // With pageSize 50, a page of 30 ends paging at once; a last page of exactly 50 is
            // followed by one more request that comes back empty and lands in the else branch.
            if (studentList.size < pageSize) {
                binding.mRefreshLayout.setNoMoreData(true)
            }
            if(name.length>0){
                studentSearchList.addAll(studentList)
                mSelectAdapter?.setData(studentSearchList!!)
            }else {
                studentAllList.addAll(studentList)
                mSelectAdapter?.setData(studentAllList!!)
                //设置全选中
                if (pageNum == 1) {
                    // On the first page the caller's preselection decides the icon, and it is only
                    // turned on here, never off.
                    val intersect = studentAllList.intersect(studentSelectedList)
                    if (intersect.size == studentAllList.size) {
                        setSelectAllStatus(true)
                    }
                } else {
                    // Later pages add unselected rows, so the icon is recomputed from the
                    // adapter's selection and usually turns off.
                    val intersect = studentAllList.intersect(mSelectAdapter!!.getSelectStudentList())
                    setSelectAllStatus(intersect.size == studentAllList.size)
                }
            }
            // A page with data closes the search history panel; an empty result leaves it as is.
            binding.mSearchLl.visibility = View.GONE
        } else {
            // The empty view shows when the list being loaded (search or full) is on its first page.
            if (if (name.length > 0) pageSearchNum == 1 else pageNum == 1) {
                binding.mEmptyView.tvEmptyViewText.textSize = 14f
                binding.mEmptyView.tvEmptyViewText.setText(R.string.emptydata_text)
                binding.mEmptyView.rootEmptyLy.visibility = View.VISIBLE
            }
            // An empty page ends paging for whichever list is loading.
            binding.mRefreshLayout?.setNoMoreData(true)
        }
    }


    override fun handlerStudentInfoFailed(message: String) {
        binding.mRefreshLayout?.finishLoadMore()
        ToastUtils.showShortTop(message)
        // The page of the list being shown is stepped back, so the next load-more asks for the same page
        // again.
        if (searchStr.length > 0) {
            if (pageSearchNum > 1) {
                pageSearchNum--
            }
        } else if (pageNum > 1) {
            pageNum--
        }
    }

    private fun showConfirmInfo(selectSize: Int, total: Int) {
        // For example 3 selected of 120 gives the confirm string followed by "(3/120)".
        val string = mContext.getString(R.string.mk_confirm) + "("+selectSize+"/"+total+")"
        binding.mConfirmBtn.setBtnText(string)
        // Confirming with nothing selected is blocked by disabling the button.
        if (selectSize <= 0) {
            binding.mConfirmBtn?.setBtnEnable(false)
        } else {
            binding.mConfirmBtn?.setBtnEnable(true)
        }
    }

    /**
     * Only changes the flag and icon; the selection itself is left untouched.
     */
    private fun setSelectAllStatus(flag: Boolean) {
        isSelectAll = flag
        binding.mAllSelectIv.setImageResource(
                if (flag) R.drawable.cb_select_student_checked
                else R.drawable.cb_select_unchecked
        )

    }

    /**
     * Rows show the base class's data list, while selection lives in mStudentSelectedList and
     * survives setData calls that switch between the full and search lists.
     */
    class MySelectAdapter(var mContext: Context) : TKBaseQARecyclerViewAdapter<StudentData, MySelectAdapter.MySelectViewHolder>() {
        private var inflater: LayoutInflater = LayoutInflater.from(mContext)
        /**
         * Gets the selection size after each change; the dialog uses it for the confirm text.
         */
        private var onSelect: (Int) -> Unit = {}
        /**
         * Gets the whole selection after a row tap or a clear; setSelectedStudentList does not
         * call it.
         */
        private var onSelect2: (List<StudentData>) -> Unit = {}
        private var mStudentSelectedList=ArrayList<StudentData>()
        /**
         * Returns the internal list itself, so callers that change it change the selection.
         */
        public fun getSelectStudentList():MutableList<StudentData>{
            return mStudentSelectedList
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MySelectViewHolder {
            var viewRoot = inflater.inflate(R.layout.dialog_select_student_adapter_item, parent, false)
            return MySelectViewHolder(viewRoot)
        }

        override fun onBindViewHolder(holder: MySelectViewHolder, position: Int) {
            val selectData = dataList[position]!!
            // The row flag is derived from the selection list by equality each time it is bound,
            // so stale flags on data objects are corrected.
            selectData.isSelect=mStudentSelectedList.contains(selectData)
            GlideUtils.loadHeaderImg(mContext, selectData.http_avatar, holder.mUserHeaderIv)
            // The nickname is shown when it is non-empty, otherwise the name.
            if (selectData.nickname.length > 0) holder.mUserNameTv.text = selectData.nickname else holder.mUserNameTv.text = selectData.name
            if (selectData.isSelect) {
                holder.mUserSelectIv.setImageResource(R.drawable.cb_select_student_checked)
            } else {

                holder.mUserSelectIv.setImageResource(R.drawable.cb_select_unchecked)
            }
            // A new listener is set on every bind, so a recycled holder always acts on the item it
            // currently shows.
            holder.mUserSelectIv.setOnClickListener {
                if (selectData.isSelect) {
                    // Removing and adding are guarded by contains, so the selection never holds
                    // the same student twice.
                    if (mStudentSelectedList.contains(selectData))mStudentSelectedList.remove(selectData)
                    selectData.isSelect = false
                    holder.mUserSelectIv.setImageResource(R.drawable.cb_select_unchecked)
                } else {
                    if (!mStudentSelectedList.contains(selectData))mStudentSelectedList.add(selectData)
                    selectData.isSelect = true
                    holder.mUserSelectIv.setImageResource(R.drawable.cb_select_student_checked)
                }
                onSelect(mStudentSelectedList.size)
                onSelect2(mStudentSelectedList)
            }
        }


        override fun setData(dataList: MutableList<StudentData>) {
            super.setData(dataList)
        }

        public fun setSelectedReverseStudent() {
            // Empties the selection and reports both the zero count and the empty list.
            mStudentSelectedList.clear()
            onSelect(mStudentSelectedList.size)
            onSelect2(mStudentSelectedList)
        }

        public fun setSelectedStudentList(studentSelectedList: List<StudentData>) {
            // Copies the given students in place of the current selection rather than keeping the
            // caller's list.
            mStudentSelectedList.clear()
            mStudentSelectedList.addAll(studentSelectedList)
            onSelect(mStudentSelectedList.size)
        }

        public fun setOnSelectListener(onSelect: (Int) -> Unit = {}) {
            this.onSelect = onSelect
        }

        public fun setOnSelectListener2(onSelect2: (List<StudentData>) -> Unit = {}) {
            this.onSelect2 = onSelect2
        }

        inner class MySelectViewHolder : RecyclerView.ViewHolder {
            var mUserHeaderIv: RoundImageView
            var mUserNameTv: TextView
            var mUserSelectIv: ImageView

            constructor(itemView: View) : super(itemView) {
                // Each lookup is forced non-null, so the row layout must contain all three ids or
                // creating the holder throws.
                mUserHeaderIv = itemView.findViewById(R.id.mUserHeaderIv)!!
                mUserNameTv = itemView.findViewById(R.id.mUserNameTv)!!
                mUserSelectIv = itemView.findViewById(R.id.mUserSelectIv)!!
            }

        }
    }

}

/*
 * Builds a bottom-anchored selection dialog whose rows come from one of several list kinds, each
 * supplied through a setter before the dialog is shown. The setters only store data and callbacks
 * in fields. initData then runs the title, room ID and eight list builders in a fixed order. Each
 * builder that has data clears the shared container first, so the last non-empty list in that
 * order is the one displayed. Row clicks call the matching callback and then dismiss, except the
 * deal-type panel, which edits draft flags on its entities and commits them only through its
 * confirm button.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.base.BaseDialogFragment
import com.velmeren.networkshcool.baselibrary.databinding.DialogSelectCommonBinding
import com.velmeren.networkshcool.baselibrary.entity.ClassTemplate
import com.velmeren.networkshcool.baselibrary.entity.CourseEntity
import com.velmeren.networkshcool.baselibrary.entity.DealTypeEntity
import com.velmeren.networkshcool.baselibrary.entity.VacateCourseEntity
import com.velmeren.networkshcool.baselibrary.utils.ConvertUtils
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils

/**
 * 通用选择对话框
 * */
class SelectCommonDialog : BaseDialogFragment<DialogSelectCommonBinding>() {

    /**
     * Each list field feeds exactly one initItemList builder. Null or empty means that builder
     * returns without touching the container.
     */
    private var mItemList: List<String>? = null
    private var mItemList2: List<String>? = null
    private var mItemList3: List<String>? = null
    private var mItemList4: List<ClassTemplate>? = null
    private var mItemList5: List<CourseEntity>? = null
    private var mItemList7: List<VacateCourseEntity>? = null
    private var mItemList8: List<String>? = null
    /**
     * Compared by id, not by reference, when marking the checked course row.
     */
    private var selectedItemCourse: CourseEntity? = null
    private var selectedItemVacate: VacateCourseEntity? = null
    /**
     * A color int handed straight to setTextColor in initItemList3, not a resource ID.
     */
    private var color_2 = 0
    /**
     * The click callbacks default to no-op lambdas, so a row click with no listener set still
     * dismisses the dialog without error.
     */
    private var onItemClick: (String, Int) -> Unit = { _, _ -> }
    private var onCourseItemClick: (CourseEntity, Int) -> Unit = { _, _ -> }
    private var onDealTypeClick: (List<DealTypeEntity>) -> Unit = { _ -> }
    private var onVacateCourseItemClick: (VacateCourseEntity, Int) -> Unit = { _, _ -> }
    private var title: String? = ""
    private var title2: String? = ""
    private var roomId: String? = ""
    /**
     * Empty means initItemList2 uses plain text rows with no check mark.
     */
    private var selectString = ""
    /**
     * Non-null and empty by default, which is why initItemList6 checks isEmpty instead of
     * isNullOrEmpty.
     */
    private var mItemList6: List<DealTypeEntity> = mutableListOf()

    override fun initView() {
    }

    /**
     * canceledOutSide and setDialogBottom come from BaseDialogFragment and are applied each time
     * the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        canceledOutSide(true)
        setDialogBottom()
    }

    /**
     * The order matters. Later builders call removeAllViews, so if both setItemContentList and
     * setItemContentList6 were given data, only the list-8 rows remain. Likewise initRoomId runs
     * after initTitle and overwrites its header text.
     */
    override fun initData() {
        initTitle()
        initRoomId()
        initItemList()
        initItemList2()
        initItemList3()
        initItemList4()
        initItemList5()
        initItemList6()
        initItemList7()
        initItemList8()
    }

    override fun initListener() {
        super.initListener()
        // The deal-type builder hides this button, so that panel can only be left through its
        // confirm button or an outside tap.
        binding.mCancelBtn.setOnClickListener {
            dismiss()
        }
    }

    /**
     * 显示标题
     * */
    fun showTitle(title: String?) {
        this.title = title
    }

    /**
     * Takes precedence over showTitle when both are set, because initTitle applies it second and
     * overwrites the text.
     */
    fun showTitle2(title: String?) {
        this.title2 = title
    }

    /**
     * Both titles share tkTvRoomId and hide the copy button. Only title2 also changes the size and
     * color.
     */
    private fun initTitle() {
        if (!title.isNullOrEmpty()) {
            binding.mTopContainerLl.visibility = View.VISIBLE
            binding.tkTvRoomId.text = title
            binding.tkTvCopy.visibility = View.GONE
        }

        if (!title2.isNullOrEmpty()) {
            binding.mTopContainerLl.visibility = View.VISIBLE
            binding.tkTvRoomId.text = title2
            // TextView.setTextSize(float) interprets the value in sp.
            binding.tkTvRoomId.textSize = 17.toFloat()
            binding.tkTvRoomId.setTextColor(mContext.getColor(R.color.color_black_88))
            binding.tkTvCopy.visibility = View.GONE
        }
    }

    /**
     * 显示教室ID
     * */
    fun showRoomIdView(roomId: String?) {
        this.roomId = roomId
    }

    /**
     * Shows the label and room ID in the header and enables the copy button, replacing any title
     * text set by initTitle.
     */
    private fun initRoomId() {
        if (!roomId.isNullOrEmpty()) {
            binding.mTopContainerLl.visibility = View.VISIBLE
            binding.tkTvRoomId.text =
                "${mContext.getString(R.string.class_id)}：${roomId}"
            binding.tkTvCopy.visibility = View.VISIBLE
            // The lambda reads the roomId property when clicked, so it copies whatever value the
            // field holds at that moment.
            binding.tkTvCopy.setOnClickListener {
                val systemService =
                    mContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                val data = ClipData.newPlainText(null, roomId)
                systemService.setPrimaryClip(data)
                ToastUtils.showShortTop(mContext.getString(R.string.already_copy))
            }
        }
    }

    /**
     * 设置菜单项列表
     * */
    fun setItemContentList(mItemList: List<String>) {
        this.mItemList = mItemList
    }

    /**
     * Builds one TextView row per string, with a 0.5dp divider between rows. For three items the
     * container gets row, line, row, line, row, five children in all.
     */
    private fun initItemList() {
        if (mItemList.isNullOrEmpty()) {
            return
        }
        binding.mSelectContainerLl.removeAllViews()
        mItemList?.forEachIndexed { index, s ->
            val rootView =
                View.inflate(context, R.layout.dialog_select_common_item, null) as TextView
            rootView.text = s
            // A row whose text equals the localized delete string gets the warning color instead
            // of the layout default.
            if (s == mContext.getString(R.string.delete)) {
                rootView.setTextColor(mContext.getColor(R.color.color_f52e59))
            }
            binding.mSelectContainerLl.addView(rootView)

            // 添加分割线
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(0.5f)
            )

            val line = View(mContext)
            line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_black_6))
            line.layoutParams = layoutParams
            // size minus one gives the last index. Comparing against it skips the divider after
            // the final row, so no line sits above the cancel button.
            if (index != mItemList?.size?.minus(1)) {
                binding.mSelectContainerLl.addView(line)
            }

            // The callback gets the string and its position in the list, then the dialog closes.
            rootView.setOnClickListener {
                onItemClick.invoke(s, index)
                dismiss()
            }
        }
    }

    /**
     * 设置菜单项列表，带选中效果
     * */
    fun setItemContentList(mItemList: List<String>, selectString: String) {
        mItemList2 = mItemList
        this.selectString = selectString
    }

    /**
     * Builds checkable rows when selectString is non-empty and plain rows otherwise. In both cases
     * the click is bound to the TextView, not the surrounding layout.
     */
    private fun initItemList2() {
        if (mItemList2.isNullOrEmpty()) {
            return
        }
        binding.mSelectContainerLl.removeAllViews()
        mItemList2?.forEachIndexed { index, s ->
            var rootView: LinearLayout? = null
            val rootView1: TextView
            // With selection on, rootView holds the item3 layout and rootView1 its inner text.
            // Otherwise rootView stays null and rootView1 is the whole row, which decides which
            // view is added below.
            if (selectString.isNotEmpty()) {
                rootView =
                    View.inflate(context, R.layout.dialog_select_common_item3, null) as LinearLayout
                rootView1 = rootView.findViewById(R.id.mCommonItemTv)
            } else {
                rootView1 =
                    View.inflate(context, R.layout.dialog_select_common_item, null) as TextView
            }
            rootView1.text = s
            if (s == mContext.getString(R.string.delete)) {
                rootView1.setTextColor(mContext.getColor(R.color.color_f52e59))
            }
            if (rootView != null) {
                val rootViewSelectImg = rootView.findViewById<ImageView>(R.id.seleced_img)
                // Matching is by exact text. With list ["A","B"] and selectString "B", only the
                // second row shows its check image.
                rootViewSelectImg.visibility =
                    if (TextUtils.equals(s, selectString)) View.VISIBLE else View.GONE
                binding.mSelectContainerLl.addView(rootView)
            } else {
                binding.mSelectContainerLl.addView(rootView1)
            }

            // 添加分割线
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(0.5f)
            )

            val line = View(mContext)
            line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_black_6))
            line.layoutParams = layoutParams
            if (index != mItemList2?.size?.minus(1)) {
                binding.mSelectContainerLl.addView(line)
            }

            rootView1.setOnClickListener {
                onItemClick.invoke(s, index)
                dismiss()
            }
        }
    }

    /**
     * 设置菜单项列表，自定义文字颜色
     * */
    fun setItemContentList(mItemList3: List<String>, color_2: Int) {
        this.mItemList3 = mItemList3
        this.color_2 = color_2
    }

    /**
     * Unlike the other builders, this adds an extra divider above the first row. Three items
     * produce top line, row, line, row, line, row, six children.
     */
    private fun initItemList3() {
        if (mItemList3.isNullOrEmpty()) {
            return
        }
        binding.mSelectContainerLl.removeAllViews()
        mItemList3?.forEachIndexed { index, s ->
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(0.5f)
            )

            val line = View(context)
            line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_black_6))
            line.layoutParams = layoutParams
            if (index == 0) {
                // 顶部分割线，单独创建以免与条目间分割线重复添加
                val topLine = View(context)
                topLine.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_black_6))
                topLine.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ConvertUtils.dp2px(0.5f)
                )
                binding.mSelectContainerLl.addView(topLine)
            }
            val rootView =
                View.inflate(context, R.layout.dialog_select_common_item, null) as TextView
            rootView.text = s
            // Every row gets the same caller-supplied color, with no special case for the delete
            // text.
            rootView.setTextColor(color_2)
            binding.mSelectContainerLl.addView(rootView)
            if (index != mItemList3?.size?.minus(1)) {
                binding.mSelectContainerLl.addView(line)
            }

            rootView.setOnClickListener {
                onItemClick.invoke(s, index)
                dismiss()
            }
        }
    }

    /**
     * 设置菜单项列表，模板
     * */
    fun setItemContentList2(mItemList: List<ClassTemplate>) {
        this.mItemList4 = mItemList
    }

    /**
     * Each template row shows its name, plus a description line only when typeDes is non-null and
     * non-empty.
     */
    private fun initItemList4() {
        if (mItemList4.isNullOrEmpty()) {
            return
        }
        binding.mSelectContainerLl.removeAllViews()
        mItemList4?.forEachIndexed { index, template ->
            val rootView =
                View.inflate(context, R.layout.dialog_select_common_item2, null) as LinearLayout
            val rootView1 = rootView.findViewById<TextView>(R.id.mCommonItemTv)
            rootView1.text = template.name
            val rootView2 = rootView.findViewById<TextView>(R.id.mCommonItemDes)
            if (template.typeDes != null) {
                if (template.typeDes.isNotEmpty()) {
                    rootView2.text = template.typeDes
                    rootView2.visibility = View.VISIBLE
                } else {
                    rootView2.visibility = View.GONE
                }
            } else {
                rootView2.visibility = View.GONE
            }

            binding.mSelectContainerLl.addView(rootView)

            // 添加分割线
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(0.5f)
            )

            val line = View(mContext)
            line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_black_6))
            line.layoutParams = layoutParams
            if (index != mItemList4?.size?.minus(1)) {
                binding.mSelectContainerLl.addView(line)
            }

            // The callback receives the template name and index, not the ClassTemplate, and only
            // the name text responds to clicks.
            rootView1.setOnClickListener {
                onItemClick.invoke(template.name, index)
                dismiss()
            }
        }
    }


    /**
     * 设置菜单项列表 课程
     * */
    fun setItemContentList3(mItemList: List<CourseEntity>, selectedItem: CourseEntity) {
        this.mItemList5 = mItemList
        this.selectedItemCourse = selectedItem
    }

    /**
     * Shows every course with a check image only on the one whose id equals selectedItemCourse's
     * id. The course object itself goes to onCourseItemClick.
     */
    private fun initItemList5() {
        if (mItemList5.isNullOrEmpty()) {
            return
        }
        binding.mSelectContainerLl.removeAllViews()
        mItemList5?.forEachIndexed { index, course ->
            val rootView =
                View.inflate(context, R.layout.dialog_select_common_item3, null) as LinearLayout
            val rootView1 = rootView.findViewById<TextView>(R.id.mCommonItemTv)
            rootView1.text = course.name
            val rootView2 = rootView.findViewById<ImageView>(R.id.seleced_img)
            if (selectedItemCourse != null && selectedItemCourse!!.id == course.id) {
                rootView2.visibility = View.VISIBLE
            } else {
                rootView2.visibility = View.GONE
            }

            binding.mSelectContainerLl.addView(rootView)

            // 添加分割线
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(0.5f)
            )

            val line = View(context)
            line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_black_6))
            line.layoutParams = layoutParams
            if (index != mItemList5?.size?.minus(1)) {
                binding.mSelectContainerLl.addView(line)
            }

            rootView1.setOnClickListener {
                onCourseItemClick.invoke(course, index)
                dismiss()
            }
        }
    }

    /**
     * 设置菜单项列表 类型筛选
     * */
    fun setItemContentList4(mItemList: List<DealTypeEntity>) {
        this.mItemList6 = mItemList
    }

    /**
     * Renders a fixed three-toggle panel instead of rows. It reads indices 0, 1 and 2, so the list
     * must hold at least three entries.
     */
    private fun initItemList6() {
        if (mItemList6.isEmpty()) {
            return
        }

        binding.mSelectContainerLl.removeAllViews()
        // Resets the draft flags from the committed ones on every build. Toggles from a session
        // closed without confirming are therefore dropped the next time the dialog is built.
        mItemList6.forEach { it.isNewSelected = it.isSeleted }
        // ScreenUtils decides between the pad and phone layouts, which must both define the same
        // four view IDs.
        val rootView: LinearLayout =
            if (ScreenUtils.getInstance().isPad(mContext)) {
                View.inflate(mContext, R.layout.dialog_select_dealtype_pad, null) as LinearLayout
            } else {
                View.inflate(mContext, R.layout.dialog_select_dealtype, null) as LinearLayout
            }
        val rootView1 = rootView.findViewById<TextView>(R.id.tv_ktdp)
        val rootView3 = rootView.findViewById<TextView>(R.id.tv_zydp)
        val rootView5 = rootView.findViewById<TextView>(R.id.tv_bzzy)
        val rootView7 = rootView.findViewById<TextView>(R.id.goto_result)
        // Index 0 maps to tv_bzzy, 1 to tv_zydp, and 2 to tv_ktdp. The initial look follows the
        // committed isSeleted values.
        changeTextUI(rootView5, mItemList6[0].isSeleted)
        changeTextUI(rootView3, mItemList6[1].isSeleted)
        changeTextUI(rootView1, mItemList6[2].isSeleted)
        // Each toggle flips only the draft isNewSelected flag and repaints its own view. isSeleted
        // is untouched until the confirm button is pressed.
        rootView5.setOnClickListener {
            mItemList6[0].isNewSelected = !mItemList6[0].isNewSelected
            changeTextUI(rootView5, mItemList6[0].isNewSelected)
        }
        rootView3.setOnClickListener {
            mItemList6[1].isNewSelected = !mItemList6[1].isNewSelected
            changeTextUI(rootView3, mItemList6[1].isNewSelected)
        }
        rootView1.setOnClickListener {
            mItemList6[2].isNewSelected = !mItemList6[2].isNewSelected
            changeTextUI(rootView1, mItemList6[2].isNewSelected)
        }
        binding.mSelectContainerLl.addView(rootView)
        // Confirm copies every draft flag into isSeleted, then passes the same mutated list to
        // onDealTypeClick and dismisses.
        rootView7.setOnClickListener {
            if (mItemList6.isNotEmpty()) {
                mItemList6.forEachIndexed { index, dealTypeEntity ->
                    mItemList6[index].isSeleted = mItemList6[index].isNewSelected
                }
            }
            onDealTypeClick.invoke(mItemList6)
            dismiss()
        }
        binding.mCancelBtn.visibility = View.GONE
    }

    /**
     * Maps a boolean to one of two text color and background pairs: gray with shape_bg_type when
     * off, primary with shape_dealtype_bg when on.
     */
    private fun changeTextUI(textView: TextView, isSelect: Boolean) {
        if (!isSelect) {
            textView.setTextColor(mContext.getColor(R.color.color_black_45))
            textView.setBackgroundResource(R.drawable.shape_bg_type)
        } else {
            textView.setTextColor(mContext.getColor(R.color.mk_color_primary))
            textView.setBackgroundResource(R.drawable.shape_dealtype_bg)
        }
    }

    /**
     * 设置菜单项列表 请假课程
     * */
    fun setItemContentList5(mItemList: List<VacateCourseEntity>, selectedItem: VacateCourseEntity?) {
        this.mItemList7 = mItemList
        this.selectedItemVacate = selectedItem
    }

    /**
     * Works like initItemList5, but compares ids against selectedItemVacate and reports through
     * onVacateCourseItemClick.
     */
    private fun initItemList7() {
        if (mItemList7.isNullOrEmpty()) {
            return
        }
        binding.mSelectContainerLl.removeAllViews()
        mItemList7?.forEachIndexed { index, course ->
            val rootView =
                View.inflate(mContext, R.layout.dialog_select_common_item3, null) as LinearLayout
            val rootView1 = rootView.findViewById<TextView>(R.id.mCommonItemTv)
            rootView1.text = course.name
            val rootView2 = rootView.findViewById<ImageView>(R.id.seleced_img)
            if (selectedItemVacate != null && selectedItemVacate != null && selectedItemVacate!!.id == course.id) {
                rootView2.visibility = View.VISIBLE
            } else {
                rootView2.visibility = View.GONE
            }

            binding.mSelectContainerLl.addView(rootView)

            // 添加分割线
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(0.5f)
            )

            val line = View(mContext)
            line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_black_6))
            line.layoutParams = layoutParams
            if (index != mItemList7?.size?.minus(1)) {
                binding.mSelectContainerLl.addView(line)
            }

            rootView1.setOnClickListener {
                onVacateCourseItemClick.invoke(course, index)
                dismiss()
            }
        }
    }

    /**
     * 设置菜单项列表，带图标
     * */
    fun setItemContentList6(mItemList: List<String>) {
        this.mItemList8 = mItemList
    }

    /**
     * Builds icon rows. The first row gets mk_ic_mp4 and every later row mk_ic_m4a, so the icon
     * depends on position, not on the text.
     */
    private fun initItemList8() {
        if (mItemList8.isNullOrEmpty()) {
            return
        }
        binding.mSelectContainerLl.removeAllViews()
        mItemList8?.forEachIndexed { index, s ->
            val rootView1 =
                View.inflate(context, R.layout.dialog_select_common_img_text, null) as LinearLayout
            val rootViewTv = rootView1.findViewById<TextView>(R.id.mCommonItemTv)
            rootViewTv.text = s
            val rootViewSelectImg = rootView1.findViewById<ImageView>(R.id.seleced_img)
            rootViewSelectImg.setImageDrawable(
                ContextCompat.getDrawable(
                    mContext,
                    if (index == 0) R.drawable.mk_ic_mp4 else R.drawable.mk_ic_m4a
                )
            )
            binding.mSelectContainerLl.addView(rootView1)

            // 添加分割线
            val layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                ConvertUtils.dp2px(0.5f)
            )

            val line = View(context)
            line.setBackgroundColor(ContextCompat.getColor(mContext, R.color.color_black_6))
            line.layoutParams = layoutParams
            if (index != mItemList8?.size?.minus(1)) {
                binding.mSelectContainerLl.addView(line)
            }

            // Only the text view is clickable, and selections are reported through the same
            // onItemClick used by the string lists.
            rootViewTv.setOnClickListener {
                onItemClick.invoke(s, index)
                dismiss()
            }
        }
    }

    /**
     * One listener serves all four string-based builders and the template builder. Setting it
     * replaces any earlier callback, since only one is stored.
     */
    fun setSelectItemClickListener(itemClick: (String, Int) -> Unit) {
        this.onItemClick = itemClick
    }

    fun setSelectCourseItemClickListener(itemClick: (CourseEntity, Int) -> Unit) {
        this.onCourseItemClick = itemClick
    }

    /**
     * The callback receives the whole entity list after confirm, not a single item.
     */
    fun setSelectTypeItemClickListener(itemClick: (List<DealTypeEntity>) -> Unit) {
        this.onDealTypeClick = itemClick
    }

    fun setSelectVacateCourseItemClickListener(itemClick: (VacateCourseEntity, Int) -> Unit) {
        this.onVacateCourseItemClick = itemClick
    }
}

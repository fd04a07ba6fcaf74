/*
 * A full-width bottom-sheet dialog that lists choices and reports taps through callback fields.
 * Construction sets the layout and wires the cancel button. Callers then optionally fill the
 * header with showRoomIdView, showTitle or showTitle2, fill the shared container
 * mSelectContainerLl with one of the list builders, and register callbacks. Plain list rows call
 * their callback and then dismiss. The deal-type builder instead edits a working list, tempList,
 * and commits the pending toggles only when its result button is tapped.
 */
package com.velmeren.networkshcool.baselibrary.ui.dialog

import android.app.Dialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.entity.ClassTemplate
import com.velmeren.networkshcool.baselibrary.entity.CourseEntity
import com.velmeren.networkshcool.baselibrary.entity.DealTypeEntity
import com.velmeren.networkshcool.baselibrary.utils.ConvertUtils
import com.velmeren.networkshcool.baselibrary.utils.ScreenUtils as ScreenTools
import com.velmeren.networkshcool.baselibrary.utils.ToastUtils
import org.jetbrains.anko.backgroundResource

class TKSelectCommonDialog @JvmOverloads constructor(mContext: Context, themeResId: Int = R.style.BottomDialog) :
    Dialog(mContext, themeResId) {

    /**
     * Used by setItemContentList, its color overload and setItemContentList2. It receives the row
     * label and its index in the passed list. The no-op default means taps before registration
     * only dismiss.
     */
    private var onItemClick: (String, Int) -> Unit = { _, _ -> }
    /**
     * Used only by setItemContentList3, which passes the tapped CourseEntity itself.
     */
    private var onCourseItemClick: (CourseEntity, Int) -> Unit = { _, _ -> }
    /**
     * Receives tempList after the result button copies pending choices into isSeleted.
     */
    private var onDealTypeClick: (List<DealTypeEntity>) -> Unit = {}

    /**
     * initView must run first, because initListener looks up mCancelBtn, which exists only once
     * the layout is set.
     */
    init {
        initView()
        initListener()
    }

    private fun initView() {
        setContentView(R.layout.dialog_select_common)
        setCanceledOnTouchOutside(true)
        // The non-null assertion throws if the dialog has no window. MATCH_PARENT width plus
        // BOTTOM gravity pins the sheet to the screen's lower edge.
        val dialogWindow = window!!
        val lp = dialogWindow.attributes
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.gravity = Gravity.BOTTOM
        dialogWindow.attributes = lp
    }

    private fun initListener() {
        findViewById<TextView>(R.id.mCancelBtn).setOnClickListener {
            dismiss()
        }
    }

    /**
     * A null roomId returns at once and leaves the header as it was. The copy listener captures
     * this roomId, so a later call replaces what gets copied.
     */
    fun showRoomIdView(roomId: String?) {
        if (roomId == null) {
            return
        }
        findViewById<LinearLayout>(R.id.mTopContainerLl).visibility = View.VISIBLE
        // The text is the localized class_id label, a full-width colon, then the id, e.g. label +
        // "：" + "12345".
        findViewById<TextView>(R.id.tkTvRoomId).text = context.getString(R.string.class_id) + "：$roomId";
        findViewById<TextView>(R.id.tkTvCopy).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tkTvCopy).setOnClickListener {
            val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val data = ClipData.newPlainText(null, roomId)
            manager.setPrimaryClip(data)
            ToastUtils.showShortTop(roomId + context.getString(R.string.already_copy))
        }
    }

    /**
     * The room-id text view is reused for the title, and the copy button is hidden until a later
     * showRoomIdView shows it again.
     */
    fun showTitle(title: String?) {
        if (title == null) {
            return
        }
        findViewById<LinearLayout>(R.id.mTopContainerLl).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tkTvRoomId).text = title
        findViewById<TextView>(R.id.tkTvCopy).visibility = View.GONE
    }

    /**
     * Works like showTitle but also sets 17sp and color_black_88. That style stays on the shared
     * text view, so a later showTitle or showRoomIdView keeps it.
     */
    fun showTitle2(title: String?) {
        if (title == null) {
            return
        }
        findViewById<LinearLayout>(R.id.mTopContainerLl).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tkTvRoomId).text = title
        findViewById<TextView>(R.id.tkTvRoomId).textSize = 17F
        findViewById<TextView>(R.id.tkTvRoomId).setTextColor(context.getColor(R.color.color_black_88))
        findViewById<TextView>(R.id.tkTvCopy).visibility = View.GONE
    }

    /**
     * An empty list returns before clearing, so earlier rows remain. Otherwise each name gets a
     * row and a 0.5dp divider after every row but the last. Three names give item, line, item,
     * line, item: five children.
     */
    fun setItemContentList(mItemList: List<String>) {
        if (mItemList.isEmpty()) {
            return
        }
        findViewById<LinearLayout>(R.id.mSelectContainerLl).removeAllViews()
        mItemList.forEachIndexed { index, name ->
            val item = View.inflate(context, R.layout.dialog_select_common_item, null) as TextView
            item.text = name

            // Only a label exactly equal to the localized delete string turns red.
            if (name == context.getString(R.string.delete)) {
                item.setTextColor(context.getColor(R.color.delete_red))
            }
            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(item)
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ConvertUtils.dp2px(0.5f)
            )
            val line = View(context)
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_line_color))
            line.layoutParams = lp
            // A divider view is built for every index but attached only between rows.
            if (index != mItemList.size - 1) {
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(line)
            }
            item.setOnClickListener {
                onItemClick(name, index)
                dismiss()
            }
        }
    }

    /**
     * Every row is tinted with color, an already-resolved color int, and one extra divider goes
     * above the first row. Three names give topLine, item, line, item, line, item: six children.
     */
    fun setItemContentList(mItemList: List<String>, color: Int) {
        if (mItemList.isEmpty()) {
            return
        }
        findViewById<LinearLayout>(R.id.mSelectContainerLl).removeAllViews()
        mItemList.forEachIndexed { index, name ->
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ConvertUtils.dp2px(0.5f)
            )
            val line = View(context)
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_line_color))
            line.layoutParams = lp
            if(index == 0){
                // top divider needs its own view, the separator below reuses line
                val topLine = View(context)
                topLine.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_line_color))
                // The copy constructor gives topLine its own params object with the same 0.5dp
                // size, rather than sharing lp.
                topLine.layoutParams = LinearLayout.LayoutParams(lp)
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(topLine)
            }
            val item = View.inflate(context, R.layout.dialog_select_common_item, null) as TextView
            item.text = name
            item.setTextColor(color)
            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(item)

            if (index != mItemList.size - 1) {
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(line)
            }
            item.setOnClickListener {
                onItemClick(name, index)
                dismiss()
            }
        }
    }

    /**
     * Unlike the two overloads above, this does not clear the container, so repeated calls append
     * rows. Only the title text view is clickable, and it reports bean.name through onItemClick.
     */
    fun setItemContentList2(mItemList: List<ClassTemplate>) {
        if (mItemList.isEmpty()) {
            return
        }
        mItemList.forEachIndexed { index, bean ->
            val item =
                    View.inflate(context, R.layout.dialog_select_common_item2, null) as LinearLayout
            val tv = item.findViewById<TextView>(R.id.mCommonItemTv)
            tv.text = bean.name;

            val des = item.findViewById<TextView>(R.id.mCommonItemDes)
            // Rows without a description collapse it with GONE, so they take no extra height.
            if (bean.typeDes != null && bean.typeDes.length > 0) {
                des.text = bean.typeDes
                des.visibility = View.VISIBLE
            } else {
                des.visibility = View.GONE
            }

            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(item)
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ConvertUtils.dp2px(0.5f)
            )
            val line = View(context)
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_line_color))
            line.layoutParams = lp
            if (index != mItemList.size - 1) {
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(line)
            }
            tv.setOnClickListener {
                onItemClick(bean.name , index)
                dismiss()
            }
        }
    }

    /**
     * This does not clear the container either. The check image shows on each row whose id equals
     * selectedItem.id, so duplicate ids can mark several rows.
     */
    fun setItemContentList3(mItemList: List<CourseEntity>, selectedItem: CourseEntity) {
        if (mItemList.isEmpty()) {
            return
        }
        mItemList.forEachIndexed { index, bean ->
            val item =
                    View.inflate(context, R.layout.dialog_select_common_item3, null) as LinearLayout
            val tv = item.findViewById<TextView>(R.id.mCommonItemTv)
            tv.text = bean.name;

            val img = item.findViewById<ImageView>(R.id.seleced_img)
            if (selectedItem.id == bean.id) {
                img.visibility = View.VISIBLE
            } else {
                img.visibility = View.GONE
            }

            findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(item)
            val lp = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    ConvertUtils.dp2px(0.5f)
            )
            val line = View(context)
            line.setBackgroundColor(ContextCompat.getColor(context, R.color.divider_line_color))
            line.layoutParams = lp
            if (index != mItemList.size - 1) {
                findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(line)
            }
            tv.setOnClickListener {
                onCourseItemClick(bean, index)
                dismiss()
            }
        }
    }

    /**
     * addAll copies references, not entities, so the toggles below change the caller's
     * DealTypeEntity objects directly.
     */
    val tempList: MutableList<DealTypeEntity> = ArrayList()
    /**
     * At least three entries are required, or tempList[0..2] throws. Index 0 drives tv3, 1 drives
     * tv2 and 2 drives tv1.
     */
    fun setItemContentList4(selectedList: List<DealTypeEntity>) {

        findViewById<LinearLayout>(R.id.mSelectContainerLl).removeAllViews()
        tempList.clear()
        tempList.addAll(selectedList)
        // Pending state starts from the committed state. A dismissal by outside touch or back
        // leaves isSeleted untouched, and the next call reseeds isNewSelected.
        tempList.forEach { it.isNewSelected = it.isSeleted }

        // Tablets get a separate layout that uses the same view ids.
        val item =
            if (ScreenTools.getInstance().isPad(context)) {
                View.inflate(context, R.layout.dialog_select_dealtype_pad, null) as LinearLayout
            } else {
                View.inflate(context, R.layout.dialog_select_dealtype, null) as LinearLayout
            }
        val tv1 = item.findViewById<TextView>(R.id.tv_ktdp)
        val tv2 = item.findViewById<TextView>(R.id.tv_zydp)
        val tv3 = item.findViewById<TextView>(R.id.tv_bzzy)
        val tvResult = item.findViewById<TextView>(R.id.goto_result)

        changeTextUI(tv3, tempList[0].isSeleted)
        changeTextUI(tv2, tempList[1].isSeleted)
        changeTextUI(tv1, tempList[2].isSeleted)

        tv3.setOnClickListener {
            tempList[0].isNewSelected = !tempList[0].isNewSelected
            changeTextUI(tv3, tempList[0].isNewSelected)
        }
        tv2.setOnClickListener {
            tempList[1].isNewSelected = !tempList[1].isNewSelected
            changeTextUI(tv2, tempList[1].isNewSelected)
        }
        tv1.setOnClickListener {
            tempList[2].isNewSelected = !tempList[2].isNewSelected
            changeTextUI(tv1, tempList[2].isNewSelected)
        }

        findViewById<LinearLayout>(R.id.mSelectContainerLl).addView(item)

        // Commits each isNewSelected into isSeleted, then hands over tempList itself. The next
        // setItemContentList4 clears and refills that same list, so a receiver that keeps it sees
        // it change.
        tvResult.setOnClickListener {
            if (tempList.isNotEmpty()) {
                tempList.forEachIndexed { index, type ->
                    tempList[index].isSeleted = tempList[index].isNewSelected
                }
            }
            onDealTypeClick(tempList)
            dismiss()
        }

        // With cancel hidden, only the result button, an outside touch or back closes this
        // variant.
        findViewById<TextView>(R.id.mCancelBtn).visibility = View.GONE

    }

    /**
     * Unselected shows color_black_45 text on shape_bg_type, and selected shows ns_color_primary
     * on shape_dealtype_bg.
     */
    fun changeTextUI(text: TextView, isSelect: Boolean) {
        if (!isSelect) {
            text.setTextColor(context.getColor(R.color.color_black_45))
            text.backgroundResource = R.drawable.shape_bg_type
        } else {
            text.setTextColor(context.getColor(R.color.ns_color_primary))
            text.backgroundResource = R.drawable.shape_dealtype_bg
        }
    }


    /**
     * Row listeners read the callback field at tap time, so these setters work before or after the
     * list is built. Each call replaces the previous callback.
     */
    fun setSelectItemClickListener(itemClick: (String, Int) -> Unit) {
        this.onItemClick = itemClick
    }

    fun setSelectCourseItemClickListener(itemClick: (CourseEntity, Int) -> Unit) {
        this.onCourseItemClick = itemClick
    }

    fun setSelectTypeItemClickListener(itemClick: (List<DealTypeEntity>) -> Unit) {
        this.onDealTypeClick = itemClick
    }
}

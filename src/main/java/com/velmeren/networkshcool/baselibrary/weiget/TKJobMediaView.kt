/*
 * Keeps mediaList and draws it as TKVideoImage tiles followed by the add bar TKJobOperateView,
 * which shows only in edit type 1. Every change, whether deleting, correcting, picking or upload
 * results, builds a new list or updates entries and then goes through setResourceData, which
 * rebuilds all the tiles. A picture tap can start HomeworkCorrectActivity or
 * HomeworkCorrecActivity2, and the corrected picture comes back through updateImgList. Shrinking
 * the list and correcting also post EventBus messages.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.content.Intent
import android.util.AttributeSet
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.luck.picture.lib.entity.LocalMedia
import com.velmeren.networkshcool.baselibrary.entity.CorrectImgEntity
import com.velmeren.networkshcool.baselibrary.entity.MessageEvent
import com.velmeren.networkshcool.baselibrary.entity.TKHomeworkResourceEntity
import com.velmeren.networkshcool.baselibrary.entity.UploadEntity
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCorrecActivity2
import com.velmeren.networkshcool.baselibrary.ui.activities.HomeworkCorrectActivity
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus

/**
 * The pictures, audio and video of a homework answer or remark, one tile each; in edit mode a
 * tile's delete mark removes it. Where correcting is on, a picture opens the page editor over all
 * the pictures, or the whiteboard when it is the only one; the result comes back through updateImgList.
 */
class TKJobMediaView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FlexboxLayout(context, attrs) {
    /**
     * Only this class replaces the list; updateInfo changes its entries in place.
     */
    var mediaList: List<TKHomeworkResourceEntity> = listOf()
        private set
    val mJobOperateView = TKJobOperateView(context).apply { visibility = GONE }
    private var isEditable = false
    private var editType = 0
    private var imgCorrect = false
    private var direct2Correct = false

    init {
        flexWrap = FlexWrap.WRAP
    }

    fun setIsEditable(editable: Boolean) {
        isEditable = editable
        // Redraws the tiles so each gets the new delete-mark state.
        setResourceData(mediaList)
    }

    /** 0 shows, 1 edits (delete marks and the add bar), 2 corrects pictures. */
    fun setEditType(type: Int) {
        editType = type
        mJobOperateView.visibility = if (type == 1) VISIBLE else GONE
        // Type 2 leaves the tiles non-editable; whether a tap corrects is decided in correct.
        setIsEditable(type == 1)
    }

    fun isDirect2Correct(direct: Boolean) {
        direct2Correct = direct
    }

    fun setImgCorrect(correct: Boolean) {
        imgCorrect = correct
    }

    fun setResourceData(resources: List<TKHomeworkResourceEntity>) {
        // Posted only when the new list is shorter, as after a delete: 3 items to 2 posts, 2 to 3
        // does not.
        if (resources.size < mediaList.size) EventBus.getDefault().post(MessageEvent("action_change_change"))
        mediaList = resources
        removeAllViews()
        // Pictures are indexed among themselves: with audio, picture A and picture B, a tap on B
        // opens position 1.
        val images = resources.filter { isImage(it) }
        resources.forEach { resource ->
            addView(TKVideoImage(context).apply {
                setLocalMedia(LocalMedia().apply {
                    path = resource.url
                    realPath = resource.url
                    mimeType = resource.type
                    duration = resource.duration
                })
                setIsEditable(isEditable)
                setOnItemClickListener(object : TKVideoImage.OnItemClickListener {
                    override fun onDelClick(media: LocalMedia) {
                        // Removes the first entry equal to this tile's resource and redraws by the
                        // same path, which posts the shrink event.
                        setResourceData(mediaList - resource)
                    }

                    override fun onItemClick(media: LocalMedia) {
                        if (isImage(resource)) correct(images, images.indexOf(resource))
                    }
                })
            })
        }
        // Counts every resource, not only pictures, so with 4 items the bar shows 9 − 4 − the
        // audio count.
        mJobOperateView.setSelectedImgNum(resources.size)
        // Added after the tiles, so child i is the tile for mediaList[i], which uploading depends
        // on.
        addView(mJobOperateView)
    }

    private fun isImage(resource: TKHomeworkResourceEntity) =
        resource.type.lowercase() in setOf("base64", "jpg", "jpeg", "png", "gif", "webp", "bmp")

    private fun correct(images: List<TKHomeworkResourceEntity>, position: Int) {
        val image = images[position]
        // Goes on only in type 2 with direct correction, or with imgCorrect set outside edit type
        // 1; e.g. type 0 with imgCorrect opens, type 1 never does.
        if (!(editType == 2 && direct2Correct) && !(imgCorrect && editType != 1)) return
        if (images.size > 1) {
            // An id that isn't a number becomes 0.
            val pages = ArrayList(images.map { LocalMedia().apply { id = it.id?.toLongOrNull() ?: 0; path = it.url; realPath = it.url } })
            context.startActivity(Intent(context, HomeworkCorrectActivity::class.java)
                .putExtra("position", position).putParcelableArrayListExtra("previewSelectList", pages))
        } else {
            context.startActivity(Intent(context, HomeworkCorrecActivity2::class.java)
                .putExtra("KEY_PARAM1", image.url).putExtra("KEY_PARAM2", image.id?.toLongOrNull() ?: 0L))
        }
    }

    /** A corrected picture replaces the one with its id, or joins the list. */
    fun updateImgList(entity: CorrectImgEntity) {
        val id = entity.imgId.toString()
        // A "data:" path is base64; otherwise the type is the text after the last dot, e.g. "png"
        // from "/a/b.png", or the whole path when there is no dot.
        val type = if (entity.imgPath.startsWith("data:")) "base64" else entity.imgPath.substringAfterLast('.')
        val corrected = TKHomeworkResourceEntity(id, entity.imgPath, type)
        // Every entry with the same id is replaced where it stands; with no match the picture is
        // appended.
        setResourceData(if (mediaList.any { it.id == id }) mediaList.map { if (it.id == id) corrected else it } else mediaList + corrected)
        EventBus.getDefault().post(MessageEvent("action_change_add"))
    }

    /** Picked media join the list as local files, typed by their extension. */
    fun addMedia(picked: List<LocalMedia>) {
        // The extension is lowercased so picked files match isImage; the picker's id becomes the
        // local id that updateInfo later matches.
        setResourceData(mediaList + picked.map { TKHomeworkResourceEntity(it.id.toString(), it.realPath, it.realPath.substringAfterLast('.').lowercase(), it.duration) })
    }

    /** Uploaded files take their remote id and address. */
    fun updateInfo(uploadList: List<UploadEntity>) {
        uploadList.forEach { upload ->
            mediaList.find { it.id == upload.localId }?.apply {
                id = upload.id
                url = upload.url
                source = "1"
            }
        }
        setResourceData(mediaList)
    }

    fun uploading(uploadMap: ConcurrentHashMap<*, *>) {
        // Looks each entry up by its current id; progress of 100 or more gives state 0, anything
        // below gives state 1 with the percentage.
        mediaList.forEachIndexed { index, resource ->
            (uploadMap[resource.id] as? UploadEntity)?.let {
                (getChildAt(index) as TKVideoImage).uploading(if (it.progress >= 100) 0 else 1, it.progress)
            }
        }
    }
}

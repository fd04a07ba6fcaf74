/*
 * Shows one picked media item as a thumbnail tile with an optional delete badge, a play icon and
 * duration for videos, a cloud mark and an upload progress overlay. The layout is inflated once in
 * init, and the click handlers are wired right after it. Both handlers read the stored media, so
 * taps do nothing until setLocalMedia has set an item. setLocalMedia runs refreshState and
 * loadImage. uploading then switches between the progress overlay and the normal tile, and calls
 * refreshState again to restore the video badges when the state is 0.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.DateUtils
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.databinding.LayoutVideoImgBinding
import com.velmeren.networkshcool.baselibrary.utils.GlideUtils
import com.velmeren.networkshcool.baselibrary.utils.TKMediaUtil
import com.velmeren.networkshcool.baselibrary.utils.takephoto.TKLocalMedia
import org.jetbrains.anko.backgroundDrawable

class TKVideoImage @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var itemClickListener: OnItemClickListener? = null
    /**
     * Set by initView inside init before initListener runs, and every setter reads it, so the
     * inflation must stay first in init.
     */
    private lateinit var binding: LayoutVideoImgBinding
    private var media: LocalMedia? = null

    interface OnItemClickListener {
        fun onDelClick(media: LocalMedia)
        fun onItemClick(media: LocalMedia)
    }

    init {
        initView()
        initListener()
    }

    private fun initView() {
        binding = LayoutVideoImgBinding.inflate(LayoutInflater.from(context), this, true)
    }

    private fun initListener() {
        binding.mVideoRootRl.setOnClickListener {
            media?.let {
                itemClickListener?.onItemClick(it)
            }
        }
        binding.mkIvImageDel.setOnClickListener {
            media?.let {
                itemClickListener?.onDelClick(it)
            }
        }
    }

    private var isEditable: Boolean = false

    /**
     * The badge is hidden with GONE rather than INVISIBLE, so it takes no space in the layout
     * while editing is off.
     */
    fun setIsEditable(editable: Boolean) {
        isEditable = editable
        if (isEditable) {
            binding.mkIvImageDel.visibility = View.VISIBLE
        } else {
            binding.mkIvImageDel.visibility = View.GONE
        }
    }

    fun setLocalMedia(media: LocalMedia) {
        this.media = media
        refreshState(media)
        loadImage(media)
    }

    /**
     * This reads the stored media, so it only has an effect after setLocalMedia. If no media is
     * set, or the media is a plain LocalMedia, the mark stays GONE whatever visible is.
     */
    fun setNetMark(visible: Boolean) {
        binding.mkCloudFileMark.visibility =
            if (media is TKLocalMedia) {
                // source "2" marks a file from the cloud
                if ((media as TKLocalMedia).source == "2" && visible) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            } else {
                View.GONE
            }
    }

    fun getLocalMedia(): LocalMedia? {
        return media
    }

    /**
     * This is public so callers and uploading can set the badges again. Any type code other than 2
     * hides both the play icon and the duration.
     */
    fun refreshState(media: LocalMedia) {
        when (PictureMimeType.getMimeType(media.mimeType)) {
            // video
            2 -> {
                binding.mVideoPlayIv.visibility = View.VISIBLE
                binding.mVideoDurationTv.visibility = View.VISIBLE
                // A zero duration with a known path makes TKMediaUtil fill in the duration text
                // from the file. A zero duration with a null path falls to the else branch and
                // formats 0.
                if (media.duration == 0L && media.path != null) {
                    TKMediaUtil.showMediaTime(
                        context,
                        media.path,
                        binding.mVideoDurationTv
                    )
                } else {
                    binding.mVideoDurationTv.text = DateUtils.formatDurationTime(media.duration)
                }
            }
            else -> {
                binding.mVideoPlayIv.visibility = View.GONE
                binding.mVideoDurationTv.visibility = View.GONE
            }
        }
    }

    private fun loadImage(media: LocalMedia) {
        // With no real path, the fixed ic_mp4 drawable is shown instead of a rounded thumbnail
        // with an 8f corner.
        if (media.realPath != null) {
            GlideUtils.loadRoundImage(
                context,
                media.realPath,
                binding.mVideoImgIv,
                8f
            )
        } else {
            binding.mVideoImgIv.setImageResource(R.drawable.ic_mp4)
        }
    }

    fun setOnItemClickListener(itemClickListener: OnItemClickListener) {
        this.itemClickListener = itemClickListener
    }

    /**
     * State 0 ends the overlay: it resets the background, hides the progress views and rebuilds
     * the badges from the media. Any other state hides the video badges and shows the progress.
     * For example, a progress of 45 fills the bar to 45 without animation and shows "45%".
     */
    fun uploading(state: Int, progress: Int) {
        if (state == 0) {
            binding.mVideoRootRl.backgroundDrawable = ResourcesCompat.getDrawable(
                resources,
                R.drawable.shape_transparent_8,
                null
            )
            binding.mkPbUploadProgress.visibility = View.GONE
            binding.mkTvProgress.visibility = View.GONE
            binding.mkIvFloat.visibility = View.GONE
            if (media != null) {
                // The !! is needed because media is a mutable property, so the null check above
                // does not smart-cast it.
                refreshState(media!!)
            }
        } else {
            binding.mVideoPlayIv.visibility = View.GONE
            binding.mVideoDurationTv.visibility = View.GONE
            binding.mkPbUploadProgress.visibility = View.VISIBLE
            binding.mkIvFloat.visibility = View.VISIBLE
            binding.mkTvProgress.visibility = View.VISIBLE
            binding.mkPbUploadProgress.setProgress(progress, false)
            binding.mkTvProgress.text = "$progress%"
        }
    }
}

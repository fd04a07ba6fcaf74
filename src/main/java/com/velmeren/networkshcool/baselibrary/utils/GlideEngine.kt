/*
 * Adapts the picture selector's ImageEngine to GlideUtils.loadImage. All four overrides, for
 * single images, preview, folders and grid cells, do the same plain URL load into the given
 * ImageView.
 */
package com.velmeren.networkshcool.baselibrary.utils

import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** The picture selector's pictures (grid, folders, preview), loaded by Glide. */
object GlideEngine : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) = GlideUtils.loadImage(context, url, imageView)

    /**
     * The long-image view and the completion callback are ignored, so this method never calls the
     * callback.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) =
        GlideUtils.loadImage(context, url, imageView)

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) = GlideUtils.loadImage(context, url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = GlideUtils.loadImage(context, url, imageView)
}

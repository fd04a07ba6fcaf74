/*
 * Gives HTML rendered into a TextView a drawable for each image at once and fills it in later.
 * Every source gets an empty LevelListDrawable. A Picasso Target, passed with the source to
 * ImageLoad.loadPlaceholder, adds the bitmap as level 1, sizes the drawable to it and reassigns
 * the TextView's text so the layout is redone.
 */
package com.velmeren.networkshcool.baselibrary.ui.adapter.appoint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LevelListDrawable
import android.text.Html
import android.widget.TextView
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

/**
 * HTML 图片：先占位，图片下载完成后放入并刷新 TextView
 */
class URLImageGetter(private val textView: TextView?, private val context: Context) : Html.ImageGetter {
    /**
     * Picasso keeps a Target only weakly, so this list keeps each one reachable until its bitmap
     * arrives.
     */
    private val targets = mutableListOf<Target>()

    override fun getDrawable(source: String): Drawable {
        val drawable = LevelListDrawable()
        val target = object : Target {
            override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
                drawable.addLevel(1, 1, BitmapDrawable(context.resources, bitmap))
                drawable.setBounds(0, 0, bitmap.width, bitmap.height)
                drawable.level = 1
                textView?.text = textView?.text
            }

            override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {}
            override fun onPrepareLoad(placeHolderDrawable: Drawable?) {}
        }
        targets.add(target)
        ImageLoad.loadPlaceholder(context, source, target)
        return drawable
    }
}

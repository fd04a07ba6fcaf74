/*
 * Header bar widget that reads its back-button visibility, icon, title and right text from XML
 * attributes, then inflates its layout into itself and applies them. The init block must fill
 * these fields before calling initView, because initView only reads them. Tapping the back icon
 * finishes the hosting Activity, and the two getters expose binding children to callers.
 */
package com.velmeren.networkshcool.baselibrary.weiget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velmeren.networkshcool.baselibrary.R
import com.velmeren.networkshcool.baselibrary.databinding.LayoutHeaderBarBinding

class TKHeaderBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var isShowBack: Boolean =true
    private var leftSrc: Int =0
    private var titleText:String?=null
    private var rightText:String?=null

    private lateinit var binding: LayoutHeaderBarBinding



    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.HeaderBar)
        isShowBack = array.getBoolean(R.styleable.HeaderBar_isShowBack, true)
        // If leftSrc is not set, the vcodeinput_return drawable is used.
        leftSrc = array.getResourceId(R.styleable.HeaderBar_leftSrc, R.drawable.vcodeinput_return)
        titleText = array.getString(R.styleable.HeaderBar_titleText)
        rightText = array.getString(R.styleable.HeaderBar_rightText)
        array.recycle()
        initView()
    }

    private fun initView() {
        // Passing attachToRoot true adds the inflated layout as a child of this FrameLayout.
        binding = LayoutHeaderBarBinding.inflate(LayoutInflater.from(context), this, true)
        binding.mHeaderBarLeftIv.visibility = if (isShowBack) View.VISIBLE else View.GONE
        titleText?.let{
            binding.mHeaderBarTitleTv.text = it
        }
        binding.mHeaderBarLeftIv.setImageResource(leftSrc)
        binding.mHeaderBarLeftIv.setOnClickListener {
            // A tap finishes the screen only when the context is itself an Activity; otherwise it
            // does nothing.
            if(context is Activity){
                (context as Activity).finish()
            }
        }
        // The right text stays hidden unless the rightText attribute was given.
        binding.mHeaderBarRightTv.visibility = View.GONE
        rightText?.let{
            binding.mHeaderBarRightTv.visibility = View.VISIBLE
            binding.mHeaderBarRightTv.text = it
        }
    }

    fun getRightView():TextView{
        return binding.mHeaderBarRightTv
    }

    fun getRightIv():ImageView{
        return binding.ivLocaleSelect
    }
}

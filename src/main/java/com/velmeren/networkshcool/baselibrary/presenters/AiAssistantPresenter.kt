/*
 * Binds an AiAssistantView to BasePresenter and adds no methods of its own.
 */
package com.velmeren.networkshcool.baselibrary.presenters

import android.content.Context
import com.velmeren.networkshcool.baselibrary.views.AiAssistantView

class AiAssistantPresenter(mContext: Context, mView: AiAssistantView) : BasePresenter<AiAssistantView>(mContext, mView)

/*
 * Callback contract for AI assistant results; each method has an empty default body, so
 * implementers override only the callbacks they handle.
 */
package com.velmeren.networkshcool.baselibrary.views

import com.velmeren.networkshcool.baselibrary.entity.AiAssistantEntity
import com.velmeren.networkshcool.baselibrary.entity.AiImListItemEntity

interface AiAssistantView : IBaseView {
    /**
     * 获取AI助手信息成功
     */
    fun onGetAiAssistantSuccess(ai: AiAssistantEntity) {}

    /**
     * 获取AI助手信息失败
     */
    fun onGetAiAssistantFailed(msg: String) {}

    fun onGetAiImListSuccess(body: List<AiImListItemEntity>) {}

}

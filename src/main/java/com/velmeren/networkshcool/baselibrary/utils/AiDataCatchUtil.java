/*
 * Process-wide holder for the AI chat item list and a map from each item id to its assistant
 * entries; setting the item list gives each item id a fresh empty entry list.
 */
package com.velmeren.networkshcool.baselibrary.utils;

import com.velmeren.networkshcool.baselibrary.entity.AiAssistantEntity;
import com.velmeren.networkshcool.baselibrary.entity.AiImListItemEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AiDataCatchUtil {

    private static volatile AiDataCatchUtil aiDataCatchUtil;
    private List<AiImListItemEntity> AiImListItemEntity;
    private HashMap<Integer, List<AiAssistantEntity>> aiAssistantEntityHashMap;


    public static AiDataCatchUtil getInstance() {
        if (aiDataCatchUtil == null) {
            synchronized (AiDataCatchUtil.class) {
                if (aiDataCatchUtil == null) {
                    aiDataCatchUtil = new AiDataCatchUtil();
                }
            }
        }
        return aiDataCatchUtil;
    }

    /**
     * Builds the map on first call and then returns that same map, so callers edit the shared
     * state directly.
     */
    public HashMap<Integer, List<AiAssistantEntity>> getAiAssistantEntityHashMap() {
        if (aiAssistantEntityHashMap == null) {
            aiAssistantEntityHashMap = new HashMap<>();
        }
        return aiAssistantEntityHashMap;
    }

    public List<AiImListItemEntity> getAiImListItemEntity() {
        return AiImListItemEntity;
    }

    /**
     * Keeps the given list itself, then puts a new empty list under each item id, dropping entries
     * held for those ids; ids absent from the new list keep theirs, and a null or empty list
     * leaves the map unchanged.
     */
    public void setAiImListItemEntity(List<AiImListItemEntity> aiImListItemEntity) {
        AiImListItemEntity = aiImListItemEntity;
        if (aiImListItemEntity != null && aiImListItemEntity.size() > 0) {
            for (com.velmeren.networkshcool.baselibrary.entity.AiImListItemEntity entity : aiImListItemEntity) {
                getAiAssistantEntityHashMap().put(entity.getId(), new ArrayList<>());
            }
        }
    }
}

package com.velmeren.networkshcool.baselibrary.views;

/**
 * 创建机构结果
 */
public interface CreateCompanyView {
    void createCallback(boolean isSuccess, Object object);
}

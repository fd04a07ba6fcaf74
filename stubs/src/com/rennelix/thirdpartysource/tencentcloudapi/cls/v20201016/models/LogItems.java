// Stand-in for tencentcloud-sdk-java-cls's v20201016 LogItems: one result row.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models;

import com.google.gson.annotations.SerializedName;
import com.rennelix.thirdpartysource.tencentcloudapi.common.AbstractModel;

public class LogItems extends AbstractModel {
    @SerializedName("Data")
    private LogItem[] data;

    public LogItem[] getData() {
        return data;
    }
}

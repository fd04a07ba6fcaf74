// Stand-in for tencentcloud-sdk-java-cls's v20201016 LogItem: one column of a row.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models;

import com.google.gson.annotations.SerializedName;
import com.rennelix.thirdpartysource.tencentcloudapi.common.AbstractModel;

/**
 * Has no setters, unlike the SDK model.
 */
public class LogItem extends AbstractModel {
    @SerializedName("Key")
    private String key;
    @SerializedName("Value")
    private String value;

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}

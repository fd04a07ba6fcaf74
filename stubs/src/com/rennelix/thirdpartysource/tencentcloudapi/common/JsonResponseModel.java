// Stand-in for tencentcloud-sdk-java-common's JsonResponseModel: the API's {"Response": ...}.
package com.rennelix.thirdpartysource.tencentcloudapi.common;

import com.google.gson.annotations.SerializedName;

public class JsonResponseModel<T> {
    @SerializedName("Response")
    public T response;
}

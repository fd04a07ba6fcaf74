// Stand-in for tencentcloud-sdk-java-common's AbstractModel (repackaged under
// com.rennelix.thirdpartysource): a request or response model and its JSON.
package com.rennelix.thirdpartysource.tencentcloudapi.common;

public abstract class AbstractModel {
    public static String toJsonString(AbstractModel model) {
        return new com.google.gson.Gson().toJson(model);
    }
}

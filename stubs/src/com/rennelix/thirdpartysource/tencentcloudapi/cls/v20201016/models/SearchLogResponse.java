// Stand-in for tencentcloud-sdk-java-cls's v20201016 SearchLogResponse: the SQL results.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models;

import com.google.gson.annotations.SerializedName;
import com.rennelix.thirdpartysource.tencentcloudapi.common.AbstractModel;

/**
 * Only AnalysisResults is kept; the SDK response also has Results, Context and RequestId, which
 * this stub drops.
 */
public class SearchLogResponse extends AbstractModel {
    @SerializedName("AnalysisResults")
    private LogItems[] analysisResults;

    public LogItems[] getAnalysisResults() {
        return analysisResults;
    }
}

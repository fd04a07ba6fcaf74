// Stand-in for tencentcloud-sdk-java-cls's v20201016 SearchLogRequest: its JSON fields.
package com.rennelix.thirdpartysource.tencentcloudapi.cls.v20201016.models;

import com.google.gson.annotations.SerializedName;
import com.rennelix.thirdpartysource.tencentcloudapi.common.AbstractModel;

/**
 * Holds four fields with setters and no getters; the SDK request also carries Limit, Context and
 * Sort.
 */
public class SearchLogRequest extends AbstractModel {
    @SerializedName("TopicId")
    private String topicId;
    @SerializedName("From")
    private Long from;
    @SerializedName("To")
    private Long to;
    @SerializedName("Query")
    private String query;

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public void setFrom(Long from) {
        this.from = from;
    }

    public void setTo(Long to) {
        this.to = to;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}

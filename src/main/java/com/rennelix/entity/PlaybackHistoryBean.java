package com.rennelix.entity;

/** Where a user stopped in a playback (endTime, seconds from its start), kept on the device. */
public class PlaybackHistoryBean {
    private String assestId, userId, packageId, endTime, createTime;

    public String getAssestId() { return assestId; }
    public void setAssestId(String assestId) { this.assestId = assestId; }
    public String getUserId() { return userId; }
    public void setUserId(String userId) { this.userId = userId; }
    public String getPackageId() { return packageId; }
    public void setPackageId(String packageId) { this.packageId = packageId; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getCreateTime() { return createTime; }
    public void setCreateTime(String createTime) { this.createTime = createTime; }
}

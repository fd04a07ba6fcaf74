/*
 * Holds a mutable bean for one student in a homework review. It keeps the student's id, name and
 * avatar, the homework and serial the entry belongs to, whether the entry is selected and
 * finished, and when the work was finished.
 */
package com.velmeren.networkshcool.baselibrary.entity;

/**
 * One student in the homework review strip.
 */
public class StudentAvatarEntity {
    /**
     * Ids, the finish time and the serial are all strings, so comparing or sorting them is textual
     * unless callers parse them: "10" sorts before "9".
     */
    private String studentid;
    private String studentname;
    private String avatarurl;
    private boolean isselected;
    private boolean isfinished;
    private String workfinishedtime;
    private String homeworkid;
    private String serial;

    public String getStudentid() {
        return studentid;
    }

    public void setStudentid(String studentid) {
        this.studentid = studentid;
    }

    public String getStudentname() {
        return studentname;
    }

    public void setStudentname(String studentname) {
        this.studentname = studentname;
    }

    public String getAvatarurl() {
        return avatarurl;
    }

    public void setAvatarurl(String avatarurl) {
        this.avatarurl = avatarurl;
    }

    /**
     * The boolean getters add an is prefix to a field name that already begins with is, giving
     * isIsselected. Bean tools that derive property names from getters therefore see a property
     * named isselected.
     */
    public boolean isIsselected() {
        return isselected;
    }

    public void setIsselected(boolean isselected) {
        this.isselected = isselected;
    }

    public boolean isIsfinished() {
        return isfinished;
    }

    public void setIsfinished(boolean isfinished) {
        this.isfinished = isfinished;
    }

    public String getWorkfinishedtime() {
        return workfinishedtime;
    }

    public void setWorkfinishedtime(String workfinishedtime) {
        this.workfinishedtime = workfinishedtime;
    }

    public String getHomeworkid() {
        return homeworkid;
    }

    public void setHomeworkid(String homeworkid) {
        this.homeworkid = homeworkid;
    }

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }
}

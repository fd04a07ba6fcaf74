package com.velmeren.sharelibrary.model;

/** A link to share: title, description and address; as text, one per line. */
public class TKShareLinkModel {
    private String title;
    private String desc;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return title + "\n" + desc + "\n" + url;
    }
}

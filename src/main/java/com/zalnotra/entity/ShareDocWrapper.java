package com.zalnotra.entity;

import com.talmeno.bean.ShareDoc;

import java.util.List;

/** One page of the room's file list: the files, the next page's index and whether it was the last. */
public class ShareDocWrapper {
    private int isLastPage;
    private String index;
    private List<ShareDoc> roomfile;

    public int getIsLastPage() {
        return isLastPage;
    }

    public String getIndex() {
        return index;
    }

    public List<ShareDoc> getRoomfile() {
        return roomfile;
    }
}

/*
 * Holds one file-list entry's fields with defaults and derives its kind and URLs from them. The
 * fileprop code and the dynamicppt flag decide the document type. swfpath locates the files: an
 * empty path means the blank whiteboard, and otherwise its folder and base name build the page and
 * thumbnail addresses through the whiteboard config.
 */
package com.talmeno.bean;

import android.text.TextUtils;

import com.talmeno.manage.WhiteBoardConfig;

import java.util.List;

/**
 * A document of the room (courseware, media file or the blank whiteboard) as the room's file list
 * gives it. fileprop: 2 zip courseware, 3 H5 document, 4 H5 test document.
 */
public class ShareDoc {
    /**
     * The empty-string defaults keep equals and substring calls on these fields from meeting null;
     * title, tailor and the others may be null.
     */
    private String fileid = "", filename = "", title, filetype = "", swfpath = "", tailor, uploadthirduserid, downloadpath, preloadingzip;
    /**
     * Pages count from 1, and a new document starts on page 1 of 1 with status 1.
     */
    private int filecategory, currpage = 1, pagenum = 1, status = 1, converstatus, fileprop;
    private boolean isMedia, isfolder, dynamicppt;
    private List<String> useFileFolderIdList;

    public String getFileid() { return fileid; }
    public void setFileid(String fileid) { this.fileid = fileid; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    /**
     * Falls back to the file name when the title is null or empty.
     */
    public String getTitle() { return TextUtils.isEmpty(title) ? filename : title; }
    public String getFiletype() { return filetype; }
    public void setFiletype(String filetype) { this.filetype = filetype; }
    /**
     * Null is read as "", though isNotExists tests the raw field.
     */
    public String getSwfpath() { return swfpath == null ? "" : swfpath; }
    public void setSwfpath(String swfpath) { this.swfpath = swfpath; }
    public String getTailor() { return tailor; }
    public String getUploadthirduserid() { return uploadthirduserid; }
    public void setDownloadpath(String downloadpath) { this.downloadpath = downloadpath; }
    public String getPreloadingzip() { return preloadingzip; }
    public int getFilecategory() { return filecategory; }
    public int getCurrentPage() { return currpage; }
    public void setCurrentPage(int currpage) { this.currpage = currpage; }
    public int getPagenum() { return pagenum; }
    public void setPagenum(int pagenum) { this.pagenum = pagenum; }
    public int getStatus() { return status; }
    public int getConverStatus() { return converstatus; }
    public int getFileprop() { return fileprop; }
    public boolean isMedia() { return isMedia; }
    public boolean getIsMedia() { return isMedia; }
    public void setMedia(boolean media) { isMedia = media; }
    public boolean isFile() { return !isfolder; }
    /**
     * Zip courseware (fileprop 2) counts as dynamic even without the flag.
     */
    public boolean isDynamicPPT() { return dynamicppt || fileprop == 2; }
    public boolean isH5Document() { return fileprop == 3 || fileprop == 4; }
    public boolean isTestH5Document() { return fileprop == 4; }
    public List<String> getUseFileFolderIdList() { return useFileFolderIdList; }

    /** No file behind it: the blank whiteboard. */
    public boolean isNotExists() { return TextUtils.isEmpty(swfpath); }

    /** Where the pages are served: the document server and the file's folder. */
    public String getBaseurl() {
        if (isNotExists()) return "";
        // Keeps everything up to and including the last '/': "/a/b/c.swf" gives "/a/b/"; a path
        // with no '/' gives "".
        return WhiteBoardConfig.getsInstance().apiUrl(swfpath.substring(0, swfpath.lastIndexOf('/') + 1));
    }

    /** The thumbnail of a page: the file's path without extension, "-page.jpg". */
    public String getDocThumb(int page) {
        String path = getSwfpath();
        int dot = path.lastIndexOf('.');
        // A dot at index 0 or no dot keeps the whole path; "/a/b/c.swf" with page 3 gives
        // "/a/b/c-3.jpg".
        return WhiteBoardConfig.getsInstance().apiUrl((dot > 0 ? path.substring(0, dot) : path) + "-" + page + ".jpg");
    }
}

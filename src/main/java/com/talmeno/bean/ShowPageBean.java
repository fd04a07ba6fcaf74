/*
 * Holds the document and page the whiteboard shows. Packager fills it from a ShareDoc, and
 * WhiteBoardConfig.showPage turns it into JSON with Gson, so the field names here become the keys
 * the page reads.
 */
package com.talmeno.bean;

/** A "ShowPage" message: which document and page the whiteboard shows. */
public class ShowPageBean {
    private boolean isMedia;
    /**
     * Created with the bean and never replaced, so getFileData never returns null and callers fill
     * it in place.
     */
    private FiledataBean filedata = new FiledataBean();

    public FiledataBean getFileData() { return filedata; }
    public boolean isMedia() { return isMedia; }
    public void setMedia(boolean media) { isMedia = media; }

    public static class FiledataBean {
        /**
         * Defaults are file id "0", the blank whiteboard's id in WhiteBoardManager, and page 1 of
         * 1; the strings stay null until set.
         */
        private String fileid = "0", filename, filetype, swfpath;
        private int currpage = 1, pagenum = 1;

        public String getFileid() { return fileid; }
        public void setFileid(String fileid) { this.fileid = fileid; }
        public String getFilename() { return filename; }
        public void setFilename(String filename) { this.filename = filename; }
        public String getFiletype() { return filetype; }
        public void setFiletype(String filetype) { this.filetype = filetype; }
        public String getSwfpath() { return swfpath; }
        public void setSwfpath(String swfpath) { this.swfpath = swfpath; }
        public int getCurrpage() { return currpage; }
        public void setCurrpage(int currpage) { this.currpage = currpage; }
        public int getPagenum() { return pagenum; }
        public void setPagenum(int pagenum) { this.pagenum = pagenum; }
    }
}

/*
 * Turns a ShareDoc into the ShowPage form in two shapes: a JSONObject for the room and a
 * ShowPageBean for the whiteboard page and SharePadMgr. Both copy the same six file fields; only
 * the JSON adds the source instance and the dynamic PPT and H5 flags.
 */
package com.talmeno.common;

import com.talmeno.bean.ShareDoc;
import com.talmeno.bean.ShowPageBean;

import org.json.JSONException;
import org.json.JSONObject;

/** Builds the "ShowPage" data of a document, as sent to the room and to the whiteboard page. */
public class Packager {

    /**
     * If a JSONException is thrown, the keys put before it stay and the rest are missing; the data
     * object is still returned, never null.
     */
    public static JSONObject pageSendData(ShareDoc doc) {
        JSONObject data = new JSONObject();
        try {
            JSONObject file = new JSONObject();
            file.put("fileid", doc.getFileid());
            file.put("filename", doc.getFilename());
            file.put("filetype", doc.getFiletype());
            file.put("swfpath", doc.getSwfpath());
            file.put("currpage", doc.getCurrentPage());
            file.put("pagenum", doc.getPagenum());
            data.put("sourceInstanceId", "default");
            data.put("isMedia", doc.isMedia());
            data.put("isDynamicPPT", doc.isDynamicPPT());
            data.put("isH5Document", doc.isH5Document());
            data.put("filedata", file);
        } catch (JSONException ignored) {
        }
        return data;
    }

    /**
     * doc must not be null, since every field is read from it straight away.
     */
    public static ShowPageBean getShowPageBean(ShareDoc doc) {
        ShowPageBean bean = new ShowPageBean();
        bean.setMedia(doc.isMedia());
        ShowPageBean.FiledataBean file = bean.getFileData();
        file.setFileid(doc.getFileid());
        file.setFilename(doc.getFilename());
        file.setFiletype(doc.getFiletype());
        file.setSwfpath(doc.getSwfpath());
        file.setCurrpage(doc.getCurrentPage());
        file.setPagenum(doc.getPagenum());
        return bean;
    }
}

/*
 * Stores cached-video records in a SQLite table keyed by fileId, each row holding four JSON
 * strings. Every method opens the database, runs one statement and closes it, so no connection
 * outlives a call. add skips ids already present, and each update method rewrites one column.
 * findAllVideoCatch rebuilds the shared XtCloudDownloadManager map and list from the table.
 */
package com.obnovex.cloudplayer.corelibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.obnovex.cloudplayer.corelibrary.entity.XtCloudCatchVideoBean;
import com.obnovex.cloudplayer.corelibrary.sq.sqHelper.VideoCatchSq;
import com.obnovex.cloudplayer.corelibrary.utils.StringUtils;

public class VideoCatchDBDao {

    private VideoCatchSq helper;

    public VideoCatchDBDao(Context context) {
        helper = new VideoCatchSq(context);
    }

    /**
     * Returns the new row id, or -1 when the asset id already has a row. The existence check opens
     * and closes its own connection before the insert opens another.
     */
    public long add(XtCloudCatchVideoBean data) {
        if (isFileIdExist(data.getVideoData().getAssetId())) {
            return -1;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("fileId", data.getVideoData().getAssetId());
        values.put("config", data.getConfigJson());
        values.put("videoData", data.getVideoDataJson());
        values.put("TXVodDownloadMediaInfo", data.getTXVodDownloadMediaInfoJson());
        values.put("xtCloudDownVideoInfo", data.getXtCloudDownVideoInfoJson());
        long insert = db.insert(helper.TABLE_NAME_VIDEO_CATCH, null, values);
        db.close();
        return insert;
    }

    public boolean isFileIdExist(String fileId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        Cursor qus = db.query(helper.TABLE_NAME_VIDEO_CATCH, null, "fileId=?", new String[]{fileId}, null, null, null);
        boolean hasMore = qus.moveToNext();
        qus.close();
        db.close();
        return hasMore;
    }

    /**
     * An empty id yields null. An id with no row yields a fresh bean whose fields were never set,
     * so a null check alone does not reveal a missing row.
     */
    public XtCloudCatchVideoBean getVideoCatch(String fileId) {
        if (StringUtils.isEmpty(fileId)) {
            return null;
        }
        XtCloudCatchVideoBean data = new XtCloudCatchVideoBean();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor qus = db.query(helper.TABLE_NAME_VIDEO_CATCH, new String[]{"config", "videoData", "xtCloudDownVideoInfo", "TXVodDownloadMediaInfo"}, "fileId=?", new String[]{fileId}, null, null, null);
        // Indexes follow the projection order above, not the table's column order; for example,
        // index 3 is TXVodDownloadMediaInfo.
        if (qus.moveToNext()) {
            data.setConfig(qus.getString(0));
            data.setVideoData(qus.getString(1));
            data.setXtCloudDownVideoInfo(qus.getString(2));
            data.setTXVodDownloadMediaInfo(qus.getString(3));
        }
        qus.close();
        db.close();

        return data;
    }

    public void findAllVideoCatch() {
        // Both shared collections are cleared first, so deleted rows leave no stale entries.
        // Afterward the list and the map hold the same records in cursor order, with the map keyed
        // by fileId.
        XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().clear();
        XtCloudDownloadManager.getInstance().getDownloadMediaInfoList().clear();
        SQLiteDatabase db = helper.getReadableDatabase();
        Cursor qus = db.query(helper.TABLE_NAME_VIDEO_CATCH, new String[]{"fileId", "config", "videoData", "xtCloudDownVideoInfo", "TXVodDownloadMediaInfo"}, null, null, null, null, null);

        while (qus.moveToNext()) {
            XtCloudCatchVideoBean data = new XtCloudCatchVideoBean();
            String fileId = qus.getString(0);
            data.setConfig(qus.getString(1));
            data.setVideoData(qus.getString(2));
            data.setXtCloudDownVideoInfo(qus.getString(3));
            data.setTXVodDownloadMediaInfo(qus.getString(4));
            XtCloudDownloadManager.getInstance().getDownloadMediaInfoList().add(data.getXtCloudDownVideoInfo());
            XtCloudDownloadManager.getInstance().getXtCloudCatchVideoBeanHashMap().put(fileId, data);
        }
        qus.close();
        db.close();
    }

    public boolean delete(String fileId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        int delete = db.delete(helper.TABLE_NAME_VIDEO_CATCH, "fileId=?", new String[]{fileId});
        db.close();
        // Deleting an id with no row returns false.
        return delete > 0;
    }

    /**
     * Each update method returns false when no row matches fileId and never creates one, so a
     * record must be added before it can be updated.
     */
    public boolean updateXtCloudDownVideoInfo(String fileId, String xtCloudDownVideoInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("xtCloudDownVideoInfo", xtCloudDownVideoInfo);
        int update = db.update(helper.TABLE_NAME_VIDEO_CATCH, values, "fileId=?", new String[]{fileId});
        db.close();
        return update > 0;
    }

    public boolean updateTXVodDownloadMediaInfo(String fileId, String TXVodDownloadMediaInfo) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("TXVodDownloadMediaInfo", TXVodDownloadMediaInfo);
        int update = db.update(helper.TABLE_NAME_VIDEO_CATCH, values, "fileId=?", new String[]{fileId});
        db.close();
        return update > 0;
    }

    public boolean updateVideoData(String fileId, String videoData) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("videoData", videoData);
        int update = db.update(helper.TABLE_NAME_VIDEO_CATCH, values, "fileId=?", new String[]{fileId});
        db.close();
        return update > 0;
    }
}

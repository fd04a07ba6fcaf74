package com.talmeno.manage;

import com.talmeno.bean.ShareDoc;

import java.util.ArrayList;
import java.util.List;

/**
 * The whiteboard's room: its serial, this user's peer id, the room's documents, the document and
 * the media file in use, and the folder path of the document in use. The blank whiteboard is the
 * document with file id "0"; it is the default and the current document until another is used.
 */
public class WhiteBoardManager {
    private static WhiteBoardManager instance = new WhiteBoardManager();
    private String serial, peerId;
    private final ShareDoc mBlankShareDoc = new ShareDoc();
    private ShareDoc currentFileDoc = mBlankShareDoc, currentMediaDoc = new ShareDoc(), defaultFileDoc = mBlankShareDoc;
    private final List<ShareDoc> docList = new ArrayList<>();
    private final ArrayList<String> fileFolderIdList = new ArrayList<>();
    private String mediaSource = "";

    private WhiteBoardManager() {
        mBlankShareDoc.setFileid("0");
        mBlankShareDoc.setFilename("whiteboard");
        mBlankShareDoc.setFiletype("whiteboard");
    }

    public static WhiteBoardManager getInstance() {
        return instance;
    }

    public void resetInstance() {
        instance = new WhiteBoardManager();
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public ShareDoc getmBlankShareDoc() {
        return mBlankShareDoc;
    }

    public ShareDoc getDefaultFileDoc() {
        return defaultFileDoc;
    }

    public ShareDoc getCurrentFileDoc() {
        return currentFileDoc;
    }

    public void setCurrentFileDoc(ShareDoc doc) {
        currentFileDoc = doc == null ? mBlankShareDoc : doc;
    }

    public ShareDoc getCurrentMediaDoc() {
        return currentMediaDoc;
    }

    public void setCurrentMediaDoc(ShareDoc doc) {
        currentMediaDoc = doc == null ? new ShareDoc() : doc;
        mediaSource = currentMediaDoc.isMedia() ? "mediaFileList" : "";
    }

    public List<ShareDoc> getDocList() {
        return docList;
    }

    /** Adds the document, or replaces the one with its file id; the first courseware becomes the default. */
    public void addDocList(ShareDoc doc) {
        for (int i = 0; i < docList.size(); i++) {
            if (docList.get(i).getFileid().equals(doc.getFileid())) {
                docList.set(i, doc);
                return;
            }
        }
        docList.add(doc);
        if (defaultFileDoc == mBlankShareDoc && !doc.isMedia() && !doc.isNotExists()) defaultFileDoc = doc;
    }

    public ArrayList<String> getFileFolderIdList() {
        return fileFolderIdList;
    }

    public void setFileFolderIdList(List<String> list) {
        fileFolderIdList.clear();
        fileFolderIdList.addAll(list);
    }

    /** "mediaFileList" when the media file was chosen from the media list. */
    public String getMediaSource() {
        return mediaSource;
    }

    /** Full screen of the courseware on this device only; tells the screen through the whiteboard callback. */
    public void fullScreenLocal(boolean fullScreen, boolean isSend) {
        WhiteBoardConfig.getsInstance().onZoom(fullScreen);
    }
}

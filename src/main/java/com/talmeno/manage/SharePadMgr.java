package com.talmeno.manage;

import com.talmeno.bean.ShowPageBean;
import com.talmeno.bean.TL_PadAction;
import com.talmeno.interfaces.ShowPageInterface;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The pages of the whiteboard: the page shown now and the strokes of each page, keyed
 * "fileid-page". isRecycle / isDel: the small whiteboard is collected / deleted.
 */
public class SharePadMgr {
    private static final SharePadMgr instance = new SharePadMgr();
    public static boolean isRecycle, isDel;
    public ShowPageBean mCurrentShareDoc;
    public final Map<String, List<TL_PadAction>> mSumLetty = new HashMap<>();
    private ShowPageInterface showPageInterface;
    private SelectMouseListener selectMouseListener;

    public interface SelectMouseListener {
        void selectMouse(boolean selectMouse);
    }

    public static SharePadMgr getInstance() {
        return instance;
    }

    /** host:port of the document server. */
    public String getDocServerAddr() {
        return WhiteBoardConfig.getsInstance().getFileServerUrl() + ":" + WhiteBoardConfig.getsInstance().getFileServerPort();
    }

    public void setShowPageOnclichListener(ShowPageInterface showPageInterface) {
        this.showPageInterface = showPageInterface;
    }

    public void setSelectMouseListener(SelectMouseListener selectMouseListener) {
        this.selectMouseListener = selectMouseListener;
    }

    void selectMouse(boolean selectMouse) {
        if (selectMouseListener != null) selectMouseListener.selectMouse(selectMouse);
    }

    /** Shows the page on the whiteboard and tells the screen; isSend: the page is also sent to the room. */
    public void showCourseSelectPage(ShowPageBean showPageBean, boolean isSend) {
        mCurrentShareDoc = showPageBean;
        WhiteBoardConfig.getsInstance().showPage(showPageBean);
        if (showPageInterface != null) {
            showPageInterface.setShowPage(showPageBean);
            if (isSend) showPageInterface.setShowPageBean(showPageBean, true);
        }
    }

    public void onPlayBackClearAll() {
        mSumLetty.clear();
        mCurrentShareDoc = null;
    }
}

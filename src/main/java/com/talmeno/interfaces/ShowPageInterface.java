/*
 * SharePadMgr calls setShowPage for every page shown, and setShowPageBean when that page is also
 * sent.
 */
package com.talmeno.interfaces;

import com.talmeno.bean.ShowPageBean;

public interface ShowPageInterface {
    void setShowPage(ShowPageBean showPageBean);

    void setShowPageBean(ShowPageBean showPage, boolean isSend);

    void setShowPageBeanBlackBoard(ShowPageBean showPageBean, boolean isSend);

    void setViewState();
}

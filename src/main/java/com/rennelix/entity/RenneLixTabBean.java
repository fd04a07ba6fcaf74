/*
 * Describes one tab: its name, an extra URL, a selection value, an unread-dot flag and a
 * double-click flag. The constructor sets everything except the unread flag, which starts false.
 * Its arguments run name, URL, selection, double-click, which is not the field order.
 */
package com.rennelix.entity;

public class RenneLixTabBean {
    private String tabName;//tab名字
    /**
     * An int despite the boolean-style name, and isSelect() returns that int, so it cannot be used
     * directly as a condition.
     */
    private int isSelect;//tab是否选中
    private boolean isUnreadMessage;//tab是否显示红点
    private boolean isDoubleClick;//是否双击
    private String extendUrl;

    public RenneLixTabBean(String tabName, String extendUrl, int isSelect, boolean isDoubleClick) {
        this.tabName = tabName;
        this.extendUrl = extendUrl;
        this.isSelect = isSelect;
        this.isDoubleClick = isDoubleClick;
    }

    public String getExtendUrl() {
        return extendUrl;
    }

    public void setExtendUrl(String extendUrl) {
        this.extendUrl = extendUrl;
    }

    public boolean isDoubleClick() {
        return isDoubleClick;
    }

    public void setDoubleClick(boolean doubleClick) {
        isDoubleClick = doubleClick;
    }

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public int isSelect() {
        return isSelect;
    }

    public void setSelect(int select) {
        isSelect = select;
    }

    public boolean isUnreadMessage() {
        return isUnreadMessage;
    }

    public void setUnreadMessage(boolean unreadMessage) {
        isUnreadMessage = unreadMessage;
    }
}

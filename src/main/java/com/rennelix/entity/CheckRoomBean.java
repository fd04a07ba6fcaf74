/*
 * Holds the settings of one room as plain mutable fields with getters and setters, plus two nested
 * value types: one for stream pull addresses and one for share text. Nothing is checked or given a
 * default, so every String stays null and every int stays zero until its setter runs. Nested
 * objects are stored and returned by reference, so changing the object from getShare or getPullurl
 * changes this bean too. Only ShareBean implements Serializable; the outer class and PullurlBean
 * do not.
 */
package com.rennelix.entity;

import java.io.Serializable;

public class CheckRoomBean {

    private String roomname;
    private String roomtype;
    /**
     * Kept as an int rather than a boolean, so callers compare numbers; it reads 0 until set.
     */
    private int is_expired;
    private String support_connection;
    private String live_introduction;
    private String colourid;
    private String helpaddress;
    /**
     * Null until setShare is called, so callers must check it before reading any share text.
     */
    private ShareBean share;
    /**
     * An int that reads 0 when never set, so a missing value cannot be told apart from a real
     * zero.
     */
    private int livemaxvideo;
    private String area;
    private String shadeicon;
    private String backgroundcolor;
    private String backgroundimg;
    private String roomlayout;
    private String tplId;
    private String skinId;
    /**
     * Another int flag rather than a boolean; it reads 0 until set.
     */
    private int islanguagepack;
    /**
     * Null until setPullurl is called; callers must check it before reading any address.
     */
    private PullurlBean pullurl;
    private String synceditingversion;

    public void setSynceditingversion(String synceditingversion) {
        this.synceditingversion = synceditingversion;
    }

    public String getSynceditingversion() {
        return synceditingversion;
    }

    public ShareBean getShare() {
        return share;
    }

    public void setShare(ShareBean share) {
        this.share = share;
    }

    public String getRoomname() {
        return roomname;
    }

    public void setRoomname(String roomname) {
        this.roomname = roomname;
    }

    public String getRoomtype() {
        return roomtype;
    }

    public void setRoomtype(String roomtype) {
        this.roomtype = roomtype;
    }

    public int getIs_expired() {
        return is_expired;
    }

    public void setIs_expired(int is_expired) {
        this.is_expired = is_expired;
    }

    public String getSupport_connection() {
        return support_connection;
    }

    public void setSupport_connection(String support_connection) {
        this.support_connection = support_connection;
    }

    public String getLive_introduction() {
        return live_introduction;
    }

    public void setLive_introduction(String live_introduction) {
        this.live_introduction = live_introduction;
    }

    public String getColourid() {
        return colourid;
    }

    public void setColourid(String colourid) {
        this.colourid = colourid;
    }

    public String getRoomlayout() {
        return roomlayout;
    }

    public void setRoomlayout(String roomlayout) {
        this.roomlayout = roomlayout;
    }

    public String getTplId() {
        return tplId;
    }

    public void setTplId(String tplId) {
        this.tplId = tplId;
    }

    public String getSkinId() {
        return skinId;
    }

    public void setSkinId(String skinId) {
        this.skinId = skinId;
    }

    public int getIslanguagepack() {
        return islanguagepack;
    }

    public void setIslanguagepack(int islanguagepack) {
        this.islanguagepack = islanguagepack;
    }

    public String getHelpaddress() {
        return helpaddress;
    }

    public void setHelpaddress(String helpaddress) {
        this.helpaddress = helpaddress;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public int getLivemaxvideo() {
        return livemaxvideo;
    }

    public void setLivemaxvideo(int livemaxvideo) {
        this.livemaxvideo = livemaxvideo;
    }

    public PullurlBean getPullurl() {
        return pullurl;
    }

    public void setPullurl(PullurlBean pullurl) {
        this.pullurl = pullurl;
    }

    /**
     * Three address strings that are each set on their own and may each be null; nothing ties them
     * together.
     */
    public static class PullurlBean {

        private String m3u8;
        private String rtmp;
        private String flv;

        public String getFlv() {
            return flv;
        }

        public void setFlv(String flv) {
            this.flv = flv;
        }

        public String getM3u8() {
            return m3u8;
        }

        public void setM3u8(String m3u8) {
            this.m3u8 = m3u8;
        }

        public String getRtmp() {
            return rtmp;
        }

        public void setRtmp(String rtmp) {
            this.rtmp = rtmp;
        }
    }

    public void setShadeicon(String shadeicon) {
        this.shadeicon = shadeicon;
    }

    public String getShadeicon() {
        return shadeicon;
    }

    public void setBackgroundimg(String backgroundimg) {
        this.backgroundimg = backgroundimg;
    }

    public String getBackgroundcolor() {
        return backgroundcolor;
    }

    public void setBackgroundcolor(String backgroundcolor) {
        this.backgroundcolor = backgroundcolor;
    }

    public String getBackgroundimg() {
        return backgroundimg;
    }

    /**
     * Implements Serializable so it can go where a Serializable is required, and all four fields
     * are Strings, so default serialization covers it. No serialVersionUID is declared, so the JVM
     * derives one from the class shape, and adding or renaming a field changes it.
     */
    public static class ShareBean implements Serializable {
        private String share_pic;
        private String share_title;
        private String share_description;
        private String share_link;

        public String getShare_pic() {
            return share_pic;
        }

        public void setShare_pic(String share_pic) {
            this.share_pic = share_pic;
        }

        public String getShare_title() {
            return share_title;
        }

        public void setShare_title(String share_title) {
            this.share_title = share_title;
        }

        public String getShare_description() {
            return share_description;
        }

        public void setShare_description(String share_description) {
            this.share_description = share_description;
        }

        public String getShare_link() {
            return share_link;
        }

        public void setShare_link(String share_link) {
            this.share_link = share_link;
        }

        @Override
        public String toString() {
            // Prints all four fields in single quotes; a null field prints as the text null, for
            // example share_pic='null'.
            return "ShareBean{" +
                    "share_pic='" + share_pic + '\'' +
                    ", share_title='" + share_title + '\'' +
                    ", share_description='" + share_description + '\'' +
                    ", share_link='" + share_link + '\'' +
                    '}';
        }
    }
}

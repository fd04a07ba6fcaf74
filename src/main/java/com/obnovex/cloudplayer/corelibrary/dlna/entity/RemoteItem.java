package com.obnovex.cloudplayer.corelibrary.dlna.entity;

/** A media address to cast, with its title and length ("HH:MM:SS"). */
public class RemoteItem {
    public String url;
    public String title;
    public String duration;

    public RemoteItem(String url, String title, String duration) {
        this.url = url;
        this.title = title;
        this.duration = duration;
    }
}

package com.rennelix.ui.holder;

/** One video tile of the live screen: whose stream it shows ("peer" or "peer:camera"). */
public class VideoItemToMany {
    public String peerid;
}

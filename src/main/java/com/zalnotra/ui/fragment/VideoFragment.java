/*
 * Renders a shared video file in an empty FrameLayout. playFile starts in onResume with the peer
 * id, and unPlayFile stops it when the view is destroyed. Control messages set a paused flag from
 * their "pause" attribute and pass it to the room manager. onControlStateChange sends the last
 * stored flag again, for example after a control change.
 */
package com.zalnotra.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.velmeren.room.TKRoomManager;
import com.zalnotra.tools.Tools;

import java.util.Map;

/** Plays a video file shared in the room; pause follows the sharer's stream attributes. */
public class VideoFragment extends Fragment {
    private String peerId;
    /**
     * This is the last pause state received. It starts false, so onControlStateChange before any
     * controlMedia call sends false.
     */
    private boolean paused;

    public void setPeerId(String peerId) {
        this.peerId = peerId;
    }

    public String getPeerIdScreen() {
        return peerId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        TKRoomManager.getInstance().playFile(peerId, getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TKRoomManager.getInstance().unPlayFile(peerId);
    }

    public void updateVideoSize() {
        // getView() is null before onCreateView and after the view is destroyed, so in those cases
        // no layout pass is requested.
        if (getView() != null) {
            getView().requestLayout();
        }
    }

    /** The controlling user's pause/play of the shared media. */
    public void controlMedia(Map<String, Object> attrs, long ts, boolean inList) {
        paused = Tools.isTure(attrs.get("pause"));
        TKRoomManager.getInstance().playMedia(paused);
    }

    public void updateSek(boolean inList, long ts) {
    }

    public void onControlStateChange() {
        TKRoomManager.getInstance().playMedia(paused);
    }
}

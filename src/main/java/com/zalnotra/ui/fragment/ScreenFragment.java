/*
 * Shows a shared screen in an empty FrameLayout. Playback starts in onResume for the peer id set
 * beforehand and stops in onDestroyView. One instance is kept in a static field and returned by
 * getInstance until the view is destroyed. Destroying the view clears that field, so the next call
 * builds a new fragment.
 */
package com.zalnotra.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.velmeren.room.TKRoomManager;

/** Shows the screen another user shares in the room. */
public class ScreenFragment extends Fragment {
    private static ScreenFragment instance;
    private String peerId;

    public static ScreenFragment getInstance() {
        if (instance == null) {
            instance = new ScreenFragment();
        }
        return instance;
    }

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
        TKRoomManager.getInstance().playScreen(peerId, getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TKRoomManager.getInstance().unPlayScreen(peerId);
        // A caller still holding the old fragment keeps one that getInstance no longer returns,
        // and the peer id must be set again on the new one.
        instance = null;
    }
}

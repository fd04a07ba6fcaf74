/*
 * Hosts a shared media stream in an empty FrameLayout. Playback starts in onResume with the media
 * id and stops in onDestroyView. setMediaId has to be called before the fragment resumes;
 * otherwise playMedia receives null.
 */
package com.zalnotra.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.velmeren.room.TKRoomManager;

/** Plays a media file another user shares in the room. */
public class MovieFragment extends Fragment {
    private String mediaId;

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public String getMediaId() {
        return mediaId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, including a return from the background, and uses this
        // fragment's own FrameLayout as the render target.
        TKRoomManager.getInstance().playMedia(mediaId, getView());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TKRoomManager.getInstance().unPlayMedia(mediaId);
    }
}

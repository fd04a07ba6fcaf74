package com.obnovex.cloudplayer.corelibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.obnovex.cloudplayer.corelibrary.fragment.VideoDlnaDialogFragment;

/** The VOD player view: the standard player plus back, next, list, screenshot, picture-in-picture and cast buttons. */
public class TKVdStdView extends TKVdStd {
    public TKVdStdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int id : new int[]{R.id.pip, R.id.dlna, R.id.next, R.id.video_list, R.id.screenshot}) {
            findViewById(id).setOnClickListener(this);
        }
    }

    private void show(int id, boolean show) {
        findViewById(id).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void isShowPip(boolean show) {
        show(R.id.pip, show);
    }

    public void isShowDlna(boolean show) {
        show(R.id.dlna, show);
    }

    public void isShowBack(boolean show) {
        show(R.id.back, show);
    }

    public void isShowNextPlay(boolean show) {
        show(R.id.next, show);
    }

    public void isShowControlTop(boolean show) {
        show(R.id.layout_top, show);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (videoListener == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.pip) {
            videoListener.pipClick();
        } else if (id == R.id.next) {
            videoListener.NextVideoClick();
        } else if (id == R.id.video_list) {
            videoListener.videoListClick(true);
        } else if (id == R.id.screenshot) {
            videoListener.saveScreenShots();
        } else if (id == R.id.dlna) {
            dlnaFrg = VideoDlnaDialogFragment.newInstance(screen == SCREEN_FULLSCREEN);
            dlnaFrg.show(holder.getSupportFragmentManager(), "dlna");
            videoListener.dlnaClick();
        }
    }
}

package com.obnovex.cloudplayer.corelibrary;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.obnovex.cloudplayer.corelibrary.fragment.MoreFunctionDialogFragment;
import com.obnovex.cloudplayer.corelibrary.fragment.VideoDlnaDialogFragment;

import java.io.OutputStream;

/** The VOD player view: the standard player plus back, next, list, screenshot, picture-in-picture and cast buttons. */
public class TKVdStdView extends TKVdStd {
    public MoreFunctionDialogFragment moreDialog;
    public VideoDlnaDialogFragment dlnaFrg;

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

    /** The cast position in ms. */
    public void setDlnaCurPosition(int position) {
        curTime.setText(TKUtils.stringForTime(position));
    }

    /** The picture of the player as it is shown. */
    public Bitmap initCoverHigh() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public void saveImageToGallery(Activity activity, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "tk_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream out = uri == null ? null : activity.getContentResolver().openOutputStream(uri)) {
            if (out != null && bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                Toast.makeText(activity, R.string.tk_screenshot_saved, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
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

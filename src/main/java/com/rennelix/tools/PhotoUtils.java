/*
 * Opens the gallery, then copies the picked image to a cache file, uploads it and, once the upload
 * answers, sends it as a chat message to the whole room.
 */
package com.rennelix.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.utils.UploadFile;
import com.zalnotra.tools.TKToast;
import com.velmeren.room.TKRoomManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/** Picks an image from the album (request code 2) and sends it to the chat as an image message. */
public class PhotoUtils {
    /**
     * The caller's onActivityResult must match this code before passing the result to
     * uploadAlbumImage.
     */
    public static final int REQUEST_ALBUM = 2;

    public static void openAlbum(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI).setType("image/*"), REQUEST_ALBUM);
    }

    /** Uploads the picked image (type 1: a chat image) and, once stored, sends it as an "onlyimg" chat message. */
    public static void uploadAlbumImage(Activity activity, Intent data, int type) {
        Uri uri = data == null ? null : data.getData();
        // A cancelled pick gives no data or URI and ends here without a message.
        if (uri == null) return;
        // The uploader takes a file path, so the content URI is copied to a time-named cache file
        // first.
        File file = new File(activity.getCacheDir(), "album-" + System.currentTimeMillis() + ".jpg");
        try (InputStream in = activity.getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; in != null && (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        } catch (Exception e) {
            TKToast.showToast(activity, e.getMessage());
            return;
        }
        UploadFile upload = new UploadFile();
        upload.UploadOperation(WhiteBoardConfig.getsInstance().apiUrl("/ClientAPI/uploaddocument"));
        // Serial, peer id and nickname come from the joined room, so the user must already be in
        // it.
        upload.packageFile(file.getAbsolutePath(), TKRoomManager.getInstance().getRoomProperties().optString("serial"),
                TKRoomManager.getInstance().getMySelf().getPeerId(), TKRoomManager.getInstance().getMySelf().getNickName(), 0, 1);
        // The uploaded file's swfpath becomes the message text, with cospath carried alongside.
        upload.setOnUploadListener(json -> {
            Map<String, Object> msg = new HashMap<>();
            msg.put("type", 0);
            msg.put("msgtype", "onlyimg");
            msg.put("cospath", json.optString("cospath"));
            msg.put("time", System.currentTimeMillis());
            TKRoomManager.getInstance().sendMessage(json.optString("swfpath"), RoomPubMsgToIdUtil.getInstance().getToAll(), msg);
        });
        // Started last, so the listener is in place before the upload can finish.
        upload.start();
    }
}

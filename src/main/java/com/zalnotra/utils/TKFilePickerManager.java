/*
 * Launches the system file pickers and the camera, turns the returned result into a list of URIs,
 * and uploads a chosen file to the current room. A caller builds the manager around an Activity or
 * a Fragment, calls a pick or capture method, forwards its onActivityResult here, and passes the
 * delivered URIs to uploadFile or uploadAlbumImage. The camera's target URI and file live in
 * static fields, so the result handler and both upload methods can fall back to them when no URI
 * arrives. Uploads copy the content into the app cache, check its type and size, and then send the
 * path either to the whiteboard room upload or to uploadDocument, whose success listener routes
 * the server path to chat, questions or the small board.
 */
package com.zalnotra.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.talmeno.manage.RoomPubMsgToIdUtil;
import com.talmeno.manage.SharePadMgr;
import com.talmeno.manage.WhiteBoardConfig;
import com.talmeno.utils.UploadFile;
import com.zalnotra.R;
import com.rennelix.room.TkLiveInfo;
import com.rennelix.room.TkLiveSession;
import com.rennelix.room.TkLiveVariable;
import com.zalnotra.tools.ImageUtils;
import com.zalnotra.tools.TKToast;
import com.rennelix.ui.live.helper.TKLiveApi;
import com.rennelix.utils.TKUserUtil;
import com.velmeren.room.TKRoomManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TKFilePickerManager {
    /**
     * Each constructor sets only one of activity and fragment and leaves the other null, so every
     * method picks whichever one is present.
     */
    private Activity activity;
    private Fragment fragment;
    private Callback callback;

    /**
     * Values for selectImageType in uploadAlbumImage: CHAT, WHITEBOARD and QUESTION go through
     * uploadDocument, and any other value goes through uploadRoomFile.
     */
    public static final int CHAT_SELECT_IMAGE = 1001;
    public static final int COURSE_SELECT_IMAGE = 1002;
    public static final int WHITEBOARD_SELECT_IMAGE = 1003;
    public static final int QUESTION_SELECT_IMAGE = 1004;
    public static final int STUDENT_COURSE_SELECT_IMAGE = 1005;

    /**
     * Request codes are passed to startForResult and come back through onActivityResult to the
     * callback. uploadFile acts only on REQ_ANY, REQ_CAMERA and REQ_CAMERA_ROTATE; any other code
     * passes through its switch without doing anything.
     */
    public static final int REQ_IMAGE = 2001;  // 从相册选图
    public static final int REQ_VIDEO = 2002;  // 选视频
    public static final int REQ_AUDIO = 2003;  // 选音频
    public static final int REQ_ANY   = 2004;  // 选任意文件
    public static final int REQ_CAMERA = 2005; // 拍照
    public static final int REQ_IMAGE_ROTATE = 2006; // 旋转图片
    public static final int REQ_CAMERA_ROTATE = 2007; // 拍照旋转图片

    /**
     * Shared by every instance and overwritten by each takePhoto call, so only the most recent
     * capture target can be used as the fallback.
     */
    public static Uri imageUri;
    public static File tempFile;

    /**
     * Every entry keeps the "*." prefix, and uploadFile compares "*." plus the MIME-derived
     * extension exactly. Matching is case-sensitive, so a type passes only when its extension
     * appears here in exactly this form.
     */
    public static String[] supportType = new String[]{"*.xls", "*.mov", "*.xlsx", "*.ppt", "*.pptx",
            "*.doc", "*.docx", "*.txt", "*.pdf", "*.jpg", "*.gif", "*.jpeg", "*.png", "*.bmp",
            "*.zip", "*.mp3", "*.mp4", "*.wav", "*.wmv"};

    /**
     * onPicked can receive an empty list when the result is OK but carries neither ClipData nor a
     * data URI; every other outcome reaches onCancel.
     */
    public interface Callback {
        void onPicked(int requestCode, int resultCode, List<Uri> uris);
        void onCancel(int requestCode, int resultCode);
    }

    // ---------- 构造器 ----------
    public TKFilePickerManager(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }
    public TKFilePickerManager(Fragment fragment, Callback callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    /** 统一启动（兼容 Activity / Fragment） */
    private void startForResult(Intent intent, int requestCode) {
        // The activity is tried first. If no app resolves the intent, nothing is launched and
        // neither callback method is ever called. The fragment branch starts the request from the
        // fragment, so the result arrives in the fragment's own onActivityResult.
        if (activity != null && intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null
                && fragment.getActivity() != null
                && intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /** 选择图片 */
    public void pickImage(boolean multiple) {
        pick("image/*", REQ_IMAGE, multiple);
    }

    /** 拍照 */
    public void takePhoto() {
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The millisecond timestamp keeps each capture in a separate file.
        String fileName = "IMG_" + System.currentTimeMillis() + ".jpg";
        // With the Fragment constructor the fragment's activity stands in for activity.
        Activity activity = this.activity != null ? this.activity : fragment.getActivity();
        tempFile = new File(
                activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName);
        // The authority has to match a FileProvider declared for this package, or getUriForFile
        // throws.
        imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", tempFile);
        // The grant flags let the camera app write into this content URI.
        capture.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        capture.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // With EXTRA_OUTPUT set, the camera may return no intent data at all, which is why
        // onActivityResult has a separate branch for REQ_CAMERA.
        capture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startForResult(capture,REQ_CAMERA);
    }

    /** 选择视频 */
    public void pickVideo(boolean multiple) {
        pick("video/*", REQ_VIDEO, multiple);
    }

    /** 选择音频 */
    public void pickAudio(boolean multiple) {
        pick("audio/*", REQ_AUDIO, multiple);
    }

    /** 选择任意类型 */
    public void pickAny(boolean multiple) {
        pick("*/*", REQ_ANY, multiple);
    }

    private void pick(String mimeType, int requestCode, boolean multiple) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType);
        // CATEGORY_OPENABLE limits the results to URIs that can be opened as a stream, which
        // saveUriToCache depends on.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // When multiple is true, the selections come back in ClipData rather than in getData, and
        // onActivityResult reads them from there.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        startForResult(Intent.createChooser(intent, "选择文件"), requestCode);
    }

    /**
     * Activity / Fragment 的 onActivityResult 转发
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without a callback, results are dropped silently.
        if (callback == null) {
            return;
        }

        // A non-null intent is handled first. For example, a camera result with an intent but no
        // ClipData and no data produces an empty list here, not imageUri; uploadFile then falls
        // back to the static imageUri.
        if (resultCode == Activity.RESULT_OK && data != null) {
            List<Uri> uris = new ArrayList<>();

            // 多选
            ClipData clip = data.getClipData();
            // ClipData takes priority over getData, so a single-item ClipData still yields one
            // URI.
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) {
                    uris.add(clip.getItemAt(i).getUri());
                }
            } else {
                // 单选
                Uri uri = data.getData();
                if (uri != null) {
                    uris.add(uri);
                }
            }
            callback.onPicked(requestCode, resultCode, uris);
        } else if (resultCode == Activity.RESULT_OK && data == null && requestCode == REQ_CAMERA && imageUri != null) {
            List<Uri> uris = new ArrayList<>();
            uris.add(imageUri);
            callback.onPicked(requestCode, resultCode, uris);
        } else {
            // This covers RESULT_CANCELED, an OK result with no intent for any code other than
            // REQ_CAMERA, and a camera result when imageUri is null.
            callback.onCancel(requestCode, resultCode);
        }
    }

    /**
     * 获取 URI 对应的文件名
     */
    private String getFileName(Context context, Uri uri) {
        String displayName = null;
        // The provider's first row supplies DISPLAY_NAME. A null cursor, an empty cursor or a
        // missing column falls back to the URI's last path segment. Exceptions from the query are
        // not caught here.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index >= 0) {
                    displayName = cursor.getString(index);
                }
            }
        }
        return baseName(displayName != null ? displayName : uri.getLastPathSegment());
    }

    /**
     * 只保留文件名部分，去掉其中的目录
     */
    private static String baseName(String name) {
        if (name == null) {
            return null;
        }
        // File.getName keeps only the text after the last '/', so "a/b/report.pdf" becomes
        // "report.pdf" and "../x.txt" becomes "x.txt", which keeps the cache file inside the cache
        // directory.
        String base = new File(name).getName();
        // "." and ".." are turned into null, so callers use their generated "file_<millis>" name.
        if (".".equals(base) || "..".equals(base)) {
            return null;
        }
        return base;
    }

    /**
     * 将 URI 指向的文件复制到应用私有缓存目录，并返回缓存的 File
     *
     * @param context 上下文
     * @param uri     文件的 URI
     * @return 缓存后的 File，或 null 如果失败
     */
    public File saveUriToCache(Context context, Uri uri) {
        File cacheFile = null;
        try {
            // 1. 获取文件名
            String fileName = getFileName(context, uri);

            // The generated name has no dot, so it relies on the MIME lookup below for an
            // extension.
            if (TextUtils.isEmpty(fileName)) {
                fileName = "file_" + System.currentTimeMillis(); // 出错兜底
            }

            // 2. 切分文件名和扩展名
            int dotIndex = fileName.lastIndexOf(".");
            String namePart = fileName;
            String extPart = "";
            // Example: for "report.pdf" dotIndex is 6, giving "report" and ".pdf". For ".bashrc"
            // (dotIndex 0) or "file." (a trailing dot), the whole name stays as namePart and
            // extPart stays empty.
            if (dotIndex > 0 && dotIndex < fileName.length() - 1) {
                namePart = fileName.substring(0, dotIndex);
                extPart = fileName.substring(dotIndex); // 包含点号
            }

            // 3. 如果没有扩展名，尝试通过 MIME 补
            if (TextUtils.isEmpty(extPart)) {
                String mimeType = context.getContentResolver().getType(uri);
                String extFromMime = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
                if (!TextUtils.isEmpty(extFromMime)) {
                    extPart = "." + extFromMime;
                }
            }

            // 4. 加上时间戳，避免重名
            String uniqueFileName = namePart + "_" + System.currentTimeMillis() + extPart;

            // 5. 创建缓存文件
            cacheFile = new File(context.getCacheDir(), uniqueFileName);

            // 6. 写入缓存文件
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri);
                 FileOutputStream outputStream = new FileOutputStream(cacheFile)) {

                byte[] buffer = new byte[8 * 1024];
                int length;
                // If openInputStream returns null, the loop is skipped and an empty file is still
                // returned.
                while (inputStream != null && (length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return cacheFile;
    }

    private String getMimeType(Context context, Uri uri) {
        String mimeType;
        // For content URIs the provider's type is used; for other schemes the type is guessed from
        // the extension in the URI string.
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            //If scheme is a content
            mimeType = context.getContentResolver().getType(uri);
        } else {
            //If scheme is a File
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());

            //Since getMimeTypeFromExtension() is case sensitive you have to use the same case type for extension. Hence using toLowerCase()
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        return mimeType;
    }
    /**
     * Returns "" when the type is unknown. It can also return null when MimeTypeMap has no
     * extension for a known type; uploadFile's isEmpty check treats both cases the same way.
     */
    private String getFileExtension(Context context, Uri uri) {
        String mimeType = getMimeType(context, uri);
        if (mimeType == null) {
            return "";
        }

        return MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType);
    }
    public void uploadFile(int requestCode, List<Uri> uris) {
        Uri imageUri;
        // Only the first URI is uploaded. A null or empty list falls back to the last camera
        // target.
        if(uris != null && !uris.isEmpty()) {
            imageUri = uris.get(0);
        } else {
            imageUri = TKFilePickerManager.imageUri;
        }
        if(imageUri == null) {
            return;
        }
        Activity activity = this.activity != null ? this.activity : fragment.getActivity();
        // Unlike uploadAlbumImage, an empty name is replaced here rather than aborting.
        String fileName = getFileName(activity,imageUri);
        if(TextUtils.isEmpty(fileName)){
            fileName = "file_"+System.currentTimeMillis();
        }
        switch (requestCode) {
            case REQ_ANY:
                try {
                    // The support check uses the extension derived from the MIME type, not from
                    // the file name; for example, "application/pdf" gives "pdf", which matches
                    // "*.pdf".
                    String exName = getFileExtension(activity, imageUri);
                    File tempFile = saveUriToCache(activity,imageUri);
                    if(tempFile == null ||
                            !tempFile.exists()) {
                        return;
                    }
                    // The cache copy carries a timestamp suffix, and renaming restores the display
                    // name before upload. If renameTo returns false, the timestamped copy is
                    // uploaded instead.
                    if(!tempFile.getName().equals(fileName)) {
                        File reNameFile = new File(tempFile.getParent(), fileName);
                        if(tempFile.renameTo(reNameFile)) {
                            tempFile = reNameFile;
                        }
                    }
                    boolean isExitType = false;
                    for (String s : supportType) {
                        // Types are written "*.pdf", so "pdf" matches only "*.pdf" itself.
                        if (!TextUtils.isEmpty(exName) && s.equals("*." + exName)) {
                            isExitType = true;
                            break;
                        }
                    }
                    if(!isExitType) {
                        TKToast.showToast(activity,"不支持该类型");
                        return;
                    }
                    // The copied file's byte length is compared with the room's limit. The toast
                    // shows the limit as returned by getCoursemaxsize.
                    if (tempFile.length() > TkLiveInfo.getInstance().getCourseMaxByteSize()) {
                        TKToast.showToast(activity,activity.getString(R.string.tk_course_max_size, TkLiveInfo.getInstance().getCoursemaxsize()));
                        return;
                    }
                    // A missing "serial" property throws JSONException, which the catch below
                    // absorbs, so nothing is uploaded.
                    String serial = TKRoomManager.getInstance().getRoomProperties().getString("serial");
                    WhiteBoardConfig.getsInstance().uploadRoomFile(serial, tempFile.getAbsolutePath(), TkLiveSession.isClassBegin, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case REQ_CAMERA:
            case REQ_CAMERA_ROTATE:
                try {
                    // The camera URI is converted to a file path through ImageUtils; without a
                    // path, the upload is skipped silently.
                    String imagePath = ImageUtils.getRealFilePath(activity, ImageUtils.getFileUri(imageUri, activity));
                    if(TextUtils.isEmpty(imagePath)) {
                        return;
                    }
                    // The scaled copy written by ImageUtils, not the original capture, is the file
                    // that is size-checked and uploaded.
                    String newImagePath = ImageUtils.scaleAndSaveImage(imagePath, 800, 800, activity, fileName);
                    if(TextUtils.isEmpty(newImagePath)) {
                        return;
                    }
                    File tempFile = new File(newImagePath);
                    if(!tempFile.exists()) {
                        return;
                    }
                    if (tempFile.length() > TkLiveInfo.getInstance().getCourseMaxByteSize()) {
                        TKToast.showToast(activity,activity.getString(R.string.tk_course_max_size, TkLiveInfo.getInstance().getCoursemaxsize()));
                        return;
                    }

                    String serial = TKRoomManager.getInstance().getRoomProperties().getString("serial");
                    WhiteBoardConfig.getsInstance().uploadRoomFile(serial, newImagePath, TkLiveSession.isClassBegin, 1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    /**
     * uris must not be null, because isEmpty is called on it directly. An empty list falls back to
     * the last camera target.
     */
    public void uploadAlbumImage(List<Uri> uris, int selectImageType) {
        Uri imageUri;
        if(uris.isEmpty()) {
            imageUri = TKFilePickerManager.imageUri;
        } else {
            imageUri = uris.get(0);
        }
        if (imageUri == null) {
            return;
        }
        Activity activity = this.activity != null ? this.activity : fragment.getActivity();
        // Whiteboard images are refused before any copying when the small board has been collected
        // or closed; the flag that is set decides which message is shown.
        if (WHITEBOARD_SELECT_IMAGE == selectImageType) {
            if (SharePadMgr.isRecycle || SharePadMgr.isDel) {
                TKToast.showToast(activity, activity.getString(SharePadMgr.isRecycle ? R.string.small_whiteboard_has_been_collected : R.string.tk_small_board_closed), 1);
                return;
            }
        }

        // An empty display name aborts with a toast here, whereas uploadFile generates a name.
        String fileName = getFileName(activity,imageUri);
        if(TextUtils.isEmpty(fileName)){
            TKToast.showToast(activity, activity.getString(R.string.tips_image), 0);
            return;
        }
        File tempFile = saveUriToCache(activity,imageUri);
        String picturePath;
        if(tempFile == null) {
            TKToast.showToast(activity, activity.getString(R.string.tips_image), 0);
            return;
        } else {
            picturePath = tempFile.getAbsolutePath();
            // The limit is checked on the unscaled cache copy, so a large original is rejected
            // even though scaling might have shrunk it.
            if (tempFile.length() > TkLiveInfo.getInstance().getCourseMaxByteSize()) {
                TKToast.showToast(activity, activity.getString(R.string.tk_course_max_size, TkLiveInfo.getInstance().getCoursemaxsize()));
                return;
            }
        }
        try {
            // The display name is passed on to ImageUtils for the scaled copy.
            String newFilePath = ImageUtils.scaleAndSaveImage(picturePath, 800, 800, activity, fileName);
            if (TextUtils.isEmpty(newFilePath)) {
                TKToast.showToast(activity, activity.getString(R.string.tips_image), 0);
                return;
            }

            String serial = TKRoomManager.getInstance().getRoomProperties().getString("serial");
            // Chat, whiteboard and question images go to the document endpoint; course images go
            // to the room file upload.
            if (selectImageType == CHAT_SELECT_IMAGE || selectImageType == WHITEBOARD_SELECT_IMAGE || selectImageType == QUESTION_SELECT_IMAGE) {
                uploadDocument(newFilePath , serial, 0, selectImageType);
            } else {
                WhiteBoardConfig.getsInstance().uploadRoomFile(serial, newFilePath, TkLiveSession.isClassBegin, 1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void uploadDocument(String filePath , String serial, int conversion, int selectImageType) {

        // The endpoint is built from the live base URL. The last packageFile argument is 1 for
        // chat images and 2 for every other type, and conversion is passed through unchanged
        // (uploadAlbumImage sends 0).
        String uploadUrl = TkLiveVariable.getInstance().getBaseUrl() + "/ClientAPI/uploaddocument";
        UploadFile uploader = new UploadFile();
        uploader.UploadOperation(uploadUrl);
        uploader.packageFile(filePath, serial, TKUserUtil.mySelf().getPeerId(), TKUserUtil.mySelf().getNickName(), conversion, selectImageType == CHAT_SELECT_IMAGE?1:2);

        uploader.start();
        // Only success is handled; on failure this listener does nothing.
        uploader.setOnUploadListener(new UploadFile.onUploadListener() {
            @Override
            public void onUploadSuccess(JSONObject jsonObject) {

                // optString gives "" when the response has no swfpath, and that empty path is
                // still forwarded.
                String swfpath = jsonObject.optString("swfpath");

                if (selectImageType == CHAT_SELECT_IMAGE) {
                    String cospath = jsonObject.optString("cospath");
                    ChatManager.getInstance().sendImageMessage(swfpath, cospath);
                } else if (selectImageType == QUESTION_SELECT_IMAGE) {
                    TKLiveApi.getInstance().requestAskQuestion(swfpath, 2);
                } else {
                    JSONObject whiteBordJson = new JSONObject();
                    try {
                        whiteBordJson.put("swfpath", swfpath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // A teacher publishes under a fixed id, while a student's id is suffixed with
                    // "#talk#" and their peer id, so each student's upload gets its own message id
                    // and a different message name.
                    String toId = TKUserUtil.mySelf_isTeacher() ? "MiniBlackBoard_upload" : "MiniBlackBoard_upload#talk#" + TKUserUtil.mySelf().getPeerId();
                    String publishMsg = TKUserUtil.mySelf_isTeacher() ? "MiniBlackBoard_upload" : "MiniBlackBoard_upload_Student";
                    TKRoomManager.getInstance().pubMsg(publishMsg,
                            toId,
                            RoomPubMsgToIdUtil.getInstance().getToExauditor(),
                            whiteBordJson.toString(), true,
                            "BlackBoard_new",
                            null);
                }
            }
        });
    }
}

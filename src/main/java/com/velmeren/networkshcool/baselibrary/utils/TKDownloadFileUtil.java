package com.velmeren.networkshcool.baselibrary.utils;

import android.os.Handler;
import android.os.Looper;

import com.velmeren.networkshcool.baselibrary.api.BackendHost;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file to a path on a worker thread and reports the end on the main thread to the
 * listener set last (it may be set just after the download starts).
 */
public class TKDownloadFileUtil {
    private static final TKDownloadFileUtil instance = new TKDownloadFileUtil();
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile DownloadListener listener;

    public interface DownloadListener {
        void onSuccess();

        void onFail();
    }

    public static TKDownloadFileUtil getInstance() {
        return instance;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void downloadFileOnly(String url, String path) {
        new Thread(() -> {
            boolean ok = url != null && download(url, new File(path));
            main.post(() -> {
                DownloadListener l = listener;
                if (l == null) return;
                if (ok) l.onSuccess();
                else l.onFail();
            });
        }).start();
    }

    private static boolean download(String url, File target) {
        File part = new File(target.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BackendHost.rewrite(url)).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                connection.disconnect();
                return false;
            }
            File dir = target.getParentFile();
            if (dir != null) dir.mkdirs();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            return part.renameTo(target);
        } catch (Exception e) {
            part.delete();
            return false;
        }
    }
}

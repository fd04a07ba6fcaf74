package com.velmeren.networkshcool.baselibrary.ui.dialog;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.entity.DownloadEntity;
import com.velmeren.networkshcool.baselibrary.entity.FileEntity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.SchoolBackend;
import com.velmeren.networkshcool.SchoolScreens;

/** Sharing a cloud file: copy link, system share of the downloaded file, an app that is or is not installed. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private SchoolBackend backend;
    private FragmentActivity activity;
    /**
     * The path after the host, temp/plan.pdf, matches where setup writes the stored file, so a
     * download of this link yields those bytes.
     */
    private final String url = "https://cos.school.example/temp/plan.pdf";

    @Before
    public void start() throws Exception {
        backend = SchoolScreens.start();
        File cos = tmp.newFolder("cos");
        // The property is set before any dialog opens and cleared in stop() so it cannot leak into
        // other tests in the same JVM.
        System.setProperty("cos.dir", cos.getPath());
        File stored = new File(cos, "school-1250000000/temp/plan.pdf");
        stored.getParentFile().mkdirs();
        // These bytes are compared later with the downloaded copy, which proves the file came from
        // this store.
        Files.write(stored.toPath(), "lesson plan".getBytes());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Granted in advance so the test never has to answer a permission request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO);
    }

    @After
    public void stop() {
        SchoolScreens.stop(backend);
        System.clearProperty("cos.dir");
    }

    private MKShareDialog open() {
        // Only the name and URL are given; the other two FileEntity fields are null.
        MKShareDialog dialog = new MKShareDialog().setDownloadInfo(new FileEntity("plan.pdf", url, null, null));
        dialog.show(activity);
        // Idling the main looper lets the dialog finish showing before its binding is used.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void copiesTheLink() {
        open().getBinding().mCYIv.performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(url, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The toast is posted to the main looper, so it only exists after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.already_copy), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sendsTheDownloadedFileThroughTheSystemShare() throws Exception {
        open().getBinding().clFileSend.performClick();
        // The download is asynchronous; peek leaves the intent queued, so the
        // getNextStartedActivity call below still receives it.
        SchoolScreens.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/pdf", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream is a content URI from the app's FileProvider, not a raw file path, and it
        // points at external files/sources/plan.pdf.
        assertEquals("com.velmeren.networkshcool.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/sources/plan.pdf"));
        assertArrayEquals("lesson plan".getBytes(), Files.readAllBytes(new File(activity.getExternalFilesDir("sources"), "plan.pdf").toPath()));
    }

    @Test
    public void sharesTheLinkToAnInstalledAppOnly() {
        // No matching package is installed yet, so the asserted result is a toast that names the
        // app.
        open().getBinding().mWXIv.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_install_desc, activity.getString(R.string.share_wx_title)), ShadowToast.getTextOfLatestToast());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        // The second half uses the non-fragment dialog with a DownloadEntity, shown after the
        // package is installed.
        TKShareDialog dialog = new TKShareDialog(activity).setDownloadInfo(new DownloadEntity("plan.pdf", url, "11"));
        dialog.show();
        dialog.findViewById(R.id.mWXIv).performClick();
        // The intent is read without waiting, so this click starts the activity synchronously.
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", send.getPackage());
        // The text extra ends with the link, so any prefix the dialog adds comes before the URL.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(url));
    }
}

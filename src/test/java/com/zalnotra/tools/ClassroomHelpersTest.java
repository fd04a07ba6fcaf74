/*
 * Checks four small helpers under Robolectric, all using the application context. A large PNG is
 * shrunk by ImageUtils into an 800×800 box. MD5 output format is pinned. SharePreferencesHelper's
 * named files are shown to keep values and defaults apart. RatingBarView reports a rating only
 * while clickable. Each test builds its own input and shares nothing but the context.
 */
package com.zalnotra.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.rennelix.tools.MD5;
import com.velmeren.networkshcool.baselibrary.weiget.RatingBarView;
import com.zalnotra.utils.SharePreferencesHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Classroom helpers: the upload copy of a picture, the room signature hash, kept values, star rating. */
@RunWith(RobolectricTestRunner.class)
public class ClassroomHelpersTest {
    /**
     * The application context gives the cache directory for the test picture and owns the
     * preference files that SharePreferencesHelper writes.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void uploadCopyFitsTheBoundsAndKeepsTheShape() throws Exception {
        File big = new File(context.getCacheDir(), "big.png");
        try (FileOutputStream out = new FileOutputStream(big)) {
            // A 2000×1000 source has a 2:1 shape, so fitting it into 800×800 should give at most
            // 800×400.
            Bitmap.createBitmap(2000, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String copy = ImageUtils.scaleAndSaveImage(big.getPath(), 800, 800, context, "up.jpg");
        BitmapFactory.Options o = new BitmapFactory.Options();
        // With inJustDecodeBounds only the saved copy's size is read into outWidth and outHeight,
        // and no bitmap is allocated.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(copy, o);
        assertTrue(o.outWidth <= 800 && o.outHeight <= 800);
        // The 0.05 tolerance lets a side be rounded by a pixel; for example, 800×401 gives 1.995
        // and still passes.
        assertEquals(2.0, (double) o.outWidth / o.outHeight, 0.05);
    }

    @Test
    public void md5IsLowerCaseHex() {
        // The expected digest is 32 lowercase hex digits, so uppercase output or a result missing
        // leading zeros fails.
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5.md5("abc"));
    }

    @Test
    public void namedFilesKeepTheirOwnValues() {
        SharePreferencesHelper.putString(context, "blacklist", "k", "{\"a\":1}");
        assertEquals("{\"a\":1}", SharePreferencesHelper.getString(context, "blacklist", "k", "{}"));
        // The same key "k" read from another file name gives back the default, so each named file
        // keeps its own values.
        assertEquals("{}", SharePreferencesHelper.getString(context, "disable_question", "k", "{}"));
        SharePreferencesHelper.putInt(context, "stream_music", 7);
        assertEquals(7, SharePreferencesHelper.getInt(context, "stream_music", 3));
        // A key that was never written returns the supplied default, false.
        assertFalse(SharePreferencesHelper.get(context, "courseFunctionGuide", false));
    }

    @Test
    public void starsRateOnlyWhileClickable() {
        RatingBarView stars = new RatingBarView(context);
        List<Integer> ratings = new ArrayList<>();
        stars.setOnRatingListener((tag, rating) -> ratings.add(rating));
        stars.setClickable(true);
        // Child 2 is the third star, so the listener gets rating 3; the tap on child 4 comes after
        // setClickable(false) and must add nothing, leaving exactly [3].
        stars.getChildAt(2).performClick();
        stars.setClickable(false);
        stars.getChildAt(4).performClick();
        assertEquals(List.of(3), ratings);
    }
}

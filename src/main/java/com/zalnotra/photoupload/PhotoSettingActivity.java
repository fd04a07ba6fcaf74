/*
 * Loads the image at the intent's data URI and lets the user rotate it in 90-degree steps. OK
 * writes the image as a JPEG into the cache directory and finishes with RESULT_OK and that file's
 * URI. Cancel finishes without setting a result.
 */
package com.zalnotra.photoupload;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import com.zalnotra.R;
import com.zalnotra.tools.TKToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/** Turns a picked photo before it is uploaded; "OK" returns the turned copy as the result's data. */
public class PhotoSettingActivity extends Activity {
    private Bitmap bitmap;
    private ImageView ivPhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tk_photo_setting);
        ivPhoto = findViewById(R.id.iv_photo);
        // A stream or decode error, or a null bitmap from data that is not an image, both end in
        // the same toast and finish. The return keeps the buttons from being wired.
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) throw new IllegalStateException();
        } catch (Exception e) {
            TKToast.showToast(this, getString(R.string.tips_image));
            finish();
            return;
        }
        ivPhoto.setImageBitmap(bitmap);
        findViewById(R.id.tv_photo_rotate).setOnClickListener(v -> {
            Matrix m = new Matrix();
            m.postRotate(90);
            // Each tap turns the current bitmap by another 90 degrees, so four taps bring it back
            // to the start. Width and height swap on each tap: 800x600 becomes 600x800.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
            ivPhoto.setImageBitmap(bitmap);
        });
        findViewById(R.id.tv_photo_cancel).setOnClickListener(v -> finish());
        findViewById(R.id.tv_photo_ok).setOnClickListener(v -> {
            // The timestamp keeps the names of successive results apart in the cache directory.
            File file = new File(getCacheDir(), "photo-" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // Compresses at quality 90 of 100. On a write error the toast is shown and the
                // screen stays open, so OK can be tapped again.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } catch (Exception e) {
                TKToast.showToast(this, getString(R.string.tips_image));
                return;
            }
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
            finish();
        });
    }
}

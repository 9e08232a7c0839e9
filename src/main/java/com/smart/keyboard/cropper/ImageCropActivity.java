/*
 * onCreate opens the picker only on a fresh start, so a re-created activity waits for the pending
 * result instead of opening a second picker. onActivityResult passes the picked Uri to
 * cropAndSave, which decodes the image, cuts the largest centred rectangle with the display's
 * width-to-height ratio and writes it as a JPEG in the app's files directory. cropAndSave returns
 * the file, or null on any failure. A null file, like a cancelled or empty pick, ends with
 * RESULT_CANCELED. The activity finishes after the one result.
 */
package com.smart.keyboard.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Lets the user pick an image with the system picker, crops its centre to the shape of the
 * display in the asked ORIENTATION (0 portrait, 1 landscape), saves it as a file of the app and
 * returns that file's Uri in CROPPED_FILE. A cancelled pick returns no data.
 */
public class ImageCropActivity extends Activity {

    private static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, null), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of other requests are ignored and leave the activity open.
        if (requestCode != PICK_IMAGE) return;
        File cropped = null;
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            cropped = cropAndSave(data.getData());
        }
        if (cropped == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("CROPPED_FILE", Uri.fromFile(cropped).toString()));
        }
        finish();
    }

    private File cropAndSave(Uri image) {
        try (InputStream input = getContentResolver().openInputStream(image)) {
            Bitmap source = BitmapFactory.decodeStream(input);
            if (source == null) return null;

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
            int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
            boolean landscape = getIntent().getIntExtra("ORIENTATION", 0) == 1;
            // Width over height of the display held in the asked orientation.
            float shape = landscape ? (float) longSide / shortSide : (float) shortSide / longSide;

            int width = source.getWidth();
            // Example: a 1080x2160 display asked for in portrait gives a shape of 0.5. A 2000x3000
            // image would need height 4000 at full width, which is too tall, so the height becomes
            // 3000 and the width 1500, cut from x 250, y 0.
            int height = Math.round(width / shape);
            if (height > source.getHeight()) {
                height = source.getHeight();
                width = Math.round(height * shape);
            }
            Bitmap crop = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
                    (source.getHeight() - height) / 2, width, height);

            // The timestamp makes each save a new file, so an earlier background is not
            // overwritten and portrait and landscape files stay apart.
            File file = new File(getFilesDir(), "background_" + (landscape ? "landscape_" : "portrait_")
                    + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream output = new FileOutputStream(file)) {
                crop.compress(Bitmap.CompressFormat.JPEG, 90, output);
            }
            return file;
        } catch (Exception e) {
            Log.e("ImageCropActivity", "Could not crop the picked image", e);
            return null;
        }
    }
}

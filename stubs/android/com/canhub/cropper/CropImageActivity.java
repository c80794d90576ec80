// Stand-in for the image cropper library's crop screen (com.github.CanHub:Android-Image-Cropper, package
// com.canhub.cropper): takes the picture from the camera (Camera, itself a stand-in), shows it in a CropImageView
// and, on the crop button, saves the window's part as a JPEG in the app's cache and returns its file uri
// (RESULT_OK), or the error (204).
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropImageView = new CropImageView(this);
        cropImageView.setGuidelines((CropImageView.Guidelines) getIntent().getSerializableExtra(CropImage.EXTRA_GUIDELINES));
        ImageButton cropButton = new ImageButton(this);
        cropButton.setImageResource(getIntent().getIntExtra(CropImage.EXTRA_CROP_ICON, android.R.drawable.ic_menu_crop));
        cropButton.setContentDescription("Crop");
        cropButton.setOnClickListener(v -> crop());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(cropImageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(cropButton);
        setContentView(layout);

        // The picture always comes from Camera; the library's crop screen instead lets the user
        // choose a camera or gallery source.
        try (InputStream in = new FileInputStream(Camera.takePicture(this).getPath())) {
            Bitmap picture = BitmapFactory.decodeStream(in);
            if (picture == null) throw new IOException("The picture can't be read");
            cropImageView.setImageBitmap(picture);
        } catch (IOException e) {
            finishWithError(e);
        }
    }

    private void crop() {
        File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // The cut is always the fixed window CropImageView set, a tenth in from each side; the
            // library's crop screen lets the user move that window first.
            cropImageView.getCroppedImage().compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file)));
        finish();
    }

    private void finishWithError(Exception e) {
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, new Intent().putExtra(CropImage.EXTRA_RESULT_ERROR, e));
        finish();
    }
}

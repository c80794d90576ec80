// Stand-in for the device's camera, which the cropper asks for the picture: there is no camera here, so this
// draws an 800x600 picture (a card on a background) and saves it as a JPEG in the app's cache.
package com.canhub.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

final class Camera {
    private Camera() {
    }

    static Uri takePicture(Context context) throws IOException {
        Bitmap picture = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.DKGRAY);
        Paint card = new Paint();
        card.setColor(Color.WHITE);
        canvas.drawRect(120, 90, 680, 510, card);
        File file = new File(context.getCacheDir(), "camera_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }
}

/*
 * Uploads one image per request in the background and reports the result as a notification. The
 * static uploadImage packs the function name, image path, notification id, subtitle and channel id
 * into an explicit intent and starts the service; as an IntentService it handles intents one at a
 * time on a worker thread. onHandleIntent copies the extras into fields, prepares a notification
 * builder and, on Android O and later, registers the channel. Then the private uploadImage passes
 * the stored fields to ImageUploadHelper. Both sets of callbacks edit the shared builder, and only
 * the ApiResponse callbacks post it under the given id.
 */
package com.dormenix.paytimenepal.service;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.dormenix.paytimenepal.R;
import com.dormenix.paytimenepal.apiclass.ApiResponse;

import moc.spn.sbil.lellaw.imageupload.ImageResponse;
import moc.spn.sbil.lellaw.imageupload.ImageUploadHelper;
import moc.spn.sbil.lellaw.utils.ProgressRequestBody;

public class ImageUploadService extends IntentService {
    private static final String TAG = "ImageUploadService";
    /**
     * Extra keys shared by the static starter and onHandleIntent; both sides must use the same
     * names.
     */
    private static final String KEY_FUNCTION_NAME = "functionName";
    private static final String KEY_IMAGE_PATH = "imagePath";
    private static final String KEY_ID = "_id";
    private static final String KEY_SUB_TITLE = "subTitle";
    private static final String KEY_CHANNEL = "channel";

    private NotificationManager nm;
    /**
     * Notification id from the caller; posting again with the same id replaces the earlier
     * notification.
     */
    private int id;
    String channelId;
    private String functionName;
    private String imagePath = "";
    private String subTitle;

    public ImageUploadService() {
        // The name labels the worker thread that IntentService creates.
        super("ImageUploadService");
    }

    public static void uploadImage(Context context, String functionName, String imagePath, int id, String subTitle, String channelId){
        Intent intent = new Intent(context, ImageUploadService.class);
        intent.putExtra(KEY_FUNCTION_NAME, functionName);
        intent.putExtra(KEY_IMAGE_PATH, imagePath);
        intent.putExtra(KEY_ID, id);
        intent.putExtra(KEY_SUB_TITLE, subTitle);
        intent.putExtra(KEY_CHANNEL, channelId);
        context.startService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Logs true here, since service lifecycle methods run on the main thread.
        Log.i(TAG, "onCreate: " + (Looper.myLooper() == Looper.getMainLooper()));
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    NotificationCompat.Builder notificationBuilder;

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent != null) {
            channelId = intent.getStringExtra(KEY_CHANNEL);
            functionName = intent.getStringExtra(KEY_FUNCTION_NAME);
            imagePath = intent.getStringExtra(KEY_IMAGE_PATH);
            // Falls back to 0 when the caller set no id.
            id = intent.getIntExtra(KEY_ID, 0);
            subTitle = intent.getStringExtra(KEY_SUB_TITLE);

            Log.i(TAG, "onHandleIntent: " + (Looper.getMainLooper() == Looper.myLooper()));

            // Built here but not posted yet. setProgress(0, 0, false) shows no bar until
            // onProgressUpdate sets a range.
            notificationBuilder =
                    new NotificationCompat.Builder(getApplication(), channelId)
                            .setSmallIcon(R.drawable.paytime_logo)
                            .setContentTitle("Uploading Image..")
                            .setContentText(subTitle)
                            .setAutoCancel(true)
                            .setProgress(0, 0, false);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                int importance = NotificationManager.IMPORTANCE_DEFAULT;
                // The channel id doubles as its user-visible name. Creating it again on each
                // upload is allowed and keeps the channel present.
                NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
                nm.createNotificationChannel(channel);
            }

            // The fields above must be set first, because uploadImage reads them instead of taking
            // parameters, and each new intent overwrites them.
            uploadImage();
        }
    }

    Handler mHandler = new Handler(Looper.getMainLooper());

    private void uploadImage() {
        new ImageUploadHelper(this).uploadImage(functionName, imagePath, new ApiResponse<ImageResponse>(this) {
            @Override
            public void onSuccess(ImageResponse response) {
                // Marks success and posts under id; max 0 removes the progress bar.
                notificationBuilder.setContentText("Upload completed")
                        .setContentTitle("Image Uploaded.")
                        .setProgress(0,0,false);
                nm.notify(id, notificationBuilder.build());
            }

            @Override
            public void onError(Throwable e) {
                notificationBuilder.setContentText(e.getLocalizedMessage())
                        .setContentTitle("Image Upload failed")
                        .setProgress(0,0,false);
                nm.notify(id, notificationBuilder.build());

                Log.d(TAG, "onError: image upload fail" + e.getLocalizedMessage());
            }
        }, new ProgressRequestBody.ImageUploadCallback() {
            @Override
            public void onProgressUpdate(int percentage) {
                Log.i(TAG, "onProgressUpdate: " + percentage);
                // A range of 100 maps the percentage straight onto the bar, so 45 fills 45 of 100.
                // Only the builder changes here; the bar appears on the next notify call.
                notificationBuilder.setProgress(100, percentage, false);
            }

            @Override
            public void onError(String errorMessage) {
                notificationBuilder.setContentText(errorMessage)
                        .setContentTitle("Image Upload failed")
                        .setProgress(0,0,false);
                // This error path changes the builder text and shows a Toast, but posts no
                // notification itself.
                Toast.makeText(getApplicationContext(), "Image upload failed", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String successMessage) {
                notificationBuilder.setContentText("Upload completed")
                        .setContentTitle("Image Uploaded.")
                        .setProgress(0,0,false);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy: ");
    }
}

/*
 * Streams a file as an OkHttp request body in 2048-byte chunks and reports progress percentage,
 * failure or completion to an ImageUploadCallback. writeTo runs on the thread OkHttp writes on, so
 * every callback is posted to a Handler on the main looper. contentLength reports the same file
 * length that writeTo reads, so the request declares the size of the data it sends.
 */
package moc.spn.sbil.lellaw.utils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload body that reports its progress on the main thread while it is written.
 */
public class ProgressRequestBody extends RequestBody {

    private static final int BUFFER_SIZE = 2048;

    private final File file;
    private final String type;
    private final ImageUploadCallback callback;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ImageUploadCallback {
        void onProgressUpdate(int percentage);

        void onError(String errorMessage);

        void onSuccess(String successMessage);
    }

    public ProgressRequestBody(File file, String type, ImageUploadCallback callback) {
        this.file = file;
        this.type = type;
        this.callback = callback;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(type + "/*");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // file.length() is 0 for an empty or missing file. That is why the percentage falls back
        // to 100 instead of dividing by zero.
        long total = file.length();
        long uploaded = 0;
        byte[] buffer = new byte[BUFFER_SIZE];
        try (FileInputStream in = new FileInputStream(file)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // 100 * uploaded is computed in long, so it does not overflow for large files. For
                // example, 3072 of 4096 bytes gives 75.
                int percentage = total == 0 ? 100 : (int) (100 * uploaded / total);
                // percentage is effectively final in each pass, so the lambda can capture it.
                // Posted updates may still be queued after writeTo returns.
                handler.post(() -> callback.onProgressUpdate(percentage));
            }
        } catch (IOException e) {
            // This also catches failures of sink.write, not only of reading the file.
            handler.post(() -> callback.onError(e.getMessage()));
            // Rethrown so the OkHttp call fails as well. The onSuccess post below is then skipped.
            throw e;
        }
        handler.post(() -> callback.onSuccess("Upload completed"));
    }
}

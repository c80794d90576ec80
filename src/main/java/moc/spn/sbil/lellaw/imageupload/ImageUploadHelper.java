/*
 * Checks the image path before handing the upload to ImageRepo.
 */
package moc.spn.sbil.lellaw.imageupload;

import android.content.Context;

import moc.spn.sbil.lellaw.api.NpsError;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.utils.ProgressRequestBody;

public class ImageUploadHelper {

    private ImageRepo repo;

    public ImageUploadHelper(Context context) {
        repo = new ImageRepo(context);
    }

    private void delegateUpload(String staffId, String imagePath, OnNpsApiResult<ImageResponse> callback, ProgressRequestBody.ImageUploadCallback listener){
        repo.uploadImage(staffId, imagePath, callback, listener);
    }

    /**
     * Returns an NpsError with code "100" and skips the upload when imagePath is empty; otherwise
     * starts the upload and returns null, and the outcome arrives through callback. A null
     * imagePath throws NullPointerException at isEmpty.
     */
    public NpsError uploadImage(String staffId, String imagePath, OnNpsApiResult<ImageResponse> callback, ProgressRequestBody.ImageUploadCallback listener){
        if (imagePath.isEmpty())
            return new NpsError("100", "ImagePath is empty");

        delegateUpload(staffId, imagePath, callback, listener);
        return null;
    }

}

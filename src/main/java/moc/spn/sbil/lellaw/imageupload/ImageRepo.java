/*
 * Uploads an image as a multipart request with progress reporting. uploadImage serializes the base
 * request object once, builds the data and signature parts from that one string, adds staffId as
 * the token part, wraps the file so the listener sees progress, and passes the call with
 * npsCallBack to callApi.
 */
package moc.spn.sbil.lellaw.imageupload;

import android.content.Context;

import java.io.File;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.utils.ProgressRequestBody;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

public class ImageRepo extends NpsRepository {

    public ImageRepo(Context context) {
        super(context);
    }

    private String buildRequestJson() {
        return getRequestObject().toString();
    }

    public void uploadImage(String staffId, String imagePath, OnNpsApiResult<ImageResponse> npsCallBack, ProgressRequestBody.ImageUploadCallback listener) {
        String parameters = buildRequestJson();

        RequestBody token = createRequestBody(staffId);
        RequestBody data = generateImageData(parameters);
        RequestBody signature = generateImageSignature(parameters);

        // new File does not touch the disk, so a missing or unreadable path is not detected at
        // this point.
        File file = new File(imagePath);
        RequestBody imageRequest = new ProgressRequestBody(file, "image",listener);
        MultipartBody.Part imageBody = MultipartBody.Part.createFormData("Image", file.getName(), imageRequest);

        Call<ImageResponse> call = apiInterface.uploadImage(token, data,signature, imageBody);
        callApi(call, npsCallBack);
    }
}

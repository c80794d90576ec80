package moc.spn.sbil.lellaw.abstractclasses;

import android.content.Context;
import android.util.Base64;

import androidx.core.content.ContextCompat;

import com.google.gson.Gson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import moc.spn.sbil.lellaw.api.ApiInterface;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.session.AuthSession;
import moc.spn.sbil.lellaw.session.BioSession;
import moc.spn.sbil.lellaw.session.NpsInfo;
import moc.spn.sbil.lellaw.utils.NpsData;
import okhttp3.Credentials;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the request builders. Requests go to the url stored in NpsInfo when the repository is
 * made, with the NpsInfo client credentials as HTTP Basic auth. Every request JSON is signed with
 * HMAC-SHA256 under the NpsInfo private key.
 */
public class NpsRepository {

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");
    private static final int HTTP_SESSION_EXPIRED = 401;
    /** Every repository's client derives from this one, sharing its connections and threads. */
    private static final OkHttpClient CLIENT = new OkHttpClient();

    private final Context context;

    protected final ApiInterface apiInterface;

    public NpsRepository(Context context) {
        this.context = context;
        NpsInfo info = new NpsInfo(context);
        OkHttpClient client = CLIENT.newBuilder()
                .addInterceptor(chain -> chain.proceed(chain.request().newBuilder()
                        .header("Authorization", Credentials.basic(info.getUsername(), info.getPassword()))
                        .build()))
                .build();
        this.apiInterface = new Retrofit.Builder()
                .baseUrl(info.getUrl())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                // Replies reach the callbacks on the main thread, on any JVM (Retrofit does so by itself on Android only).
                .callbackExecutor(ContextCompat.getMainExecutor(context))
                .build()
                .create(ApiInterface.class);
    }

    public Context getContext() {
        return context;
    }

    /**
     * The common request fields: the stored username and the session token, each when present.
     */
    public JSONObject getRequestObject() {
        return getRequestObject(new BioSession(context).getUsername());
    }

    /**
     * The common request fields with the given username.
     */
    public JSONObject getRequestObject(String username) {
        JSONObject object = new JSONObject();
        String token = new AuthSession(context).getToken();
        try {
            if (username != null) object.put("username", username);
            if (token != null) object.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }

    private String sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(new NpsInfo(context).getPrivateKey().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.encodeToString(mac.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public NpsData generatePayload(String operation, String json) {
        return new NpsData(operation, json, sign(json));
    }

    public RequestBody createRequestBody(String value) {
        return RequestBody.create(value, TEXT);
    }

    public RequestBody generateImageData(String json) {
        return createRequestBody(json);
    }

    public RequestBody generateImageSignature(String json) {
        return createRequestBody(sign(json));
    }

    /**
     * A 2xx reply goes to onSuccess, a 401 to onSessionExpired with the reply's message, any
     * other reply to onError with the reply's error message, and a transport failure to onError.
     */
    public <T> void callApi(Call<T> call, OnNpsApiResult<T> result) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    result.onSuccess(response.body());
                    return;
                }
                NpsModel envelope = null;
                try {
                    envelope = new Gson().fromJson(response.errorBody().string(), NpsModel.class);
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                if (response.code() == HTTP_SESSION_EXPIRED) {
                    result.onSessionExpired(envelope != null ? envelope.getMessage() : response.message());
                } else if (envelope != null && envelope.getError() != null) {
                    result.onError(new Exception(envelope.getError().getErrorMessage()));
                } else {
                    result.onError(new Exception(envelope != null && envelope.getMessage() != null ? envelope.getMessage() : response.message()));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                result.onError(t);
            }
        });
    }
}

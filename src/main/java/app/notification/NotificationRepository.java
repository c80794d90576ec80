/*
 * Fetches the user's notifications and clears chosen ones by id. Each JSON body is built from
 * getRequestObject and sent through generatePayload and callApi with the matching apiInterface
 * method. Clearing takes an array of ids and joins them into one comma-separated value before
 * sending.
 */
package app.notification;

import android.content.Context;

import moc.spn.sbil.lellaw.abstractclasses.NpsRepository;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.notification.model.Notification;
import moc.spn.sbil.lellaw.notification.model.NotificationRemove;
import moc.spn.sbil.lellaw.utils.NpsData;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationRepository extends NpsRepository {
    public NotificationRepository(Context context) {
        super(context);
    }

    private String buildNotificationRequest() {
        return getRequestObject().toString();
    }

    private String buildClearRequest(String[] notificationIds) {
        // Puts a comma between neighbouring ids and none at the end, so {"12","15","20"} becomes
        // "12,15,20". An empty array leaves the builder empty, and a null array throws
        // NullPointerException at the length check.
        StringBuilder joinedIds = new StringBuilder();
        for (int i = 0; i < notificationIds.length; i++) {
            joinedIds.append(notificationIds[i]);
            if (i != notificationIds.length - 1) {
                joinedIds.append(",");
            }
        }
        JSONObject modelRequest = getRequestObject();
        try {
            // All ids travel together in the single Notification_id field rather than as a JSON
            // array.
            modelRequest.put("Notification_id", joinedIds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return modelRequest.toString();
    }

    //Api Calls
    public void getNotifications(OnNpsApiResult<Notification> callback) {
        NpsData data = generatePayload("GetUserNotification", buildNotificationRequest());
        callApi(apiInterface.getNotifications(data), callback);
    }

    public void removeNotifications(String[] notificationIds, OnNpsApiResult<NotificationRemove> callback) {
        NpsData data = generatePayload("ClearNotification", buildClearRequest(notificationIds));
        callApi(apiInterface.removeNotification(data), callback);
    }


}

/*
 * View model that forwards notification requests to a NotificationRepository built from the
 * Application. Results come back only through the listener passed to each call, and the view model
 * itself holds nothing but the repository.
 */
package moc.spn.sbil.lellaw.notification;

import app.notification.NotificationRepository;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.notification.model.Notification;
import moc.spn.sbil.lellaw.notification.model.NotificationRemove;

public class NotificationViewModel extends NpsViewModel {

    private NotificationRepository notificationRepo;

    public NotificationViewModel(Application application) {
        super(application);
        // One repository is created per view model here, so both methods share it.
        notificationRepo = new NotificationRepository(application);
    }

    public void getNotifications(OnNpsApiResult<Notification> listener) {
        notificationRepo.getNotifications(listener);
    }

    /**
     * notificationIds is handed over as is. No null or empty check happens here.
     */
    public void removeNotification(String[] notificationIds, OnNpsApiResult<NotificationRemove> listener) {
        notificationRepo.removeNotifications(notificationIds, listener);
    }
}

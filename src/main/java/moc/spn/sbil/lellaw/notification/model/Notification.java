/*
 * Response model carrying a list of notifications. Each Data entry holds the subject, body,
 * subtitle, image URL, service logo, date, amount, and the device and login ids, all as Strings,
 * so dates and amounts arrive unparsed.
 */
package moc.spn.sbil.lellaw.notification.model;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class Notification extends NpsModel {
    public List<Data> data;

    public static class Data extends ResponseData {
        public String deviceId;
        public String notification_id;
        public String notification_type;
        public String notification_body;
        public String notification_subject;
        public String notification_subtitle;
        public String notification_image_url;
        public String date;
        public String service_logo;
        public String user_login_id;
        public String amount;
    }
}

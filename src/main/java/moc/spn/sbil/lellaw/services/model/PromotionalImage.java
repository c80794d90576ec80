/*
 * Response model holding a list of promotional image entries, each with an id, title, description,
 * image, creation date, status and redirect URL, all kept as strings.
 */
package moc.spn.sbil.lellaw.services.model;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class PromotionalImage extends NpsModel {
    public List<Data> data;

    public static class Data extends ResponseData {
        public String image_id;
        public String image_title;
        public String image_description;
        public String promotional_image;
        public String image_created_local_date;
        public String image_status;
        public String redirect_url;
    }
}

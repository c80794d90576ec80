/*
 * Response model for loaded KYC details. It holds one Data object that shares many field names
 * with Kyc and adds full_name, identification_issued_place, encrypted document and photo fields,
 * user_pp_image and kyc_verified, all Strings.
 */
package moc.spn.sbil.lellaw.kyc.model;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class KycDetail extends NpsModel {
    public Data data;

    public static class Data extends ResponseData{
        public String user_login_id;
        public String action_user;
        public String first_name;
        public String middle_name;
        public String last_name;
        public String spouse_name;
        public String mobile_no;
        public String phone_no;
        public String email_address;
        public String permanent_address;
        public String temporary_address;
        public String occupation;
        public String marital_status;
        public String full_name;
        public String fathers_name;
        public String mothers_name;
        public String grand_fathers_name;
        public String id_type;
        public String id_no;
        /**
         * Where Kyc has id_issued_district, this class has identification_issued_place and no
         * id_issued_district.
         */
        public String identification_issued_place;
        public String id_issued_date_nepali;
        public String id_expiry_date_english;
        /**
         * These encrypted front and back fields sit alongside the separate id_front_image and
         * id_back_image fields further down, and nothing here links them.
         */
        public String encrypted_id_document_front;
        public String encrypted_id_document_back;
        public String id_issued_date_english;
        public String nationality;
        public String dob_english;
        public String gender;
        public String permanent_province;
        public String temporary_province;
        public String permanent_district;
        public String temporary_district;
        public String permanent_ward_no;
        public String temporary_ward_no;
        public String permanent_local_body;
        public String temporary_local_body;
        public String id_expiry_issued_date_nepali;
        public String country;
        public String id_front_image;
        public String id_back_image;
        public String dob_nepali;
        public String encrypted_identification_photo_log;
        public String user_pp_image;
        /**
         * Kept as raw text. getKycState accepts any String, and anything other than the three
         * known words maps to N.
         */
        public String kyc_verified;
    }
}

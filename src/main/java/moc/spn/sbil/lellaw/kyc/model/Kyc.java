/*
 * Request-side holder for one KYC record: personal details, parents' and grandfather's names,
 * permanent and temporary address parts, and identity document data. Every field is a public
 * String with no validation. Dates of birth and ID dates come in both English and Nepali forms.
 */
package moc.spn.sbil.lellaw.kyc.model;

public class Kyc {
    public String user_login_id;
    public String action_user;
    public String gender;
    public String dob_english;
    public String dob_nepali;
    public String phone_no;
    public String mobile_no;
    public String email_address;
    public String occupation;
    public String marital_status;
    public String nationality;
    public String first_name;
    public String middle_name;
    public String last_name;
    /**
     * This is the only field with an initial value, so an unset spouse_name stays empty rather
     * than null. Any other unset field prints as 'null' in toString, for example gender='null'.
     */
    public String spouse_name = "";
    public String fathers_name;
    public String mothers_name;
    public String grand_fathers_name;
    public String country;
    /**
     * Named permanent_provience, as is temporary_provience below. KycDetail uses
     * permanent_province and temporary_province, so the two classes do not share these names.
     */
    public String permanent_provience;
    public String temporary_provience;
    public String permanent_district;
    public String temporary_district;
    public String permanent_ward_no;
    public String temporary_ward_no;
    public String permanent_local_body;
    public String temporary_local_body;
    public String permanent_address;
    public String temporary_address;
    public String id_type;
    public String id_no;
    public String id_issued_district;
    public String id_issued_date_english;
    public String id_issued_date_nepali;
    public String id_expiry_date_english;
    public String id_expiry_issued_date_nepali;
    public String id_front_image;
    public String id_back_image;

    /**
     * Lists all 38 fields in declaration order as name='value' pairs joined by ", " inside
     * Kyc{...}. String concatenation turns null into the text null, so an unset first_name shows
     * as first_name='null'. The image fields are printed in full as whatever strings they hold.
     */
    @Override
    public String toString() {
        return "Kyc{" +
                "user_login_id='" + user_login_id + '\'' +
                ", action_user='" + action_user + '\'' +
                ", gender='" + gender + '\'' +
                ", dob_english='" + dob_english + '\'' +
                ", dob_nepali='" + dob_nepali + '\'' +
                ", phone_no='" + phone_no + '\'' +
                ", mobile_no='" + mobile_no + '\'' +
                ", email_address='" + email_address + '\'' +
                ", occupation='" + occupation + '\'' +
                ", marital_status='" + marital_status + '\'' +
                ", nationality='" + nationality + '\'' +
                ", first_name='" + first_name + '\'' +
                ", middle_name='" + middle_name + '\'' +
                ", last_name='" + last_name + '\'' +
                ", spouse_name='" + spouse_name + '\'' +
                ", fathers_name='" + fathers_name + '\'' +
                ", mothers_name='" + mothers_name + '\'' +
                ", grand_fathers_name='" + grand_fathers_name + '\'' +
                ", country='" + country + '\'' +
                ", permanent_provience='" + permanent_provience + '\'' +
                ", temporary_provience='" + temporary_provience + '\'' +
                ", permanent_district='" + permanent_district + '\'' +
                ", temporary_district='" + temporary_district + '\'' +
                ", permanent_ward_no='" + permanent_ward_no + '\'' +
                ", temporary_ward_no='" + temporary_ward_no + '\'' +
                ", permanent_local_body='" + permanent_local_body + '\'' +
                ", temporary_local_body='" + temporary_local_body + '\'' +
                ", permanent_address='" + permanent_address + '\'' +
                ", temporary_address='" + temporary_address + '\'' +
                ", id_type='" + id_type + '\'' +
                ", id_no='" + id_no + '\'' +
                ", id_issued_district='" + id_issued_district + '\'' +
                ", id_issued_date_english='" + id_issued_date_english + '\'' +
                ", id_issued_date_nepali='" + id_issued_date_nepali + '\'' +
                ", id_expiry_date_english='" + id_expiry_date_english + '\'' +
                ", id_expiry_issued_date_nepali='" + id_expiry_issued_date_nepali + '\'' +
                ", id_front_image='" + id_front_image + '\'' +
                ", id_back_image='" + id_back_image + '\'' +
                '}';
    }
}

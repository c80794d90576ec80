/*
 * Response model for a single transaction's detail, whose Data can be passed between components as
 * a Parcelable. Its constructor and writeToParcel handle fourteen strings in one fixed order, and
 * CREATOR rebuilds instances from a parcel.
 */
package moc.spn.sbil.lellaw.statements;

import android.os.Parcel;
import android.os.Parcelable;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

public class StatementDetail extends NpsModel {
    public Data data;


    public static class Data extends ServicesResponse {
        public String transaction_id;
        public String amount;
        public String cash_back;
        public String reward_points;
        public String created_date;
        public String subscriber_no;
        public String download_url;
        public String product_label;
        public String product_logo;
        public String platform;
        public String transaction_status;
        public String extra1;
        public String extra2;

        public String remarks;

        /**
         * Reads fourteen strings in the order writeToParcel writes them, with remarks last. A
         * field added anywhere must take the same position in both methods, or every following
         * value shifts into the wrong field.
         */
        public Data(Parcel in) {
            transaction_id = in.readString();
            amount = in.readString();
            cash_back = in.readString();
            reward_points = in.readString();
            created_date = in.readString();
            subscriber_no = in.readString();
            download_url = in.readString();
            product_label = in.readString();
            product_logo = in.readString();
            platform = in.readString();
            transaction_status = in.readString();
            extra1 = in.readString();
            extra2 = in.readString();
            remarks = in.readString();
        }

        /**
         * Used by the platform to rebuild Data from a parcel and to create typed arrays of it.
         */
        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        /**
         * Returns 0 because none of the fields holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(transaction_id);
            dest.writeString(amount);
            dest.writeString(cash_back);
            dest.writeString(reward_points);
            dest.writeString(created_date);
            dest.writeString(subscriber_no);
            dest.writeString(download_url);
            dest.writeString(product_label);
            dest.writeString(product_logo);
            dest.writeString(platform);
            dest.writeString(transaction_status);
            dest.writeString(extra1);
            dest.writeString(extra2);
            dest.writeString(remarks);
        }
    }
}

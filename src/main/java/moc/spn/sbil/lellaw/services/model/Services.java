/*
 * Response model for a list of service products, where each Data entry describes one product and
 * carries a nested CommissionList. Data and CommissionList can both be flattened into an Android
 * Parcel and rebuilt from one. In each type the constructor reads fields in exactly the order
 * writeToParcel writes them. The static CREATOR is what the platform uses to rebuild instances,
 * and the commission list travels inside its parent's parcel as a nested Parcelable.
 */
package moc.spn.sbil.lellaw.services.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

public class Services extends NpsModel {
    public List<Data> data;

    public static class Data extends ServicesResponse {
        public String product_id;
        public String txn_type;
        public String company_id;
        public String company;
        public String product_type_id;
        public String product_type;
        public String product_label;
        public String product_logo;
        public String created_local_date;
        public String product_service_info;
        public String status;
        public String category_id;
        public CommissionList commission_list;

        /**
         * Rebuilds an entry by reading twelve strings and then the commission list. A Parcel
         * carries no field names, so this read order must match writeToParcel field for field, or
         * every later value shifts into the wrong field.
         */
        public Data(Parcel in) {
            product_id = in.readString();
            txn_type = in.readString();
            company_id = in.readString();
            company = in.readString();
            product_type_id = in.readString();
            product_type = in.readString();
            product_label = in.readString();
            product_logo = in.readString();
            created_local_date = in.readString();
            product_service_info = in.readString();
            status = in.readString();
            category_id = in.readString();
            // Uses CommissionList's class loader so the nested type can be resolved while
            // unparcelling; a null written by writeParcelable comes back as null.
            commission_list = in.readParcelable(CommissionList.class.getClassLoader());
        }

        /**
         * Parcelable contract hook: createFromParcel rebuilds one entry through the Parcel
         * constructor and newArray sizes typed arrays.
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
         * Returns 0 because no field holds a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(product_id);
            dest.writeString(txn_type);
            dest.writeString(company_id);
            dest.writeString(company);
            dest.writeString(product_type_id);
            dest.writeString(product_type);
            dest.writeString(product_label);
            dest.writeString(product_logo);
            dest.writeString(created_local_date);
            dest.writeString(product_service_info);
            dest.writeString(status);
            dest.writeString(category_id);
            // Passes the caller's flags through to the commission list's own writeToParcel.
            dest.writeParcelable(commission_list, flags);
        }

        /**
         * Commission type and value for one product, parcelled as two strings whose constructor
         * and writeToParcel order must stay in step.
         */
        public static class CommissionList extends ServicesResponse {
            public String commission_type;
            public String commission_value;

            public CommissionList(Parcel in) {
                commission_type = in.readString();
                commission_value = in.readString();
            }

            public static final Parcelable.Creator<CommissionList> CREATOR = new Parcelable.Creator<CommissionList>() {
                @Override
                public CommissionList createFromParcel(Parcel in) {
                    return new CommissionList(in);
                }

                @Override
                public CommissionList[] newArray(int size) {
                    return new CommissionList[size];
                }
            };

            @Override
            public int describeContents() {
                return 0;
            }

            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(commission_type);
                dest.writeString(commission_value);
            }
        }
    }
}

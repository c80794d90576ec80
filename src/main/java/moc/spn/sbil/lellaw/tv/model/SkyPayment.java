/*
 * Models a payment response in which the nested Data type carries four strings (message,
 * transaction id, gateway id and available balance) across a Parcel. Its constructor reads those
 * strings in the same order that writeToParcel writes them. The outer class exposes its response
 * body through the data field.
 */
package moc.spn.sbil.lellaw.tv.model;

import android.os.Parcel;
import android.os.Parcelable;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

public class SkyPayment extends NpsModel {

    public static class Data extends ServicesResponse {
        /**
         * These empty defaults only hold for a Data built some other way; the Parcel constructor
         * overwrites all four with whatever it reads, null included.
         */
        public String message = "";
        public String transaction_id = "";
        public String gateway_id = "";
        public String available_balance = "";

        /**
         * The reads must stay in exactly the order writeToParcel writes, because a Parcel has no
         * field names; swapping two lines would silently swap their values.
         */
        public Data(Parcel in) {
            message = in.readString();
            transaction_id = in.readString();
            gateway_id = in.readString();
            available_balance = in.readString();
        }

        /**
         * Android looks up this static CREATOR to rebuild Data objects, and arrays of them, from a
         * Parcel.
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

        @Override
        public int describeContents() {
            // Zero declares that the parcel holds no file descriptors.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(message);
            dest.writeString(transaction_id);
            dest.writeString(gateway_id);
            dest.writeString(available_balance);
        }
    }

    public DishHomePayment.Data data;
}

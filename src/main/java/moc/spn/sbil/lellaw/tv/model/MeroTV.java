/*
 * Holds a payment response whose nested Data carries message, transaction_id, gateway_id and
 * available_balance as strings through an Android Parcel, written and read in that order.
 */
package moc.spn.sbil.lellaw.tv.model;

import android.os.Parcel;
import android.os.Parcelable;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

/**
 * Mero TV Payment
 */
public class MeroTV extends NpsModel{
    public DishHomePayment.Data data;

    public static class Data extends ServicesResponse {
        /**
         * These empty defaults do not survive parceling: the constructor overwrites each with
         * readString, which yields null if a null was written.
         */
        public String message = "";
        public String transaction_id = "";
        public String gateway_id = "";
        public String available_balance = "";

        /**
         * Reads in write order; because all four fields are strings, no class loader is needed.
         */
        public Data(Parcel inputParcel) {
            message = inputParcel.readString();
            transaction_id = inputParcel.readString();
            gateway_id = inputParcel.readString();
            available_balance = inputParcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Write order must match the constructor's four reads. Swapping only these
            // transaction_id and gateway_id writes would exchange their values after a round trip.
            parcel.writeString(message);
            parcel.writeString(transaction_id);
            parcel.writeString(gateway_id);
            parcel.writeString(available_balance);
        }

        public static final Parcelable.Creator<DishHomePayment.Data> CREATOR =
                new Parcelable.Creator<DishHomePayment.Data>() {
                    @Override
                    public DishHomePayment.Data createFromParcel(Parcel inputParcel) {
                        return new DishHomePayment.Data(inputParcel);
                    }

                    @Override
                    public DishHomePayment.Data[] newArray(int size) {
                        return new DishHomePayment.Data[size];
                    }
                };
    }
}

package moc.spn.sbil.lellaw.tv.model;

import android.os.Parcel;
import android.os.Parcelable;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

/**
 * Dish Home payment; its Data is also the payment result of Mero TV and Sky TV.
 */
public class DishHomePayment extends NpsModel {
    public Data data;

    public static class Data extends ServicesResponse {
        public String message = "";
        public String transaction_id = "";
        public String gateway_id = "";
        public String available_balance = "";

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
            parcel.writeString(message);
            parcel.writeString(transaction_id);
            parcel.writeString(gateway_id);
            parcel.writeString(available_balance);
        }

        public static final Parcelable.Creator<Data> CREATOR = new Parcelable.Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel inputParcel) {
                return new Data(inputParcel);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };
    }
}

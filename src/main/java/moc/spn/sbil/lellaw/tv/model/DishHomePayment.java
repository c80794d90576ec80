package moc.spn.sbil.lellaw.tv.model;

import android.os.Parcel;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;

/**
 * Dish Home payment; its Data is also the payment result of Mero TV and Sky TV. The fields and
 * the CREATOR (which makes this Data) stand in MeroTV.Data.
 */
public class DishHomePayment extends NpsModel {
    public Data data;

    public static class Data extends MeroTV.Data {
        public Data(Parcel inputParcel) {
            super(inputParcel);
        }
    }
}

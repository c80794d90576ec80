/*
 * Holds eleven string fields and moves them through an Android Parcel. The Parcel constructor and
 * writeToParcel handle the fields in the same fixed order, and CREATOR rebuilds instances through
 * that constructor. A Parcel stores values by position, not by name, so any change to one order
 * must be made to the other.
 */
package moc.spn.sbil.lellaw.velroLio.model;

import android.os.Parcel;
import android.os.Parcelable;

import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

public class InputParams extends ServicesResponse {
    public String TXNAMT = "";
    public String MERCHANTID = "";
    public String APPID = "";
    public String APPNAME = "";
    public String TXNID = "";
    public String TXNDATE = "";
    public String TXNCRNCY = "";
    public String REFERENCEID = "";
    public String PARTICULARS = "";
    public String REMARKS = "";
    public String TOKEN = "";

    /**
     * The "" defaults are overwritten here by whatever readString returns, which is null for a
     * field that was written as null.
     */
    public InputParams(Parcel in) {
        TXNAMT = in.readString();
        MERCHANTID = in.readString();
        APPID = in.readString();
        APPNAME = in.readString();
        TXNID = in.readString();
        TXNDATE = in.readString();
        TXNCRNCY = in.readString();
        REFERENCEID = in.readString();
        PARTICULARS = in.readString();
        REMARKS = in.readString();
        TOKEN = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the reads in the Parcel constructor field for field. A mismatch
        // would move values into the wrong fields without any error.
        dest.writeString(TXNAMT);
        dest.writeString(MERCHANTID);
        dest.writeString(APPID);
        dest.writeString(APPNAME);
        dest.writeString(TXNID);
        dest.writeString(TXNDATE);
        dest.writeString(TXNCRNCY);
        dest.writeString(REFERENCEID);
        dest.writeString(PARTICULARS);
        dest.writeString(REMARKS);
        dest.writeString(TOKEN);
    }

    /**
     * Android finds the Parcelable.Creator through this public static field named CREATOR.
     */
    public static final Parcelable.Creator<InputParams> CREATOR = new Parcelable.Creator<InputParams>() {
        @Override
        public InputParams createFromParcel(Parcel in) {
            return new InputParams(in);
        }

        @Override
        public InputParams[] newArray(int size) {
            // Returns an array of nulls, which the caller fills with instances.
            return new InputParams[size];
        }
    };
}

/*
 * Bill enquiry response whose data field holds a Parcelable Data made of status strings, a
 * DataResponse and a BillInfo. Data writes Code, Message and Errors, then the two nested objects
 * through writeParcelable, then Result and Key. Its constructor reads them back in that order.
 */
package moc.spn.sbil.lellaw.gov.model;

import android.os.Parcel;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

public class NeaBillEnquiry extends NpsModel {

    public Data data;

    public static class Data extends ServicesResponse {
        public static final Creator<Data> CREATOR = new Creator<Data>() {
            @Override
            public Data createFromParcel(Parcel in) {
                return new Data(in);
            }

            @Override
            public Data[] newArray(int size) {
                return new Data[size];
            }
        };

        public String Code;
        public String Message;
        public String Errors;
        public DataResponse DataResponse;
        public BillInfo BillInfo;
        public String Result;
        public String Key;

        public Data(Parcel in) {
            Code = in.readString();
            Message = in.readString();
            Errors = in.readString();

            // readParcelable reads the class name that writeParcelable stored and resolves it with
            // DataResponse's class loader; a null written by writeToParcel comes back null.
            DataResponse = in.readParcelable(DataResponse.class.getClassLoader());
            BillInfo = in.readParcelable(BillInfo.class.getClassLoader());
            Result = in.readString();
            Key = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(Code);
            parcel.writeString(Message);
            parcel.writeString(Errors);
            parcel.writeParcelable(DataResponse,0);
            // BillInfo's own writeToParcel calls getClass on its Bill, so a BillInfo without a
            // Bill cannot be written here.
            parcel.writeParcelable(BillInfo,0);
            parcel.writeString(Result);
            parcel.writeString(Key);
        }
    }
}

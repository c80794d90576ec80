/*
 * Water bill enquiry response whose data holds a Parcelable Data made of customer, office and
 * total strings plus a typed list of BillDetail rows. Data writes its eight strings and then the
 * list through writeTypedList, and its constructor reads them back in the same order, building
 * each row through BillDetail.CREATOR. BillDetail carries seven strings per row, copied in field
 * order.
 */
package moc.spn.sbil.lellaw.gov.model;

import android.os.Parcel;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

public class WaterBillEnquiry extends NpsModel {
    public Data data;

    public static class Data extends ServicesResponse {
        public String CustomerId;
        public String CustomerName;
        public String Area;
        public String Lagat;
        public String OfficeCode;
        public String Office;
        public String TotalDueAmount;
        public String TotalServiceCharge;
        /**
         * Filled from the parcel by createTypedArrayList; a null list written by writeToParcel
         * comes back null.
         */
        public List<BillDetail> BillDetail_2;

        /**
         * Reads the eight strings before the list, matching writeToParcel, because the list's
         * count prefix sits after the last string.
         */
        public Data(Parcel in) {
            CustomerId = in.readString();
            CustomerName = in.readString();
            Area = in.readString();
            Lagat = in.readString();
            OfficeCode = in.readString();
            Office = in.readString();
            TotalDueAmount = in.readString();
            TotalServiceCharge = in.readString();
            BillDetail_2 = in.createTypedArrayList(BillDetail.CREATOR);
        }

        /**
         * readParcelable uses this to build a Data nested in another parcel; newArray returns an
         * array whose slots are all null.
         */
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

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(CustomerId);
            parcel.writeString(CustomerName);
            parcel.writeString(Area);
            parcel.writeString(Lagat);
            parcel.writeString(OfficeCode);
            parcel.writeString(Office);
            parcel.writeString(TotalDueAmount);
            parcel.writeString(TotalServiceCharge);
            // writeTypedList writes the size, or -1 for a null list, then each element as a
            // presence flag followed by that element's writeToParcel output.
            parcel.writeTypedList(BillDetail_2);
        }
    }

    public static class BillDetail extends ServicesResponse {
        public static final Creator<BillDetail> CREATOR = new Creator<BillDetail>() {
            @Override
            public BillDetail createFromParcel(Parcel in) {
                return new BillDetail(in);
            }

            @Override
            public BillDetail[] newArray(int size) {
                return new BillDetail[size];
            }
        };

        public String BillFrom;
        public String BillTo;
        public String BillAmount;
        public String FineAmount;
        public String MeterRent;
        public String DiscountAmount;
        public String PayableAmount;

        /**
         * Reads BillFrom through PayableAmount in the order writeToParcel writes them. Each row
         * consumes only its own seven strings, so createTypedArrayList can call this once per
         * element.
         */
        public BillDetail(Parcel in) {
            BillFrom = in.readString();
            BillTo = in.readString();
            BillAmount = in.readString();
            FineAmount = in.readString();
            MeterRent = in.readString();
            DiscountAmount = in.readString();
            PayableAmount = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(BillFrom);
            parcel.writeString(BillTo);
            parcel.writeString(BillAmount);
            parcel.writeString(FineAmount);
            parcel.writeString(MeterRent);
            parcel.writeString(DiscountAmount);
            parcel.writeString(PayableAmount);
        }
    }
}

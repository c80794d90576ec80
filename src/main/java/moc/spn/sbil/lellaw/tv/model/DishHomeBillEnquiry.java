/*
 * Describes a nested bill enquiry result as a tree of Parcelable types and moves it across Android
 * Parcels. The data field holds a DataResponse, which nests a UtilityInfo and an InternetBillInfo.
 * That InternetBillInfo holds an InternetBill, whose InternetBillParam holds a Packages object
 * with a typed list of Package entries. Every nested type has only a Parcel constructor, a
 * writeToParcel that writes fields in the order that constructor reads them, and a CREATOR that
 * Parcel uses to rebuild it. Nested objects go through writeParcelable, so the parcel stores a
 * class name ahead of each one, while list items carry none.
 */
package moc.spn.sbil.lellaw.tv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;
import moc.spn.sbil.lellaw.gov.model.BillInfo;

/**
 * Model for 'dish home' bill response
 */
public class DishHomeBillEnquiry extends NpsModel {

    /**
     * The outer class declares no Parcel constructor or writeToParcel, so parceling of this tree
     * starts at DataResponse.
     */
    public DataResponse data;


    public static class DataResponse extends ServicesResponse {
        public String ResultMessage;
        public UtilityInfo UtilityInfo;
        /**
         * Typed as this file's InternetBillInfo, not the imported gov BillInfo class that
         * InternetBillParam uses for Commission and Payments.
         */
        public InternetBillInfo BillInfo;
        public String Result;
        public String Key;
        public String ResultData;
        public String TransactionId;

        /**
         * Expects, in order: ResultMessage, then the UtilityInfo object, then the BillInfo object,
         * each read by readParcelable after the class name writeParcelable put before it, then the
         * four trailing strings.
         */
        public DataResponse(Parcel inputParcel) {
            ResultMessage = inputParcel.readString();
            // The loader only resolves the class name that writeParcelable stored. A UtilityInfo
            // written as null comes back null, and the remaining strings still follow in order.
            UtilityInfo = inputParcel.readParcelable(UtilityInfo.class.getClassLoader());
            BillInfo = inputParcel.readParcelable(InternetBillInfo.class.getClassLoader());
            Result = inputParcel.readString();
            Key = inputParcel.readString();
            ResultData = inputParcel.readString();
            TransactionId = inputParcel.readString();
        }

        /**
         * Zero because no field here holds a file descriptor; the other types return zero for the
         * same reason.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The flags argument i is ignored and nested objects get flags 0. Any reorder of these
            // seven writes must be repeated in the constructor, or every later field reads the
            // wrong bytes.
            parcel.writeString(ResultMessage);
            parcel.writeParcelable(UtilityInfo, 0);
            parcel.writeParcelable(BillInfo, 0);
            parcel.writeString(Result);
            parcel.writeString(Key);
            parcel.writeString(ResultData);
            parcel.writeString(TransactionId);
        }

        /**
         * readParcelable finds this static field by reflection on the class name stored in the
         * parcel, so it must stay public, static and named CREATOR. newArray returns an array of
         * nulls.
         */
        public static final Parcelable.Creator<DataResponse> CREATOR =
                new Parcelable.Creator<DataResponse>() {
                    @Override
                    public DataResponse createFromParcel(Parcel inputParcel) {
                        return new DataResponse(inputParcel);
                    }

                    @Override
                    public DataResponse[] newArray(int size) {
                        return new DataResponse[size];
                    }
                };
    }


    /**
     * Parcel form is one string, UtilityCode, after the class name writeParcelable puts in front.
     */
    public static class UtilityInfo extends ServicesResponse {
        public String UtilityCode;
        public UtilityInfo(Parcel inputParcel) {
            UtilityCode = inputParcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(UtilityCode);

        }

        public static final Parcelable.Creator<UtilityInfo> CREATOR =
                new Parcelable.Creator<UtilityInfo>() {
                    @Override
                    public UtilityInfo createFromParcel(Parcel inputParcel) {
                        return new UtilityInfo(inputParcel);
                    }

                    @Override
                    public UtilityInfo[] newArray(int size) {
                        return new UtilityInfo[size];
                    }
                };

    }


    /**
     * Unlike its siblings, this type writes Bill's runtime class name as an extra string before
     * Bill, then reads that string back to pick the class loader for Bill.
     */
    public static class InternetBillInfo extends ServicesResponse {
        public InternetBill Bill;
        public String RefStan;

        public InternetBillInfo(Parcel inputParcel) {
            // Trace for a Bill of class InternetBill: this reads its fully qualified name and
            // Class.forName loads it. readParcelable then consumes writeParcelable's own copy of
            // the name plus Bill's seven fields.
            String billClass = inputParcel.readString();
            try {
                Bill = inputParcel.readParcelable(Class.forName(billClass).getClassLoader());
            } catch (ClassNotFoundException e) {
                // If the class cannot be loaded, the name and exception are logged under the tag
                // readParcelable and Bill keeps its default null.
                Log.e("readParcelable", billClass, e);
            }
            RefStan = inputParcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Bill must be non-null here, since its getClass() supplies the name the constructor
            // passes to Class.forName.
            parcel.writeString(Bill.getClass().getName());
            parcel.writeParcelable(Bill, 0);
            parcel.writeString(RefStan);
        }

        public static final Parcelable.Creator<InternetBillInfo> CREATOR =
                new Parcelable.Creator<InternetBillInfo>() {
                    @Override
                    public InternetBillInfo createFromParcel(Parcel inputParcel) {
                        return new InternetBillInfo(inputParcel);
                    }

                    @Override
                    public InternetBillInfo[] newArray(int size) {
                        return new InternetBillInfo[size];
                    }
                };
    }


    /**
     * Five strings, the nested BillParam, then RefStan, in one fixed order shared by the
     * constructor and writeToParcel.
     */
    public static class InternetBill extends ServicesResponse {
        public String BillNumber;
        public String BillType;
        public String DueDate;
        public String Amount;
        public String ReserveInfo;
        public InternetBillParam BillParam;
        public String RefStan;

        public InternetBill(Parcel inputParcel) {
            BillNumber = inputParcel.readString();
            BillType = inputParcel.readString();
            DueDate = inputParcel.readString();
            Amount = inputParcel.readString();
            ReserveInfo = inputParcel.readString();
            // A null BillParam was written with a null class name and reads back as null without
            // consuming any InternetBillParam fields.
            BillParam = inputParcel.readParcelable(InternetBillParam.class.getClassLoader());
            RefStan = inputParcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(BillNumber);
            parcel.writeString(BillType);
            parcel.writeString(DueDate);
            parcel.writeString(Amount);
            parcel.writeString(ReserveInfo);
            parcel.writeParcelable(BillParam, 0);
            parcel.writeString(RefStan);
        }

        public static final Parcelable.Creator<InternetBill> CREATOR =
                new Parcelable.Creator<InternetBill>() {
                    @Override
                    public InternetBill createFromParcel(Parcel parcel) {
                        return new InternetBill(parcel);
                    }

                    @Override
                    public InternetBill[] newArray(int size) {
                        return new InternetBill[size];
                    }
                };
    }


    /**
     * The fields are declared after CREATOR, but only the order in the constructor and
     * writeToParcel shapes the parcel. That order is Mask, three nested objects (each written by
     * writeParcelable and read by readParcelable), then Invoice, users and Smartcards.
     */
    public static class InternetBillParam extends ServicesResponse {

        public InternetBillParam(Parcel inputParcel) {
            Mask = inputParcel.readString();
            packages = inputParcel.readParcelable(Packages.class.getClassLoader());
            // Commission and Payments are gov BillInfo types. readParcelable reads them through
            // whatever CREATOR those classes expose, found via these loaders.
            Commission = inputParcel.readParcelable(BillInfo.Commission.class.getClassLoader());
            Payments = inputParcel.readParcelable(BillInfo.Payments.class.getClassLoader());
            Invoice = inputParcel.readString();
            users = inputParcel.readString();
            Smartcards = inputParcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(Mask);
            parcel.writeParcelable(packages, 0);
            parcel.writeParcelable(Commission, 0);
            parcel.writeParcelable(Payments, 0);
            parcel.writeString(Invoice);
            parcel.writeString(users);
            parcel.writeString(Smartcards);
        }

        public static final Parcelable.Creator<InternetBillParam> CREATOR =
                new Parcelable.Creator<InternetBillParam>() {
                    @Override
                    public InternetBillParam createFromParcel(Parcel inputParcel) {
                        return new InternetBillParam(inputParcel);
                    }

                    @Override
                    public InternetBillParam[] newArray(int size) {
                        return new InternetBillParam[size];
                    }
                };

        public String Mask;
        public Packages packages;
        public BillInfo.Commission Commission;
        public BillInfo.Payments Payments;
        public String Invoice;
        public String users;
        public String Smartcards;


    }


    /**
     * The typed list must stay first in both methods, because createTypedArrayList reads its count
     * from the current parcel position.
     */
    public static class Packages extends ServicesResponse {
        public List<Package> Package_2;
        public String Count;
        public String Result;
        public String ResultMessage;
        public String Amount;
        public String ReserveInfo;
        public String mask;
        public String key;

        public Packages(Parcel inputParcel) {
            // Worked example: two packages were written as the count 2, then for each a non-null
            // marker followed by its six strings. This reads the 2 and builds an ArrayList of two
            // Package objects through Package.CREATOR. A null list was written as -1 and reads
            // back as null.
            Package_2 = inputParcel.createTypedArrayList(Package.CREATOR);
            Count = inputParcel.readString();
            Result = inputParcel.readString();
            ResultMessage = inputParcel.readString();
            Amount = inputParcel.readString();
            ReserveInfo = inputParcel.readString();
            mask = inputParcel.readString();
            key = inputParcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // writeTypedList calls each Package's writeToParcel directly, so list items carry no
            // class name, unlike the readParcelable fields elsewhere.
            parcel.writeTypedList(Package_2);
            parcel.writeString(Count);
            parcel.writeString(Result);
            parcel.writeString(ResultMessage);
            parcel.writeString(Amount);
            parcel.writeString(ReserveInfo);
            parcel.writeString(mask);
            parcel.writeString(key);

        }

        public static final Parcelable.Creator<Packages> CREATOR =
                new Parcelable.Creator<Packages>() {
                    @Override
                    public Packages createFromParcel(Parcel inputParcel) {
                        return new Packages(inputParcel);
                    }

                    @Override
                    public Packages[] newArray(int size) {
                        return new Packages[size];
                    }
                };
    }


    /**
     * Leaf of the tree: six strings, rebuilt by Packages through CREATOR rather than by
     * readParcelable.
     */
    public static class Package extends ServicesResponse {
        public String Id;
        public String Val;
        public String Bonus;
        public String Amount;
        public String Currency;
        public String Text;

        public Package(Parcel inputParcel) {
            // Changing the order here without the matching writes shifts values between fields;
            // swapping the Bonus and Amount reads would put the written Amount into Bonus.
            Id = inputParcel.readString();
            Val = inputParcel.readString();
            Bonus = inputParcel.readString();
            Amount = inputParcel.readString();
            Currency = inputParcel.readString();
            Text = inputParcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(Id);
            parcel.writeString(Val);
            parcel.writeString(Bonus);
            parcel.writeString(Amount);
            parcel.writeString(Currency);
            parcel.writeString(Text);
        }

        /**
         * Packages' createTypedArrayList names this field directly and calls createFromParcel once
         * per non-null list entry.
         */
        public static final Parcelable.Creator<Package> CREATOR =
                new Parcelable.Creator<Package>() {
                    @Override
                    public Package createFromParcel(Parcel inputParcel) {
                        return new Package(inputParcel);
                    }

                    @Override
                    public Package[] newArray(int size) {
                        return new Package[size];
                    }
                };
    }

}

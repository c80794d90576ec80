/*
 * Models a bill response as a tree of Parcelable types whose shape matches DishHomeBillEnquiry's
 * nested classes, though each type here is its own class. DataResponse at the root holds a
 * UtilityInfo and an InternetBillInfo. The bill inside carries an InternetBillParam whose Packages
 * object holds a typed list of Package entries. Each type is rebuilt only from a Parcel, reading
 * fields in the exact order its writeToParcel wrote them. writeParcelable stores a class name
 * before every nested object, and readParcelable resolves that name with the given loader to find
 * the class's CREATOR.
 */
package moc.spn.sbil.lellaw.tv.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;
import moc.spn.sbil.lellaw.gov.model.BillInfo;

public class MeroTvPlanAmount extends NpsModel {
    /**
     * Root of the parcelable tree; the outer class itself declares no Parcel constructor or
     * writeToParcel.
     */
    public DataResponse data;


    public static class DataResponse extends ServicesResponse {
        public String ResultMessage;
        public UtilityInfo UtilityInfo;
        /**
         * Holds this file's InternetBillInfo; the imported gov BillInfo class only supplies the
         * Commission and Payments types further down.
         */
        public InternetBillInfo BillInfo;
        public String Result;
        public String Key;
        public String ResultData;
        public String TransactionId;

        /**
         * Expects ResultMessage, then the UtilityInfo object, then the BillInfo object, each read by
         * readParcelable after the class name writeParcelable put before it, then Result, Key,
         * ResultData and TransactionId.
         */
        public DataResponse(Parcel inputParcel) {
            ResultMessage = inputParcel.readString();
            UtilityInfo = inputParcel.readParcelable(UtilityInfo.class.getClassLoader());
            // A null BillInfo was written as a null class name, so this returns null and the four
            // strings after it still line up.
            BillInfo = inputParcel.readParcelable(InternetBillInfo.class.getClassLoader());
            Result = inputParcel.readString();
            Key = inputParcel.readString();
            ResultData = inputParcel.readString();
            TransactionId = inputParcel.readString();
        }

        /**
         * Returns zero because nothing in this tree is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Each write here pairs with one read in the constructor, and adding a field means
            // inserting it at the same position in both. The unused flags argument i is replaced
            // by 0 for the nested objects.
            parcel.writeString(ResultMessage);
            parcel.writeParcelable(UtilityInfo, 0);
            parcel.writeParcelable(BillInfo, 0);
            parcel.writeString(Result);
            parcel.writeString(Key);
            parcel.writeString(ResultData);
            parcel.writeString(TransactionId);
        }

        /**
         * readParcelable relies on this public static CREATOR; createFromParcel delegates to the
         * constructor and newArray only allocates.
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
     * One string after the class name: writeParcelable's prefix, then UtilityCode.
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
     * Stores Bill's runtime class name as its own string before Bill, so reading can load that
     * class first and take its class loader.
     */
    public static class InternetBillInfo extends ServicesResponse {
        public InternetBill Bill;
        public String RefStan;

        public InternetBillInfo(Parcel inputParcel) {
            String billClass = inputParcel.readString();
            try {
                // Example: for an InternetBill, Class.forName loads the name read just above and
                // its loader goes to readParcelable. readParcelable then reads the second copy of
                // the name, followed by BillNumber through RefStan.
                Bill = inputParcel.readParcelable(Class.forName(billClass).getClassLoader());
            } catch (ClassNotFoundException e) {
                // When the class is missing, the name and exception go to the log under tag
                // readParcelable and Bill is left null.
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
            // Requires a non-null Bill, because the name comes from Bill.getClass().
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
     * Order on the wire: BillNumber, BillType, DueDate, Amount, ReserveInfo, BillParam with its
     * class-name prefix, then RefStan.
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
            // Its loader resolves the stored InternetBillParam name; a null BillParam comes back
            // as null.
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
     * The fields sit below CREATOR, but the parcel layout comes only from the constructor and
     * writeToParcel: Mask, then three nested objects each prefixed by its class name, then
     * Invoice, users and Smartcards.
     */
    public static class InternetBillParam extends ServicesResponse {

        public InternetBillParam(Parcel inputParcel) {
            Mask = inputParcel.readString();
            packages = inputParcel.readParcelable(Packages.class.getClassLoader());
            // Commission and Payments use the gov BillInfo types; the CREATOR used for each is the
            // one named by the stored class name.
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
     * The list is first in both methods, since createTypedArrayList takes its element count from
     * the current parcel position.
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
            // Trace: three packages were written as 3, then a marker and six strings for each.
            // This reads 3 and builds an ArrayList of three Package objects via Package.CREATOR. A
            // list written as null (-1) reads back as null.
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
            // Items go out through their own writeToParcel with no class name, so reading them
            // needs Package.CREATOR passed explicitly.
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
     * Six strings in fixed order; in this file, only Packages' typed list creates instances of it.
     */
    public static class Package extends ServicesResponse {
        public String Id;
        public String Val;
        public String Bonus;
        public String Amount;
        public String Currency;
        public String Text;

        public Package(Parcel inputParcel) {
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
            // Reordering these writes alone would misplace values on read; swapping Amount and
            // Currency, for example, would make the Currency text arrive in Amount.
            parcel.writeString(Id);
            parcel.writeString(Val);
            parcel.writeString(Bonus);
            parcel.writeString(Amount);
            parcel.writeString(Currency);
            parcel.writeString(Text);
        }

        /**
         * Called once per non-null entry by Packages' createTypedArrayList; newArray allocates an
         * array of nulls.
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

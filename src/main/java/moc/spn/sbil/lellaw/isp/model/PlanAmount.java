/*
 * Models a payment-amount reply as a tree of Parcelable classes. DataResponse holds UtilityInfo
 * and InternetBillInfo, which holds an InternetBill, whose InternetBillParam in turn holds
 * Packages (with a typed list of Package), Invoice, Smartcards and three types from BillInfo.
 * Writing starts at DataResponse.writeToParcel and recurses through writeParcelable, which records
 * each child's class name before its fields. Reading runs the matching Parcel constructors through
 * each CREATOR. Every class here reads its fields in the same order it writes them, and amounts
 * stay as unparsed strings throughout.
 */
package moc.spn.sbil.lellaw.isp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;
import moc.spn.sbil.lellaw.gov.model.BillInfo;

public class PlanAmount extends NpsModel {
    public DataResponse data;
    public static class DataResponse extends ServicesResponse {
        public UtilityInfo UtilityInfo;
        /**
         * The BillInfo field is of type InternetBillInfo, not the imported BillInfo class, whose
         * nested types appear only inside InternetBillParam.
         */
        public InternetBillInfo BillInfo;
        public String Result;
        public String ResultMessage;
        public String Key;
        public String ResultData;
        public String TransactionId;
        /**
         * Each nested object is read back by readParcelable, which takes the class name that
         * writeParcelable wrote before it.
         */
        public DataResponse(Parcel in) {
            ResultMessage = in.readString();
            // When writeToParcel wrote a null UtilityInfo, readParcelable gives back null here, so
            // callers should expect either nested object to be null after a round trip.
            UtilityInfo = in.readParcelable(UtilityInfo.class.getClassLoader());

            BillInfo = in.readParcelable(InternetBillInfo.class.getClassLoader());

            Result =  in.readString();
            Key = in.readString();
            ResultData = in.readString();
            TransactionId = in.readString();
        }

        /**
         * The field has to be public static final and named CREATOR, because readParcelable and
         * createTypedArrayList look it up by that name to rebuild the object.
         */
        public static final Parcelable.Creator<DataResponse> CREATOR = new Parcelable.Creator<DataResponse>() {
            @Override
            public DataResponse createFromParcel(Parcel in) {
                return new DataResponse(in);
            }

            @Override
            public DataResponse[] newArray(int size) {
                // newArray only allocates an array of nulls of the requested size, as the
                // Parcelable contract requires.
                return new DataResponse[size];
            }
        };

        /**
         * Returning 0 declares that no file descriptors are carried; every class in this file does
         * the same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(ResultMessage);
            // A literal 0 is passed instead of flags, so nested objects are written as plain
            // values. The order here (message, the two objects, then four strings) is what the
            // constructor reads back.
            dest.writeParcelable(UtilityInfo,0);
            dest.writeParcelable(BillInfo,0);
            dest.writeString(Result);
            dest.writeString(Key);
            dest.writeString(ResultData);
            dest.writeString(TransactionId);
        }
    }
    /**
     * Adds one layer around the bill: writeToParcel stores the bill's runtime class name as a
     * plain string ahead of the parcelable. The constructor then uses that name to choose the
     * class loader, so whatever concrete class was written is looked up through its own loader.
     */
    public static class InternetBillInfo extends ServicesResponse {
        public InternetBill Bill;
        public String RefStan;
        public InternetBillInfo(Parcel in) {
            // This first string is the class name written by writeToParcel. It is consumed here so
            // that the parcelable data follows.
            String bill = in.readString();
            try {
                Bill = in.readParcelable(Class.forName(bill).getClassLoader());
            } catch (ClassNotFoundException e) {
                // If the named class cannot be found, the name is logged with the exception, Bill
                // stays null, and construction carries on to read RefStan.
                Log.e("readParcelable", bill, e);
            }
            RefStan = in.readString();
        }

        public static final Parcelable.Creator<InternetBillInfo> CREATOR = new Parcelable.Creator<InternetBillInfo>() {
            @Override
            public InternetBillInfo createFromParcel(Parcel in) {
                return new InternetBillInfo(in);
            }

            @Override
            public InternetBillInfo[] newArray(int size) {
                return new InternetBillInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int i) {
            // The class name goes out here as a plain string for the constructor, and
            // writeParcelable then records it again inside the parcelable.
            dest.writeString(Bill.getClass().getName());
            dest.writeParcelable(Bill,0);
            // RefStan comes after the bill. InternetBill has its own RefStan field, which it
            // writes separately inside its own data.
            dest.writeString(RefStan);
        }
    }

    public static class InternetBill extends ServicesResponse {
        public String BillNumber;
        public String BillType;
        public InternetBillParam BillParam;
        public String DueDate;
        public String Amount;
        public String ReserveInfo;
        public String RefStan;

        /**
         * BillParam sits between ReserveInfo and RefStan in the stream rather than where it is
         * declared, and writeToParcel uses the same position.
         */
        public InternetBill(Parcel in) {
            BillNumber = in.readString();
            BillType = in.readString();
            DueDate = in.readString();
            Amount = in.readString();
            ReserveInfo = in.readString();
            // Uses InternetBillParam's loader. A null BillParam written by writeToParcel comes
            // back as null.
            BillParam = in.readParcelable(InternetBillParam.class.getClassLoader());
            RefStan = in.readString();
        }

        public static final Parcelable.Creator<InternetBill> CREATOR = new Parcelable.Creator<InternetBill>() {
            @Override
            public InternetBill createFromParcel(Parcel in) {
                return new InternetBill(in);
            }

            @Override
            public InternetBill[] newArray(int size) {
                return new InternetBill[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(BillNumber);
            dest.writeString(BillType);
            dest.writeString(DueDate);
            dest.writeString(Amount);
            dest.writeString(ReserveInfo);
            dest.writeParcelable(BillParam,0);
            dest.writeString(RefStan);
        }
    }

    public static class InternetBillParam extends ServicesResponse {
        public String Mask;
        /**
         * Payments, users and Commission reuse nested types from BillInfo in another package, so
         * their parcel layout is defined there.
         */
        public BillInfo.Payments Payments;
        public BillInfo.Users users;
        public Packages packages;
        public BillInfo.Commission Commission;
        public Invoice Invoice;
        public Smartcards Smartcards;

        /**
         * Seven entries in a fixed order: Mask, packages, Commission, Payments, Invoice, users,
         * Smartcards. Each object slot is read with its own class's loader and may come back null
         * if null was written.
         */
        public InternetBillParam(Parcel in) {
            Mask = in.readString();
            packages = in.readParcelable(Packages.class.getClassLoader());
            Commission = in.readParcelable(BillInfo.Commission.class.getClassLoader());
            Payments = in.readParcelable(BillInfo.Payments.class.getClassLoader());
            Invoice = in.readParcelable(Invoice.class.getClassLoader());
            users = in.readParcelable(BillInfo.Users.class.getClassLoader());
            Smartcards = in.readParcelable(Smartcards.class.getClassLoader());
        }

        public static final Parcelable.Creator<InternetBillParam> CREATOR = new Parcelable.Creator<InternetBillParam>() {
            @Override
            public InternetBillParam createFromParcel(Parcel in) {
                return new InternetBillParam(in);
            }
            @Override
            public InternetBillParam[] newArray(int size) {
                return new InternetBillParam[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Mask);
            dest.writeParcelable(packages,0);
            dest.writeParcelable(Commission,0);
            dest.writeParcelable(Payments,0);
            dest.writeParcelable(Invoice,0);
            dest.writeParcelable(users,0);
            dest.writeParcelable(Smartcards,0);
        }
    }

    public static class Smartcards extends ServicesResponse {
        public ArrayList<String> Sc;
        public Smartcards(Parcel in) {
            // createStringArrayList is the partner of writeStringList: a written null becomes
            // null, and an empty list becomes an empty ArrayList.
            Sc = in.createStringArrayList();
        }
        public static final Creator<Smartcards> CREATOR = new Creator<Smartcards>() {
            @Override
            public Smartcards createFromParcel(Parcel in) {
                return new Smartcards(in);
            }

            @Override
            public Smartcards[] newArray(int size) {
                return new Smartcards[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // writeStringList stores the size and then each string, which is what the
            // constructor's createStringArrayList reads back.
            dest.writeStringList(Sc);
        }
    }

    public static class Packages extends ServicesResponse {
        public String Count;
        public String key;
        public String Result;
        public String ResultMessage;
        public String Amount;
        public String ReserveInfo;
        public String mask;
        public List<Package> Package_2;

        /**
         * The Package list comes first in the stream, ahead of the seven strings, and
         * writeToParcel puts it first too. Moving it on one side only would shift every string
         * that follows.
         */
        public Packages (Parcel in) {
            // Package.CREATOR builds each element in turn. A null Package_2 written by
            // writeTypedList yields null here, not an empty list.
            Package_2 = in.createTypedArrayList(Package.CREATOR);
            Count = in.readString();
            Result = in.readString();
            ResultMessage = in.readString();
            Amount = in.readString();
            ReserveInfo = in.readString();
            mask = in.readString();
            key = in.readString();
        }

        public static final Creator<Packages> CREATOR = new Creator<Packages>() {
            @Override
            public Packages createFromParcel(Parcel in) {
                return new Packages(in);
            }

            @Override
            public Packages[] newArray(int size) {
                return new Packages[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeTypedList(Package_2);
            dest.writeString(Count);
            dest.writeString(Result);
            dest.writeString(ResultMessage);
            dest.writeString(Amount);
            dest.writeString(ReserveInfo);
            dest.writeString(mask);
            dest.writeString(key);
        }
    }

    public static class Invoice extends ServicesResponse {
        public String Status;
        public String Total_advance_amount;
        public String Customer_code;
        public String Address;
        public String Total_credit_sales_amount;
        public String Mobile_number;
        public String Current_month_dues;
        public String Total_dues;
        public String Previous_dues;
        public String Current_month_discount;
        public String Customer_name;
        public String Current_month_fine;
        public String Result;
        public String ResultMessage;
        public String Key;
        public String DueDate;
        public String Amount;
        public String ReserveInfo;

        /**
         * Eighteen strings in a fixed order, mirrored in writeToParcel. Amounts and dues stay as
         * strings here, with no parsing or validation.
         */
        public Invoice (Parcel in) {
            Status = in.readString();
            Total_advance_amount = in.readString();
            Customer_code = in.readString();
            Address = in.readString();
            Total_credit_sales_amount = in.readString();
            Mobile_number = in.readString();
            Current_month_dues = in.readString();
            Total_dues = in.readString();
            Previous_dues = in.readString();
            Current_month_discount = in.readString();
            Customer_name = in.readString();
            Current_month_fine = in.readString();
            Result = in.readString();
            ResultMessage = in.readString();
            Key = in.readString();
            DueDate = in.readString();
            Amount = in.readString();
            ReserveInfo = in.readString();
        }
        public static final Parcelable.Creator<Invoice> CREATOR = new Parcelable.Creator<Invoice>() {
            @Override
            public Invoice createFromParcel(Parcel in) {
                return new Invoice(in);
            }

            @Override
            public Invoice[] newArray(int size) {
                return new Invoice[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Keep this list in step with the constructor when adding a field. For example, a new
         * string written right after Status but not read there would land in Total_advance_amount,
         * and every later field would move down by one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Status);
            dest.writeString(Total_advance_amount);
            dest.writeString(Customer_code);
            dest.writeString(Address);
            dest.writeString(Total_credit_sales_amount);
            dest.writeString(Mobile_number);
            dest.writeString(Current_month_dues);
            dest.writeString(Total_dues);
            dest.writeString(Previous_dues);
            dest.writeString(Current_month_discount);
            dest.writeString(Customer_name);
            dest.writeString(Current_month_fine);
            dest.writeString(Result);
            dest.writeString(ResultMessage);
            dest.writeString(Key);
            dest.writeString(DueDate);
            dest.writeString(Amount);
            dest.writeString(ReserveInfo);
        }

    }

    public static class Package extends ServicesResponse {
        public String Id;
        public String Val;
        public String Bonus;
        public String Amount;
        public String Currency;
        public String Text;
        /**
         * Six strings per element, read for each list item when Packages calls
         * createTypedArrayList with Package.CREATOR. Val, Bonus and Amount stay text, not numbers.
         */
        public Package (Parcel in) {
            Id = in.readString();
            Val = in.readString();
            Bonus = in.readString();
            Amount = in.readString();
            Currency = in.readString();
            Text = in.readString();
        }
        public static final Parcelable.Creator<Package> CREATOR = new Parcelable.Creator<Package>() {
            @Override
            public Package createFromParcel(Parcel in) {
                return new Package(in);
            }

            @Override
            public Package[] newArray(int size) {
                return new Package[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Id);
            dest.writeString(Val);
            dest.writeString(Bonus);
            dest.writeString(Amount);
            dest.writeString(Currency);
            dest.writeString(Text);
        }
    }

    public static class UtilityInfo extends ServicesResponse {
        public String UtilityCode;
        public UtilityInfo(Parcel in) {
            // UtilityCode is the only field. DataResponse writes and reads this object directly
            // after ResultMessage.
            UtilityCode = in.readString();
        }

        public static final Parcelable.Creator<UtilityInfo> CREATOR = new Parcelable.Creator<UtilityInfo>() {
            @Override
            public UtilityInfo createFromParcel(Parcel in) {
                return new UtilityInfo(in);
            }

            @Override
            public UtilityInfo[] newArray(int size) {
                return new UtilityInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(UtilityCode);
        }
    }
}

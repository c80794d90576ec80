/*
 * Bill enquiry result models that travel between Android components as Parcels. BillInfo holds a
 * Bill, which holds a BillParam, which holds Packages, Commission, Payments and Users; Packages
 * and Payments in turn hold typed lists of PackageIn and Payment. Each class writes its fields in
 * writeToParcel and reads them back in its Parcel constructor in exactly the same order, and its
 * CREATOR hands that constructor to readParcelable and createTypedArrayList. BillInfo and Bill
 * write the nested object's class name themselves before writeParcelable, so their constructors
 * read an extra string first; BillParam relies only on the class name that writeParcelable stores
 * on its own.
 */
package moc.spn.sbil.lellaw.gov.model;

import android.os.Parcel;
import android.util.Log;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

public class BillInfo extends ServicesResponse {
    /**
     * Parcel readers such as readParcelable and createTypedArrayList look up this static field to
     * build a BillInfo; newArray only allocates the array, leaving every slot null.
     */
    public static final Creator<BillInfo> CREATOR = new Creator<BillInfo>() {
        @Override
        public BillInfo createFromParcel(Parcel in) {
            return new BillInfo(in);
        }

        @Override
        public BillInfo[] newArray(int size) {
            return new BillInfo[size];
        }
    };

    /**
     * Written and read first, and kept apart from the RefStan that the nested Bill carries.
     */
    public String RefStan;
    public Bill Bill;
    /**
     * Reads RefStan, then the class name string written by writeToParcel, then the Bill itself.
     * The name is used only to load the class and take its class loader, which readParcelable then
     * uses to resolve the second class name that writeParcelable stored. If the named class cannot
     * be found, the error is logged under the tag readParcelable with the name as its message, and
     * Bill stays null.
     */
    public BillInfo(Parcel in) {
        RefStan = in.readString();
        String className = in.readString();
        try {
            Class<?> classBill = Class.forName(className);
            Bill = in.readParcelable(classBill.getClassLoader());
        } catch (ClassNotFoundException exc) {
            Log.e("readParcelable", className, exc);
        }
    }

    @Override
    public int describeContents() {
        // Zero means that no file descriptors are flattened into the parcel, and no field here is
        // one.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(RefStan);
        // Bill must be non-null here, since getClass is called on it; the name is written so that
        // the constructor can pick a class loader before reading Bill.
        parcel.writeString(Bill.getClass().getName());
        // writeParcelable stores Bill's class name again and then calls Bill.writeToParcel, so the
        // stream holds the name twice in a row.
        parcel.writeParcelable(Bill,0);
    }

    /**
     * Carries one bill's strings plus its BillParam, and uses the same layout as BillInfo: the
     * BillParam class name goes between ReserveInfo and the nested object.
     */
    public static class Bill extends ServicesResponse {
        public static final Creator<Bill> CREATOR = new Creator<Bill>() {
            @Override
            public Bill createFromParcel(Parcel in) {
                return new Bill(in);
            }

            @Override
            public Bill[] newArray(int size) {
                return new Bill[size];
            }
        };
        public String BillNumber;
        public String BillType;
        public String DueDate;
        public String Amount;
        public String ReserveInfo;
        public BillParam BillParam;
        public String RefStan;

        /**
         * Reads five strings, the BillParam class name, the BillParam, and RefStan last, mirroring
         * writeToParcel field for field. If the class lookup fails, the error is logged and
         * BillParam is left null.
         */
        public Bill(Parcel in) {
            BillNumber = in.readString();
            BillType = in.readString();
            DueDate = in.readString();
            Amount = in.readString();
            ReserveInfo = in.readString();
            String className = in.readString();
            try {
                Class<?> classBillParam = Class.forName(className);
                BillParam = in.readParcelable(classBillParam.getClassLoader());
            } catch (ClassNotFoundException exc) {
                Log.e("readParcelable", className, exc);
            }
            RefStan = in.readString();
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
            // BillParam must be non-null here, since getClass is called on it.
            parcel.writeString(BillParam.getClass().getName());
            parcel.writeParcelable(BillParam,0);
            // RefStan goes after the nested object, so the constructor also reads it after
            // BillParam.
            parcel.writeString(RefStan);
        }
    }

    /**
     * Groups the mask, invoice and smartcard strings with nested package, commission, payment and
     * user objects. Any of the nested objects may be null, because writeParcelable writes a null
     * marker and readParcelable returns null for it.
     */
    public static class BillParam extends ServicesResponse {
        public static final Creator<BillParam> CREATOR = new Creator<BillParam>() {
            @Override
            public BillParam createFromParcel(Parcel in) {
                return new BillParam(in);
            }

            @Override
            public BillParam[] newArray(int size) {
                return new BillParam[size];
            }
        };
        public String Mask;
        public BillInfo.Packages packages;
        public BillInfo.Commission Commission;
        public BillInfo.Payments Payments;
        public String Invoice;
        public BillInfo.Users users;
        public String Smartcards;

        /**
         * In the stream this constructor reads, each nested object comes after the class name
         * that writeParcelable wrote, and readParcelable reads both. Strings are read in the order
         * Mask, Invoice, Smartcards, at their positions between the nested objects.
         */
        public BillParam(Parcel in) {
            Mask = in.readString();
            // Each class literal only supplies a loader. The class name stored by writeParcelable
            // decides which CREATOR readParcelable runs.
            packages = in.readParcelable(Packages.class.getClassLoader());
            Commission = in.readParcelable(Commission.class.getClassLoader());
            Payments = in.readParcelable(Payments.class.getClassLoader());
            Invoice = in.readString();
            users = in.readParcelable(Users.class.getClassLoader());
            Smartcards = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // The order Mask, packages, Commission, Payments, Invoice, users, Smartcards must stay
            // identical to the constructor, because moving or adding a field on one side only
            // shifts every later read.
            parcel.writeString(Mask);
            parcel.writeParcelable(packages,0);
            parcel.writeParcelable(Commission,0);
            parcel.writeParcelable(Payments,0);
            parcel.writeString(Invoice);
            parcel.writeParcelable(users,0);
            parcel.writeString(Smartcards);
        }
    }

    /**
     * Wraps the list of PackageIn entries.
     */
    public static class Packages extends ServicesResponse {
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
        public List<PackageIn> Package;

        public Packages(Parcel in) {
            // createTypedArrayList reads the count written by writeTypedList and builds each entry
            // through PackageIn.CREATOR. A null list was written as count -1 and comes back null,
            // and an empty list comes back empty.
            Package = in.createTypedArrayList(PackageIn.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            // Writes the list size, then each element behind a presence flag, so null elements
            // inside the list come back as null.
            parcel.writeTypedList(Package);
        }
    }

    public static class PackageIn extends ServicesResponse {
        public static final Creator<PackageIn> CREATOR = new Creator<PackageIn>() {
            @Override
            public PackageIn createFromParcel(Parcel in) {
                return new PackageIn(in);
            }

            @Override
            public PackageIn[] newArray(int size) {
                return new PackageIn[size];
            }
        };
        public String Id;
        public String Val;
        public String Bonus;
        public String Amount;
        public String Currency;
        public String Text;

        /**
         * Reads six strings in the order writeToParcel writes them; a null string comes back as
         * null.
         */
        public PackageIn(Parcel in) {
            Id = in.readString();
            Val = in.readString();
            Bonus = in.readString();
            Amount = in.readString();
            Currency = in.readString();
            Text = in.readString();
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
    }

    public static class Commission extends ServicesResponse {
        public static final Creator<Commission> CREATOR = new Creator<Commission>() {
            @Override
            public Commission createFromParcel(Parcel in) {
                return new Commission(in);
            }

            @Override
            public Commission[] newArray(int size) {
                return new Commission[size];
            }
        };
        public String Type;
        public String Val;
        public String Op;
        public String Paysource;
        /**
         * Reads Type, Val, Op and Paysource in the same order that writeToParcel writes them.
         */
        public Commission(Parcel in) {
            Type = in.readString();
            Val = in.readString();
            Op = in.readString();
            Paysource = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(Type);
            parcel.writeString(Val);
            parcel.writeString(Op);
            parcel.writeString(Paysource);
        }
    }

    public static class Payments extends ServicesResponse {
        public static final Creator<Payments> CREATOR = new Creator<Payments>() {
            @Override
            public Payments createFromParcel(Parcel in) {
                return new Payments(in);
            }

            @Override
            public Payments[] newArray(int size) {
                return new Payments[size];
            }
        };
        public List<Payment> Payment_2;
        public List<Payment> Paymentex;
        public String Result;
        public String ResultMessage;
        public String Key;
        public String DueDate;
        public String Amount;
        public String ReserveInfo;

        /**
         * Both lists use Payment.CREATOR, so they must be read in the order they were written,
         * Payment_2 before Paymentex; swapping them would put each list's contents into the other
         * field. The six strings follow the lists.
         */
        public Payments(Parcel in) {
            Payment_2 = in.createTypedArrayList(Payment.CREATOR);
            Paymentex = in.createTypedArrayList(Payment.CREATOR);
            Result = in.readString();
            ResultMessage = in.readString();
            Key = in.readString();
            DueDate = in.readString();
            Amount = in.readString();
            ReserveInfo = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeTypedList(Payment_2);
            parcel.writeTypedList(Paymentex);
            parcel.writeString(Result);
            parcel.writeString(ResultMessage);
            parcel.writeString(Key);
            parcel.writeString(DueDate);
            parcel.writeString(Amount);
            parcel.writeString(ReserveInfo);
        }
    }

    /**
     * One payment record of 25 string fields, each copied through the parcel one by one.
     */
    public static class Payment extends ServicesResponse {
        public static final Creator<Payment> CREATOR = new Creator<Payment>() {
            @Override
            public Payment createFromParcel(Parcel in) {
                return new Payment(in);
            }

            @Override
            public Payment[] newArray(int size) {
                return new Payment[size];
            }
        };

        public String _totalAmount;
        public String _pointName;
        public String _pointId;
        public String _customerId;
        public String _account;
        public String _description;
        public String _billDate;
        public String _billAmount;
        public String _amount;
        public String _status;
        public String _amountfact;
        public String _amountmask;
        public String _amountmax;
        public String _amountmin;
        public String _amountstep;
        public String _codeserv;
        public String _commission;
        public String _commissionvalue;
        public String _destination;
        public String _fio;
        public String _i;
        public String _id;
        public String _j;
        public String _requestId;
        public String _show_counter;

        /**
         * Reads from _totalAmount to _show_counter exactly as writeToParcel writes them. A field
         * added to one method needs adding at the same position in the other.
         */
        public Payment(Parcel in) {

            _totalAmount = in.readString();
            _pointName = in.readString();
            _pointId = in.readString();
            _customerId = in.readString();
            _account = in.readString();
            _description = in.readString();
            _billDate = in.readString();
            _billAmount = in.readString();
            _amount = in.readString();
            _status = in.readString();
            _amountfact = in.readString();
            _amountmask = in.readString();
            _amountmax = in.readString();
            _amountmin = in.readString();
            _amountstep = in.readString();
            _codeserv = in.readString();
            _commission = in.readString();
            _commissionvalue = in.readString();
            _destination = in.readString();
            _fio = in.readString();
            _i = in.readString();
            _id = in.readString();
            _j = in.readString();
            _requestId = in.readString();
            _show_counter = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(_totalAmount);
            parcel.writeString(_pointName);
            parcel.writeString(_pointId);
            parcel.writeString(_customerId);
            parcel.writeString(_account);
            parcel.writeString(_description);
            parcel.writeString(_billDate);
            parcel.writeString(_billAmount);
            parcel.writeString(_amount);
            parcel.writeString(_status);
            parcel.writeString(_amountfact);
            parcel.writeString(_amountmask);
            parcel.writeString(_amountmax);
            parcel.writeString(_amountmin);
            parcel.writeString(_amountstep);
            parcel.writeString(_codeserv);
            parcel.writeString(_commission);
            parcel.writeString(_commissionvalue);
            parcel.writeString(_destination);
            parcel.writeString(_fio);
            parcel.writeString(_i);
            parcel.writeString(_id);
            parcel.writeString(_j);
            parcel.writeString(_requestId);
            parcel.writeString(_show_counter);
        }
    }

    /**
     * Carries one user string.
     */
    public static class Users extends ServicesResponse {
        public static final Creator<Users> CREATOR = new Creator<Users>() {
            @Override
            public Users createFromParcel(Parcel in) {
                return new Users(in);
            }

            @Override
            public Users[] newArray(int size) {
                return new Users[size];
            }
        };
        public String user;

        public Users(Parcel in) {
            user = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(user);
        }
    }
}

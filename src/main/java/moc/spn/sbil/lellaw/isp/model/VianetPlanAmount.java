/*
 * Defines a layered response as Android Parcelable types, so that it can be flattened into a
 * Parcel and rebuilt. DataResponse holds a UtilityInfo and an InternetBillInfo. InternetBillInfo
 * wraps an InternetBill, whose InternetBillParam holds a Packages list of Package entries plus
 * BillInfo commission and payment objects. Each type's writeToParcel writes its fields in a fixed
 * sequence, and its Parcel constructor, reached through the static CREATOR, reads them back in
 * that same sequence. Nested types are written and read in turn inside their parent. The outer
 * class only keeps the DataResponse in its data field.
 */
package moc.spn.sbil.lellaw.isp.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;
import moc.spn.sbil.lellaw.gov.model.BillInfo;

public class VianetPlanAmount extends NpsModel {

	/**
	 * One plan entry of six strings; the constructor reads them in the same order writeToParcel
	 * writes them, so a new field must go at the same position in both.
	 */
	public static class Package extends ServicesResponse {

		public String Id;
		public String Val;
		public String Bonus;
		public String Amount;
		public String Currency;
		public String Text;

		public Package(Parcel in) {

			Id = in.readString();
			Val = in.readString();
			Bonus = in.readString();
			Amount = in.readString();
			Currency = in.readString();
			Text = in.readString();
		}

		@Override
		public int describeContents() {

			// Zero means the flattened object holds no file descriptors; every type below returns
			// the same value.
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

		/**
		 * Rebuilds one Package from a Parcel; Packages passes this creator to createTypedArrayList
		 * to restore each list element, and newArray sizes arrays of the type.
		 */
		public static final Parcelable.Creator<Package> CREATOR = new Parcelable.Creator<Package>() {

			@Override
			public Package createFromParcel(Parcel source) {

				return new Package(source);
			}

			@Override
			public Package[] newArray(int size) {

				return new Package[size];
			}
		};
	}

	public static class Packages extends ServicesResponse {

		/**
		 * The element list is written before all the strings, so it is also the first thing the
		 * constructor reads.
		 */
		public List<Package> Package;
		public String Count;
		public String Result;
		public String ResultMessage;
		public String Amount;
		public String ReserveInfo;
		public String mask;
		public String key;

		public Packages(Parcel in) {

			// Qualified because the field "Package" hides the class name here
			Package = in.createTypedArrayList(moc.spn.sbil.lellaw.isp.model.VianetPlanAmount.Package.CREATOR);
			Count = in.readString();
			Result = in.readString();
			ResultMessage = in.readString();
			Amount = in.readString();
			ReserveInfo = in.readString();
			mask = in.readString();
			key = in.readString();
		}

		@Override
		public int describeContents() {

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			// writeTypedList writes the element count and then each element without a class name,
			// which is why the reader must supply the Package creator; a null list is written as
			// count -1 and comes back as null.
			dest.writeTypedList(Package);
			dest.writeString(Count);
			dest.writeString(Result);
			dest.writeString(ResultMessage);
			dest.writeString(Amount);
			dest.writeString(ReserveInfo);
			dest.writeString(mask);
			dest.writeString(key);
		}

		public static final Parcelable.Creator<Packages> CREATOR = new Parcelable.Creator<Packages>() {

			@Override
			public Packages createFromParcel(Parcel source) {

				return new Packages(source);
			}

			@Override
			public Packages[] newArray(int size) {

				return new Packages[size];
			}
		};
	}

	public static class InternetBillParam extends ServicesResponse {

		public String Mask;
		public Packages packages;
		public BillInfo.Commission Commission;
		public BillInfo.Payments Payments;
		public String Invoice;
		public String users;
		public String Smartcards;

		/**
		 * Each nested object comes back through readParcelable, which reads the class name that
		 * writeParcelable put before it. The order is Mask, then packages, Commission and Payments,
		 * then three strings.
		 */
		public InternetBillParam(Parcel in) {

			Mask = in.readString();
			packages = in.readParcelable(Packages.class.getClassLoader());
			Commission = in.readParcelable(BillInfo.Commission.class.getClassLoader());
			Payments = in.readParcelable(BillInfo.Payments.class.getClassLoader());
			Invoice = in.readString();
			users = in.readString();
			Smartcards = in.readString();
		}

		@Override
		public int describeContents() {

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeString(Mask);
			// Nested objects get flags 0, not the caller's flags; writeParcelable writes a null
			// object as a null class name and readParcelable then returns null, so absent sections
			// survive the round trip.
			dest.writeParcelable(packages, 0);
			dest.writeParcelable(Commission, 0);
			dest.writeParcelable(Payments, 0);
			dest.writeString(Invoice);
			dest.writeString(users);
			dest.writeString(Smartcards);
		}

		public static final Parcelable.Creator<InternetBillParam> CREATOR = new Parcelable.Creator<InternetBillParam>() {

			@Override
			public InternetBillParam createFromParcel(Parcel source) {

				return new InternetBillParam(source);
			}

			@Override
			public InternetBillParam[] newArray(int size) {

				return new InternetBillParam[size];
			}
		};
	}

	public static class InternetBill extends ServicesResponse {

		public String BillNumber;
		public String BillType;
		public String DueDate;
		public String Amount;
		public String ReserveInfo;
		public InternetBillParam BillParam;
		public String RefStan;

		public InternetBill(Parcel in) {

			BillNumber = in.readString();
			BillType = in.readString();
			DueDate = in.readString();
			Amount = in.readString();
			ReserveInfo = in.readString();
			// The whole InternetBillParam tree is consumed here, so RefStan is read correctly only
			// if every nested type reads exactly what it wrote.
			BillParam = in.readParcelable(InternetBillParam.class.getClassLoader());
			RefStan = in.readString();
		}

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
			dest.writeParcelable(BillParam, 0);
			dest.writeString(RefStan);
		}

		public static final Parcelable.Creator<InternetBill> CREATOR = new Parcelable.Creator<InternetBill>() {

			@Override
			public InternetBill createFromParcel(Parcel source) {

				return new InternetBill(source);
			}

			@Override
			public InternetBill[] newArray(int size) {

				return new InternetBill[size];
			}
		};

	}

	public static class InternetBillInfo extends ServicesResponse {

		public InternetBill Bill;
		public String RefStan;

		public InternetBillInfo(Parcel in) {

			// The reader first takes the class name that writeToParcel stores explicitly, loads it
			// with Class.forName and uses that class's loader for readParcelable; if the class is
			// not found, the error is logged under the tag readParcelable, Bill stays null and
			// reading goes on with RefStan.
			String temp = in.readString();
			try {
				Bill = in.readParcelable(Class.forName(temp).getClassLoader());
			} catch (ClassNotFoundException e) {
				Log.e("readParcelable", temp, e);
			}
			RefStan = in.readString();
		}

		@Override
		public int describeContents() {

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			// Bill must be non-null here because its runtime class name is written first;
			// writeParcelable then adds its own class name, so the stream holds the name twice
			// before the Bill fields.
			dest.writeString(Bill.getClass().getName());
			dest.writeParcelable(Bill, 0);
			dest.writeString(RefStan);
		}

		public static final Parcelable.Creator<InternetBillInfo> CREATOR = new Parcelable.Creator<InternetBillInfo>() {

			@Override
			public InternetBillInfo createFromParcel(Parcel source) {

				return new InternetBillInfo(source);
			}

			@Override
			public InternetBillInfo[] newArray(int size) {

				return new InternetBillInfo[size];
			}
		};
	}

	public static class UtilityInfo extends ServicesResponse {

		/**
		 * This single string is the type's whole parcel form.
		 */
		public String UtilityCode;

		public UtilityInfo(Parcel in) {

			UtilityCode = in.readString();
		}

		@Override
		public int describeContents() {

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeString(UtilityCode);
		}

		public static final Parcelable.Creator<UtilityInfo> CREATOR = new Parcelable.Creator<UtilityInfo>() {

			@Override
			public UtilityInfo createFromParcel(Parcel source) {

				return new UtilityInfo(source);
			}

			@Override
			public UtilityInfo[] newArray(int size) {

				return new UtilityInfo[size];
			}
		};
	}

	public static class DataResponse extends ServicesResponse {

		public String ResultMessage;
		public UtilityInfo UtilityInfo;
		public InternetBillInfo BillInfo;
		public String Result;
		public String Key;
		public String ResultData;
		public String TransactionId;

		public DataResponse(Parcel in) {

			// The order is ResultMessage, UtilityInfo, BillInfo, then Result, Key, ResultData and
			// TransactionId; the BillInfo field holds an InternetBillInfo, not the imported
			// BillInfo type used by InternetBillParam.
			ResultMessage = in.readString();
			UtilityInfo = in.readParcelable(UtilityInfo.class.getClassLoader());
			BillInfo = in.readParcelable(InternetBillInfo.class.getClassLoader());
			Result = in.readString();
			Key = in.readString();
			ResultData = in.readString();
			TransactionId = in.readString();

		}

		@Override
		public int describeContents() {

			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {

			dest.writeString(ResultMessage);
			dest.writeParcelable(UtilityInfo, 0);
			dest.writeParcelable(BillInfo, 0);
			dest.writeString(Result);
			dest.writeString(Key);
			dest.writeString(ResultData);
			dest.writeString(TransactionId);
		}

		public static final Parcelable.Creator<DataResponse> CREATOR = new Parcelable.Creator<DataResponse>() {

			@Override
			public DataResponse createFromParcel(Parcel source) {

				return new DataResponse(source);
			}

			@Override
			public DataResponse[] newArray(int size) {

				return new DataResponse[size];
			}
		};

	}

	/**
	 * Root of the response tree; for example, the plan list is reached as
	 * data.BillInfo.Bill.BillParam.packages.Package.
	 */
	public DataResponse data;
}

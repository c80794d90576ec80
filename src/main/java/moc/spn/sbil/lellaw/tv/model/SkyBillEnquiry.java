/*
 * Holds a bill enquiry response whose Data gives seven strings followed by a typed list of
 * RenewalPlans, each plan being four strings. Both types move through an Android Parcel by writing
 * fields in the order their Parcel constructors read them, and Data's list uses
 * RenewalPlans.CREATOR directly.
 */
package moc.spn.sbil.lellaw.tv.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

/**
 * Model for sky bill enquiry response
 */
public class SkyBillEnquiry extends NpsModel {

    /**
     * The outer class declares no Parcel constructor or writeToParcel, so parceling starts at
     * Data.
     */
    public Data data;

    public static class Data extends ServicesResponse {
        public String Code;
        public String Message;
        public String SmartCardId;
        public String CustomerName;
        /**
         * Balance, NoOfTv and OpenPlanId stay strings; nothing in this file parses them into
         * numbers.
         */
        public String Balance;
        public String NoOfTv;
        public String OpenPlanId;
        public List<RenewalPlans> RenewalPlans_2;

        public Data(Parcel inputParcel) {
            Code = inputParcel.readString();
            Message = inputParcel.readString();
            SmartCardId = inputParcel.readString();
            CustomerName = inputParcel.readString();
            Balance = inputParcel.readString();
            NoOfTv = inputParcel.readString();
            OpenPlanId = inputParcel.readString();
            // The list is last in the parcel. A null list was written by writeTypedList as -1 and
            // comes back null; otherwise an ArrayList is built with one RenewalPlans per written
            // entry.
            RenewalPlans_2 = inputParcel.createTypedArrayList(RenewalPlans.CREATOR);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(Code);
            parcel.writeString(Message);
            parcel.writeString(SmartCardId);
            parcel.writeString(CustomerName);
            parcel.writeString(Balance);
            parcel.writeString(NoOfTv);
            parcel.writeString(OpenPlanId);
            // Items are written with a presence marker and their own writeToParcel but no class
            // name, so only RenewalPlans.CREATOR can read them back.
            parcel.writeTypedList(RenewalPlans_2);
        }

        public static final Parcelable.Creator<Data> CREATOR =
                new Parcelable.Creator<Data>() {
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


    public static class RenewalPlans extends ServicesResponse {
        public String PlanId;
        public String PlanName;
        public String PlanAmount;
        public String PlanDescription;

        /**
         * Trace: a plan written as PlanId, PlanName, PlanAmount, PlanDescription is read back in
         * the same four steps; adding a field means adding it at the same position in both
         * methods.
         */
        public RenewalPlans(Parcel inputParcel) {
            PlanId = inputParcel.readString();
            PlanName = inputParcel.readString();
            PlanAmount = inputParcel.readString();
            PlanDescription = inputParcel.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(PlanId);
            parcel.writeString(PlanName);
            parcel.writeString(PlanAmount);
            parcel.writeString(PlanDescription);
        }

        /**
         * Data's createTypedArrayList calls this createFromParcel once per non-null list entry.
         */
        public static final Parcelable.Creator<RenewalPlans> CREATOR =
                new Parcelable.Creator<RenewalPlans>() {
                    @Override
                    public RenewalPlans createFromParcel(Parcel inputParcel) {
                        return new RenewalPlans(inputParcel);
                    }

                    @Override
                    public RenewalPlans[] newArray(int size) {
                        return new RenewalPlans[size];
                    }
                };
    }

}

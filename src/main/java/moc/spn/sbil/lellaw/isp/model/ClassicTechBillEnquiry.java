/*
 * Holds a bill-enquiry reply, a Data object with customer strings and a list of RenewalPlans, in a
 * form that can be written to an Android Parcel and rebuilt from it. Each class writes its fields
 * in writeToParcel and reads them back in its Parcel constructor in exactly the same order. Data
 * nests its plans as a typed list that is rebuilt element by element through RenewalPlans.CREATOR.
 */
package moc.spn.sbil.lellaw.isp.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

public class ClassicTechBillEnquiry extends NpsModel {
    public Data data;
    public static class Data extends ServicesResponse {
        public String ClassicTechUserName;
        public String CustomerAddress;
        public String CustomerName;
        public List<RenewalPlans> RenewalPlans_2;
        public String Message;
        public String Code;
        /**
         * Reads must follow writeToParcel exactly: Code, Message, the three customer strings, then
         * the plan list. Swapping any two reads would put one field's text into another field.
         */
        public Data(Parcel in) {
            Code = in.readString();
            Message = in.readString();
            ClassicTechUserName = in.readString();;
            CustomerAddress = in.readString();;
            CustomerName =  in.readString();;
            // createTypedArrayList returns null when writeTypedList was given a null list, so
            // RenewalPlans_2 can be null after a round trip rather than empty.
            RenewalPlans_2 = in.createTypedArrayList(RenewalPlans.CREATOR);
        }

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
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(Code);
            dest.writeString(Message);
            dest.writeString(ClassicTechUserName);
            dest.writeString(CustomerAddress);
            dest.writeString(CustomerName);
            dest.writeTypedList(RenewalPlans_2);
        }
    }

    public static class RenewalPlans extends ServicesResponse {
        public String PlanName;
        public String PlanId;
        public String PlanAmount;
        public String PlanDescription;

        /**
         * PlanId is read before PlanName, matching writeToParcel rather than the order the fields
         * are declared in.
         */
        public RenewalPlans(Parcel in) {
            PlanId = in.readString();
            PlanName = in.readString();
            PlanAmount = in.readString();
            PlanDescription = in.readString();
        }

        public static final Creator<RenewalPlans> CREATOR = new Creator<RenewalPlans>() {
            @Override
            public RenewalPlans createFromParcel(Parcel in) {
                return new RenewalPlans(in);
            }

            @Override
            public RenewalPlans[] newArray(int size) {
                return new RenewalPlans[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(PlanId);
            dest.writeString(PlanName);
            dest.writeString(PlanAmount);
            dest.writeString(PlanDescription);

        }
    }
}

package moc.spn.sbil.lellaw.gov.model;

import android.os.Parcel;

import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

/**
 * Three strings, ResultMessage, UtilityInfo and UtilityCode, read and written in this order.
 */
public class DataResponse extends ServicesResponse {
   /**
    * This CREATOR builds NeaBillEnquiry.Data objects from the parcel, not DataResponse objects.
    */
   public static final Creator<NeaBillEnquiry.Data> CREATOR = new Creator<NeaBillEnquiry.Data>() {
      @Override
      public NeaBillEnquiry.Data createFromParcel(Parcel in) {
         return new NeaBillEnquiry.Data(in);
      }

      @Override
      public NeaBillEnquiry.Data[] newArray(int size) {
         return new NeaBillEnquiry.Data[size];
      }
   };
   public String ResultMessage;
   public String UtilityInfo;
   public String UtilityCode;
   public DataResponse(Parcel in) {
      ResultMessage = in.readString();
      UtilityInfo = in.readString();
      UtilityCode = in.readString();
   }
   @Override
   public int describeContents() {
      return 0;
   }
   @Override
   public void writeToParcel(Parcel parcel, int i) {
      parcel.writeString(ResultMessage);
      parcel.writeString(UtilityInfo);
      parcel.writeString(UtilityCode);
   }
}

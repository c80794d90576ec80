/*
 * Parcelable holder for three strings: ResultMessage, UtilityInfo and UtilityCode. The constructor
 * reads them in the same order that writeToParcel writes them, and CREATOR lets readParcelable
 * build an instance from a Parcel.
 */
package moc.spn.sbil.lellaw.gov.model;

import android.os.Parcel;

import moc.spn.sbil.lellaw.abstractclasses.ServicesResponse;

public class DataResponse extends ServicesResponse {
   public static final Creator<DataResponse> CREATOR = new Creator<DataResponse>() {
      @Override
      public DataResponse createFromParcel(Parcel in) {
         return new DataResponse(in);
      }

      @Override
      public DataResponse[] newArray(int size) {
         return new DataResponse[size];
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
      // Returns zero because no field is a file descriptor.
      return 0;
   }
   @Override
   public void writeToParcel(Parcel parcel, int i) {
      parcel.writeString(ResultMessage);
      parcel.writeString(UtilityInfo);
      parcel.writeString(UtilityCode);
   }
}

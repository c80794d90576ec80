/*
 * Response model for the bank list. data holds one Data entry per bank or instrument, each with
 * institution name, bank type, bank and logo URLs, and instrument code, name and value.
 */
package moc.spn.sbil.lellaw.dorroza.model;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

public class Bank extends NpsModel {
    public List<Data> data;

    public static class Data extends ResponseData {
        public String InstitutionName;
        public String BankType;
        public String BankUrl;
        public String InstrumentCode;
        public String InstrumentName;
        public String InstrumentValue;
        public String LogoUrl;
    }
}

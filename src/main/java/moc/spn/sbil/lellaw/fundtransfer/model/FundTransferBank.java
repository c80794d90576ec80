package moc.spn.sbil.lellaw.fundtransfer.model;

import java.util.List;

import moc.spn.sbil.lellaw.abstractclasses.NpsModel;
import moc.spn.sbil.lellaw.abstractclasses.ResponseData;

/**
 * Banks a bank transfer can go to. The field names keep the response's capitalised style.
 */
public class FundTransferBank extends NpsModel {
    public List<Data> data;

    public static class Data extends ResponseData {
        public String BankName;
        public String BankId;
    }
}

/*
 * Forwards transfer, money-request and recipient-detail calls to a TransferRepo built from the
 * application context, and no method adds logic of its own. Results return through the
 * OnNpsApiResult callbacks, and isValid returns the repository's own check.
 */
package moc.spn.sbil.lellaw.transfer;

import app.config.data.repository.transfer.TransferRepo;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.transfer.model.FundTransfer;
import moc.spn.sbil.lellaw.transfer.model.RequestTransfer;
import moc.spn.sbil.lellaw.transfer.model.TransferDetail;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class SmartTransferViewModel extends NpsViewModel {

    private TransferRepo transferApi;

    public SmartTransferViewModel(Application application) {
        super(application);
        this.transferApi = new TransferRepo(application.getApplicationContext());
    }

    /**
     * Takes only the callback, so the fetch uses no values passed by this call.
     */
    public void getUserDetailSendRequest(OnNpsApiResult<TransferDetail> result){
        transferApi.fetchTransferDetail(result);
    }

    /**
     * Arguments keep their order when forwarded.
     */
    public void getUserDetails(String mobileNo,String amount,String purpose,String remarks, OnNpsApiResult<TransferDetail> result){
        transferApi.getUserDetails(mobileNo,amount,purpose,remarks,result);

    }

    public Boolean isValid() {
        return transferApi.isValid();
    }

    /**
     * Unlike getUserDetails and transfer, a request passes no purpose.
     */
    public void request(String mobileNo, String amount, String remarks, OnNpsApiResult<RequestTransfer> result) {
        transferApi.requestTransfer(mobileNo, amount, remarks,result);
    }

    /**
     * All four layouts share one WalletLayout subtype.
     */
    public <T extends WalletLayout> void setTextField(T mobile, T amount, T purpose, T remarks) {
        transferApi.setTextFields(mobile, amount, purpose, remarks);
    }

    /**
     * The order here is remarks, mPin, purpose, whereas getUserDetails takes purpose before
     * remarks. Since all of these are Strings, mixing the orders up would compile and silently
     * swap purpose and remarks.
     */
    public void transfer(String mobileNo, String amount, String remarks,String mPin, String purpose, OnNpsApiResult<FundTransfer> result){
        transferApi.transferFunds(mobileNo, amount, remarks, mPin, purpose, result);
    }
}

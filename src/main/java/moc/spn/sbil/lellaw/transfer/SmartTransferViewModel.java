package moc.spn.sbil.lellaw.transfer;

import app.config.data.repository.transfer.TransferRepo;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.transfer.model.FundTransfer;
import moc.spn.sbil.lellaw.transfer.model.RequestTransfer;
import moc.spn.sbil.lellaw.transfer.model.TransferDetail;
import moc.spn.sbil.lellaw.utils.WalletLayout;

/**
 * Every method forwards its arguments unchanged to TransferRepo. The repo is built from the
 * application context, which outlives any Activity.
 */
public class SmartTransferViewModel extends NpsViewModel {

    private TransferRepo transferApi;

    public SmartTransferViewModel(Application application) {
        super(application);
        this.transferApi = new TransferRepo(application.getApplicationContext());
    }

    public void getUserDetailSendRequest(OnNpsApiResult<TransferDetail> result){
        transferApi.fetchTransferDetail(result);
    }

    /**
     * Arguments keep their order when forwarded, including both mobile number parameters.
     */
    public void getUserDetails(String resetToken,String customerMobileNumber,String customerMobileNumber2,String userId, OnNpsApiResult<TransferDetail> result){
        transferApi.getUserDetails(resetToken,customerMobileNumber,customerMobileNumber2,userId,result);

    }

    public Boolean isValid() {
        return transferApi.isValid();
    }

    public void request(String mobileNo, String amount, String purpose, OnNpsApiResult<RequestTransfer> result) {
        transferApi.requestTransfer(mobileNo, amount, purpose,result);
    }

    /**
     * All four layouts share one WalletLayout subtype; resetToken here receives a layout, not a
     * token string.
     */
    public <T extends WalletLayout> void setTextField(T mobile, T amount, T resetToken, T purpose) {
        transferApi.setTextFields(mobile, amount, resetToken, purpose);
    }

    public void transfer(String mobileNo, String amount, String purpose,String token, String password, OnNpsApiResult<FundTransfer> result){
        transferApi.transferFunds(mobileNo, amount, purpose, token, password, result);
    }
}

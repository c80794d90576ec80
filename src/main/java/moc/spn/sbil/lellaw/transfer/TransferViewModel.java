/*
 * Forwards fund request and fund transfer calls to a FundTransferRepo built from the application
 * context. The layout setters hand the form fields to the repository, and the two validity getters
 * return its check. requestFund and transferFund take no form values other than purpose, so
 * anything else they send is not supplied by this class.
 */
package moc.spn.sbil.lellaw.transfer;

import app.config.data.repository.transfer.FundTransferRepo;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.transfer.model.FundTransfer;
import moc.spn.sbil.lellaw.transfer.model.RequestTransfer;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class TransferViewModel extends NpsViewModel {

    private FundTransferRepo fundTransferApi;

    public TransferViewModel(Application application) {
        super(application);
        this.fundTransferApi = new FundTransferRepo(application.getApplicationContext());
    }

    /**
     * isValidRequest and isValidTransfer both call the same isValid, so at any moment they return
     * the same answer.
     */
    public Boolean isValidRequest() {
        return fundTransferApi.isValid();
    }

    public Boolean isValidTransfer() {
        return fundTransferApi.isValid();
    }

    /**
     * Only the callback is passed, and this class supplies no field values for the request.
     */
    public void requestFund(OnNpsApiResult<RequestTransfer> result) {
        fundTransferApi.requestFund(result);
    }

    /**
     * The request form takes mobile, amount and purpose layouts; the transfer form below takes user
     * id, amount, mpin and remarks layouts.
     */
    public <T extends WalletLayout> void setRequestFundTextField(T mobileNumberLayout, T amountLayout,
                                                                 T purposeLayout) {
        fundTransferApi.setRequestTextFields(mobileNumberLayout, amountLayout, purposeLayout);
    }

    public <T extends WalletLayout> void setTransferFundTextField(T userIdLayout, T amountLayout,
                                                                  T mpinLayout, T remarksLayout) {
        fundTransferApi.setTransferTextFields(userIdLayout, amountLayout, mpinLayout,
                remarksLayout);
    }

    /**
     * Only purpose is passed here; user id, amount, mpin and remarks are not arguments.
     */
    public void transferFund(String purpose, OnNpsApiResult<FundTransfer> result) {
        fundTransferApi.transferFund(purpose, result);
    }
}

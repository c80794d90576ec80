/*
 * Wraps TransferApiRepository for transfers, fund requests and balance-detail lookups. Most calls
 * take their values as arguments. fetchTransferDetail instead reads four WalletLayout fields, and
 * setTextFields installs their weak references and validators.
 */
package app.config.data.repository.transfer;

import android.content.Context;

import app.transfers.TransferApiRepository;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.transfer.model.FundTransfer;
import moc.spn.sbil.lellaw.transfer.model.RequestTransfer;
import moc.spn.sbil.lellaw.transfer.model.TransferDetail;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class TransferRepo extends RepositoryImpl {

    private final TransferApiRepository transferRepository;

    /**
     * Only setTextFields fills these. They are weak, so the repo does not keep the screen's views
     * reachable.
     */
    private WeakReference<WalletLayout>
            mobileLayout, remarksLayout,
            purposeLayout, amountLayout;

    public TransferRepo(Context context) {
        super(context);
        transferRepository = new TransferApiRepository(context);
    }

    /**
     * Forwards the values in the callee's order: mobile, purpose, amount, remarks.
     */
    private void getTransferDetail(String mobileNo, String amount, String purpose, String remarks, OnNpsApiResult<TransferDetail> result) {
        transferRepository.userGetBalanceDetails(mobileNo, purpose, amount, remarks, result);
    }

    /** Public transfer operation **/

    public void transferFunds(String toMobileNo, String amount, String remarks, String mPin, String purpose, OnNpsApiResult<FundTransfer> result) {
        // The remarks are sent as the transfer's description.
        transferRepository.transferUserFund(toMobileNo, remarks, amount, mPin, purpose, result);
    }

    /**
     * Does the same lookup as fetchTransferDetail, but uses values from the caller, so the layouts
     * and their validators are skipped.
     */
    public void getUserDetails(String toMobileNo, String amount, String purpose, String remarks, OnNpsApiResult<TransferDetail> result) {
        getTransferDetail(toMobileNo, amount, purpose, remarks, result);
    }

    /**
     * remarks fills the second argument of userRequestFund, the slot that FundTransferRepo fills
     * with its purpose text.
     */
    public void requestTransfer(String toMobileNo, String amount, String remarks, OnNpsApiResult<RequestTransfer> result) {
        transferRepository.userRequestFund(toMobileNo, remarks, amount, result);
    }

    public void fetchTransferDetail(OnNpsApiResult<TransferDetail> result) {
        // Reads all four layouts at call time. setTextFields must have run first, or every
        // reference is still null.
        getTransferDetail(getText(mobileLayout), getText(amountLayout), getText(purposeLayout), getText(remarksLayout), result);
    }

    /**
     * Returns without change if any layout is null. Otherwise walletLayouts is emptied before the
     * four new entries, so entries from an earlier call are gone.
     */
    public <T extends WalletLayout> void setTextFields(T mobileNoLayout, T amountLayout, T purposeLayout, T remarksLayout) {
        if (mobileNoLayout == null
                || amountLayout == null
                || remarksLayout == null
                || purposeLayout == null) {
            return;
        }

        walletLayouts.clear();

        this.mobileLayout = new WeakReference<>(mobileNoLayout);
        this.amountLayout = new WeakReference<>(amountLayout);
        this.remarksLayout = new WeakReference<>(remarksLayout);
        this.purposeLayout = new WeakReference<>(purposeLayout);

        addTextValidator(mobileNoLayout, new MobileNoValidator());
        addTextValidator(amountLayout, amountValidator);
        addTextValidator(purposeLayout, remarksValidator);
        // Purpose and remarks share remarksValidator, so both follow the same text rule.
        addTextValidator(remarksLayout, remarksValidator);
    }
}

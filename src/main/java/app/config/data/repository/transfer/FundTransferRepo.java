/*
 * Collects fund-transfer and fund-request input from WalletLayout fields and passes it to
 * TransferApiRepository. A setter stores weak references to one form's layouts and attaches
 * validators. The matching public call later reads their text through the inherited getText and
 * hands it, with the caller's callback, to a private submit method. The request fields and the
 * transfer fields are separate reference groups, so each call reads only the group its own setter
 * filled.
 */
package app.config.data.repository.transfer;

import android.content.Context;

import app.transfers.TransferApiRepository;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.transfer.model.FundTransfer;
import moc.spn.sbil.lellaw.transfer.model.RequestTransfer;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class FundTransferRepo extends RepositoryImpl {

    private final TransferApiRepository transferRepository;

    /**
     * These are weak references, so a layout whose screen is gone can still be collected. After
     * that the reference yields null and getText decides what is read.
     */
    private WeakReference<WalletLayout>
            mobileLayout, amountLayout,
            purposeLayout, fromMobileLayout,
            fromRemarksLayout, fromAmountLayout,
            mpinLayout;

    public FundTransferRepo(Context context) {
        super(context);
        transferRepository = new TransferApiRepository(context);
    }

    /**
     * The callee takes remarks before amount, the reverse of this method's own parameter order.
     */
    private void submitTransfer(String fromMobileNo, String fromAmount, String fromRemarks, String mpin, String purpose, OnNpsApiResult<FundTransfer> result) {
        transferRepository.transferUserFund(fromMobileNo, fromRemarks, fromAmount, mpin, purpose, result);
    }

    /**
     * The arguments are reordered for the callee, so purpose goes before amount.
     */
    private void submitRequest(String mobileNo, String amount, String purpose, OnNpsApiResult<RequestTransfer> result) {
        transferRepository.userRequestFund(mobileNo, purpose, amount, result);
    }

    /** Public transfer operation **/

    public void transferFund(String purpose, OnNpsApiResult<FundTransfer> result) {
        // Reads the from-layouts and mpinLayout at call time, and purpose comes from the
        // caller. setTransferTextFields must have run first, or the references are still null.
        submitTransfer(
                getText(fromMobileLayout),
                getText(fromAmountLayout),
                getText(fromRemarksLayout),
                getText(mpinLayout),
                purpose, result
        );
    }

    public void requestFund(OnNpsApiResult<RequestTransfer> result) {
        // setRequestTextFields must have run first, or these references are still null.
        submitRequest(
                getText(mobileLayout),
                getText(amountLayout),
                getText(purposeLayout),
                result
        );
    }

    /**
     * If any layout is null the method returns at once, and the earlier references and
     * walletLayouts stay as they were.
     */
    public <T extends WalletLayout> void setRequestTextFields(T mobileNoLayout, T amountLayout, T purposeLayout) {
        if (mobileNoLayout == null
                || amountLayout == null
                || purposeLayout == null) {
            return;
        }

        // Empties the inherited list first, so entries from an earlier setter call on this repo do
        // not stay in it.
        walletLayouts.clear();

        this.mobileLayout = new WeakReference<>(mobileNoLayout);
        this.amountLayout = new WeakReference<>(amountLayout);
        this.purposeLayout = new WeakReference<>(purposeLayout);

        addTextValidator(mobileNoLayout, new MobileNoValidator());
        addTextValidator(amountLayout, amountValidator);
        addTextValidator(purposeLayout, remarksValidator);
    }

    public <T extends WalletLayout> void setTransferTextFields(T fromMobileNoLayout, T fromAmountLayout, T mpinLayout, T fromRemarksLayout) {
        if (fromMobileNoLayout == null
                || mpinLayout == null
                || fromAmountLayout == null
                || fromRemarksLayout == null) {
            return;
        }

        walletLayouts.clear();

        this.fromMobileLayout = new WeakReference<>(fromMobileNoLayout);
        this.fromAmountLayout = new WeakReference<>(fromAmountLayout);
        this.fromRemarksLayout = new WeakReference<>(fromRemarksLayout);
        this.mpinLayout = new WeakReference<>(mpinLayout);

        // Only three fields get validators. The mpin layout is stored for reading but is not
        // checked here.
        addTextValidator(fromMobileNoLayout, new MobileNoValidator());
        addTextValidator(fromAmountLayout, amountValidator);
        addTextValidator(fromRemarksLayout, remarksValidator);
    }
}

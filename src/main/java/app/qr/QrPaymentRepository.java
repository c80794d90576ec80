/*
 * Starts merchant QR payments and looks up a QR transaction's response by delegating to a QrRepo
 * built with the same context. Payment values come either straight from arguments or, through
 * payWithLayouts, from four WalletLayout fields that bindPaymentLayouts must have stored first.
 * Binding also attaches the inherited validators to those fields. The layouts are held by
 * WeakReference, so this object does not keep them from being garbage-collected.
 */
package app.qr;

import android.content.Context;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.qr.QrRepo;
import moc.spn.sbil.lellaw.qr.model.QrMerchantPayment;
import moc.spn.sbil.lellaw.qr.model.QrResponse;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class QrPaymentRepository extends RepositoryImpl {
    private final QrRepo qrRepo;
    /**
     * All four stay null until bindPaymentLayouts succeeds, and each later successful bind
     * replaces all four together.
     */
    private WeakReference<WalletLayout> amountLayout, remarksLayout, merchantNameLayout, codeLayout;

    public QrPaymentRepository(Context context) {
        super(context);
        qrRepo = new QrRepo(context);
    }

    private void requestQrPayment(String name, String code, String amount, String remarks, String instrumentCode, OnNpsApiResult<QrMerchantPayment> callback) {
        qrRepo.doMerchantPayment(name, code, amount, remarks, instrumentCode, callback);
    }

    public void payQrMerchant(String name, String code, String amount, String remarks, String instrumentCode, OnNpsApiResult<QrMerchantPayment> callback) {
        requestQrPayment(name, code, amount, remarks, instrumentCode, callback);
    }

    /**
     * bindPaymentLayouts must have run first.
     */
    public void payWithLayouts(String instrumentCode, OnNpsApiResult<QrMerchantPayment> callback) {
        // Each value is read through the inherited getText at call time, so the request carries
        // whatever the fields hold at that moment.
        String amount = getText(amountLayout);
        String remarks = getText(remarksLayout);
        String name = getText(merchantNameLayout);
        String code = getText(codeLayout);
        requestQrPayment(name, code, amount, remarks, instrumentCode, callback);
    }

    public <T extends WalletLayout> void bindPaymentLayouts(T merchantNameLayout, T codeLayout, T amountLayout, T remarksLayout) {
        // If any layout is null the method returns without touching anything, so the earlier
        // bindings and validators stay in place.
        if (amountLayout == null || remarksLayout == null || merchantNameLayout == null || codeLayout == null)
            return;
        // Empties the inherited walletLayouts before the four validators are added, so layouts
        // from an earlier bind are dropped from that collection.
        walletLayouts.clear();
        this.merchantNameLayout = new WeakReference<>(merchantNameLayout);
        this.codeLayout = new WeakReference<>(codeLayout);
        this.amountLayout = new WeakReference<>(amountLayout);
        this.remarksLayout = new WeakReference<>(remarksLayout);

        addTextValidator(amountLayout, amountValidator);
        addTextValidator(remarksLayout, remarksValidator);
        addTextValidator(merchantNameLayout, merchantNameValidator);
        addTextValidator(codeLayout, codeValidator);
    }

    public void queryQrResponse(String transactionId, OnNpsApiResult<QrResponse> callback) {
        // Only the transaction id is passed on; the reply reaches the caller through the given
        // callback.
        qrRepo.fetchQrResponse(transactionId, callback);
    }
}

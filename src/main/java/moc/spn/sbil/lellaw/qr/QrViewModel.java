/*
 * View model that forwards QR payment work to a QrPaymentRepository created from the application
 * context. Field values reach the repository in two ways: as Strings in the six-argument
 * doMerchantPayment, or from WalletLayout fields bound through setQRTextField. The two-argument
 * doMerchantPayment passes only the MPIN to payWithLayouts, so the other values come from the
 * repository rather than the caller.
 */
package moc.spn.sbil.lellaw.qr;

import app.qr.QrPaymentRepository;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.qr.model.QrMerchantPayment;
import moc.spn.sbil.lellaw.qr.model.QrResponse;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class QrViewModel extends NpsViewModel {

    private QrPaymentRepository qrRepo;

    public QrViewModel(Application application) {
        super(application);
        qrRepo = new QrPaymentRepository(application.getApplicationContext());
    }

    public void doMerchantPayment(
            String merchantName,
            String merchantCode,
            String payableAmount,
            String merchantPaymentRemarks,
            String mPin,
            OnNpsApiResult<QrMerchantPayment> onNpsApiResult
    ) {
        qrRepo.payQrMerchant(
                merchantName,
                merchantCode,
                payableAmount,
                merchantPaymentRemarks,
                mPin,
                onNpsApiResult
        );
    }

    public void doMerchantPayment(
            String mPin,
            OnNpsApiResult<QrMerchantPayment> onNpsApiResult) {
        qrRepo.payWithLayouts(mPin, onNpsApiResult);
    }

    public void getQrResponse(
            String merchantCode,
            OnNpsApiResult<QrResponse> onNpsApiResult
    ) {
        qrRepo.queryQrResponse(merchantCode, onNpsApiResult);
    }

    public Boolean isValidQR() {
        return qrRepo.isValid();
    }

    public <T extends WalletLayout> void setQRTextField(
            T merchantCode,
            T merchantName,
            T totalPayableAmount,
            T merchantPaymentRemark
    ) {
        // The arguments are reordered here: this method takes merchantCode first, but the
        // repository receives merchantName first. Keep the mapping intact if either signature
        // changes.
        qrRepo.bindPaymentLayouts(
                merchantName,
                merchantCode,
                totalPayableAmount,
                merchantPaymentRemark
        );
    }

}

/*
 * View model for bill payments that forwards each call to a BillPaymentRepository created from the
 * application context. Values arrive either as Strings or, for the overloads with fewer arguments,
 * from WalletLayout fields bound earlier with setLandlineTextField or setTransactionTextField.
 * isValidLandLine and isValidTransaction both return the same repository isValid() result.
 */
package moc.spn.sbil.lellaw.services;

import app.services.BillPaymentRepository;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.services.model.Mpin;
import moc.spn.sbil.lellaw.services.model.PromotionalImage;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.services.model.Transaction;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class ServicesViewModel extends NpsViewModel {

    /**
     * Final, set once in the constructor, and shared by every method here.
     */
    private final BillPaymentRepository servicesRepo;

    public ServicesViewModel(Application application) {
        super(application);
        servicesRepo = new BillPaymentRepository(application.getApplicationContext());
    }

    public void doLandLineTransaction(
            Services.Data service,
            String subscriberNo,
            String amount,
            String mPin,
            OnNpsApiResult<Transaction> onNpsApiResult) {
        servicesRepo.payBill(
                service,
                subscriberNo,
                amount,
                mPin,
                onNpsApiResult
        );
    }

    /**
     * Has no amount parameter, unlike the overload above, so payBillWithAmount receives only the
     * service, subscriber number and MPIN from the caller.
     */
    public void doLandLineTransaction(
            Services.Data service,
            String subscriberNo,
            String mPin,
            OnNpsApiResult<Transaction> onNpsApiResult
    ) {

        servicesRepo.payBillWithAmount(
                service,
                subscriberNo,
                mPin,
                onNpsApiResult
        );
    }

    /**
     * Same parameters and order as the five-argument doLandLineTransaction, but routed to
     * payBillAlt instead of payBill.
     */
    public void doTransaction(
            Services.Data service,
            String subscriberNo,
            String amount,
            String mPin,
            OnNpsApiResult<Transaction> onNpsApiResult
    ) {
        servicesRepo.payBillAlt(
                service,
                subscriberNo,
                amount,
                mPin,
                onNpsApiResult
        );
    }

    /**
     * Has no subscriber number, so payBillWithSubscriber receives only the service, amount and
     * MPIN from the caller.
     */
    public void doTransaction(
            Services.Data service,
            String amount,
            String mPin,
            OnNpsApiResult<Transaction> onNpsApiResult
    ) {
        servicesRepo.payBillWithSubscriber(
                service,
                amount,
                mPin,
                onNpsApiResult
        );
    }

    public void getPromotionalImage(String imageId, OnNpsApiResult<PromotionalImage> onNpsApiResult) {
        servicesRepo.fetchPromotionalImage(imageId, onNpsApiResult);
    }

    public void getServices(OnNpsApiResult<Services> onNpsApiResult) {
        servicesRepo.fetchServices(onNpsApiResult);
    }

    public Boolean isValidLandLine() {
        return servicesRepo.isValid();
    }

    public Boolean isValidTransaction() {
        return servicesRepo.isValid();
    }

    /**
     * Binds two layouts, subscriber and amount, while setTransactionTextField binds only the
     * subscriber layout.
     */
    public <T extends WalletLayout> void setLandlineTextField(
            T subscriber,
            T confirmAmount
    ) {
        servicesRepo.setLandLineAndAmountLayouts(
                subscriber,
                confirmAmount
        );
    }

    public <T extends WalletLayout> void setTransactionTextField(
            T subscriber
    ) {
        servicesRepo.setSubscriberLayout(subscriber);
    }

    /**
     * The MPIN check goes through verifyMpin and reports an Mpin result, separately from the
     * payment calls, which take the MPIN themselves.
     */
    public void validateMpin(String mPin, OnNpsApiResult<Mpin> onNpsApiResult) {
        servicesRepo.verifyMpin(mPin, onNpsApiResult);
    }

}

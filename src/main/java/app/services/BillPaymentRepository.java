/*
 * Forwards bill-payment, top-up, MPIN and service-list requests to a ServicesRepo built from the
 * same Context, handing each caller's OnNpsApiResult through unchanged. The two setters register
 * input layouts with validators from RepositoryImpl and keep weak references to the layouts whose
 * text later becomes the amount argument. There are two payment routes: payBill and
 * payBillWithAmount go through payLandLine, while payBillWithSubscriber and payBillAlt go through
 * payTopUp. The layout-reading variants must run after their matching setter, because the
 * reference they read is set there.
 */
package app.services;

import android.content.Context;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.services.ServicesRepo;
import moc.spn.sbil.lellaw.services.model.Mpin;
import moc.spn.sbil.lellaw.services.model.PromotionalImage;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.services.model.Transaction;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class BillPaymentRepository extends RepositoryImpl {

    /**
     * Created once in the constructor and shared by every call, so all requests from this
     * repository go through one ServicesRepo.
     */
    private final ServicesRepo servicesRepo;

    /**
     * Weak references keep this repository from holding on-screen layouts alive, so a collected
     * layout is no longer reachable through them. Each field stays null until its setter runs.
     */
    private WeakReference<WalletLayout> amountLayout, subscriberLayout;

    public BillPaymentRepository(Context context) {
        super(context);
        servicesRepo = new ServicesRepo(context);
    }

    /**
     * Goes through ServicesRepo.payLandLine, while payTopUp goes through mobileTopUp. Both read
     * product.product_id, so product must not be null.
     */
    private void payLandLine(Services.Data product, String subscriberNo, String amount, String mpin, OnNpsApiResult<Transaction> result) {
        servicesRepo.payLandLine(subscriberNo, amount, product.product_id, mpin, result);
    }

    private void payTopUp(Services.Data product, String subscriberNo, String amount, String mpin, OnNpsApiResult<Transaction> result) {
        servicesRepo.mobileTopUp(subscriberNo, amount, product.product_id, mpin, result);
    }

    /** Public service operations **/

    public void fetchPromotionalImage(String imgSize, OnNpsApiResult<PromotionalImage> result) {
        servicesRepo.getPromotionalImages(imgSize, result);
    }

    public void fetchServices(OnNpsApiResult<Services> result) {
        servicesRepo.getServices(result);
    }

    /**
     * The amount is the text of amountLayout, so setLandLineAndAmountLayouts must have run first,
     * while subscriberNo still comes from the caller.
     */
    public void payBillWithAmount(Services.Data product, String subscriberNo, String mpin, OnNpsApiResult<Transaction> result) {
        payLandLine(product, subscriberNo, getText(amountLayout), mpin, result);
    }

    public <T extends WalletLayout> void setSubscriberLayout(T subscriberLayout) {
        if (subscriberLayout == null) {
            return;
        }

        // Clearing first means only the layouts from the latest setter call keep their validators.
        // amountLayout is left as it was.
        walletLayouts.clear();
        this.subscriberLayout = new WeakReference<>(subscriberLayout);
        // The subscriber layout is checked with amountValidator, matching its use as the amount
        // source in payBillWithSubscriber.
        addTextValidator(subscriberLayout, amountValidator);
    }

    public <T extends WalletLayout> void setLandLineAndAmountLayouts(T landLineNoLayout, T amountLayout) {
        if (landLineNoLayout == null || amountLayout == null) {
            return;
        }

        // This resets the list as setSubscriberLayout does. The landline layout gets a validator
        // but is not stored, and only the amount layout is kept for later reads.
        walletLayouts.clear();
        this.amountLayout = new WeakReference<>(amountLayout);
        addTextValidator(landLineNoLayout, landLineValidator);
        addTextValidator(amountLayout, amountValidator);
    }

    public void verifyMpin(String mpin, OnNpsApiResult<Mpin> result) {
        servicesRepo.validateMpin(mpin, result);
    }

    public void payBill(Services.Data product, String subscriberNo, String amount, String mpin, OnNpsApiResult<Transaction> result) {
        payLandLine(product, subscriberNo, amount, mpin, result);
    }

    /**
     * The text of subscriberLayout is passed as the amount argument of payTopUp, and subscriberNo
     * comes from the caller, so setSubscriberLayout must have run first.
     */
    public void payBillWithSubscriber(Services.Data product, String subscriberNo, String mpin, OnNpsApiResult<Transaction> result) {
        payTopUp(product, subscriberNo, getText(subscriberLayout), mpin, result);
    }

    /**
     * This takes the same arguments as payBill but sends them through mobileTopUp instead of
     * payLandLine.
     */
    public void payBillAlt(Services.Data product, String subscriberNo, String amount, String mpin, OnNpsApiResult<Transaction> result) {
        payTopUp(product, subscriberNo, amount, mpin, result);
    }
}

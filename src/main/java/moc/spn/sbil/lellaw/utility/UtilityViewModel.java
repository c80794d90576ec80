/*
 * Exposes the water, KhanePani and smart-pin enquiry and payment requests to the UI by forwarding
 * each call, arguments and callback unchanged, to a single UtilityRepo. It adds no state, caching
 * or result handling of its own; callbacks are invoked by the repository's callApi. Several
 * methods have different names from the repository methods they call, for example
 * khanePaniBillPayment forwards to payKhanePaniBill and pinPayment to paySmartPin.
 */
package moc.spn.sbil.lellaw.utility;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.isp.model.PlanAmount;
import moc.spn.sbil.lellaw.utility.model.RcPayment;
import moc.spn.sbil.lellaw.utility.model.WaterOfficeList;

public class UtilityViewModel extends NpsViewModel {
    /**
     * Created once in the constructor and shared by every request this view model sends.
     */
    private UtilityRepo repo;

    public UtilityViewModel(Application application) {
        super(application);
        // The Application is the Context from which the repository reads UserSession each time it
        // builds a request body.
        repo = new UtilityRepo(application);
    }

    public void khanePaniBillPayment(String productId, String customerCode, String officeCode, String amount, String mPin, String month, OnNpsApiResult<RcPayment> result) {
        // The argument order, ending with month, matches payKhanePaniBill, so callers must not
        // confuse it with the enquiry's order.
        repo.payKhanePaniBill(productId, customerCode, officeCode, amount, mPin, month, result);
    }

    public void khanepaniBillEnquiry(String productId, String customerCode, String officeCode, String month, OnNpsApiResult<PlanAmount> result) {
        repo.enquireKhanePaniBill(productId, customerCode, officeCode, month, result);
    }

    public void pinPayment(String service, String productId, String voucherName, String amount, String mPin, OnNpsApiResult<RcPayment> result) {
        // The service argument selects the pin product and becomes the payload's service name.
        repo.paySmartPin(service, productId, voucherName, amount, mPin, result);
    }

    public void getPinEnquiry(String service, String productId, String voucherName, OnNpsApiResult<PlanAmount> result) {
        // This is the enquiry step before pinPayment; it has no amount or mpin.
        repo.enquireSmartCellPin(service, productId, voucherName, result);
    }

    public void getKhanePaniOfficeList(String productId, String customerCode, OnNpsApiResult<WaterOfficeList> result) {
        // Returns offices for a KhanePani customer code.
        repo.getKhanePaniOfficeList(productId, customerCode, result);
    }

    public void waterBillPayment(String productId, String customerId, String officeCode, String amount, String mPin, OnNpsApiResult<RcPayment> result) {
        // Pays a water bill with the office code that was chosen from getWaterOfficeList.
        repo.payWaterBill(productId, customerId, officeCode, amount, mPin, result);
    }

    public void waterBillEnquiry(String productId, String customerId, String officeCode, OnNpsApiResult<PlanAmount> result) {
        // The enquiry reports the amount due as a PlanAmount.
        repo.enquireWaterBill(productId, customerId, officeCode, result);
    }

    public void getWaterOfficeList(String productId, String customerId, OnNpsApiResult<WaterOfficeList> result) {
        // Returns offices for a water customer id.
        repo.getWaterOfficeList(productId, customerId, result);
    }
}

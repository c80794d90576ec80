/*
 * Connects the electricity (NEA) screens to a GovService. setNeaEnquiry and setNeaSubs hand
 * WalletLayout fields to the service, and isValidNeaEnquiry returns the service's own verdict. No
 * layout or result is stored in this class. The office, bill, service-charge and payment methods
 * forward their arguments and the OnNpsApiResult callback. The chosen Services.Data product is
 * passed through untouched.
 */
package moc.spn.sbil.lellaw.gov;

import android.app.Application;

import app.repo.utility.GovService;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.gov.model.NeaBillEnquiry;
import moc.spn.sbil.lellaw.gov.model.NeaOffice;
import moc.spn.sbil.lellaw.gov.model.NeaPayment;
import moc.spn.sbil.lellaw.gov.model.ServiceCharge;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.utils.WalletLayout;

/**
 * Pass-through to GovService for the electricity (NEA) screens. The only state it holds is the
 * service.
 */
public class GovViewModel extends NpsViewModel {
    private final GovService govService;

    public GovViewModel(Application application) {
        super(application);
        // The service receives the application context, not the Application object itself.
        govService = new GovService(application.getApplicationContext());
    }

    public <T extends WalletLayout> void setNeaEnquiry(T scLayout, T customerIdLayout) {
        govService.setNeaLayouts(scLayout, customerIdLayout);
    }

    public <T extends WalletLayout> void setNeaSubs(T scLayout) {
        govService.setNeaSubscriberLayout(scLayout);
    }

    public Boolean isValidNeaEnquiry() {
        return govService.isValid();
    }

    public void getNeaOffice(Services.Data service, OnNpsApiResult<NeaOffice> result) {
        govService.queryNeaOffices(service, result);
    }

    public void doNeaEnquiry(Services.Data service, String scNo, String customerId, String mobileNo, String officeCode,
                             OnNpsApiResult<NeaBillEnquiry> result) {
        // The arguments are reordered here: the service takes customerId and officeCode before
        // mobileNo. Any change to either signature must keep this mapping in step.
        govService.queryNeaBill(service, scNo, customerId, officeCode, mobileNo, result);
    }

    public void neaServiceCharge(String scNo, Services.Data service, String officeCode, String customerId, String amount,
                                 OnNpsApiResult<ServiceCharge> result) {
        // The arguments go through in the order this method receives them.
        govService.payServiceCharge(scNo, service, officeCode, customerId, amount, result);
    }

    public void neaPayment(String scNo, String mobileNo, Services.Data service, String officeCode, String customerId,
                           String amount, String serviceCharge, String mPin, OnNpsApiResult<NeaPayment> result) {
        govService.payNea(scNo, mobileNo, service, officeCode, customerId, amount, serviceCharge, mPin, result);
    }
}

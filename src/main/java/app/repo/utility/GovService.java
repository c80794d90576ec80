/*
 * Gives screens one entry point for NEA electricity and water bills: bill enquiries, office
 * lookups, NEA service charge lookups and payments, all delegated to a GovRepo along with the
 * chosen service's product_id. Some queries take their input from WalletLayout fields instead of
 * parameters. A screen registers those fields through the setters, which hold them weakly, clear
 * the inherited walletLayouts collection and attach a text validator. A setter must therefore run
 * before the query that reads its layout.
 */
package app.repo.utility;

import android.content.Context;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.gov.GovRepo;
import moc.spn.sbil.lellaw.gov.model.NeaBillEnquiry;
import moc.spn.sbil.lellaw.gov.model.NeaOffice;
import moc.spn.sbil.lellaw.gov.model.NeaPayment;
import moc.spn.sbil.lellaw.gov.model.ServiceCharge;
import moc.spn.sbil.lellaw.gov.model.WaterBillEnquiry;
import moc.spn.sbil.lellaw.gov.model.WaterOffice;
import moc.spn.sbil.lellaw.gov.model.WaterPayment;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class GovService extends RepositoryImpl {

    /**
     * Built in the constructor with the same context, and every network call in this class goes
     * through it.
     */
    private final GovRepo govRepo;

    /**
     * Held as weak references so this service does not keep the screen's views alive, and getText
     * reads their current text when a query runs.
     */
    private WeakReference<WalletLayout> neaSubscriberLayout, neaEnquiryLayout, neaCustomerIdLayout, waterOfficeLayout, waterCustomerLayout;

    public GovService(Context context) {
        super(context);
        govRepo = new GovRepo(context);
    }

    /**
     * These private helpers turn the Services.Data into its product_id, so a null service throws
     * NullPointerException before any request is made.
     */
    private void fetchNeaBillEnquiry(String scNo, String officeCode, Services.Data service, String mobileNo, String customerId, OnNpsApiResult<NeaBillEnquiry> result ){
        govRepo.enquireNeaBill(scNo,officeCode, service.product_id, mobileNo, customerId, result);
    }

    private void fetchWaterBillEnquiry(String customerId, Services.Data service, String accountNumber, OnNpsApiResult<WaterBillEnquiry> result){
        govRepo.enquireWaterBill( customerId, service.product_id, accountNumber, result);
    }

    private void fetchNeaOffices(String scNo, Services.Data service, OnNpsApiResult<NeaOffice> result){
        govRepo.getNeaOffices(scNo, service.product_id, result);
    }

    private void fetchWaterOffices(String customerId, Services.Data service, OnNpsApiResult<WaterOffice> result){
        govRepo.getWaterOffices(customerId,service.product_id,result);
    }


    /**
     * Amount, service charge and mPin are passed on as the caller's strings, with no parsing or
     * checks here.
     */
    public void payNea( String scNo, String mobileNo, Services.Data service, String officeCode,
                       String customerId, String amount, String serviceCharge, String mPin,OnNpsApiResult<NeaPayment> result ){
        govRepo.payNeaBill(scNo,mobileNo, service.product_id, officeCode, customerId, amount, serviceCharge, mPin, result);
    }

    public void payWater( String customerId, Services.Data service, String accountNumber,
                         String officeCode, String amount, String serviceCharge, String mPin,OnNpsApiResult<WaterPayment> result ){
        govRepo.payWaterBill( customerId, service.product_id, accountNumber, officeCode, amount, serviceCharge, mPin, result);
    }

    /**
     * Despite the pay prefix, this delegates to getNeaServiceCharge, a lookup of the charge for
     * the given amount, and does not make a payment.
     */
    public void payServiceCharge(String scNo, Services.Data service, String officeCode, String customerId, String amount, OnNpsApiResult<ServiceCharge> result ){
        govRepo.getNeaServiceCharge(scNo,service.product_id,officeCode,customerId,amount,result);
    }

    // The enquiry takes its arguments in a different order than this method receives them
    public void queryNeaBill(Services.Data service, String scNo, String customerId, String officeCode, String mobileNo, OnNpsApiResult<NeaBillEnquiry>result ){
        fetchNeaBillEnquiry(scNo,officeCode,service,mobileNo,customerId,result);
    }

    public void queryWaterBill(Services.Data service, String accountNumber, OnNpsApiResult<WaterBillEnquiry>result){
        // The text of the water customer layout is sent as the customer id, so setWaterCustomerLayout
        // must be called first.
        fetchWaterBillEnquiry(getText(waterCustomerLayout),service,accountNumber,result);
    }

    public void queryNeaOffices(Services.Data service, OnNpsApiResult< NeaOffice> result){
        // The subscriber layout text is used as the SC number for the office lookup.
        fetchNeaOffices( getText(neaSubscriberLayout), service , result);
    }

    /**
     * A null layout is ignored, so the previous registration stays. Otherwise anything an earlier
     * setter left in walletLayouts is cleared before this layout gets the SC-number validator.
     */
    public <T extends WalletLayout> void setNeaSubscriberLayout( T scLayout ){
        if( scLayout==null )return;
        walletLayouts.clear();
        this.neaSubscriberLayout = new WeakReference<>(scLayout);
        addTextValidator(scLayout,neaSubscriberValidator);
    }

    /**
     * Nothing changes unless both layouts are non-null. The two then get different validators: the
     * SC-number one for the first layout, the customer id one for the second.
     */
    public <T extends WalletLayout> void setNeaLayouts(T scLayout, T customerIdLayout){
        if( scLayout==null||customerIdLayout==null )return;
        walletLayouts.clear();
        this.neaEnquiryLayout = new WeakReference<>(scLayout);
        this.neaCustomerIdLayout = new WeakReference<>(customerIdLayout);
        addTextValidator(scLayout,neaSubscriberValidator);
        addTextValidator(customerIdLayout,customerIdValidator);
    }

    /**
     * The customer id for the lookup is the current text of the layout given to
     * setWaterOfficeLayout, so that setter must be called first.
     */
    public void queryWaterOffices(Services.Data service,OnNpsApiResult< WaterOffice> result){
        fetchWaterOffices( getText(waterOfficeLayout), service , result);
    }

    public <T extends WalletLayout> void setWaterCustomerLayout(T customerIdLayout){
        if( customerIdLayout==null )return;
        walletLayouts.clear();
        this.waterCustomerLayout = new WeakReference<>(customerIdLayout);
        addTextValidator(customerIdLayout,customerIdValidator);
    }

    /**
     * Despite the parameter name, this stores the layout that queryWaterOffices reads. Its text is
     * validated as a customer id.
     */
    public <T extends WalletLayout> void setWaterOfficeLayout(T customerIdLayout){
        if( customerIdLayout==null )return;
        walletLayouts.clear();
        this.waterOfficeLayout = new WeakReference<>(customerIdLayout);
        addTextValidator(customerIdLayout,customerIdValidator);
    }

}

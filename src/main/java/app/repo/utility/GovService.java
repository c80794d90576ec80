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

/**
 * Wraps GovRepo for electricity and water bills. Input layouts are held through weak references,
 * so this object never keeps a view alive.
 */
public class GovService extends RepositoryImpl {

    private final GovRepo govRepo;

    /**
     * Each of these is set by its own setter and read by the query methods, so call the setter
     * before the query that reads it.
     */
    private WeakReference<WalletLayout> neaSubscriberLayout, neaEnquiryLayout, neaPairLayout, waterOfficeLayout, waterCustomerLayout;

    public GovService(Context context) {
        super(context);
        govRepo = new GovRepo(context);
    }

    /**
     * Only the service's product_id is forwarded, so service must not be null.
     */
    private void fetchNeaBillEnquiry(String accountNumber, String officeCode, Services.Data service, String days, String invoiceNo, OnNpsApiResult<NeaBillEnquiry> result ){
        govRepo.enquireNeaBill(accountNumber,officeCode, service.product_id, days, invoiceNo, result);
    }

    private void fetchWaterBillEnquiry(String purpose, Services.Data service, String accountNumber, OnNpsApiResult<WaterBillEnquiry> result){
        govRepo.enquireWaterBill( purpose, service.product_id, accountNumber, result);
    }

    private void fetchNeaOffices(String serviceCode, Services.Data service, OnNpsApiResult<NeaOffice> result){
        govRepo.getNeaOffices(serviceCode, service.product_id, result);
    }

    private void fetchWaterOffices(String serviceCode, Services.Data service, OnNpsApiResult<WaterOffice> result){
        govRepo.getWaterOffices(serviceCode,service.product_id,result);
    }


    public void payNea( String accountNumber, String purpose, Services.Data service, String parameter,
                       String invoiceNo, String mobileNumber, String create10Digits, String email,OnNpsApiResult<NeaPayment> result ){
        govRepo.payNeaBill(accountNumber,purpose, service.product_id, parameter, invoiceNo, mobileNumber, create10Digits, email, result);
    }

    public void payWater( String purpose, Services.Data service, String accountNumber,
                         String parameter, String mobileNumber, String create10Digits, String email,OnNpsApiResult<WaterPayment> result ){
        govRepo.payWaterBill( purpose, service.product_id, accountNumber, parameter, mobileNumber, create10Digits, email, result);
    }

    public void payServiceCharge(String customerCode, Services.Data service, String custmerCode, String email, String PaymentType, OnNpsApiResult<ServiceCharge> result ){
        govRepo.getNeaServiceCharge(customerCode,service.product_id,custmerCode,email,PaymentType,result);
    }

    // The enquiry takes its arguments in a different order than this method receives them
    public void queryNeaBill(Services.Data service, String accountNumber, String accountHolderName, String purpose, String sub_purpose, OnNpsApiResult<NeaBillEnquiry>result ){
        fetchNeaBillEnquiry(accountNumber,purpose,service,sub_purpose,accountHolderName,result);
    }

    public void queryWaterBill(Services.Data service, String accountNumber, OnNpsApiResult<WaterBillEnquiry>result){
        // The text of the water customer layout is sent as the purpose, so setWaterCustomerLayout
        // must be called first.
        fetchWaterBillEnquiry(getText(waterCustomerLayout),service,accountNumber,result);
    }

    public void queryNeaOffices(Services.Data service, OnNpsApiResult< NeaOffice> result){
        // The subscriber layout text is used as the service code for the office lookup.
        fetchNeaOffices( getText(neaSubscriberLayout), service , result);
    }

    /**
     * A null layout is ignored and leaves the earlier state unchanged. Clearing walletLayouts
     * first means only the layout given here is validated afterwards.
     */
    public <T extends WalletLayout> void setNeaSubscriberLayout( T l ){
        if( l==null )return;
        walletLayouts.clear();
        this.neaSubscriberLayout = new WeakReference<>(l);
        addTextValidator(l,neaSubscriberValidator);
    }

    /**
     * Both layouts must be non-null; if either is null, nothing is replaced and no validators are
     * added.
     */
    public <T extends WalletLayout> void setNeaLayouts(T l, T l2){
        if( l==null||l2==null )return;
        walletLayouts.clear();
        this.neaEnquiryLayout = new WeakReference<>(l);
        this.neaPairLayout = new WeakReference<>(l2);
        addTextValidator(l,neaSubscriberValidator);
        addTextValidator(l2,customerIdValidator);
    }

    public void queryWaterOffices(Services.Data service,OnNpsApiResult< WaterOffice> result){
        // Reads the layout registered by setWaterOfficeLayout.
        fetchWaterOffices( getText(waterOfficeLayout), service , result);
    }

    public <T extends WalletLayout> void setWaterCustomerLayout(T l){
        if( l==null )return;
        walletLayouts.clear();
        this.waterCustomerLayout = new WeakReference<>(l);
        addTextValidator(l,customerIdValidator);
    }

    public <T extends WalletLayout> void setWaterOfficeLayout(T l){
        if( l==null )return;
        walletLayouts.clear();
        this.waterOfficeLayout = new WeakReference<>(l);
        addTextValidator(l,customerIdValidator);
    }

}

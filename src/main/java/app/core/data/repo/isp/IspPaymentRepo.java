/*
 * Fronts IspRepo for bill enquiries and payments across several internet providers. Most public
 * methods pass a service's product_id and the caller's values straight on. Four paths instead read
 * customer or subscriber ids from WalletLayout fields, and a matching setter installs their weak
 * references and validators. Each setter empties the inherited walletLayouts list first, so only
 * the form set up last keeps entries there.
 */
package app.core.data.repo.isp;

import android.content.Context;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.isp.IspRepo;
import moc.spn.sbil.lellaw.isp.model.ClassicTechBillEnquiry;
import moc.spn.sbil.lellaw.isp.model.ISPPayment;
import moc.spn.sbil.lellaw.isp.model.PlanAmount;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class IspPaymentRepo extends RepositoryImpl {

    private final IspRepo ispRepo;

    /**
     * Each reference belongs to one setter: vianetUserLayout to setVianetPlanAmount,
     * wlinkCustomerLayout to setWlinkPlanAmount, classicCustomerLayout to setClassicPlanAmount,
     * and the two adsl ones to setAdslPayment. A reference is null until its setter runs.
     */
    private WeakReference<WalletLayout> vianetUserLayout, wlinkCustomerLayout, classicCustomerLayout, adslSubscriberLayout, adslAmountLayout;

    /**
     * One IspRepo is built per instance from the same Context, and every call here uses it.
     */
    public IspPaymentRepo(Context context) {
        super(context);
        ispRepo = new IspRepo(context);
    }

    /**
     * The private helpers read service.product_id, so a null service throws NullPointerException
     * before IspRepo is reached.
     */
    private void payAdsl( Services.Data service, String subscriberNo, String amount, String mpin, OnNpsApiResult<ISPPayment> result){
        ispRepo.payAdslBill(service.product_id, subscriberNo, amount, mpin, result);
    }

    private void fetchClassicTechBill(Services.Data service, String customerId, OnNpsApiResult<ClassicTechBillEnquiry> result){
        ispRepo.enquireClassicTech(service.product_id, customerId, result);
    }

    private void fetchVianetPlanAmount( Services.Data service, String customerId, OnNpsApiResult<PlanAmount> result){
        ispRepo.enquireVianetPlan(service.product_id,customerId,result);
    }

    private void fetchWlinkPlanAmount( Services.Data service, String customerId, OnNpsApiResult<PlanAmount> result){
        ispRepo.enquireWLinkPlan(service.product_id,customerId,result);
    }

    /**
     * This is the only payment that takes no service; the product is named by productId instead.
     */
    public void subisuPayment(String productId, String subscriberNo, String amount, String qty, String mobileNo, String mpin, OnNpsApiResult<ISPPayment> result){
        ispRepo.paySubisuBill(productId, subscriberNo,amount,qty,mobileNo,mpin,result);
    }


    /**
     * The Vianet payment sends both the subscriber number and the customer id, along with the plan
     * id.
     */
    public void doVianetPayment(Services.Data service, String planId, String subscriberNo, String customerId, String amount, String mpin, OnNpsApiResult<ISPPayment> result){
        ispRepo.payVianetBill(service.product_id, planId, subscriberNo,customerId, amount,mpin,result);
    }

    public void doClassicPayment(Services.Data service, String planId, String subscriberNo, String amount, String mpin, OnNpsApiResult<ISPPayment> result){
        ispRepo.payClassicBill(service.product_id, planId, subscriberNo,amount,mpin,result);
    }

    /**
     * Unlike the other enquiries, the WebSurfer one also needs the user name and has no
     * layout-based variant.
     */
    public void webSurferBillEnquiry(Services.Data service, String customerId, String userName, OnNpsApiResult<PlanAmount> result){
        ispRepo.enquireWebSurferPlan(service.product_id,customerId,userName,result);
    }

    /**
     * The customer id sent to the ClassicTech enquiry comes from the layout set by
     * setClassicPlanAmount, which is checked with the WLink user rule.
     */
    public void getClassicPlanAmount(Services.Data service, OnNpsApiResult<ClassicTechBillEnquiry> result){
        fetchClassicTechBill(service,getText(classicCustomerLayout),result);
    }

    /**
     * A null layout is ignored and the previous state stays. Otherwise the list is emptied and
     * only this one field is registered.
     */
    public <T extends WalletLayout> void setClassicPlanAmount(T customerIdLayout){
        if( customerIdLayout==null )return;
        walletLayouts.clear();
        this.classicCustomerLayout = new WeakReference<>(customerIdLayout);
        addTextValidator(customerIdLayout,wlinkUserValidator);
    }

    public <T extends WalletLayout> void setAdslPayment(T subscriberLayout, T amountLayout){
        if( subscriberLayout==null||amountLayout==null )return;
        walletLayouts.clear();
        this.adslSubscriberLayout = new WeakReference<>(subscriberLayout);
        this.adslAmountLayout = new WeakReference<>(amountLayout);
        // The ADSL subscriber field is checked with the Vianet user rule, and the amount with
        // amountValidator.
        addTextValidator(subscriberLayout,vianetUserValidator);
        addTextValidator(amountLayout,amountValidator);
    }

    /**
     * WLink and Classic payments take the same arguments: plan id, subscriber number, amount and
     * mpin.
     */
    public void doWlinkPayment(Services.Data service, String planId, String subscriberNo,
                                  String amount, String mpin, OnNpsApiResult<ISPPayment> result){
        ispRepo.payWLinkBill( service.product_id,  planId,  subscriberNo,   amount,  mpin,  result);
    }

    public void webSurferPayment(Services.Data service, String planId, String subscriberNo, String amount,
                             String userName, String mpin, OnNpsApiResult<ISPPayment> result){
        ispRepo.payWebSurferBill( service.product_id,  planId,  subscriberNo,   amount,  userName,mpin,  result);
    }

    /**
     * Reads the text of the field set by setVianetPlanAmount at call time. If that setter has not
     * run, the reference is null and getText decides what is sent.
     */
    public void getVianetPlanAmount(Services.Data service,  OnNpsApiResult<PlanAmount> result){
        fetchVianetPlanAmount(service,getText(vianetUserLayout),result);
    }

    public <T extends WalletLayout> void setVianetPlanAmount(T customerIdLayout){
        if( customerIdLayout==null )return;
        walletLayouts.clear();
        this.vianetUserLayout = new WeakReference<>(customerIdLayout);
        addTextValidator(customerIdLayout,vianetUserValidator);
    }

    public void getWlinkPlanAmount(Services.Data service,  OnNpsApiResult<PlanAmount> result){
        // Reads the layout registered by setWlinkPlanAmount.
        fetchWlinkPlanAmount(service,getText(wlinkCustomerLayout),result);
    }

    public <T extends WalletLayout> void setWlinkPlanAmount(T customerIdLayout){
        if( customerIdLayout==null )return;
        walletLayouts.clear();
        this.wlinkCustomerLayout = new WeakReference<>(customerIdLayout);
        addTextValidator(customerIdLayout,wlinkUserValidator);
    }

    public void doAdslPayment(Services.Data service,String mpin,OnNpsApiResult<ISPPayment> result){
        // Reads both layouts registered by setAdslPayment, so that setter must run
        // first.
        payAdsl(service,getText(adslSubscriberLayout),getText(adslAmountLayout),mpin, result);
    }

    /**
     * Takes the customer id directly, so no layout, setter or validator is involved.
     * getWlinkPlanAmountForCustomer does the same for WLink.
     */
    public void getVianetPlanAmountForCustomer(Services.Data service, String customerId,OnNpsApiResult<PlanAmount> result){
        fetchVianetPlanAmount(service, customerId, result);
    }

    public void getWlinkPlanAmountForCustomer(Services.Data service, String customerId,OnNpsApiResult<PlanAmount> result){
        fetchWlinkPlanAmount(service, customerId, result);
    }
    
}

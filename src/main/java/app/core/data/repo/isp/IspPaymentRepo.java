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

/**
 * Wraps IspRepo for internet bill enquiries and payments. Input layouts are held weakly, and every
 * setter clears walletLayouts, so only the most recently registered layouts are validated.
 */
public class IspPaymentRepo extends RepositoryImpl {

    private final IspRepo ispRepo;

    private WeakReference<WalletLayout> vianetUserLayout, wlinkCustomerLayout, wlinkUserLayout, vianetPaymentUserLayout, vianetAmountLayout;

    public IspPaymentRepo(Context context) {
        super(context);
        ispRepo = new IspRepo(context);
    }

    /**
     * Every service-based call forwards only service.product_id, so service must not be null.
     */
    private void payIsp( Services.Data service, String subisuNumber, String userPan, String amount, OnNpsApiResult<ISPPayment> result){
        ispRepo.payAdslBill(service.product_id, subisuNumber, userPan, amount, result);
    }

    private void fetchClassicTechBill(Services.Data service, String uid, OnNpsApiResult<ClassicTechBillEnquiry> result){
        ispRepo.enquireClassicTech(service.product_id, uid, result);
    }

    private void fetchVianetPlanAmount( Services.Data service, String customerId, OnNpsApiResult<PlanAmount> result){
        ispRepo.enquireVianetPlan(service.product_id,customerId,result);
    }

    private void fetchWlinkPlanAmount( Services.Data service, String customerId, OnNpsApiResult<PlanAmount> result){
        ispRepo.enquireWLinkPlan(service.product_id,customerId,result);
    }

    /**
     * This is the only payment that takes no service; the ISP is named by ispName instead.
     */
    public void subisuPayment(String billAmount, String customerCode, String customerName, String accountNumber, String mobileNo, String ispName, OnNpsApiResult<ISPPayment> result){
        ispRepo.paySubisuBill(billAmount, customerCode,customerName,accountNumber,mobileNo,ispName,result);
    }


    public void doVianetPayment(Services.Data service, String email, String amount, String userInfo, String mobileNo, String userId, OnNpsApiResult<ISPPayment> result){
        ispRepo.payVianetBill(service.product_id, email, amount,userInfo, mobileNo,userId,result);
    }

    public void doClassicPayment(Services.Data service, String amount, String mobile, String uid, String email, OnNpsApiResult<ISPPayment> result){
        ispRepo.payClassicBill(service.product_id, amount, mobile,uid,email,result);
    }

    /**
     * The repository call here is the WebSurfer plan enquiry.
     */
    public void webSurferBillEnquiry(Services.Data service, String email, String uid, OnNpsApiResult<PlanAmount> result){
        ispRepo.enquireWebSurferPlan(service.product_id,email,uid,result);
    }

    /**
     * The user id sent to the ClassicTech enquiry comes from the WLink user layout.
     */
    public void getClassicPlanAmount(Services.Data service, OnNpsApiResult<ClassicTechBillEnquiry> result){
        fetchClassicTechBill(service,getText(wlinkUserLayout),result);
    }

    public <T extends WalletLayout> void setClassicPlanAmount(T l){
        if( l==null )return;
        walletLayouts.clear();
        this.wlinkUserLayout = new WeakReference<>(l);
        addTextValidator(l,wlinkUserValidator);
    }

    /**
     * Both layouts must be non-null or nothing changes. The first is checked as a user id and the
     * second as an amount.
     */
    public <T extends WalletLayout> void setAdslPayment(T l, T l2){
        if( l==null||l2==null )return;
        walletLayouts.clear();
        this.vianetPaymentUserLayout = new WeakReference<>(l);
        this.vianetAmountLayout = new WeakReference<>(l2);
        addTextValidator(l,vianetUserValidator);
        addTextValidator(l2,amountValidator);
    }

    /**
     * The repository call here is the WLink payment.
     */
    public void doWlinkPayment(Services.Data service, String email, String amount,
                                  String userInfo, String mobileNo, OnNpsApiResult<ISPPayment> result){
        ispRepo.payWLinkBill( service.product_id,  email,  amount,   userInfo,  mobileNo,  result);
    }

    /**
     * The repository call here is the WebSurfer payment.
     */
    public void webSurferPayment(Services.Data service, String email, String amount, String user_pan,
                             String mobileNo, String userId, OnNpsApiResult<ISPPayment> result){
        ispRepo.payWebSurferBill( service.product_id,  email,  amount,   user_pan,  mobileNo,userId,  result);
    }

    public void getVianetPlanAmount(Services.Data service,  OnNpsApiResult<PlanAmount> result){
        fetchVianetPlanAmount(service,getText(vianetUserLayout),result);
    }

    public <T extends WalletLayout> void setVianetPlanAmount(T l){
        if( l==null )return;
        walletLayouts.clear();
        this.vianetUserLayout = new WeakReference<>(l);
        addTextValidator(l,vianetUserValidator);
    }

    public void getWlinkPlanAmount(Services.Data service,  OnNpsApiResult<PlanAmount> result){
        // Reads the layout registered by setWlinkPlanAmount.
        fetchWlinkPlanAmount(service,getText(wlinkCustomerLayout),result);
    }

    public <T extends WalletLayout> void setWlinkPlanAmount(T l){
        if( l==null )return;
        walletLayouts.clear();
        this.wlinkCustomerLayout = new WeakReference<>(l);
        addTextValidator(l,wlinkUserValidator);
    }

    public void doAdslPayment(Services.Data service,String mobileNumber,OnNpsApiResult<ISPPayment> result){
        // Reads both layouts registered by setAdslPayment, so that setter must run
        // first.
        payIsp(service,getText(vianetPaymentUserLayout),getText(vianetAmountLayout),mobileNumber, result);
    }

    /**
     * Takes the id directly, so none of the layout validators apply.
     */
    public void getVianetPlanAmountForCustomer(Services.Data service, String customerId,OnNpsApiResult<PlanAmount> result){
        fetchVianetPlanAmount(service, customerId, result);
    }

    public void getWlinkPlanAmountForCustomer(Services.Data service, String customerId,OnNpsApiResult<PlanAmount> result){
        fetchWlinkPlanAmount(service, customerId, result);
    }
    
}

/*
 * Exposes ISP bill enquiries, payments and form validation to the UI by forwarding every call to
 * an IspPaymentRepo built from the application context. Enquiry and payment methods take a
 * Services.Data entry and a result callback; the set methods hand WalletLayout instances to the
 * repo, and the isValid methods return the repo's validation result.
 */
package moc.spn.sbil.lellaw.isp;

import app.core.data.repo.isp.IspPaymentRepo;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.isp.model.ClassicTechBillEnquiry;
import moc.spn.sbil.lellaw.isp.model.ISPPayment;
import moc.spn.sbil.lellaw.isp.model.PlanAmount;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class IspViewModel extends NpsViewModel {

    /**
     * Built with the application context rather than an Activity context, and shared by every
     * method below.
     */
    private final IspPaymentRepo repo;

    public IspViewModel(Application application) {
        super(application);
        repo = new IspPaymentRepo(application.getApplicationContext());
    }

    /**
     * This overload sends an explicit customerId; the overload below passes only service and leaves
     * the lookup to the repo.
     */
    public void getVianetPlanAmount(Services.Data service, String customerId, OnNpsApiResult<PlanAmount> listener) {
        repo.getVianetPlanAmountForCustomer(service, customerId, listener);
    }

    public void getVianetPlanAmount(Services.Data service, OnNpsApiResult<PlanAmount> listener) {
        repo.getVianetPlanAmount(service, listener);
    }

    /**
     * Classic Tech has no customer-id overload; its enquiry takes the service alone.
     */
    public void getClassicPlanAmount(Services.Data service, OnNpsApiResult<ClassicTechBillEnquiry> listener){
        repo.getClassicPlanAmount(service, listener);
    }

    /**
     * Same split as the Vianet overloads: this one takes an explicit customerId and the other
     * takes service alone.
     */
    public void getWlinkPlanAmount(Services.Data service, String customerId, OnNpsApiResult<PlanAmount> listener) {
        repo.getWlinkPlanAmountForCustomer(service, customerId, listener);
    }

    public void getWlinkPlanAmount(Services.Data service, OnNpsApiResult<PlanAmount> listener){
        repo.getWlinkPlanAmount(service, listener);
    }

    public void doClassicPayment(Services.Data service, String planId, String subscriberNo, String customerId, String amount, String mpin, OnNpsApiResult<ISPPayment> listener){
        repo.doClassicPayment(service, planId, subscriberNo, amount, mpin, listener);
    }

    public void doWlinkPayment(Services.Data service, String planId, String subscriberNo, String customerId, String amount, String mpin, OnNpsApiResult<ISPPayment> listener){
        repo.doWlinkPayment(service, planId, subscriberNo, amount, mpin, listener);
    }

    public void doVianetPayment(Services.Data service, String planId, String subscriberNo, String customerId, String amount, String mpin, OnNpsApiResult<ISPPayment> listener){
        repo.doVianetPayment(service, planId, subscriberNo, customerId, amount, mpin, listener);
    }

    /**
     * For ADSL only the mpin is passed; the user and amount are read from the layouts bound by
     * setAdslPayment.
     */
    public void doADSLPayment(Services.Data service, String mpin, OnNpsApiResult<ISPPayment> listener){
        repo.doAdslPayment(service, mpin, listener);
    }

    /**
     * The Web Surfer methods take the user name from the caller instead of from a bound layout.
     */
    public void webSurferPayment(Services.Data service, String planId, String subscriberNo, String amount, String userName, String mpin, OnNpsApiResult<ISPPayment> listener){
        repo.webSurferPayment(service, planId, subscriberNo, amount, userName, mpin, listener);
    }

    public void webSurferBillEnquiry(Services.Data service, String customerId, String userName, OnNpsApiResult<PlanAmount> listener) {
        repo.webSurferBillEnquiry(service, customerId, userName, listener);
    }

    /**
     * Subisu takes a raw productId string instead of a Services.Data entry, unlike every other
     * enquiry and payment here.
     */
    public void subisuPayment(String productId, String subscriberNo, String amount, String qty,String mobileNo, String mpin, OnNpsApiResult<ISPPayment> listener){
        repo.subisuPayment(productId, subscriberNo, amount, qty,mobileNo, mpin, listener);
    }

    /**
     * Hands the layout to the repo for the Classic Tech flow; the type parameter accepts any
     * WalletLayout subtype.
     */
    public <T extends WalletLayout> void setClassicPlanAmount(T layout) {
        repo.setClassicPlanAmount(layout);
    }

    /**
     * Vianet and W-Link bind their layouts the same way as Classic Tech.
     */
    public <T extends WalletLayout> void setVianetPlanAmount(T layout) {
        repo.setVianetPlanAmount(layout);
    }

    public <T extends WalletLayout> void setWlinkPlanAmount(T layout) {
        repo.setWlinkPlanAmount(layout);
    }

    /**
     * All four validity checks call the same no-argument repo.isValid(), so at any moment they
     * return the same value whichever provider they are named for.
     */
    public Boolean isValidClassic(){
        return repo.isValid();
    }
    public Boolean isValidWlink(){
        return repo.isValid();
    }
    public Boolean isValidADSL(){
        return repo.isValid();
    }
    public Boolean isValidVianet() {
        return repo.isValid();
    }

    /**
     * Both layouts go to the repo in one call, subscriber first then amount; since both share type
     * T, swapping the arguments would still compile but bind them the wrong way round.
     */
    public <T extends WalletLayout> void setAdslPayment(T subscriberLayout,T amountLayout) {
        repo.setAdslPayment(subscriberLayout,amountLayout);
    }
}

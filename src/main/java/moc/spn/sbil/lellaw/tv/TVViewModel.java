package moc.spn.sbil.lellaw.tv;

import app.payment.ServicePaymentRepo;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.isp.model.ISPPayment;
import moc.spn.sbil.lellaw.isp.model.PlanAmount;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.tv.model.DishHomePayment;
import moc.spn.sbil.lellaw.tv.model.MeroTV;
import moc.spn.sbil.lellaw.utils.WalletLayout;

/**
 * Forwards every call to ServicePaymentRepo, which is built from the application context. The
 * method names differ from the repo's own.
 */
public class TVViewModel extends NpsViewModel {

    private final ServicePaymentRepo tvApi;

    public TVViewModel(Application application) {
        super(application);
        tvApi = new ServicePaymentRepo(application.getApplicationContext());
    }

    /**
     * All three checks call the same isValid(), so they always return the same answer.
     */
    public Boolean isValidDishHome() {
        return tvApi.isValid();
    }

    public Boolean isValidSky() {
        return tvApi.isValid();
    }

    public Boolean isValidMero() {
        return tvApi.isValid();
    }

    /**
     * The overloads reach different repo methods: without a customer id this calls
     * payDishHomeAmount, and with one it calls payPlanByProduct.
     */
    public void dishHomeEnquiry(Services.Data childModel, OnNpsApiResult<PlanAmount> result) {
        tvApi.payDishHomeAmount(childModel, result);
    }

    public void dishHomeEnquiry(Services.Data childModel, String dishHomeCustomerId,
                                OnNpsApiResult<PlanAmount> result) {
        tvApi.payPlanByProduct(childModel, dishHomeCustomerId, result);
    }

    /**
     * The customer id goes to getPlanAmount together with serviceCode.
     */
    public void simtvBillEnquiry(String serviceCode, String customerId,
                                 OnNpsApiResult<PlanAmount> result) {
        tvApi.getPlanAmount(serviceCode, customerId, result);
    }

    /**
     * Forwards to getIspPlanAmount with the arguments in the same order.
     */
    public void skyTvBillEnquiry(String productId, String customerId, String serviceType,
                                 String stbId, OnNpsApiResult<PlanAmount> result) {
        tvApi.getIspPlanAmount(productId, customerId, serviceType, stbId, result);
    }

    /**
     * Without a customer id this calls payMeroTvId; the overload below calls fetchProductPlanById.
     */
    public void meroTVEnquiry(Services.Data childModel, OnNpsApiResult<PlanAmount> result) {
        tvApi.payMeroTvId(childModel, result);
    }

    public void meroTVEnquiry(Services.Data childModel, String customerId,
                              OnNpsApiResult<PlanAmount> result) {
        tvApi.fetchProductPlanById(childModel, customerId, result);
    }

    /**
     * Dish Home and Mero TV payments take the service entry, where the Sky and SimTV payments take
     * a product id.
     */
    public void dishHomeBillPayment(Services.Data childModel,String subscriberNo,
                                    String amount, String mpin,
                                    OnNpsApiResult<DishHomePayment> result) {
        tvApi.payDishHome(childModel, subscriberNo, amount, mpin, result);
    }

    public void meroTvBillPayment(Services.Data childModel, String planId, String subscriberNo,
                                  String amount, String mpin,
                                  OnNpsApiResult<MeroTV> result) {
        tvApi.payMeroTv(childModel, planId, subscriberNo, amount, mpin, result);
    }

    /**
     * Arguments pass to payIsp in the order received.
     */
    public void skyBillPayment(String planId, String subscriberNo, String amount,
                               String mpin, String productId, String servicesType, String stbId,
                               OnNpsApiResult<ISPPayment> result) {
        tvApi.payIsp(planId, subscriberNo, amount, mpin, productId, servicesType, stbId,
                result);
    }

    public void simTvBillPayment(String productId, String subscriberNo, String amount, String mpin, OnNpsApiResult<ISPPayment> result) {
        tvApi.payIspService(productId, subscriberNo, amount, mpin, result);
    }

    public <T extends WalletLayout> void setDishHomeTextField(T dishHomeCustomerIdLayout, T amountLayout) {
        tvApi.setDishHomeLayouts(dishHomeCustomerIdLayout, amountLayout);
    }

    public <T extends WalletLayout> void setMeroTextField(T subscriberNoLayout) {
        tvApi.setMeroTvLayout(subscriberNoLayout);
    }

    /**
     * Sky layouts, the customer id and the set-top box id, go to setCustomerLayouts.
     */
    public <T extends WalletLayout> void setSkyTextField(T customerIdLayout, T stbIdLayout) {
        tvApi.setCustomerLayouts(customerIdLayout, stbIdLayout);
    }


}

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
     * getDishHomePlanAmount, and with one it calls getDishHomePlanAmountForCustomer.
     */
    public void dishHomeEnquiry(Services.Data childModel, OnNpsApiResult<PlanAmount> result) {
        tvApi.getDishHomePlanAmount(childModel, result);
    }

    public void dishHomeEnquiry(Services.Data childModel, String dishHomeCustomerId,
                                OnNpsApiResult<PlanAmount> result) {
        tvApi.getDishHomePlanAmountForCustomer(childModel, dishHomeCustomerId, result);
    }

    /**
     * The customer id goes to getSimTvPlanAmount together with productId.
     */
    public void simtvBillEnquiry(String productId, String customerId,
                                 OnNpsApiResult<PlanAmount> result) {
        tvApi.getSimTvPlanAmount(productId, customerId, result);
    }

    /**
     * Forwards to getSkyTvPlanAmount with the arguments in the same order.
     */
    public void skyTvBillEnquiry(String productId, String customerId, String serviceType,
                                 String stbId, OnNpsApiResult<PlanAmount> result) {
        tvApi.getSkyTvPlanAmount(productId, customerId, serviceType, stbId, result);
    }

    /**
     * Without a smart card id this calls getMeroTvPlanAmount; the overload below calls
     * getMeroTvPlanAmountForCard.
     */
    public void meroTVEnquiry(Services.Data childModel, OnNpsApiResult<PlanAmount> result) {
        tvApi.getMeroTvPlanAmount(childModel, result);
    }

    public void meroTVEnquiry(Services.Data childModel, String smartCardId,
                              OnNpsApiResult<PlanAmount> result) {
        tvApi.getMeroTvPlanAmountForCard(childModel, smartCardId, result);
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
     * Arguments pass to paySkyTv in the order received.
     */
    public void skyBillPayment(String planId, String subscriberNo, String amount,
                               String mpin, String productId, String servicesType, String stbId,
                               OnNpsApiResult<ISPPayment> result) {
        tvApi.paySkyTv(planId, subscriberNo, amount, mpin, productId, servicesType, stbId,
                result);
    }

    public void simTvBillPayment(String productId, String subscriberNo, String amount, String mpin, OnNpsApiResult<ISPPayment> result) {
        tvApi.paySimTv(productId, subscriberNo, amount, mpin, result);
    }

    public <T extends WalletLayout> void setDishHomeTextField(T dishHomeCustomerIdLayout, T amountLayout) {
        tvApi.setDishHomeLayouts(dishHomeCustomerIdLayout, amountLayout);
    }

    public <T extends WalletLayout> void setMeroTextField(T smartCardIdLayout) {
        tvApi.setMeroTvLayout(smartCardIdLayout);
    }

    /**
     * Sky layouts, the customer id and the set-top box id, go to setCustomerLayouts.
     */
    public <T extends WalletLayout> void setSkyTextField(T customerIdLayout, T stbIdLayout) {
        tvApi.setCustomerLayouts(customerIdLayout, stbIdLayout);
    }


}

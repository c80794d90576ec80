/*
 * Forwards TV subscription enquiries and payments for Sky TV, SIM TV, Mero TV and Dish Home to a
 * single TVRepo, and registers input validators on wallet layouts. A screen first registers its
 * layouts through one of the three set...Layout methods, which clear the inherited walletLayouts,
 * keep weak references to the layouts and attach validators. getDishHomePlanAmount and
 * getMeroTvPlanAmount later read the entered ids back from those references. The other enquiry and
 * payment methods take their ids directly from the caller.
 */
package app.payment;

import android.content.Context;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.R;
import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.isp.model.ISPPayment;
import moc.spn.sbil.lellaw.isp.model.PlanAmount;
import moc.spn.sbil.lellaw.services.model.Services;
import moc.spn.sbil.lellaw.tv.TVRepo;
import moc.spn.sbil.lellaw.tv.model.DishHomePayment;
import moc.spn.sbil.lellaw.tv.model.MeroTV;
import moc.spn.sbil.lellaw.utils.ValidationUtils;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class ServicePaymentRepo extends RepositoryImpl {
    /**
     * Weak references let the screen's layouts be collected with the screen; each stays null until
     * its matching set...Layout call has run.
     */
    private WeakReference<WalletLayout> customerIdLayout;
    private WeakReference<WalletLayout> stbIdLayout;
    private WeakReference<WalletLayout> meroTvIdLayout;
    private WeakReference<WalletLayout> dishHomeIdLayout;
    private WeakReference<WalletLayout> amountLayout;
    /**
     * Sends every enquiry and payment request; built once per repository from the same context.
     */
    private final TVRepo tvRepo;

    public ServicePaymentRepo(Context context) {
        super(context);
        tvRepo = new TVRepo(context);
    }

    /**
     * Static bridge that lets an anonymous validator reach the inherited checkEmpty on the outer
     * instance; its result is used directly as the validity flag.
     */
    public static boolean validateNotEmpty(ServicePaymentRepo repo, String value) {
        return repo.checkEmpty(value);
    }

    private void fetchSkyTvPlanAmount(final String productId, final String customerId, final String serviceType, final String stbId, final OnNpsApiResult<PlanAmount> onNpsApiResult) {
        tvRepo.skyTvEnquiry(productId, customerId, serviceType, stbId, onNpsApiResult);
    }

    /**
     * Runs the Dish Home enquiry for the product and customer id. It does not submit a
     * payment.
     */
    private void fetchDishHomePlanAmount(final Services.Data data, final String dishHomeCustomerId, final OnNpsApiResult<PlanAmount> onNpsApiResult) {
        // Only product_id is taken from data, so a null data throws NullPointerException here
        // before any request is made.
        tvRepo.dishHomeEnquiry(data.product_id, dishHomeCustomerId, onNpsApiResult);
    }

    private void fetchMeroTvPlanAmount(Services.Data data, final String smartCardId, final OnNpsApiResult<PlanAmount> onNpsApiResult) {
        tvRepo.meroTvPlanAmount(data.product_id, smartCardId, onNpsApiResult);
    }

    /**
     * Every argument is passed through unchanged; this repository does no checks on the amount or
     * mpin.
     */
    public void paySkyTv(final String planId, final String subscriberNo, final String amount, final String mpin, final String productId, final String serviceType, final String stbId, final OnNpsApiResult<ISPPayment> onNpsApiResult) {
        tvRepo.skyTvPayment(planId, subscriberNo, amount, mpin, productId, serviceType, stbId, onNpsApiResult);
    }

    public void getSkyTvPlanAmount(String productId, String customerId, String serviceType, String stbId, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        tvRepo.skyTvEnquiry(productId, customerId, serviceType, stbId, onNpsApiResult);
    }

    /**
     * For callers that already hold the smart card id, so no layout needs to be registered.
     */
    public void getMeroTvPlanAmountForCard(Services.Data data, String smartCardId, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        fetchMeroTvPlanAmount(data, smartCardId, onNpsApiResult);
    }

    /**
     * Same as getDishHomePlanAmount, but with an id supplied by the caller instead of one read
     * from a registered layout.
     */
    public void getDishHomePlanAmountForCustomer(Services.Data data, String dishHomeCustomerId, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        fetchDishHomePlanAmount(data, dishHomeCustomerId, onNpsApiResult);
    }

    /**
     * The Mero TV and Dish Home payments take the product id from data.product_id, while the Sky
     * TV and SIM TV methods take it as a plain string.
     */
    public void payMeroTv(Services.Data data, String planId, String subscriberNo, String amount, String mpin, OnNpsApiResult<MeroTV> onNpsApiResult) {
        tvRepo.meroTvPayment(data.product_id, planId, subscriberNo, amount, mpin, onNpsApiResult);
    }

    public void payDishHome(Services.Data data, String subscriberNo, String amount, String mpin, OnNpsApiResult<DishHomePayment> onNpsApiResult) {
        tvRepo.dishHomePayment(data.product_id, subscriberNo, amount, mpin, onNpsApiResult);
    }

    public void getSimTvPlanAmount(String productId, String customerId, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        tvRepo.simTvEnquiry(productId, customerId, onNpsApiResult);
    }

    public void paySimTv(final String productId, final String subscriberNo, final String amount, final String mpin, final OnNpsApiResult<ISPPayment> onNpsApiResult) {
        tvRepo.simTvPayment(productId, subscriberNo, amount, mpin, onNpsApiResult);
    }

    /**
     * setDishHomeLayouts must have run first, because the customer id is read from the layout it
     * registered. Only an enquiry is sent.
     */
    public void getDishHomePlanAmount(Services.Data data, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        // If setDishHomeLayouts never ran, dishHomeIdLayout is still null and that null is what
        // getText receives.
        final String dishHomeCustomerId = getText(dishHomeIdLayout);
        fetchDishHomePlanAmount(data, dishHomeCustomerId, onNpsApiResult);
    }

    public void getMeroTvPlanAmount(Services.Data data, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        // Reads from the reference stored by setMeroTvLayout; before that call the field is null.
        final String smartCardId = getText(meroTvIdLayout);
        fetchMeroTvPlanAmount(data, smartCardId, onNpsApiResult);
    }

    /**
     * Both layouts must be non-null; otherwise the method returns before clearing anything, so an
     * earlier registration stays in effect.
     */
    public <T extends WalletLayout> void setCustomerLayouts(
            T customerLayout, T stbLayout) {
        if (customerLayout == null || stbLayout == null) {
            return;
        }
        // Only the inherited walletLayouts is cleared; weak references stored for other services,
        // such as meroTvIdLayout, keep their old values.
        walletLayouts.clear();
        customerIdLayout = new WeakReference<>(customerLayout);
        stbIdLayout = new WeakReference<>(stbLayout);
        this.addTextValidator(customerLayout, new WalletLayout.Validator() {
            @Override
            public Boolean action(String editText) {
                // Only emptiness is checked, so an id made of spaces, such as "  ", passes because
                // isEmpty() is false for it.
                return !(editText.isEmpty());
            }

            @Override
            public String getMessage() {
                return getString(R.string.error_customer_id);
            }

            @Override
            public void onEditTextReceived(WalletLayout editText) {

            }
        });
        this.addTextValidator(stbLayout, new WalletLayout.Validator() {
            @Override
            public Boolean action(String editText) {
                // The set-top-box id goes through the inherited checkEmpty via the static helper,
                // rather than through isEmpty as the customer id does.
                return ServicePaymentRepo.validateNotEmpty(ServicePaymentRepo.this, editText);
            }

            @Override
            public String getMessage() {
                return getString(R.string.error_stb_id);
            }

            @Override
            public void onEditTextReceived(WalletLayout editText) {

            }
        });
    }

    public <T extends WalletLayout> void setMeroTvLayout(final T meroTvLayout) {
        if (meroTvLayout == null) {
            return;
        }
        walletLayouts.clear();
        meroTvIdLayout = new WeakReference<>(meroTvLayout);
        addTextValidator(meroTvLayout, new WalletLayout.Validator() {
            @Override
            public Boolean action(String editText) {
                // The smart card format rule belongs to ValidationUtils.isValidSmartCard; this
                // validator only pairs it with the error_mero_tv_id message.
                return ValidationUtils.isValidSmartCard(editText);
            }

            @Override
            public String getMessage() {
                return getString(R.string.error_mero_tv_id);
            }

            @Override
            public void onEditTextReceived(WalletLayout editText) {

            }
        });
    }

    /**
     * A null for either layout makes the call a no-op. The Dish Home id gets a format check and
     * the amount field reuses the inherited amountValidator.
     */
    public <T extends WalletLayout> void setDishHomeLayouts(
            T dishHomeLayout, T amountLayout) {
        if (dishHomeLayout == null || amountLayout == null) {
            return;
        }
        walletLayouts.clear();
        dishHomeIdLayout = new WeakReference<>(dishHomeLayout);
        // this. is needed because the amountLayout parameter shadows the field of the same name.
        this.amountLayout = new WeakReference<>(amountLayout);

        addTextValidator(dishHomeLayout, new WalletLayout.Validator() {
            @Override
            public Boolean action(String editText) {
                return ValidationUtils.isValidDishHomeSubId(editText);
            }

            @Override
            public String getMessage() {
                return getString(R.string.error_dishhome_id);
            }

            @Override
            public void onEditTextReceived(WalletLayout editText) {

            }
        });

        // The amount rule is the shared inherited amountValidator, so the amount field follows
        // whatever rule the base class defines.
        addTextValidator(amountLayout, amountValidator);
    }


}

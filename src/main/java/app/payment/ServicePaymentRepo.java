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

/**
 * Front for TV and ISP enquiries and payments, all passed on to TVRepo. Input layouts are held
 * weakly so this repository does not keep views alive after their screen is gone.
 */
public class ServicePaymentRepo extends RepositoryImpl {
    private WeakReference<WalletLayout> customerIdLayout;
    private WeakReference<WalletLayout> stbIdLayout;
    private WeakReference<WalletLayout> meroTvIdLayout;
    private WeakReference<WalletLayout> dishHomeIdLayout;
    private WeakReference<WalletLayout> amountLayout;
    private final TVRepo tvRepo;

    public ServicePaymentRepo(Context context) {
        super(context);
        tvRepo = new TVRepo(context);
    }

    /**
     * Static wrapper so the anonymous validators can reach the repository's checkEmpty through an
     * explicit instance.
     */
    public static boolean validateNotEmpty(ServicePaymentRepo pr, String value) {
        return pr.checkEmpty(value);
    }

    private void fetchPlanAmount(final String serviceType, final String productId, final String customerId, final String stbNo, final OnNpsApiResult<PlanAmount> onNpsApiResult) {
        tvRepo.skyTvEnquiry(serviceType, productId, customerId, stbNo, onNpsApiResult);
    }

    /**
     * Runs the Dish Home enquiry for the product and set-top box number. It does not submit a
     * payment.
     */
    private void payPlan(final Services.Data data, final String stbNo, final OnNpsApiResult<PlanAmount> onNpsApiResult) {
        tvRepo.dishHomeEnquiry(data.product_id, stbNo, onNpsApiResult);
    }

    private void fetchProductPlan(Services.Data data, final String meroTvId, final OnNpsApiResult<PlanAmount> onNpsApiResult) {
        tvRepo.meroTvPlanAmount(data.product_id, meroTvId, onNpsApiResult);
    }

    public void payIsp(final String serviceType, final String productId, final String customerId, final String amount, final String paymentType, final String stbNo, final String code, final OnNpsApiResult<ISPPayment> onNpsApiResult) {
        tvRepo.skyTvPayment(serviceType, productId, customerId, amount, paymentType, stbNo, code, onNpsApiResult);
    }

    public void getIspPlanAmount(String serviceType, String productId, String customerId, String stbNo, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        tvRepo.skyTvEnquiry(serviceType, productId, customerId, stbNo, onNpsApiResult);
    }

    public void fetchProductPlanById(Services.Data data, String meroTvId, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        fetchProductPlan(data, meroTvId, onNpsApiResult);
    }

    public void payPlanByProduct(Services.Data data, String stbNo, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        payPlan(data, stbNo, onNpsApiResult);
    }

    public void payMeroTv(Services.Data data, String meroTvId, String amount, String paymentType, String code, OnNpsApiResult<MeroTV> onNpsApiResult) {
        tvRepo.meroTvPayment(data.product_id, meroTvId, amount, paymentType, code, onNpsApiResult);
    }

    public void payDishHome(Services.Data data, String subId, String amount, String paymentType, OnNpsApiResult<DishHomePayment> onNpsApiResult) {
        tvRepo.dishHomePayment(data.product_id, subId, amount, paymentType, onNpsApiResult);
    }

    public void getPlanAmount(String productCode, String customerId, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        tvRepo.simTvEnquiry(productCode, customerId, onNpsApiResult);
    }

    public void payIspService(final String productCode, final String customerId, final String amount, final String securityCode, final OnNpsApiResult<ISPPayment> onNpsApiResult) {
        tvRepo.simTvPayment(productCode, customerId, amount, securityCode, onNpsApiResult);
    }

    /**
     * setDishHomeLayouts must have run first, because the subscriber id is read from the layout it
     * registered. Only an enquiry is sent.
     */
    public void payDishHomeAmount(Services.Data data, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        final String stbNo = getText(dishHomeIdLayout);
        final String amount = getText(amountLayout);
        payPlan(data, stbNo, onNpsApiResult);
    }

    /**
     * setMeroTvLayout must have run first, because the smart card number is read from the layout
     * it registered.
     */
    public void payMeroTvId(Services.Data data, OnNpsApiResult<PlanAmount> onNpsApiResult) {
        final String smartCardNo = getText(meroTvIdLayout);
        fetchProductPlan(data, smartCardNo, onNpsApiResult);
    }

    /**
     * If either argument is null, the fields and validators stay as they were. Otherwise clearing
     * walletLayouts drops the validators from any earlier setter, so only these two fields are
     * validated afterwards.
     */
    public <T extends WalletLayout> void setCustomerLayouts(
            T customerLayout, T stbLayout) {
        if (customerLayout == null || stbLayout == null) {
            return;
        }
        walletLayouts.clear();
        customerIdLayout = new WeakReference<>(customerLayout);
        stbIdLayout = new WeakReference<>(stbLayout);
        this.addTextValidator(customerLayout, new WalletLayout.Validator() {
            @Override
            public Boolean action(String editText) {
                // Any non-empty text passes, including text that is only whitespace.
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
                // Unlike the customer id check, emptiness here is decided by the repository's
                // checkEmpty.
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
        // Replaces the validators from any earlier setter, so only the smart card field is
        // validated afterwards.
        walletLayouts.clear();
        meroTvIdLayout = new WeakReference<>(meroTvLayout);
        addTextValidator(meroTvLayout, new WalletLayout.Validator() {
            @Override
            public Boolean action(String editText) {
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

    public <T extends WalletLayout> void setDishHomeLayouts(
            T dishHomeLayout, T amountLayout) {
        if (dishHomeLayout == null || amountLayout == null) {
            return;
        }
        // Same replacement rule as the other setters: this pair becomes the only set of validated
        // fields.
        walletLayouts.clear();
        dishHomeIdLayout = new WeakReference<>(dishHomeLayout);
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

        // The amount uses the shared amountValidator rather than a rule defined here.
        addTextValidator(amountLayout, amountValidator);
    }


}

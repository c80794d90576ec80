/*
 * Forwards merchant list, detail, product list and payment calls to a MerchantRepo. Results come
 * back through each caller's OnNpsApiResult callback.
 */
package moc.spn.sbil.lellaw.merchant;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.merchant.model.Merchant;
import moc.spn.sbil.lellaw.merchant.model.MerchantDetail;
import moc.spn.sbil.lellaw.merchant.model.MerchantProductList;
import moc.spn.sbil.lellaw.merchant.model.MerchantResponse;

public class MerchantViewModel extends NpsViewModel {

    private MerchantRepo merchantRepo;

    public MerchantViewModel(Application application) {
        super(application);
        // Unlike the DorroZa and KYC view models, this one passes the Application object itself as
        // the repository's context rather than calling getApplicationContext().
        merchantRepo = new MerchantRepo(application);
    }

    public void getMerchantDetail(String merchantId, OnNpsApiResult<MerchantDetail> merchantDetailOnNpsApiResult) {
        merchantRepo.getMerchantDetail(merchantId, merchantDetailOnNpsApiResult);
    }

    public void getMerchantList(OnNpsApiResult<Merchant> merchantOnNpsApiResult) {
        merchantRepo.getMerchantList(merchantOnNpsApiResult);
    }

    public void getMerchantProductList(String merchantId,
            OnNpsApiResult<MerchantProductList> merchantProductListOnNpsApiResult) {
        merchantRepo.getMerchantProductList(merchantId, merchantProductListOnNpsApiResult);
    }

    /**
     * Arguments go on in the same order. All five values are Strings, so the compiler will not
     * catch a caller that mixes up, say, merchantCode and sNo.
     */
    public void merchantPayment(String merchantCode, String sNo, String amount, String remarks, String mpin,
            OnNpsApiResult<MerchantResponse> merchantResponseOnNpsApiResult) {
        merchantRepo.merchantPayment(merchantCode, sNo, amount, remarks, mpin, merchantResponseOnNpsApiResult);
    }
}

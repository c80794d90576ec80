/*
 * Validates transaction form input, detects the mobile operator from a number's prefix, and
 * submits valid transactions through TransactionRepo. Two LiveData fields carry results to
 * observers. setSubscriberNumber posts the detected Operator, or null. setTransaction posts the
 * first validation error, or null. doTransaction runs the same validation but returns the error
 * directly, and it calls the repository only when there is no error.
 */
package moc.spn.sbil.lellaw.transaction;

import app.config.data.repository.transaction.TransactionRepo;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import moc.spn.sbil.lellaw.R;
import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.NpsError;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.services.model.Transaction;
import moc.spn.sbil.lellaw.utils.ValidationUtils;

@Deprecated
public class TransactionViewModel extends NpsViewModel {

    /**
     * Observers see both fields read-only through the getters. LiveData.setValue must run on the
     * main thread, so setSubscriberNumber and setTransaction must be called from it.
     */
    private MutableLiveData<NpsError> transactionErrorLive = new MutableLiveData<>();
    private MutableLiveData<Operator> operatorLive = new MutableLiveData<>();
    public final TransactionRepo transactionApi;

    public TransactionViewModel(Application application) {
        super(application);
        transactionApi = new TransactionRepo(application.getApplicationContext());
    }

    public LiveData<Operator> getOperator() {
        return operatorLive;
    }

    public LiveData<NpsError> getTransactionError() {
        return transactionErrorLive;
    }

    /**
     * The checks run in order and the first failure wins. For example, a valid number with an
     * empty amount and a four-digit mpin returns code 109, not 211. A null result means every
     * check passed. The mpin only has to be exactly six characters long.
     */
    private NpsError validateTransaction(String mobileNo, String amount, String productId, String mpin) {
        if (!ValidationUtils.checkMobileNumber(mobileNo))
            return new NpsError("108", getString(R.string.error_mobile_no));
        if (amount.isEmpty())
            return new NpsError("109", getString(R.string.error_amount));
        if (productId.isEmpty())
            return new NpsError("501", getString(R.string.error_product_id));
        if (mpin.length() != 6)
            return new NpsError("211", getString(R.string.error_pin));
        return null;
    }

    /**
     * The length test runs on the raw string, before the symbols are stripped. For 9841234567 the
     * prefix is 984, which falls in the second group. 9801234567 matches the first group. Any
     * other prefix, or any length other than ten, gives null.
     */
    private Operator detectOperator(String mobileNo) {
        if (mobileNo.length() != 10)
            return null;
        String prefix = mobileNo.replace("+", "")
                .replace("(", "")
                .replace(")", "")
                .replace("-", "")
                .substring(0, 3);
        if (prefix.equals("980") || prefix.equals("981") || prefix.equals("982") || prefix.equals("880"))
            return new Operator("NCell", R.drawable.ic_ncell);
        else if (prefix.equals("984") || prefix.equals("985") || prefix.equals("986"))
            return new Operator("NTC", R.drawable.ic_ntc);
        else
            return null;
    }

    private void submitTransaction(String mobileNo, String amount, String productId,
                                  String mpin, OnNpsApiResult<Transaction> result) {
        transactionApi.submitTransaction(mobileNo, amount, productId, mpin, result);
    }

    public NpsError doTransaction(String mobileNo, String amount, String productId,
                              String mpin, OnNpsApiResult<Transaction> result) {
        NpsError validationError = validateTransaction(mobileNo, amount, productId, mpin);
        if (validationError == null)
            submitTransaction(mobileNo, amount, productId, mpin, result);
        return validationError;
    }

    public void setSubscriberNumber(String subscriberNumber) {
        Operator operator = detectOperator(subscriberNumber);
        operatorLive.setValue(operator);
    }

    public void setTransaction(String mobileNo, String amount, String productId, String mpin) {
        NpsError error = validateTransaction(mobileNo, amount, productId, mpin);
        transactionErrorLive.setValue(error);
    }

}

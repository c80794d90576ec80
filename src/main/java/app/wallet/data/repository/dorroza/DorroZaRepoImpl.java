/*
 * Forwards DorroZa requests, bank-list lookups and receipt lookups to DorroZaRepository. A DorroZa
 * request either takes amount and remarks as arguments through setDorroZa, or reads them from the
 * two bound layouts through dorroZa. Both paths meet in requestDorroZa with the caller's
 * instrument code.
 */
package app.wallet.data.repository.dorroza;

import android.content.Context;

import app.dorroza.DorroZaRepository;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.dorroza.model.Bank;
import moc.spn.sbil.lellaw.dorroza.model.DorroZa;
import moc.spn.sbil.lellaw.dorroza.model.DorroZaReceipt;
import moc.spn.sbil.lellaw.utils.WalletLayout;

/**
 * Wraps DorroZaRepository. In the form flow it reads the amount and remarks from layouts bound by
 * bindDorroZaLayouts.
 */
public class DorroZaRepoImpl extends RepositoryImpl {
    private final DorroZaRepository repository;
    /**
     * These are weak, so bound views can still be collected. Only bindDorroZaLayouts sets them.
     */
    private WeakReference<WalletLayout> amountLayout, remarksLayout;

    public DorroZaRepoImpl(Context context) {
        super(context);
        repository = new DorroZaRepository(context);
    }

    private void requestDorroZa(String amount, String remarks, String instrumentCode, OnNpsApiResult<DorroZa> callback) {
        repository.dorroZa(amount, remarks, instrumentCode, callback);
    }

    /**
     * Sends the request with the caller's values, bypassing the layouts and their validators.
     */
    public void setDorroZa(String amount, String remarks, String instrumentCode, OnNpsApiResult<DorroZa> callback) {
        requestDorroZa(amount, remarks, instrumentCode, callback);
    }

    /**
     * bindDorroZaLayouts must have run first. Until then both references are null, and
     * RepositoryImpl.getText decides what is read.
     */
    public void dorroZa(String instrumentCode, OnNpsApiResult<DorroZa> callback) {
        String amount = getText(amountLayout);
        String remarks = getText(remarksLayout);
        requestDorroZa(amount, remarks, instrumentCode, callback);
    }

    public void getBankList(OnNpsApiResult<Bank> callback) {
        repository.getBankList(callback);
    }

    public <T extends WalletLayout> void bindDorroZaLayouts(T amountLayout, T remarksLayout) {
        // If either layout is null nothing changes, so any earlier pair stays bound.
        if (amountLayout == null || remarksLayout == null)
            return;
        // Empties the inherited list so that only this pair is registered after the call.
        walletLayouts.clear();
        this.amountLayout = new WeakReference<>(amountLayout);
        this.remarksLayout = new WeakReference<>(remarksLayout);

        addTextValidator(amountLayout, amountValidator);
        addTextValidator(remarksLayout, remarksValidator);
    }

    public void getDorroZaReceipt(String transactionId, OnNpsApiResult<DorroZaReceipt> callback) {
        repository.dorroZaReceipt(transactionId, callback);
    }
}

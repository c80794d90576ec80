/*
 * Gives screens a single object for the DorroZa flow: loading the bank list, starting a DorroZa
 * from bound amount and remarks layouts or from plain values, and loading a receipt by transaction
 * id. Each request hands its OnNpsApiResult callback straight to the repository, so results arrive
 * there rather than as return values. Only isValidDorroZa returns something directly.
 */
package moc.spn.sbil.lellaw.dorroza;

import app.wallet.data.repository.dorroza.DorroZaRepoImpl;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.dorroza.model.Bank;
import moc.spn.sbil.lellaw.dorroza.model.DorroZa;
import moc.spn.sbil.lellaw.dorroza.model.DorroZaReceipt;
import moc.spn.sbil.lellaw.utils.WalletLayout;

/**
 * Pass-through to DorroZaRepoImpl. The only state it holds is the repository.
 */
public class DorroZaViewModel extends NpsViewModel {
    private final DorroZaRepoImpl dorroZaRepo;

    public DorroZaViewModel(Application application) {
        super(application);
        // The repository is created once per view model and is given the application context, not
        // the Application object itself.
        dorroZaRepo = new DorroZaRepoImpl(application.getApplicationContext());
    }

    public void getBankList(OnNpsApiResult<Bank> result) {
        dorroZaRepo.getBankList(result);
    }

    public void dorroZaReceipt(String transactionId, OnNpsApiResult<DorroZaReceipt> result) {
        dorroZaRepo.getDorroZaReceipt(transactionId, result);
    }

    public <T extends WalletLayout> void setDorroZa(T amountLayout, T remarksLayout) {
        dorroZaRepo.bindDorroZaLayouts(amountLayout, remarksLayout);
    }

    /**
     * This overload takes amount, remarks and instrument code as strings instead of layouts, and
     * reports back through the callback.
     */
    public void setDorroZa(String amount, String remarks, String instrumentCode, OnNpsApiResult<DorroZa> result) {
        dorroZaRepo.setDorroZa(amount, remarks, instrumentCode, result);
    }

    public void dorroZa(String instrumentCode, OnNpsApiResult<DorroZa> result) {
        dorroZaRepo.dorroZa(instrumentCode, result);
    }

    /**
     * Reports the repository's validity for the layouts bound through setDorroZa.
     */
    public Boolean isValidDorroZa() {
        return dorroZaRepo.isValid();
    }
}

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
        dorroZaRepo = new DorroZaRepoImpl(application.getApplicationContext());
    }

    public void getBankList(OnNpsApiResult<Bank> bankList) {
        dorroZaRepo.getBankList(bankList);
    }

    public void dorroZaReceipt(String serialNo, OnNpsApiResult<DorroZaReceipt> onNpsApiResult) {
        dorroZaRepo.getDorroZaReceipt(serialNo, onNpsApiResult);
    }

    /**
     * This overload only binds layouts; the String overload below sends the load request.
     */
    public <T extends WalletLayout> void setDorroZa(T layout, T bankLayout) {
        dorroZaRepo.bindDorroZaLayouts(layout, bankLayout);
    }

    /**
     * Amount is passed as a String and is not parsed or checked here.
     */
    public void setDorroZa(String amount, String interswitchId, String bankName, OnNpsApiResult<DorroZa> dorroZa) {
        dorroZaRepo.setDorroZa(amount, interswitchId, bankName, dorroZa);
    }

    public void dorroZa(String serialNo, OnNpsApiResult<DorroZa> dorroZa) {
        dorroZaRepo.dorroZa(serialNo, dorroZa);
    }

    /**
     * Reports the repository's validity for the layouts bound through setDorroZa.
     */
    public Boolean isValidDorroZa() {
        return dorroZaRepo.isValid();
    }
}

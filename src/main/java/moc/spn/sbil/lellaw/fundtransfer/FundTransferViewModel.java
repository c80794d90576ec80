/*
 * Forwards the fund-transfer screens' requests to a FundTransferRepo. Each method passes its
 * arguments, in the same order, to one repository method, and passes on the OnNpsApiResult
 * callback that the reply is delivered to. Nothing here checks or changes the values.
 */
package moc.spn.sbil.lellaw.fundtransfer;

import android.app.Application;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.fundtransfer.model.FundTransferBank;
import moc.spn.sbil.lellaw.fundtransfer.model.VelroLioServiceCharge;
import moc.spn.sbil.lellaw.merchant.model.UserValidation;
import moc.spn.sbil.lellaw.velroLio.model.VelroLioFundTransfer;

/**
 * Pass-through to FundTransferRepo. The only state it holds is the repository.
 */
public class FundTransferViewModel extends NpsViewModel {
    private final FundTransferRepo fundTransferRepo;

    public FundTransferViewModel(Application application) {
        super(application);
        // The repository is given the Application, the only context this view model receives.
        fundTransferRepo = new FundTransferRepo(application);
    }

    public void verifyUser(String mobileNo, OnNpsApiResult<UserValidation> result) {
        fundTransferRepo.verifyUser(mobileNo, result);
    }

    public void getFundTransferServiceCharge(String bankId, String amount, String remarks, String accountNo, String accountName,
                                             OnNpsApiResult<VelroLioServiceCharge> result) {
        // The repository method is named getServiceCharge. Amount and the account fields stay
        // Strings and are not parsed on the way.
        fundTransferRepo.getServiceCharge(bankId, amount, remarks, accountNo, accountName, result);
    }

    public void fundTransfer(String bankId, String amount, String remarks, String accountNo, String accountName, String mpin,
                             OnNpsApiResult<VelroLioFundTransfer> result) {
        fundTransferRepo.fundTransfer(bankId, amount, remarks, accountNo, accountName, mpin, result);
    }

    public void getFundTransferBankList(OnNpsApiResult<FundTransferBank> result) {
        fundTransferRepo.getBankList(result);
    }
}

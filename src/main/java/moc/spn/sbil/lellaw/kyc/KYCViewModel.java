/*
 * Connects KYC screens to a KycRepoImpl. Screens bind their input layouts in groups: personal and
 * family details in a full-name or three-part-name form, addresses, and the identity document.
 * They then ask whether the repository's data is valid and submit either the repository's current
 * KYC or a Kyc they built themselves. Details load the same way, through an OnNpsApiResult
 * callback.
 */
package moc.spn.sbil.lellaw.kyc;

import app.kyc.repository.KycRepoImpl;

import android.app.Application;
import android.widget.RadioGroup;

import moc.spn.sbil.lellaw.abstractclasses.NpsViewModel;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.kyc.model.KYCModel;
import moc.spn.sbil.lellaw.kyc.model.Kyc;
import moc.spn.sbil.lellaw.kyc.model.KycDetail;
import moc.spn.sbil.lellaw.utils.WalletLayout;

public class KYCViewModel extends NpsViewModel {

    /**
     * This field is created empty with the view model, and neither doKyc passes it to the
     * repository directly.
     */
    public Kyc kyc = new Kyc();
    private KycRepoImpl kycRepo;

    public KYCViewModel(Application application) {
        super(application);
        kycRepo = new KycRepoImpl(application.getApplicationContext());
    }

    public void doKyc(OnNpsApiResult<KYCModel> kycOnNpsApiResult) {
        kycRepo.submitCurrentKyc(kycOnNpsApiResult);
    }

    /**
     * The kyc parameter shadows the field, so the caller's object is what gets submitted.
     */
    public void doKyc(Kyc kyc, OnNpsApiResult<KYCModel> kycOnNpsApiResult) {
        kycRepo.submitKyc(kyc, kycOnNpsApiResult);
    }

    public void getKycDetail(OnNpsApiResult<KycDetail> kycDetailOnNpsApiResult) {
        kycRepo.loadKycDetail(kycDetailOnNpsApiResult);
    }

    public <T extends WalletLayout> void setFormKyc(T fullName, T dateOfBirth, T gender,
                                                    T maritalStatus, T spouseName,
                                                    T occupation, T fatherName,
                                                    T motherName, T grandFatherName) {
        // setViewModel runs before the bind call here and in every other binding method, so the
        // repository has this view model by the time any group is bound.
        kycRepo.setViewModel(this);
        kycRepo.bindFullNameAndFamilyDetails(fullName,
                dateOfBirth, gender,
                maritalStatus, spouseName, occupation,
                fatherName, motherName,
                grandFatherName);
    }

    /**
     * Unlike setFormKyc, this form takes the name in three parts and the gender from a radio
     * group.
     */
    public <T extends WalletLayout> void setFormSmartKyc(T firstName, T middleName, T lastName,
                                                         T dateOfBirth, RadioGroup genderRadioGroup,
                                                         T maritalStatus, T spouseName,
                                                         T occupation,
                                                         T fatherName, T motherName,
                                                         T grandFatherName) {
        kycRepo.setViewModel(this);
        kycRepo.bindNameAndFamilyDetails(firstName,
                middleName, lastName,
                dateOfBirth, genderRadioGroup,
                maritalStatus, spouseName,
                occupation, fatherName,
                motherName, grandFatherName);
    }

    /**
     * All ten parameters share type T, so a swapped pair still compiles. The order is five
     * permanent fields followed by the same five temporary ones: province, district, local body,
     * address, ward number.
     */
    public <T extends WalletLayout> void setAddress(T permanentProvince, T permanentDistrict, T permanentLocalBody,
                                                    T permanentAddress, T permanentWardNo,
                                                    T temporaryProvince, T temporaryDistrict,
                                                    T temporaryLocalBody, T temporaryAddress,
                                                    T temporaryWardNo) {
        kycRepo.setViewModel(this);
        kycRepo.bindAddressDetails(permanentProvince,
                permanentDistrict, permanentLocalBody,
                permanentAddress, permanentWardNo,
                temporaryProvince, temporaryDistrict,
                temporaryLocalBody, temporaryAddress,
                temporaryWardNo);
    }

    public <T extends WalletLayout> void setDoc(T idType, T idNo, T idIssuedDistrict,
                                                T idIssuedDate, T idExpiryDate) {
        kycRepo.setViewModel(this);
        kycRepo.bindIdDetails(idType,
                idNo, idIssuedDistrict,
                idIssuedDate, idExpiryDate);
    }

    /**
     * This check and the next two all return kycRepo.isValid(), so they give the same answer. What
     * is checked depends on the repository's state, not on which of the three is called.
     */
    public Boolean isValidFormKyc() {
        return kycRepo.isValid();
    }

    public Boolean isValidAddress() {
        return kycRepo.isValid();
    }

    public Boolean isValidDoc() {
        return kycRepo.isValid();
    }
}

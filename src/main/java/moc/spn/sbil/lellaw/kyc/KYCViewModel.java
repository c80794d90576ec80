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

/**
 * Thin view model over KycRepoImpl. Besides the repository it holds a public Kyc that callers can
 * fill in directly.
 */
public class KYCViewModel extends NpsViewModel {

    /**
     * Starts with every field null except spouse_name, which is an empty string.
     */
    public Kyc kyc = new Kyc();
    private KycRepoImpl kycRepo;

    public KYCViewModel(Application application) {
        super(application);
        // The repository is built with the application context rather than the Application object
        // itself.
        kycRepo = new KycRepoImpl(application.getApplicationContext());
    }

    /**
     * Submits whatever the repository treats as the current KYC. The overload below sends the Kyc
     * passed in instead.
     */
    public void doKyc(OnNpsApiResult<KYCModel> kycOnNpsApiResult) {
        kycRepo.submitCurrentKyc(kycOnNpsApiResult);
    }

    public void doKyc(Kyc kyc, OnNpsApiResult<KYCModel> kycOnNpsApiResult) {
        kycRepo.submitKyc(kyc, kycOnNpsApiResult);
    }

    public void getKycDetail(OnNpsApiResult<KycDetail> kycDetailOnNpsApiResult) {
        kycRepo.loadKycDetail(kycDetailOnNpsApiResult);
    }

    public <T extends WalletLayout> void setFormKyc(T nameDetailLayout, T addressDetailLayout, T personDetailLayout,
                                                    T familyDetailLayout, T familyAddressDetail,
                                                    T familyAddressDetail2, T identificationDetailLayout,
                                                    T identificationPlaceDetailLayout, T uploadDetailLayout) {
        // Every binder hands this view model to the repository before binding. Keep setViewModel
        // ahead of the bind call in each of them.
        kycRepo.setViewModel(this);
        kycRepo.bindFullNameAndFamilyDetails(nameDetailLayout,
                addressDetailLayout, personDetailLayout,
                familyDetailLayout, familyAddressDetail, familyAddressDetail2,
                identificationDetailLayout, identificationPlaceDetailLayout,
                uploadDetailLayout);
    }

    /**
     * Unlike setFormKyc, this form adds a radio group for the family address choice and a preview
     * layout.
     */
    public <T extends WalletLayout> void setFormSmartKyc(T nameDetailLayout, T addressDetailLayout, T personDetailLayout,
                                                         T familyDetailLayout, RadioGroup familyAddressRadioGroup,
                                                         T familyAddressDetailLayout1, T familyAddressDetailLayout2,
                                                         T identificationDetailLayout,
                                                         T identificationPlaceDetailLayout, T uploadDetailLayout,
                                                         T previewDetailLayout) {
        kycRepo.setViewModel(this);
        kycRepo.bindNameAndFamilyDetails(nameDetailLayout,
                addressDetailLayout, personDetailLayout,
                familyDetailLayout, familyAddressRadioGroup,
                familyAddressDetailLayout1, familyAddressDetailLayout2,
                identificationDetailLayout, identificationPlaceDetailLayout,
                uploadDetailLayout, previewDetailLayout);
    }

    public <T extends WalletLayout> void setAddress(T nameDetailLayout, T addressDetailLayout, T personDetailLayout,
                                                    T familyDetailLayout, T familyAddressDetailLayout1,
                                                    T familyAddressDetailLayout2, T identificationDetailLayout,
                                                    T identificationPlaceDetailLayout, T uploadDetailLayout,
                                                    T previewDetailLayout) {
        kycRepo.setViewModel(this);
        kycRepo.bindAddressDetails(nameDetailLayout,
                addressDetailLayout, personDetailLayout,
                familyDetailLayout, familyAddressDetailLayout1,
                familyAddressDetailLayout2, identificationDetailLayout,
                identificationPlaceDetailLayout, uploadDetailLayout,
                previewDetailLayout);
    }

    /**
     * Only five layouts are passed here, and they go to bindIdDetails.
     */
    public <T extends WalletLayout> void setDoc(T nameDetailLayout, T addressDetailLayout, T personDetailLayout,
                                                T familyDetailLayout, T familyAddressDetailLayout1) {
        kycRepo.setViewModel(this);
        kycRepo.bindIdDetails(nameDetailLayout,
                addressDetailLayout, personDetailLayout,
                familyDetailLayout, familyAddressDetailLayout1);
    }

    /**
     * All three validators call the same kycRepo.isValid() with no argument. The result reflects
     * the repository's current state, not the form the method is named after.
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

/*
 * Collects KYC form input from WalletLayout fields, validates each field's text as it is entered,
 * and copies every accepted value into the Kyc object held by a shared KYCViewModel, which is
 * later sent through KycApi. A screen calls setViewModel first and then one bind method for each
 * form section. Each bind method clears the inherited walletLayouts list, keeps weak references to
 * its layouts and attaches one validator per field. Most validators call a static check method
 * and, when it passes, write the text into a kyc field. The date validators read AD and BS values
 * from a DateTF instead. Order matters: marital status must be set before the spouse name is
 * checked, and the issued date before the expiry date; submitCurrentKyc sends the collected Kyc
 * and loadKycDetail fetches stored details.
 */
package app.kyc.repository;

import android.content.Context;
import android.util.Log;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.lang.ref.WeakReference;

import moc.spn.sbil.lellaw.R;
import moc.spn.sbil.lellaw.abstractclasses.RepositoryImpl;
import moc.spn.sbil.lellaw.api.OnNpsApiResult;
import moc.spn.sbil.lellaw.customviews.DateTF;
import moc.spn.sbil.lellaw.kyc.KYCViewModel;
import moc.spn.sbil.lellaw.kyc.model.KYCModel;
import moc.spn.sbil.lellaw.kyc.model.Kyc;
import moc.spn.sbil.lellaw.kyc.model.KycDetail;
import moc.spn.sbil.lellaw.utils.ValidationUtils;
import moc.spn.sbil.lellaw.utils.WalletLayout;

/**
 * The repository keeps no form values of its own; every accepted value goes into viewModel.kyc, so
 * the Kyc sent by submitCurrentKyc is whatever the validators last accepted.
 */
public class KycRepoImpl extends RepositoryImpl {
    private static final String LOG_TAG = "KycRepoImpl";
    /**
     * Built once in the constructor from the same Context; both submission and the detail fetch go
     * through this one client.
     */
    private final KycApi apiClient;
    /**
     * Null until setViewModel runs. Every validator and submitCurrentKyc dereference it through
     * getViewModel, so any of them called earlier throws a NullPointerException.
     */
    private KYCViewModel viewModel;

    // Fields to keep track of the bound WalletLayouts.

    private WeakReference<WalletLayout> firstNameLayout;
    private WeakReference<WalletLayout> middleNameLayout;
    private WeakReference<WalletLayout> lastNameLayout;
    private WeakReference<WalletLayout> fullNameLayout;


    /**
     * The date, marital status, occupation and family-name references are assigned by both
     * bindNameAndFamilyDetails and bindFullNameAndFamilyDetails, so they point at the layouts from
     * whichever of the two ran last.
     */
    private WeakReference<WalletLayout> dateOfBirthLayout;
    private WeakReference<WalletLayout> genderLayout;
    private WeakReference<WalletLayout> maritalStatusLayout;
    private WeakReference<WalletLayout> spouseNameLayout;

    private WeakReference<WalletLayout> occupationLayout;
    private WeakReference<WalletLayout> fathersNameLayout;
    private WeakReference<WalletLayout> mothersNameLayout;
    private WeakReference<WalletLayout> grandFathersNameLayout;

    /**
     * Both address groups are assigned only by bindAddressDetails. They are held weakly, so the
     * repository does not keep those views reachable after their screen is gone.
     */
    private WeakReference<WalletLayout> permanentProvinceLayout;
    private WeakReference<WalletLayout> permanentDistrictLayout;
    private WeakReference<WalletLayout> permanentLocalBodyLayout;
    private WeakReference<WalletLayout> permanentAddressLayout;
    private WeakReference<WalletLayout> permanentWardNoLayout;

    private WeakReference<WalletLayout> temporaryProvinceLayout;
    private WeakReference<WalletLayout> temporaryDistrictLayout;
    private WeakReference<WalletLayout> temporaryLocalBodyLayout;
    private WeakReference<WalletLayout> temporaryAddressLayout;
    private WeakReference<WalletLayout> temporaryWardNoLayout;

    /**
     * These are assigned only by bindIdDetails. The issued-date and id-type layouts are also
     * captured strongly by the IdExpiryValidator created in that call.
     */
    private WeakReference<WalletLayout> idTypeLayout;
    private WeakReference<WalletLayout> idNoLayout;
    private WeakReference<WalletLayout> idIssuedDistrictLayout;
    private WeakReference<WalletLayout> idIssuedDateLayout;
    private WeakReference<WalletLayout> idExpiryDateLayout;


    /**
     * The Context is handed both to the superclass and to KycApi. No view model is set here, so
     * setViewModel must follow before any bind or submit call.
     */
    public KycRepoImpl(Context context) {
        super(context);
        apiClient = new KycApi(context);
    }

    /**
     * Static so the anonymous validators can reach the view model through KycRepoImpl.this. It
     * returns null if setViewModel has not been called.
     */
    public static KYCViewModel getViewModel(KycRepoImpl repo) {
        return repo.viewModel;
    }

    /**
     * Every static check method takes the repository explicitly and delegates to the inherited
     * checkEmpty, so all the fields below share one acceptance rule. To make one field stricter,
     * change only its own check method and the other fields keep the shared rule.
     */
    public static boolean checkFullName(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    /**
     * Both submit paths end here. The Kyc is logged through its string form at info level, and
     * then it is passed with the caller's callback to KycApi, which delivers the outcome.
     */
    private void doUserKyc(Kyc kyc, OnNpsApiResult<KYCModel> result) {
        Log.i(LOG_TAG, "doUserKyc: " + kyc);
        apiClient.submitKyc(kyc, result);
    }

    public static boolean checkGrandFathersName(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkIdType(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkIdNo(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkIdIssuedDistrict(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkIdExpiryDate(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkPermanentProvince(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkPermanentDistrict(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkPermanentLocalBody(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkPermanentAddress(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkPermanentWardNo(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    /**
     * The first-name check is used only by firstNameValidator. The full-name form checks the
     * combined text through checkFullName instead.
     */
    public static boolean checkFirstName(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkTemporaryProvince(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkTemporaryDistrict(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkTemporaryLocalBody(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkTemporaryAddress(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkTemporaryWardNo(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkLastName(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkGender(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkMaritalStatus(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    /**
     * Called only when the marital status is "Married" in any letter case; spouseNameValidator
     * skips the check for every other status.
     */
    public static boolean checkSpouseName(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkOccupation(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkFathersName(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    public static boolean checkMothersName(KycRepoImpl repo, String s) {
        return repo.checkEmpty(s);
    }

    /**
     * Sends the Kyc held by the view model, not one supplied by the caller. The gender default
     * matters because the radio group listener writes gender only when a button gets checked, so a
     * user who never taps one would leave it null or empty. For example, gender "" becomes "Male",
     * while "Female" is kept.
     */
    public void submitCurrentKyc(OnNpsApiResult<KYCModel> onKycSubmitResult) {
        //set default gender

        String gender = viewModel.kyc.gender;

        if (gender == null || gender.isEmpty()) {
            viewModel.kyc.gender = "Male";
        }

        // The default is written into viewModel.kyc itself, so it remains in the object after this
        // call returns.
        doUserKyc(viewModel.kyc, onKycSubmitResult);
    }

    /**
     * Every validator looks the view model up again on each call, so replacing it here redirects
     * all later writes at once, including those from layouts bound earlier.
     */
    public void setViewModel(KYCViewModel viewModel) {
        this.viewModel = viewModel;
    }

    /**
     * Submits the given Kyc as it is, without the gender default and without reading the view
     * model.
     */
    public void submitKyc(Kyc kyc, OnNpsApiResult<KYCModel> onKycSubmitResult) {
        doUserKyc(kyc, onKycSubmitResult);
    }

    /**
     * Binds the variant of the form with separate first, middle and last names and a gender radio
     * group. middleName is the only argument that may be null. Any other null makes the method
     * return before clearing or registering anything, so the earlier binding stays in place.
     */
    public <T extends WalletLayout> void bindNameAndFamilyDetails(
            T firstName,
            T middleName,
            T lastName,
            T dateOfBirth,
            RadioGroup radioGroup,
            T maritalStatus,
            T spouseName,
            T occupation,
            T fatherName,
            T motherName,
            T grandFatherName
    ) {
        if (firstName == null || lastName == null || dateOfBirth == null
                || maritalStatus == null
                || radioGroup == null
                || spouseName == null || occupation == null
                || fatherName == null || motherName == null
                || grandFatherName == null) return;

        // clear previously registered wallet layouts
        walletLayouts.clear();

        //assign fields
        this.firstNameLayout = new WeakReference<>(firstName);
        this.middleNameLayout = new WeakReference<>(middleName);
        this.lastNameLayout = new WeakReference<>(lastName);
        this.dateOfBirthLayout = new WeakReference<>(dateOfBirth);
        this.maritalStatusLayout = new WeakReference<>(maritalStatus);
        this.occupationLayout = new WeakReference<>(occupation);
        this.fathersNameLayout = new WeakReference<>(fatherName);
        this.mothersNameLayout = new WeakReference<>(motherName);
        this.grandFathersNameLayout = new WeakReference<>(grandFatherName);


        //add validators to layout editText
        addTextValidator(firstName, firstNameValidator);

        // The middle name is marked as not required before its validator is added, and
        // middleNameValidator.onEditTextReceived sets the same flag, so the field stays optional
        // in either order.
        if (middleName != null) {
            middleName.isRequired = Boolean.FALSE;
            addTextValidator(middleName, middleNameValidator);
        }
        addTextValidator(lastName, lastNameValidator);
        addTextValidator(dateOfBirth, dateOfBirthValidator);

        addTextValidator(maritalStatus, maritalStatusValidator);
        addTextValidator(spouseName, spouseNameValidator);
        addTextValidator(occupation, occupationValidator);
        addTextValidator(fatherName, fathersNameValidator);
        addTextValidator(motherName, mothersNameValidator);
        addTextValidator(grandFatherName, grandFathersNameValidator);

        // Gender comes from the checked button's label rather than from a validator, so kyc.gender
        // holds exactly the text that button displays. The value is rewritten on every change of
        // selection.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            viewModel.kyc.gender = radioButton.getText().toString();
        });


    }

    /**
     * All five layouts are required. A single null returns early, leaving walletLayouts and the
     * earlier ID references untouched.
     */
    public <T extends WalletLayout> void bindIdDetails(T idType, T
            idNo, T idIssuedDistrict, T idIssuedDate, T idExpiryDate) {
        if (idType == null || idNo == null || idIssuedDate == null || idExpiryDate == null || idIssuedDistrict == null)
            return;

        // Clearing first means walletLayouts no longer holds the layouts of a section bound
        // earlier.
        walletLayouts.clear();

        this.idTypeLayout = new WeakReference<>(idType);
        this.idNoLayout = new WeakReference<>(idNo);
        this.idIssuedDistrictLayout = new WeakReference<>(idIssuedDistrict);
        this.idIssuedDateLayout = new WeakReference<>(idIssuedDate);
        this.idExpiryDateLayout = new WeakReference<>(idExpiryDate);

        addTextValidator(idType, idTypeValidator);
        addTextValidator(idNo, idNoValidator);
        addTextValidator(idIssuedDistrict, idIssuedDistrictValidator);
        addTextValidator(idIssuedDate, idIssuedDateValidator);
        // The expiry field gets a new IdExpiryValidator for each call, which captures this call's
        // issued-date and id-type layouts. It does not use the shared idExpiryDateValidator, and
        // it reads the id type from the layout's trimmed text rather than from kyc.id_type.
        addTextValidator(idExpiryDate, new IdExpiryValidator(idIssuedDate, idType));
    }

    /**
     * Validator built per bind call for the expiry field. It reads the expiry from the DateTF
     * captured in onEditTextReceived and the issue date in AD from kyc. For id type "Citizenship"
     * (any case), any date of 8 or more characters passes and
     * nothing is written to kyc.
     */
    public class IdExpiryValidator implements WalletLayout.Validator {
        private final WalletLayout issuedDateLayout;
        private final WalletLayout idTypeLayout;
        /**
         * Null until onEditTextReceived hands over a DateTF; while it is null, action returns
         * false.
         */
        public DateTF dateField;

        public IdExpiryValidator(WalletLayout issuedDateLayout, WalletLayout idTypeLayout) {
            this.issuedDateLayout = issuedDateLayout;
            this.idTypeLayout = idTypeLayout;
        }

        @Override
        public Boolean action(String text) {
            // Text shorter than 8 characters is rejected before the DateTF is read, so its AD and
            // BS values are only consulted for text of at least that length.
            if (text.length() < 8) return false;
            if (dateField == null) return false;
            DateTF.DateObject date = dateField.getDate();

            // expiry date is only checked for id types other than citizenship
            if (!this.idTypeLayout.getTrimmedText().equalsIgnoreCase("Citizenship")) {
                // The expiry is checked against the issued date's AD value stored by
                // idIssuedDateValidator, whichever calendar the issued-date field shows.
                if (ValidationUtils.checkDateExpiry(viewModel.kyc.id_issued_date_english, date.getDateInAD())) {
                    // The AD and BS expiry values are stored together and only when the check
                    // passes. On failure, kyc keeps its previous expiry values.
                    viewModel.kyc.id_expiry_date_english = date.getDateInAD();
                    viewModel.kyc.id_expiry_issued_date_nepali = date.getDateInBs();
                } else return false;
            }
            // Citizenship reaches this point without writing anything, so any expiry values stored
            // earlier for another id type remain in kyc.
            return true;

        }

        @Override
        public String getMessage() {
            // Unlike the other required validators, which return a string resource, this one
            // returns null.
            return null;
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {
            // If the edit text is not a DateTF, dateField stays unset and every later action for
            // this validator returns false.
            if (walletLayout.getEditText() instanceof DateTF) {
                dateField = (DateTF) walletLayout.getEditText();
            }
        }
    }


    /**
     * binds address detail layout items to repository and adds their validators
     */
    public <T extends WalletLayout> void bindAddressDetails(
            T permanentProvince,
            T permanentDistrict,
            T permanentLocalBody,
            T permanentAddress,
            T permanentWardNo,
            T temporaryProvince,
            T temporaryDistrict,
            T temporaryLocalBody,
            T temporaryAddress,
            T temporaryWardNo) {

        // All ten layouts are required. Permanent and temporary addresses are validated on their
        // own, and nothing is copied from one group to the other.
        if (permanentProvince == null || permanentDistrict == null
                || permanentLocalBody == null || permanentAddress == null
                || permanentWardNo == null || temporaryProvince == null
                || temporaryDistrict == null || temporaryLocalBody == null
                || temporaryAddress == null || temporaryWardNo == null) return;

        // remove registered Layouts from walletLayout list
        walletLayouts.clear();
        //assign fields
        this.permanentProvinceLayout = new WeakReference<>(permanentProvince);
        this.permanentDistrictLayout = new WeakReference<>(permanentDistrict);
        this.permanentLocalBodyLayout = new WeakReference<>(permanentLocalBody);
        this.permanentAddressLayout = new WeakReference<>(permanentAddress);
        this.permanentWardNoLayout = new WeakReference<>(permanentWardNo);

        this.temporaryProvinceLayout = new WeakReference<>(temporaryProvince);
        this.temporaryDistrictLayout = new WeakReference<>(temporaryDistrict);
        this.temporaryLocalBodyLayout = new WeakReference<>(temporaryLocalBody);
        this.temporaryAddressLayout = new WeakReference<>(temporaryAddress);
        this.temporaryWardNoLayout = new WeakReference<>(temporaryWardNo);

        //add validators
        addTextValidator(permanentProvince, permanentProvinceValidator);
        addTextValidator(permanentDistrict, permanentDistrictValidator);
        addTextValidator(permanentLocalBody, permanentLocalBodyValidator);
        addTextValidator(permanentAddress, permanentAddressValidator);
        addTextValidator(permanentWardNo, permanentWardNoValidator);
        // The temporary validators are separate instances that write temporary_* fields. They
        // share error messages with their permanent counterparts.
        addTextValidator(temporaryProvince, temporaryProvinceValidator);
        addTextValidator(temporaryDistrict, temporaryDistrictValidator);
        addTextValidator(temporaryLocalBody, temporaryLocalBodyValidator);
        addTextValidator(temporaryAddress, temporaryAddressValidator);
        addTextValidator(temporaryWardNo, temporaryWardNoValidator);
    }

    /**
     * binds the full name and family detail layouts and adds their validators
     */
    public <T extends WalletLayout> void bindFullNameAndFamilyDetails(
            T fullName, T dateOfBirth,
            T gender, T maritalStatus,
            T spouseName, T occupation,
            T fatherName, T motherName, T grandFatherName) {

        // Unlike bindNameAndFamilyDetails, this variant validates gender through a layout with
        // genderValidator, splits one full-name field into three kyc names, and keeps a
        // spouse-name reference. Any null argument returns early.
        if (fullName == null || dateOfBirth == null || gender == null
                || maritalStatus == null || spouseName == null
                || occupation == null || fatherName == null
                || motherName == null || grandFatherName == null) return;

        // clear previously registered wallet layouts
        walletLayouts.clear();

        //assign fields
        this.fullNameLayout = new WeakReference<>(fullName);
        this.dateOfBirthLayout = new WeakReference<>(dateOfBirth);
        this.genderLayout = new WeakReference<>(gender);
        this.maritalStatusLayout = new WeakReference<>(maritalStatus);
        this.spouseNameLayout = new WeakReference<>(spouseName);
        this.occupationLayout = new WeakReference<>(occupation);
        this.fathersNameLayout = new WeakReference<>(fatherName);
        this.mothersNameLayout = new WeakReference<>(motherName);
        this.grandFathersNameLayout = new WeakReference<>(grandFatherName);

        //add validators to layout editText

        addTextValidator(fullName, fullNameValidator);
        addTextValidator(dateOfBirth, dateOfBirthValidator);
        addTextValidator(gender, genderValidator);
        // spouseNameValidator compares kyc.marital_status, so marital status must be accepted
        // before the spouse name is validated. Otherwise the comparison sees a missing or stale
        // value.
        addTextValidator(maritalStatus, maritalStatusValidator);
        addTextValidator(spouseName, spouseNameValidator);
        addTextValidator(occupation, occupationValidator);
        addTextValidator(fatherName, fathersNameValidator);
        addTextValidator(motherName, mothersNameValidator);
        addTextValidator(grandFatherName, grandFathersNameValidator);

    }

    // loads kyc detail
    public void loadKycDetail(OnNpsApiResult<KycDetail> result) {
        // The result goes only to the callback. This method does not copy fetched details into the
        // view model.
        apiClient.fetchKycDetails(result);
    }

    /**
     * Splits on single spaces. "Ram Bahadur Thapa" gives first Ram, middle Bahadur, last Thapa.
     * "Ram Thapa" gives first Ram, last Thapa and an empty middle. "A B C D" gives first A, middle
     * "B C", last D. A single word clears all three names and fails. A double space yields an
     * empty token, so "Ram  Thapa" gives an empty middle name.
     */
    public WalletLayout.Validator fullNameValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            boolean result = checkFullName(KycRepoImpl.this, s);
            if (result) {
                // String.split drops trailing empty strings but keeps leading ones. "Ram Thapa "
                // therefore gives first Ram and last Thapa. " Ram Thapa" gives the array ["",
                // "Ram", "Thapa"], so the first name is empty and the middle name is Ram.
                String[] details = s.split(" ");
                if (details.length > 2) {
                    getViewModel(KycRepoImpl.this).kyc.first_name = details[0];
                    // The middle name is cut from the original string between the first and last
                    // spaces, so its inner spacing is kept as typed rather than rebuilt from the
                    // tokens.
                    getViewModel(KycRepoImpl.this).kyc.middle_name = s.substring(s.indexOf(' ') + 1, s.lastIndexOf(' '));
                    getViewModel(KycRepoImpl.this).kyc.last_name = details[details.length - 1];
                } else if (details.length > 1) {
                    getViewModel(KycRepoImpl.this).kyc.first_name = details[0];
                    getViewModel(KycRepoImpl.this).kyc.last_name = details[1];
                    getViewModel(KycRepoImpl.this).kyc.middle_name = "";
                } else {
                    // All three parts are cleared so that name pieces from earlier, longer input
                    // are not submitted with a rejected single word.
                    getViewModel(KycRepoImpl.this).kyc.first_name = "";
                    getViewModel(KycRepoImpl.this).kyc.middle_name = "";
                    getViewModel(KycRepoImpl.this).kyc.last_name = "";
                    result = false;
                }
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_full_name);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * Writes first_name only when the check passes, so rejected text leaves the last accepted
     * first name in kyc.
     */
    public WalletLayout.Validator firstNameValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            boolean result = checkFirstName(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.first_name = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_full_name);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * Always accepts and writes the text, so clearing the field also clears kyc.middle_name. It
     * never fails, so it returns no message.
     */
    public WalletLayout.Validator middleNameValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            getViewModel(KycRepoImpl.this).kyc.middle_name = s;
            return true;
        }

        @Override
        public String getMessage() {
            return null;
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {
            walletLayout.isRequired = Boolean.FALSE;
        }
    };

    /**
     * Like the first name, a rejected last name leaves the previously accepted value in kyc.
     */
    public WalletLayout.Validator lastNameValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            boolean result = checkLastName(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.last_name = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_last_name);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * One shared instance is attached by both name-binding methods, so dateField refers to the
     * edit text of the layout most recently passed to onEditTextReceived.
     */
    public WalletLayout.Validator dateOfBirthValidator = new WalletLayout.Validator() {
        public DateTF dateField;

        @Override
        public Boolean action(String text) {
            // The raw text matters only for this length guard. "2050-1-1" has 8 characters and
            // passes; "2050-1-" has 7 and fails.
            if (text.length() < 8) return false;
            if (dateField == null) return false;

            // The AD and BS strings come from the DateTF, not from the text argument, and validity
            // is judged on the AD string alone.
            String ad = dateField.getADDate();
            String bs = dateField.getBSDate();

            Boolean result = ValidationUtils.isValidDOB(ad);
            Log.d(LOG_TAG, "action: dob ad" + ad);
            Log.d(LOG_TAG, "action: dob bs" + bs);
            Log.d(LOG_TAG, "action: dob def" + dateField.getDefaultDateFormat());
            // Both calendar forms are written together, so kyc never holds an AD birth date and a
            // BS birth date from different inputs.
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.dob_english = ad;
                getViewModel(KycRepoImpl.this).kyc.dob_nepali = bs;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_dob);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {
            if (walletLayout.getEditText() instanceof DateTF) {
                dateField = (DateTF) walletLayout.getEditText();
            }
        }
    };

    /**
     * Attached only by bindFullNameAndFamilyDetails. In the other variant, gender is set by the
     * radio group listener.
     */
    public WalletLayout.Validator genderValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkGender(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.gender = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_gender);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * The value stored here is what spouseNameValidator compares against "Married".
     */
    public WalletLayout.Validator maritalStatusValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkMaritalStatus(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.marital_status = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_marital_status);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator spouseNameValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            boolean result = true;

            // The comparison ignores case, so "married" and "MARRIED" both require a spouse name.
            // Any other status clears spouse_name and passes. It calls a method on marital_status,
            // so that field must be non-null first.
            if (getViewModel(KycRepoImpl.this).kyc.marital_status.equalsIgnoreCase("Married")) {
                result = checkSpouseName(KycRepoImpl.this, s);
                // The spouse name is written even when the check fails, so kyc can hold a rejected
                // spouse name while the field reports an error.
                getViewModel(KycRepoImpl.this).kyc.spouse_name = s;
            } else {
                getViewModel(KycRepoImpl.this).kyc.spouse_name = "";
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_spouse_name);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator occupationValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkOccupation(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.occupation = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_occupation);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * The father's, mother's and grandfather's validators follow the same pattern: write the name
     * only after the shared check passes, with a separate error message for each.
     */
    public WalletLayout.Validator fathersNameValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkFathersName(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.fathers_name = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_father_name);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator mothersNameValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkMothersName(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.mothers_name = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_mother_name);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator grandFathersNameValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkGrandFathersName(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.grand_fathers_name = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_grand_father_name);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };


    /**
     * The stored id_type is what idExpiryDateValidator compares with "Citizenship".
     * IdExpiryValidator reads the layout text instead.
     */
    public WalletLayout.Validator idTypeValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkIdType(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.id_type = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_doc_type);
        }


        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * No format check of the number happens here; any text accepted by checkIdNo is stored.
     */
    public WalletLayout.Validator idNoValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkIdNo(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.id_no = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_id_no);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator idIssuedDistrictValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkIdIssuedDistrict(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.id_issued_district = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_issued_district);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * id_issued_date_english, written here, is the base date that both expiry validators compare
     * against. Until this validator accepts a date, they compare against whatever kyc held before.
     */
    public WalletLayout.Validator idIssuedDateValidator = new WalletLayout.Validator() {
        public DateTF dateField;

        @Override
        public Boolean action(String text) {
            if (text.length() < 8) return false;
            if (dateField == null) return false;

            String ad = dateField.getADDate();
            String bs = dateField.getBSDate();

            Log.d(LOG_TAG, "action: ad " + ad);
            Log.d(LOG_TAG, "action: bs " + bs);
            Log.d(LOG_TAG, "action: ex" + dateField.getDefaultDateFormat());

            // Only the AD form is checked. The BS form is stored alongside it whenever the AD
            // check passes.
            Boolean result = ValidationUtils.checkIssueDate(ad);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.id_issued_date_english = ad;
                getViewModel(KycRepoImpl.this).kyc.id_issued_date_nepali = bs;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_issued_date);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {
            if (walletLayout.getEditText() instanceof DateTF) {
                dateField = (DateTF) walletLayout.getEditText();
            }
        }
    };

    /**
     * Unlike IdExpiryValidator, this validator rejects Citizenship outright, checks the raw text
     * with isValidFormat, and stores only the English expiry date.
     */
    public WalletLayout.Validator idExpiryDateValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            // The && short-circuits, so id_type is read only after the empty check passes. At that
            // point it must be non-null.
            Boolean result = checkIdExpiryDate(KycRepoImpl.this, s) && !getViewModel(KycRepoImpl.this).kyc.id_type.equalsIgnoreCase("Citizenship");

            if (result) {
                result = ValidationUtils.isValidFormat(s);
                if (result) {
                    // The checks run in order, format first and then comparison with the issued
                    // date, so checkDateExpiry only ever sees text that passed isValidFormat.
                    result = ValidationUtils.checkDateExpiry(getViewModel(KycRepoImpl.this).kyc.id_issued_date_english, s);
                    if (result) {
                        getViewModel(KycRepoImpl.this).kyc.id_expiry_date_english = s;
                    }
                }
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_expired_date);
        }


        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * The province is stored in permanent_provience, spelled as the Kyc field is.
     */
    public WalletLayout.Validator permanentProvinceValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkPermanentProvince(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.permanent_provience = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_province);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator permanentDistrictValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkPermanentDistrict(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.permanent_district = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_district);
        }


        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator permanentLocalBodyValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkPermanentLocalBody(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.permanent_local_body = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_municipality);
        }


        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator permanentAddressValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkPermanentAddress(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.permanent_address = s;

            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_street);
        }


        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * The ward number stays a string and is checked only by the shared rule. No numeric parsing
     * happens here.
     */
    public WalletLayout.Validator permanentWardNoValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkPermanentWardNo(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.permanent_ward_no = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_ward_no);
        }


        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    //temporary address validators
    public WalletLayout.Validator temporaryProvinceValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            // Same rule as the permanent province, but the value goes to temporary_provience, so
            // the two address groups never overwrite each other.
            Boolean result = checkTemporaryProvince(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.temporary_provience = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_province);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator temporaryDistrictValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkTemporaryDistrict(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.temporary_district = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_district);
        }

        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator temporaryLocalBodyValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkTemporaryLocalBody(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.temporary_local_body = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_municipality);
        }


        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    /**
     * Shares the error_street message with the permanent address validator, so both fields show
     * the same text when they fail.
     */
    public WalletLayout.Validator temporaryAddressValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            Boolean result = checkTemporaryAddress(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.temporary_address = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_street);
        }


        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };

    public WalletLayout.Validator temporaryWardNoValidator = new WalletLayout.Validator() {
        @Override
        public Boolean action(String s) {
            // The last validator in the temporary group. Like the others, it leaves the previous
            // kyc value in place when the check fails.
            Boolean result = checkTemporaryWardNo(KycRepoImpl.this, s);
            if (result) {
                getViewModel(KycRepoImpl.this).kyc.temporary_ward_no = s;
            }
            return result;
        }

        @Override
        public String getMessage() {
            return getString(R.string.error_ward_no);
        }


        @Override
        public void onEditTextReceived(WalletLayout walletLayout) {

        }
    };


}

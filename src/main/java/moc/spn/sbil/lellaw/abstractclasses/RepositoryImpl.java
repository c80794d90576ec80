/*
 * Validates form fields. addTextValidator registers a layout with its validator and attaches a
 * text watcher, so each edit runs validate, which sets the layout to success, neutral or error.
 * isValid runs the same check over every registered layout for a final pass. Validators are
 * inner-class instances created per repository, so their messages resolve through this
 * repository's context. The paired password and PIN validators can also update the confirmation
 * layout as the new value changes.
 */
package moc.spn.sbil.lellaw.abstractclasses;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;

import java.lang.ref.WeakReference;
import java.util.LinkedHashMap;
import java.util.Map;

import moc.spn.sbil.lellaw.R;
import moc.spn.sbil.lellaw.utils.ValidationUtils;
import moc.spn.sbil.lellaw.utils.WalletLayout;

/**
 * Base of the repositories that bind input layouts. Each layout gets a validator, which runs on
 * every edit and again in isValid().
 */
public class RepositoryImpl {

    private static final int MIN_PASSWORD_LENGTH = 8;

    private final Context context;

    /**
     * The layouts registered by the last bind call, with their validators.
     */
    protected final Map<WeakReference<WalletLayout>, WalletLayout.Validator> walletLayouts = new LinkedHashMap<>();

    public RepositoryImpl(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    protected String getString(int resId) {
        return context.getString(resId);
    }

    /**
     * True when the text holds more than whitespace.
     */
    protected boolean checkEmpty(String text) {
        // For example "  " gives false, " a " gives true, and null gives false.
        return text != null && !text.trim().isEmpty();
    }

    /**
     * The trimmed text of the layout, or "" when the reference or its layout is gone.
     */
    protected String getText(WeakReference<WalletLayout> reference) {
        WalletLayout layout = reference == null ? null : reference.get();
        return layout == null ? "" : layout.getTrimmedText();
    }

    public <T extends WalletLayout> void addTextValidator(T layout, WalletLayout.Validator validator) {
        // A WeakReference has identity equality, so this exact object is the key the watcher
        // checks later; the map does not keep the layout alive.
        WeakReference<WalletLayout> key = new WeakReference<>(layout);
        walletLayouts.put(key, validator);
        // The validator gets the layout before the EditText check, so a layout without one is
        // still registered and is checked in isValid against empty text.
        validator.onEditTextReceived(layout);
        if (layout.getEditText() == null) return;
        layout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A later bind call replaces the registered layouts; then this one is left alone.
                if (walletLayouts.containsKey(key)) validate(layout, validator);
            }
        });
    }

    private boolean validate(WalletLayout layout, WalletLayout.Validator validator) {
        // The raw text is passed on; validators that need it trim it themselves.
        String text = layout.getEditText() == null ? "" : layout.getEditText().getText().toString();
        // A null result counts as failure.
        if (Boolean.TRUE.equals(validator.action(text))) {
            layout.onSuccess();
            return true;
        }
        // An optional field left blank is reset to its neutral state and passes: for example "  "
        // in a layout whose isRequired is false or null calls onDefault.
        if (text.trim().isEmpty() && !Boolean.TRUE.equals(layout.isRequired)) {
            layout.onDefault();
            return true;
        }
        layout.onError(validator.getMessage());
        return false;
    }

    /**
     * Validates every registered layout, showing each outcome; true when all pass.
     */
    public Boolean isValid() {
        // Every layout is validated without stopping at the first failure, so each one shows its
        // state; a collected layout is skipped, and an empty map gives true.
        boolean valid = true;
        for (Map.Entry<WeakReference<WalletLayout>, WalletLayout.Validator> entry : walletLayouts.entrySet()) {
            WalletLayout layout = entry.getKey().get();
            if (layout != null && !validate(layout, entry.getValue())) valid = false;
        }
        return valid;
    }

    private abstract class SimpleValidator implements WalletLayout.Validator {
        private final int messageId;

        SimpleValidator(int messageId) {
            this.messageId = messageId;
        }

        @Override
        public String getMessage() {
            // Resolved on each call, through the outer repository's context.
            return getString(messageId);
        }

        /**
         * These validators need no setup from the layout.
         */
        @Override
        public void onEditTextReceived(WalletLayout layout) {
        }
    }

    private class RequiredValidator extends SimpleValidator {
        RequiredValidator(int messageId) {
            super(messageId);
        }

        @Override
        public Boolean action(String text) {
            return checkEmpty(text);
        }
    }

    private boolean isPassword(String text) {
        // Length only, untrimmed: "abcdefgh" passes, "abcdefg" fails, and spaces count as
        // characters.
        return text.length() >= MIN_PASSWORD_LENGTH;
    }

    private boolean isPin(String text) {
        // matches tests the whole string: "123456" passes, while "12345" and "1234567" fail.
        return text.matches("\\d{6}");
    }

    private boolean isAmount(String text) {
        try {
            // Only positive numbers pass: "12.5" passes, "0" and "-3" fail, and text such as "abc"
            // fails via the exception.
            return Double.parseDouble(text.trim()) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * Usernames are mobile numbers; this is a separate instance from mobileValidator.
     */
    protected WalletLayout.Validator usernameValidator = new MobileNoValidator();

    protected WalletLayout.Validator mobileValidator = new MobileNoValidator();

    protected WalletLayout.Validator passwordValidator = new SimpleValidator(R.string.error_password) {
        @Override
        public Boolean action(String text) {
            return isPassword(text);
        }
    };

    protected WalletLayout.Validator pinValidator = new SimpleValidator(R.string.error_pin) {
        @Override
        public Boolean action(String text) {
            return isPin(text);
        }
    };

    protected WalletLayout.Validator nameValidator = new RequiredValidator(R.string.error_full_name);

    protected WalletLayout.Validator emailValidator = new SimpleValidator(R.string.error_email) {
        @Override
        public Boolean action(String text) {
            // The text is trimmed first, so surrounding spaces do not fail the check.
            return Patterns.EMAIL_ADDRESS.matcher(text.trim()).matches();
        }
    };

    protected WalletLayout.Validator genderValidator = new RequiredValidator(R.string.error_gender);

    protected WalletLayout.Validator amountValidator = new SimpleValidator(R.string.error_amount) {
        @Override
        public Boolean action(String text) {
            return isAmount(text);
        }
    };

    protected WalletLayout.Validator remarksValidator = new RequiredValidator(R.string.error_remarks);

    protected WalletLayout.Validator merchantNameValidator = new RequiredValidator(R.string.error_merchant_name);

    protected WalletLayout.Validator codeValidator = new RequiredValidator(R.string.error_merchant_code);

    protected WalletLayout.Validator landLineValidator = new SimpleValidator(R.string.error_landline) {
        @Override
        public Boolean action(String text) {
            // Six to ten digits after trimming: a 9-digit number passes, a 5-digit one fails.
            return text.trim().matches("\\d{6,10}");
        }
    };

    protected WalletLayout.Validator wlinkUserValidator = new RequiredValidator(R.string.error_isp_user);

    protected WalletLayout.Validator vianetUserValidator = new RequiredValidator(R.string.error_isp_user);

    protected WalletLayout.Validator neaSubscriberValidator = new RequiredValidator(R.string.error_sc_no);

    protected WalletLayout.Validator customerIdValidator = new RequiredValidator(R.string.error_customer_id);

    public class MobileNoValidator extends SimpleValidator {
        public MobileNoValidator() {
            super(R.string.error_mobile_no);
        }

        @Override
        public Boolean action(String text) {
            return ValidationUtils.checkMobileNumber(text.trim());
        }
    }

    /**
     * For the confirmation field: it must equal the new password field.
     */
    public class PasswordValidator extends SimpleValidator {
        private final WalletLayout newLayout;

        public PasswordValidator(WalletLayout newLayout, WalletLayout confirmLayout) {
            super(R.string.error_password_mismatch);
            this.newLayout = newLayout;
        }

        @Override
        public Boolean action(String text) {
            // The comparison is exact, against the untrimmed new password. The confirmation must
            // itself be a valid password, so equal seven-character values still fail with the
            // mismatch message.
            return isPassword(text) && text.equals(newLayout.getEditText().getText().toString());
        }
    }

    /**
     * For the new password field: it must be a valid password. Once the confirmation field holds
     * text, its match is shown again as the new password changes.
     */
    public class PasswordSValidator extends SimpleValidator {
        private final WalletLayout confirmLayout;

        public PasswordSValidator(WalletLayout newLayout, WalletLayout confirmLayout) {
            super(R.string.error_password);
            this.confirmLayout = confirmLayout;
        }

        @Override
        public Boolean action(String text) {
            // Runs on each edit of the new password and again in isValid, before this field's own
            // result.
            showMatch(confirmLayout, text, R.string.error_password_mismatch);
            return isPassword(text);
        }
    }

    /**
     * For the confirmation PIN field: it must equal the new PIN field.
     */
    public class PinValidator extends SimpleValidator {
        private final WalletLayout newLayout;

        public PinValidator(WalletLayout newLayout, WalletLayout confirmLayout) {
            super(R.string.error_pin_mismatch);
            this.newLayout = newLayout;
        }

        @Override
        public Boolean action(String text) {
            // Equal values must also be six digits, so "12345" typed in both fields fails with the
            // mismatch message.
            return isPin(text) && text.equals(newLayout.getEditText().getText().toString());
        }
    }

    /**
     * For the new PIN field: it must be a valid PIN. Once the confirmation field holds text, its
     * match is shown again as the new PIN changes.
     */
    public class PinSValidator extends SimpleValidator {
        private final WalletLayout confirmLayout;

        public PinSValidator(WalletLayout newLayout, WalletLayout confirmLayout) {
            super(R.string.error_pin);
            this.confirmLayout = confirmLayout;
        }

        @Override
        public Boolean action(String text) {
            // Keeps the confirmation field's state current as the new PIN is edited.
            showMatch(confirmLayout, text, R.string.error_pin_mismatch);
            return isPin(text);
        }
    }

    /**
     * Example: new password "abcdefgh" with confirmation "abcdefg" marks the confirmation field
     * with an error; once the two are equal it is marked a success.
     */
    private void showMatch(WalletLayout confirmLayout, String text, int messageId) {
        String confirmation = confirmLayout.getEditText() == null ? "" : confirmLayout.getEditText().getText().toString();
        // An empty confirmation is left as it is, so no error appears before the user has typed
        // there.
        if (confirmation.isEmpty()) return;
        // Only equality is checked here, not the PIN or password format.
        if (confirmation.equals(text)) confirmLayout.onSuccess();
        else confirmLayout.onError(getString(messageId));
    }
}

package com.dormenix.paytimenepal.components;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.dormenix.paytimenepal.R;

import moc.spn.sbil.lellaw.session.UserSession;

/**
 * A phone or landline number field with a contact-picker button and an operator indicator. The
 * operator, and so productId, follows the number's prefix as it is typed.
 */
public class ContactFetchWithIndicator extends LinearLayout {
    public static final int PhoneTYPE = 1;
    public static final int LandlineTYPE = 2;

    private static final int PHONE_LENGTH = 10;
    private static final int LANDLINE_LENGTH = 9;
    private static final String LANDLINE_PRODUCT_ID = "18";

    /**
     * Mobile prefixes -> {product id, operator name}; the product ids are those of the topup
     * services in the ServiceList reply (NTC prepaid 1, NTC postpaid 2, Ncell 4).
     */
    private static final String[][] OPERATORS = {
            {"984", "1", "NTC"}, {"986", "1", "NTC"},
            {"985", "2", "NTC"},
            {"980", "4", "NCell"}, {"981", "4", "NCell"}, {"982", "4", "NCell"}, {"880", "4", "NCell"},
    };

    private TextInputLayout inputLayout;
    private EditText inputText;
    private TextView operatorSignal;
    private TextView selfNumber;
    private int type = PhoneTYPE;
    private String productId = "";
    private EmptyTextListener emptyTextListener;

    public interface ContactInterface {
        void onContactClick();
    }

    public interface EmptyTextListener {
        void onEmpty();

        void onValue(String value);
    }

    public interface ContactFocusChange {
        void onFocusChange(Boolean hasFocus);
    }

    public ContactFetchWithIndicator(Context context) {
        super(context);
        init();
    }

    public ContactFetchWithIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_contact_fetch, this, true);
        inputLayout = findViewById(R.id.contact_layout);
        inputText = findViewById(R.id.contact_input);
        operatorSignal = findViewById(R.id.operator_signal);
        selfNumber = findViewById(R.id.self_number);
        selfNumber.setOnClickListener(v -> setDefaultText(ownNumber()));
        utilType(PhoneTYPE);
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                inputLayout.setError(null);
                // The operator is updated first, so the listener already sees the new productId.
                findOperator(s.toString());
                if (emptyTextListener != null) {
                    if (s.length() == 0) {
                        emptyTextListener.onEmpty();
                    } else {
                        emptyTextListener.onValue(s.toString());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void findOperator(String number) {
        productId = "";
        operatorSignal.setText("");
        if (type == LandlineTYPE) {
            productId = LANDLINE_PRODUCT_ID;
            operatorSignal.setText("Landline");
            return;
        }
        for (String[] operator : OPERATORS) {
            if (number.startsWith(operator[0])) {
                productId = operator[1];
                operatorSignal.setText(operator[2]);
                return;
            }
        }
    }

    /**
     * The user's own number: the stored number without its "+977-" prefix.
     */
    private String ownNumber() {
        String mobileNo = new UserSession(getContext()).getMobileNo();
        if (mobileNo == null) return "";
        return mobileNo.length() > PHONE_LENGTH ? mobileNo.substring(mobileNo.length() - PHONE_LENGTH) : mobileNo;
    }

    public void onContactButtonClick(ContactInterface contactInterface) {
        findViewById(R.id.contact_button).setOnClickListener(v -> contactInterface.onContactClick());
    }

    public void addTextWatcher(EmptyTextListener listener) {
        emptyTextListener = listener;
    }

    public void utilType(int type) {
        this.type = type;
        int length = type == LandlineTYPE ? LANDLINE_LENGTH : PHONE_LENGTH;
        inputText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        inputLayout.setHint(type == LandlineTYPE ? "Landline Number" : "Mobile Number");
        findOperator(getText());
    }

    public void selfNumberEnabled(boolean enabled) {
        selfNumber.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void showOperatorName(boolean show) {
        operatorSignal.setVisibility(show ? VISIBLE : GONE);
    }

    public void onFocusChangeListener(ContactFocusChange focusChange) {
        inputText.setOnFocusChangeListener((v, hasFocus) -> focusChange.onFocusChange(hasFocus));
    }

    public void setError(String error) {
        inputLayout.setError(error);
    }

    /**
     * Shows a picked contact: the number goes into the field, the name (when given) under it.
     */
    public void setText(String number, String name) {
        inputText.setText(number);
        inputLayout.setHelperText(name == null || name.isEmpty() ? null : name);
    }

    public void setDefaultText(String number) {
        inputText.setText(number);
    }

    public String getText() {
        return inputText.getText().toString();
    }

    /**
     * True when the number has the full length of its type: 10 digits for a phone, 9 for a
     * landline.
     */
    public boolean isValid() {
        return getText().length() == (type == LandlineTYPE ? LANDLINE_LENGTH : PHONE_LENGTH);
    }

    /**
     * True when the number belongs to a known operator; otherwise the field shows an error.
     */
    public boolean isInputValid() {
        if (productId.isEmpty()) {
            setError("Operator not supported");
            return false;
        }
        return true;
    }

    public String getProductId() {
        return productId;
    }

    public TextView getOperatorSignal() {
        return operatorSignal;
    }
}

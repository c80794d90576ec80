/*
 * Wraps a Material text field as a form input whose keyboard type, length limit and end icon are
 * chosen from one of the INPUT_TYPE codes. setInputType configures the field and ends in
 * invalidate, which applies mMaxLength as a length filter; losing focus runs isValid, except for
 * dates. Two text watchers share the field: one clears the error on every change, and the other
 * regroups date input into year, month and day while the editing flag keeps its own rewrites from
 * re-entering it. The text survives recreation through SavedState, since the inner field's own
 * saving is off.
 */
package com.dormenix.paytimenepal.components;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dormenix.paytimenepal.R;

import java.util.Locale;

public class EditTextFormView extends FormInputBase {
    private TextInputEditText mEditText;
    private TextInputLayout mTextInputLayout;
    //Input Types
    public static final int INPUT_TYPE_TEXT = 0;
    public static final int INPUT_TYPE_NAME = 1;
    public static final int INPUT_TYPE_ADDRESS = 2;
    public static final int INPUT_TYPE_NUMBER = 3;
    public static final int INPUT_TYPE_DECIMAL = 4;
    public static final int INPUT_TYPE_ALPHA_NUMERIC = 5;
    public static final int INPUT_TYPE_EMAIL = 6;
    public static final int INPUT_TYPE_PHONE = 7;
    public static final int INPUT_TYPE_PASSWORD = 8;
    public static final int INPUT_TYPE_PIN = 9;
    /**
     * These codes go to setInputType. Any code without a case, including INPUT_TYPE_TEXT, falls
     * through to plain text.
     */
    public static final int INPUT_TYPE_DATE = 12;

    private LinearLayout rightItemsContainer;

    public EditTextFormView(Context context) {
        super(context);
        localInit(context, null);
    }

    public EditTextFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        localInit(context, attrs);
    }

    public TextInputEditText getEditText() {
        return mEditText;
    }

    public TextInputLayout getTextInputLayout() {
        return mTextInputLayout;
    }

    public void localInit(final Context context, AttributeSet attrs) {
        // mContext must be set before setInputType, because the password and PIN cases load a font
        // through it.
        this.mContext = context;
        setContentView(R.layout.form_input_edittext);
        mTextInputLayout = findViewById(R.id.text_input_layout);
        mEditText = findViewById(R.id.text_input_edittext);
        setMainInputView(mEditText);
        mEditText.setSaveEnabled(false);
        // mInputType comes from FormInputBase and is applied once here; later setInputType calls
        // reconfigure the field.
        setInputType(mInputType);
        setupRightItemsContainer();
        // Validation runs only when focus is lost, and date fields are skipped even then.
        mEditText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    return;
                } else {
                    if (mInputType != INPUT_TYPE_DATE)
                        isValid();
                }
            }
        });

    }

    public void setInputType(int type) {
        // Each call adds textWatcher again, so calling setInputType n times makes it run n times
        // per edit.
        mEditText.addTextChangedListener(textWatcher);
        switch (type) {
            case INPUT_TYPE_NAME: {
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS |
                        InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
            }
            case INPUT_TYPE_ADDRESS: {
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
                break;
            }
            case INPUT_TYPE_NUMBER: {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                break;
            }
            case INPUT_TYPE_DECIMAL: {
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                break;
            }
            case INPUT_TYPE_ALPHA_NUMERIC: {
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                break;
            }
            case INPUT_TYPE_PHONE:
                mEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                // Phone numbers are capped at 10 characters and PINs at 6 through the filter
                // applied in invalidate; other types keep whatever mMaxLength already holds.
                mMaxLength = 10;
                break;
            case INPUT_TYPE_EMAIL:
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                break;
            case INPUT_TYPE_PASSWORD: {

                mTextInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                mEditText.setTypeface(ResourcesCompat.getFont(mContext, R.font.poppins_regular));
                break;
            }
            case INPUT_TYPE_PIN:
                mTextInputLayout.setEndIconMode(TextInputLayout.END_ICON_PASSWORD_TOGGLE);
                mEditText.setInputType(InputType.TYPE_CLASS_NUMBER |
                        InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                mEditText.setTypeface(ResourcesCompat.getFont(mContext, R.font.poppins_regular));
                mMaxLength = 6;
                break;
            case INPUT_TYPE_DATE:
                mMaxLength = 10;
                // The date case does not call setInputType on the field. The key listener admits
                // only digits and '-', and the 10-character cap fits 4 year digits, 2 month
                // digits, 2 day digits and 2 dashes (4+2+2+2).
                mEditText.setKeyListener(DigitsKeyListener.getInstance("0123456789-"));
                mEditText.addTextChangedListener(dateChangeTextWatcher);
                break;

            default: {
                mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
            }
        }
        // Runs the overridden invalidate so the new mMaxLength takes effect.
        invalidate();
    }

    @Override
    public void setHint(String hint) {
        getTextInputLayout().setHint(hint);
    }

    @Override
    public String getValue() {
        if (TextUtils.isEmpty(mEditText.getText()))
            return "";
        else
            return mEditText.getText().toString();
    }

    @Override
    public void setValue(String value) {
        mEditText.setText(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mEditText.setEnabled(enabled);
    }


    @Override
    public boolean isValid() {
        // A required empty field returns false without calling setError; a valid field clears any
        // error shown.
        if (mRequired && getValue().equals("")) {
            return false;
        }
        clearError();
        return true;
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // setFilters replaces the whole filter array, so each invalidate leaves only this one
        // LengthFilter on mEditText.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMaxLength)});
    }

    private void setupRightItemsContainer() {
        // Builds a horizontal row placed at the end and centred vertically in mInputContainer, 20
        // pixels from the right edge. addViewOnRight appends to it, so views appear left to right
        // in the order they are added.
        rightItemsContainer = new LinearLayout(mContext);
        FrameLayout.LayoutParams linearLayoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        linearLayoutParams.rightMargin = 20;
        rightItemsContainer.setOrientation(LinearLayout.HORIZONTAL);
        rightItemsContainer.setLayoutParams(linearLayoutParams);
        mInputContainer.addView(rightItemsContainer);
    }

    public void addViewOnRight(View view) {
        rightItemsContainer.addView(view);
    }

    static class SavedState extends BaseSavedState {
        String value;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.value = in.readString();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.value);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    @Override
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    @Override
                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        final Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);

        // Only the text is saved, and this is the only copy restored, since the inner field does
        // not save its own state.
        ss.value = getValue();

        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        setValue(ss.value);
    }

    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Any change clears the error shown by earlier validation.
            clearError();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Shared by the date watcher's callbacks. It is true while afterTextChanged rewrites the text,
     * so the callbacks fired by clear and insert return early.
     */
    private boolean editing;
    private final TextWatcher dateChangeTextWatcher = new TextWatcher() {
        private String updatedText;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            clearError();
            // Skips recomputing when the text already equals the last formatted result, and during
            // its own rewrite.
            if (s.toString().equals(updatedText) || editing) return;
            // Non-digits are stripped. Up to 4 digits stay as typed, 5 or 6 digits get one dash
            // after the first four, and more get a second dash after the sixth: 12345 becomes
            // 1234-5, and 12345678 becomes 1234-56-78.
            String digits = s.toString().replaceAll("\\D", "");
            int dLen = digits.length();
            if (dLen > 4) {
                String yearString = digits.substring(0, 4);
                updatedText = dLen <= 6 ? String.format(Locale.US, "%s-%s", yearString, digits.substring(4)) : String.format(Locale.US, "%s-%s-%s", yearString, digits.substring(4, 6), digits.substring(6));
            } else updatedText = digits;
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (editing)
                return;

            editing = true;
            // The whole text is replaced with updatedText. The clear and insert fire this watcher
            // again, and the editing flag makes those calls return at once.
            s.clear();
            s.insert(0, updatedText);
            editing = false;
        }
    };
}

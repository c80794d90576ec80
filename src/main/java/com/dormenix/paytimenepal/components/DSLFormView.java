/*
 * Shows a read-only text field that, when tapped, opens SearchActivity with a list of rows and
 * writes the row name that activity returns into the field. While attached to a window the view
 * registers itself as an observer on its hosting context, which must implement
 * ActivityResultObservable. The host's result callback then reaches onActivityResult here, where
 * request code 100 ties the result back to the launch. getValue, isValid and the other
 * FormInputBase overrides all work on the text of that single field.
 */
package com.dormenix.paytimenepal.components;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dormenix.paytimenepal.R;
import com.dormenix.paytimenepal.components.intent_result_controller.ActivityResultObservable;
import com.dormenix.paytimenepal.components.intent_result_controller.ActivityResultObserver;
import com.dormenix.paytimenepal.model.NameValues;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

public class DSLFormView extends FormInputBase implements ActivityResultObserver {
    private TextInputEditText mInputView;
    private TextInputLayout mInputLayout;
    /**
     * Set by setDropdownData and read by setSelection(String), which calls keySet on it with no
     * null check, so the map must be set before that call.
     */
    private Map<String, String> dropdownData;

    /**
     * Non-static inner class, so each instance holds a reference to its enclosing DSLFormView.
     */
    public class NameValue {
        public String name;
        public String value;

        public NameValue(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }

    public DSLFormView(Context context) {
        super(context);
        init(context, null);
    }

    public DSLFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setContentView(R.layout.form_input_dsl);
        mInputView = findViewById(R.id.dsl_text_area);
        mInputLayout = findViewById(R.id.text_input_layout);
        setMainInputView(mInputView);

        // Focus and keyboard input are turned off so the text changes only through a search
        // result, and a tap reaches the click listener instead of opening a keyboard.
        mInputView.setFocusable(false);
        mInputView.setInputType(InputType.TYPE_NULL);
        mInputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_dropdown_arrow, 0);
        mInputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap sends the same three fixed rows; searchData makes each string both name
                // and value of its row.
                String[] data = {"item 1", "item 2", "item 3"};

                Intent myIntent = new Intent(getContext(), SearchActivity.class);
                // REORDER_TO_FRONT brings an already running SearchActivity forward instead of
                // stacking a second copy.
                myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                myIntent.putExtra(Intent.EXTRA_TITLE, "Search");
                myIntent.putParcelableArrayListExtra(SearchActivity.SEARCH_DATA_ARRAY_LIST, searchData(data));
                // The request code goes both into an extra and to startActivityForResult, and
                // onActivityResult only accepts 100. The cast requires mContext to be an Activity.
                myIntent.putExtra(SearchActivity.REQUEST_CODE, 100);
                ((Activity) mContext).startActivityForResult(myIntent, 100);
            }
        });
    }

    @Override
    public void setHint(String hint) {
        mInputView.setHint(hint);
    }

    @Override
    public String getValue() {
        if (TextUtils.isEmpty(mInputView.getText()))
            return "";
        else
            return mInputView.getText().toString();
    }

    @Override
    public void setValue(String value) {
        mInputView.setText(value);
    }

    @Override
    public void setEnabled(boolean enabled) {
        mInputView.setEnabled(enabled);
    }


    @Override
    public boolean isValid() {
        // A required field fails when getValue yields "", which covers both a null and an empty
        // Editable; otherwise any earlier error is cleared.
        if (mRequired && getValue().equals("")) {
            setError("Required");
            return false;
        }
        clearError();
        return true;
    }

    public void setDropdownData(Map<String, String> dropDownData) {
        // Later setSelection(String) calls search this map's keys in its iteration order.
        this.dropdownData = dropDownData;
        String[] data = new String[dropDownData.size()];
        int i = 0;
        for (String key : this.dropdownData.keySet()) {
            String val = this.dropdownData.get(key);
            data[i++] = val;
        }
    }

    public void setSelection(int position) {
    }

    /**
     * Finds the first key equal to value by its position in keySet order and passes that index to
     * setSelection(int); when no key matches, nothing is called.
     */
    public void setSelection(String value) {
        Set<String> keys = dropdownData.keySet();
        String[] dropDownKeys = keys.toArray(new String[0]);
        for (int i = 0; i < dropDownKeys.length; i++) {
            if (dropDownKeys[i].equals(value)) {
                setSelection(i);
                break;
            }
        }
    }

    /**
     * Replaces the click listener set in init with one that opens the same search under the title
     * "DSL Title".
     */
    private void updateList() {
        mInputView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String[] data = {"item 1", "item 2", "item 3"};

                Intent myIntent = new Intent(getContext(), SearchActivity.class);
                myIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                myIntent.putExtra(Intent.EXTRA_TITLE, "DSL Title");
                myIntent.putParcelableArrayListExtra(SearchActivity.SEARCH_DATA_ARRAY_LIST, searchData(data));
                myIntent.putExtra(SearchActivity.REQUEST_CODE, 100);
                ((Activity) mContext).startActivityForResult(myIntent, 100);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The view registers on attach and unregisters on detach, so the context forwards results
        // only while the view is in a window. The cast throws ClassCastException if the context
        // does not implement ActivityResultObservable.
        ActivityResultObservable activityResultObservable = (ActivityResultObservable) getContext();
        activityResultObservable.addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ActivityResultObservable activityResultObservable = (ActivityResultObservable) getContext();
        activityResultObservable.removeObserver(this);
    }

    // SearchActivity takes its rows as a list of NameValues.
    private static ArrayList<NameValues> searchData(String[] data) {
        ArrayList<NameValues> list = new ArrayList<>();
        for (String item : data) list.add(new NameValues(item, item));
        return list;
    }

    public void setValue(ArrayList<NameValue> nlValues) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any resultCode is accepted as long as data is non-null. Results with other request codes
        // leave the text unchanged.
        if(data != null && requestCode == 100) {
            // SearchActivity returns the chosen name under RETURN_NAME; it becomes the field text.
            String titleSelected = data.getStringExtra(SearchActivity.RETURN_NAME);
            mInputView.setText(titleSelected);
        }
    }
}

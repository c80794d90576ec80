/*
 * Shows a non-editable dropdown whose options come from a map, a string array, catalog entries or
 * a NameValue list, and tracks the choice as an index into the map's key order. Each
 * setDropdownData variant rebuilds dropdownData and passes the display strings to
 * updateListAdapter, which installs the adapter and the click and item-click listeners. List
 * position i is expected to match the i-th key. getValue, getKey and getDisplayValue read the key
 * at the selected index, while getSelectedItem reads listData or arrayData at that same index.
 * SavedState carries text and index across recreation.
 */
package com.dormenix.paytimenepal.components;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dormenix.paytimenepal.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import moc.spn.sbil.lellaw.catalog.CatalogData;

public class DropdownFormView extends FormInputBase {
    private AutoCompleteTextView mInputView;
    private Map<String, String> dropdownData;
    /**
     * -1 means no selection. Any other value indexes both the key order of dropdownData and the
     * rows given to the adapter.
     */
    private int selectedItemPosition = -1;
    /**
     * listData is set only by the NameValue list paths and arrayData by the other setters; the
     * list path sets arrayData to null. getSelectedItem reads whichever is present, and arrayData
     * takes precedence when both are.
     */
    private List<NameValue> listData;
    private String[] arrayData;
    private Layout tLayout;
    public interface ItemSelectionListener{
        void onItemSelected(NameValue nameValue);
    }
    public ItemSelectionListener itemSelectionListener;
    public View.OnClickListener onClickListener;

    public DropdownFormView(Context context) {
        super(context);
        init(context, null);
    }

    public DropdownFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setContentView(R.layout.form_input_dropdown);
        // The text field is reached by child position rather than by id. Child 1 of the first
        // child must be a FrameLayout whose first child is the Layout, so changing the hierarchy
        // of form_input_dropdown breaks these casts.
        LinearLayout mainLayout = (LinearLayout) getChildAt(0);
        FrameLayout inputContainer = (FrameLayout) mainLayout.getChildAt(1);
         tLayout = (Layout)  inputContainer.getChildAt(0);
        mInputView = (AutoCompleteTextView) tLayout.getEditText();
        // Saving is off on the inner view, so this view's onSaveInstanceState is what keeps the
        // text and the index.
        mInputView.setSaveEnabled(false);
        mInputView.setFocusable(false);
        mInputView.setInputType(InputType.TYPE_NULL);
        mInputView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_drop_down, 0);
    }

    public void setDropDownError(String errorString){
        // Error display is enabled before the text is set; the item-click listener clears it and
        // disables it again.
        tLayout.setErrorEnabled(true);
        tLayout.setError(errorString);
    }

    @Override
    public void setHint(String hint) {
        tLayout.setHint(hint);
    }

    public String getHint() { return tLayout.getHint() == null ? null : tLayout.getHint().toString(); }

    @Override
    public String getValue() {
        // -1 means nothing is selected. An index past the end, left after the data is replaced
        // with a shorter set or restored before the data is set, returns "" instead of reading
        // out of bounds.
        if (selectedItemPosition == -1 || dropdownData == null || selectedItemPosition > dropdownData.size() - 1)
            return "";
        else {
            Set<String> keys = dropdownData.keySet();
            String[] dropDownKeys = keys.toArray(new String[0]);
            // The key array is rebuilt in iteration order on every call. With a LinkedHashMap
            // {"np":"Nepal","in":"India"} and index 1, the key is "in" and the result is "India".
            return dropdownData.get(dropDownKeys[selectedItemPosition]);
        }
    }

    public String getKey() {
        // Returns the key instead of the value. It reads dropdownData.size() with no null check,
        // so data must be set before a non-negative index is queried.
        if (selectedItemPosition == -1 || selectedItemPosition > dropdownData.size() - 1)
            return "";
        else {
            Set<String> keys = dropdownData.keySet();
            String[] dropDownKeys = keys.toArray(new String[0]);
            return dropDownKeys[selectedItemPosition];
        }
    }

    public void resetDropDown() {
        // Clearing both text and index makes getValue return "" and makes isValid fail for a
        // required field.
        mInputView.setText("");
        selectedItemPosition = -1;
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
        // Validity depends only on the index, not the text, so text put in by setValue alone does
        // not count as a selection.
        if (mRequired && selectedItemPosition == -1) {
            setError("Required");
            return false;
        }
        clearError();
        return true;
    }

    public void setDropdownData(Map<String, String> dropDownData) {
        this.dropdownData = dropDownData;
        // The displayed array follows the map's iteration order, so adapter position i matches key
        // i as long as the map is not changed afterwards.
        String[] data = new String[dropDownData.size()];
        int i = 0;
        for (String key : this.dropdownData.keySet()) {
            String val = this.dropdownData.get(key);
            data[i++] = val;
        }
        arrayData = data;
        updateListAdapter(data);
    }

    public void setDropdownData(String[] data) {
        // Each string is both key and value, so getKey and getValue return the same string. A
        // repeated string gives one map entry but appears twice in arrayData.
        dropdownData = new LinkedHashMap<String, String>();
        for(String val : data) {
            dropdownData.put(val, val);
        }
        arrayData = data;
        updateListAdapter(data);
    }

    public void setDropdownData(CatalogData[] data) {
        arrayData = new String[data.length];
        dropdownData = new LinkedHashMap<String, String>();
        int i = 0;
        for(CatalogData val : data) {
            // Keyed by the catalog value and shown by its text, so getValue returns the text and
            // getKey the value. Entries that share a value collapse into one map entry while
            // arrayData keeps every row, so the two lengths differ.
            dropdownData.put(val.value, val.text);
            arrayData[i++] = val.text;
        }
        updateListAdapter(arrayData);
    }

    public void setDropDownData(List<NameValue> data){
        listData = data;
        dropdownData = new LinkedHashMap<String, String>();
        for(NameValue nv : data) {
            // The map goes from Value to Name, so getValue returns the Name and getKey the Value.
            // arrayData is nulled so that getSelectedItem reads listData.
            dropdownData.put(nv.Value,nv.Name);
        }
        arrayData = null;
        updateListAdapter(NameValue.getNamesFromList(listData));
    }

    public String getDisplayValue() {
        // Same lookup as getValue, but without the null check on dropdownData.
        if (selectedItemPosition == -1 || selectedItemPosition > dropdownData.size() - 1)
            return "";
        else {
            Set<String> keys = dropdownData.keySet();
            String[] dropDownKeys = keys.toArray(new String[0]);
            return dropdownData.get(dropDownKeys[selectedItemPosition]);
        }
    }

    public void setSelection(int position) {
        // Only moves the index; the displayed text is not updated here.
        selectedItemPosition = position;
    }

    public void setSelectionByName(String name, List<NameValue> data) {
        // Replaces listData without rebuilding dropdownData. The loop has no break, so with
        // repeated names the last match sets the text and index; with no match, both stay as they
        // were.
        listData = data;
        for(int i = 0; i < listData.size(); ++i)
            if(listData.get(i).Name.equals(name)){
                mInputView.setText(listData.get(i).Name);
                selectedItemPosition = i;
            }
    }


    public void setSelection(String value) {
        // Searches keys, not display strings. The first key equal to value wins, and no match
        // leaves the index unchanged.
        Set<String> keys = dropdownData.keySet();
        String[] dropDownKeys = keys.toArray(new String[0]);
        for (int i = 0; i < dropDownKeys.length; i++) {
            if (dropDownKeys[i].equals(value)) {
                setSelection(i);
                break;
            }
        }
    }

    private void updateListAdapter(String[] data) {

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(mContext,
                R.layout.dropdown_list_item,
                android.R.id.text1,
                data);

        mInputView.setAdapter(adapter);
        mInputView.setOnClickListener((View v) -> {
            // When text is present, the adapter filter is reset with null so the whole list shows
            // instead of only rows matching the current text. onClickListener runs after the list
            // opens.
            if (!mInputView.getText().toString().equals(""))
                adapter.getFilter().filter(null);
            mInputView.showDropDown();
            if(onClickListener != null)
                onClickListener.onClick(v);
        });
        mInputView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            tLayout.setError("");
            tLayout.setErrorEnabled(false);
            setSelection(position);
            if(itemSelectionListener != null){
                itemSelectionListener.onItemSelected(getSelectedItem());
            }
            // After the listener runs, the index is derived again from the item's Value. For a
            // string array or NameValue list, the first key equal to Value is chosen, so with
            // duplicate keys the index moves to the first one. For map or catalog data, Value is
            // the display text, and when no key equals it the index stays at position.
            setSelection(getSelectedItem().Value);
        });
        // Clears any error left by earlier validation once new options are installed.
        clearError();
    }

    public NameValue getSelectedItem(){
        // Stays empty (Name and Value "", Id null) when nothing is selected or the index is past
        // both sources.
        NameValue retVal = new NameValue();
        if (selectedItemPosition == -1)
            return retVal;
        if(listData != null && selectedItemPosition < listData.size()) {
            retVal.Name = listData.get(selectedItemPosition).Name;
            retVal.Value = listData.get(selectedItemPosition).Value;
            retVal.Id = listData.get(selectedItemPosition).Id;
        }
        // Checked after listData, so when both are set arrayData overwrites. Name, Value and Id
        // all become the display string, e.g. "Nepal" for each.
        if(arrayData != null && selectedItemPosition < arrayData.length) {
            retVal.Name = arrayData[selectedItemPosition];
            retVal.Value = arrayData[selectedItemPosition];
            retVal.Id = arrayData[selectedItemPosition];
        }
        return retVal;
    }

    public void setOnItemSelectedListener(ItemSelectionListener listener){
        itemSelectionListener = listener;
    }

    static class SavedState extends BaseSavedState {
        String value;
        int position;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.value = in.readString();
            this.position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(this.value);
            out.writeInt(this.position);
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

        // The display text and the selected index are saved.
        ss.value = getValue();
        ss.position = selectedItemPosition;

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
        // Text and index are restored separately, since setValue does not touch the index.
        selectedItemPosition = ss.position;
    }

    public static class NameValue implements Comparable<NameValue>{
        /**
         * Name and Value start as "", so the equals lookups below work on default-built items.
         */
        public String Name="";
        public String Value="";
        public String Id;

        public NameValue(){}

        public NameValue(String name, String value) {
            Name = name;
            Value = value;
        }
        public NameValue(String name, String value, String id) {
            Name = name;
            Value = value;
            Id = id;
        }

        public static String[] getNamesFromList(List<NameValue> list){
            String[] retVal = new String[list.size()];
            for(int i = 0; i < list.size();++i)
                retVal[i] = list.get(i).Name;
            return retVal;
        }
        /**
         * Matches on Value only and returns the first index, or -1 when the list is null or
         * nothing matches; getIndexOfValue does the same with a plain string.
         */
        public static int findIndexOf(NameValue nv,List<NameValue> list){
            if(list == null)
                return -1;
            for(int i = 0; i< list.size();++i){
                if(list.get(i).Value.equals(nv.Value))
                    return i;
            }
            return -1;
        }

        /**
         * Linear search that returns the Name of the first entry whose Value equals s, or null
         * when none does. Unlike the index lookups, it has no null check on list.
         */
        public static String getNameOfValue(String s,List<NameValue> list){
            for( NameValue nv : list)
                if(nv.Value.equals(s))
                    return nv.Name;
            return null;
        }


        /**
         * Reverse of getNameOfValue: matches on Name and returns the first Value, or null.
         */
        public static String getValueOfName(String s,List<NameValue> list){
            for( NameValue nv : list)
                if(nv.Name.equals(s))
                    return nv.Value;
        return null;
        }

        public static int getIndexOfValue(String value,List<NameValue> list){
            if(list == null)
                return -1;
            for(int i = 0;i < list.size();++i){
                if(list.get(i).Value.equals(value))
                    return i;
            }
            return -1;
        }
        private static int findIndexInArray(String [] data,String value){
            for(int i = 0; i < data.length;++i){
                if(data[i].equals(value))
                    return i;
            }
            return -1;
        }

        @Override
        public int compareTo(NameValue o) {
            // Orders by Name. If either Name is null, the two compare as equal, so sorting treats
            // them as a tie.
            if(this.Name != null && o.Name != null)
                return this.Name.compareTo(o.Name);
            else
                return 0;
        }
    }

}

/*
 * Takes typed input as a date, strips everything but digits and puts back dashes as yyyy-M(M) or
 * yyyy-MM-dd. onTextChanged works out the new text into updatedText, and afterTextChanged then
 * swaps the editable's content for it. The editing flag stops the listener calls caused by that
 * swap from reformatting again. Input is capped at 10 characters and opens the phone keypad.
 */
package moc.spn.sbil.lellaw.customviews;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

import java.util.Locale;

public class DateET extends TextInputEditText implements TextWatcher {

    private static final String TAG = "DateET";

    /**
     * 10 is the length of yyyy-MM-dd, and it is also the cap set by the length filter in local().
     */
    public static final int MAX_FORMAT_LENGTH = 10;
    /**
     * The number of digits, the year alone, that stays without dashes.
     */
    public static final int MIN_FORMAT_LENGTH = 4;
    /**
     * The text afterTextChanged will put back. It is set by every onTextChanged call that runs
     * while editing is false.
     */
    private String updatedText;
    private boolean editing;

    public DateET(Context context) {
        super(context);
        local();
    }

    public DateET(Context context, AttributeSet attrs) {
        super(context, attrs);
        local();
    }

    public DateET(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        local();
    }

    /**
     * Registers the view as its own watcher, so every edit passes through the two callbacks below.
     */
    private void local() {
        this.addTextChangedListener(this);
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(MAX_FORMAT_LENGTH)
        });

        setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    // Reformats the typed digits as yyyy-MM or yyyy-MM-dd
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!s.toString().equals(updatedText) && !editing) {
            // Dashes added on the last pass are removed here too, so each edit rebuilds the text
            // from the bare digits.
            String digits = s.toString().replaceAll("\\D", "");
            final int length = digits.length();
            // Up to 4 digits stay unformatted, so "2024" stays "2024" and a backspace can remove
            // its digits. "20245" gives "2024-5" and "20240315" gives "2024-03-15".
            if (length > MIN_FORMAT_LENGTH && length <= MAX_FORMAT_LENGTH) {
                final String y = digits.substring(0, 4);

                String format;
                // Five or six digits give only year and month, for example "202403" gives
                // "2024-03". Seven or more also take the day from what follows the month.
                if (length <= 6) {
                    String m = digits.substring(4);
                    format = String.format(Locale.US, "%s-%s", y, m);
                } else {
                    String m = digits.substring(4, 6);
                    String d = digits.substring(6);
                    format = String.format(Locale.US, "%s-%s-%s", y, m, d);
                }

                updatedText = format;
            } else {
                updatedText = digits;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // clear() and insert() each fire the listener again. While editing is true, those nested
        // calls change nothing and return here.
        if (editing) return;
        editing = true;
        s.clear();
        s.insert(0, updatedText);
        editing = false;
    }
}

/*
 * A top bar view that inflates view_pt_toolbar into itself and gives access to its title and
 * back-button click. Every constructor ends in init, which reads the optional toolbarTitle
 * attribute. The back listener is both stored and attached to the button, so
 * getOnBackButtonListener returns whatever was last attached.
 */
package com.dormenix.paytimenepal.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormenix.paytimenepal.R;

/**
 * The screens' top bar: a back button and a title. The title comes from the XML attribute
 * toolbarTitle or from setTitle.
 */
public class PTToolbar extends LinearLayout {
    private ImageView backButton;
    private TextView titleView;
    /**
     * Null until setOnBackButtonListener is called, and then the same listener the button holds.
     */
    private View.OnClickListener onBackButtonListener;

    public PTToolbar(Context context) {
        super(context);
        // With no AttributeSet there is no toolbarTitle, so the title starts empty.
        init(null);
    }

    public PTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public PTToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        LayoutInflater.from(getContext()).inflate(R.layout.view_pt_toolbar, this, true);
        backButton = findViewById(R.id.back_button);
        titleView = findViewById(R.id.toolbar_title);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.PTToolbar, 0, 0);
        titleView.setText(typedArray.getString(R.styleable.PTToolbar_toolbarTitle));
        // The TypedArray is recycled once the title is read, as the platform requires.
        typedArray.recycle();
    }

    public View.OnClickListener getOnBackButtonListener() {
        return onBackButtonListener;
    }

    public void setOnBackButtonListener(View.OnClickListener listener) {
        onBackButtonListener = listener;
        // Passing null also removes the button's click listener.
        backButton.setOnClickListener(listener);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}

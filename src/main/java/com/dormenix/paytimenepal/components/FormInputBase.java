/*
 * Supplies a labelled form-field frame for concrete inputs to extend. Construction reads styled
 * attributes and inflates a shared layout that holds a label, an error text and an empty
 * container. A subclass inflates its own widget into that container with setContentView. It then
 * calls setMainInputView, which replays the stored hint, enabled flag and value through the
 * abstract setters the subclass implements. Error display is queued on one static Handler shared
 * by every instance, so setError and setDateError change the views on a later pass of its looper
 * rather than during the call.
 */
package com.dormenix.paytimenepal.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.dormenix.paytimenepal.R;

public abstract class FormInputBase extends FrameLayout {
    protected String mLabel;
    protected String mError = "Invalid";
    protected String mValue;
    protected String mHint;
    protected int mInputType;
    protected boolean mRequired = true;
    protected boolean mEnabled = true;
    protected int mMaxLength = 9999;
    protected Context mContext;

    // Main Child Elements
    protected FrameLayout mInputContainer;
    protected TextView mLabelView;
    protected TextView mErrorView;

    /**
     * Created once when the class is initialized, so every instance posts to the looper of the
     * thread that first loaded this class.
     */
    private static Handler mHandler = new Handler();

    private View mInputWrapper;


    public FormInputBase(Context context) {
        super(context);
        localInit(context, null);
    }

    public FormInputBase(Context context, AttributeSet attrs) {
        super(context, attrs);

        localInit(context, attrs);
    }

    private void localInit(Context context, AttributeSet attrs) {
        mContext = context;
        // With no attributes, as from the one-argument constructor, the field defaults stay:
        // required and enabled are true, max length is 9999, and label and hint are null.
        if (attrs != null) {
            // Read the Styles
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.FormInputView, 0, 0);

            // An absent attribute keeps the default given here, for example a max length of 9999
            // or required true.
            mLabel = ta.getString(R.styleable.FormInputView_label);
            mValue = ta.getString(R.styleable.FormInputView_value);
            mHint = ta.getString(R.styleable.FormInputView_hint);
            mInputType = ta.getInt(R.styleable.FormInputView_inputType, 0);
            mRequired = ta.getBoolean(R.styleable.FormInputView_required, true);
            mEnabled = ta.getBoolean(R.styleable.FormInputView_enabled, true);
            mMaxLength = ta.getInteger(R.styleable.FormInputView_maxLength, mMaxLength);

            ta.recycle();
        }
        // Setup the View
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.form_input_view, this, true);
        mInputContainer = findViewById(R.id.input_container);

        mLabelView = findViewById(R.id.label);
        mErrorView = findViewById(R.id.error);

        setLabel(mLabel);

        // FrameLayout skips onDraw by default; clearing this flag lets the onDraw override run.
        setWillNotDraw(false);
    }

    void setContentView(int resource) {
        LayoutInflater li = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaches the subclass layout as a child of mInputContainer, which localInit has already
        // looked up.
        li.inflate(resource, mInputContainer, true);
    }

    /**
     * Must be called after the subclass widget exists, because setHint, setEnabled and setValue
     * act on it. The error is cleared only on the posted pass, which runs after any error posted
     * earlier.
     */
    void setMainInputView(final View input) {
        setHint(mHint);
        setEnabled(mEnabled);
        setValue(mValue);
        mHandler.post(new Runnable() {
            public void run() {
                mInputWrapper = input;
                clearError();
            }
        });
    }

    public abstract String getValue();
    public abstract void setValue(String value);
    public abstract boolean isValid();
    public abstract void setHint(String hint);
    public abstract void setEnabled(boolean enabled);

    public void setLabel(String label) {
        mLabelView.setText(label);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void setDateError(final String error, final TextInputLayout inputLayout) {
        mHandler.post(new Runnable() {
            public void run() {
                    // Null or empty text only hides this view's own error line; otherwise the
                    // message goes to the given TextInputLayout, not to mErrorView.
                    if (error == null || error.equals("")) {
                        clearError();
                    } else {
                        clearError();
                        inputLayout.setError(error);
                    }
            }
        });
    }

    public void setError(final String error) {
        mHandler.post(new Runnable() {
            public void run() {
                if (error == null || error.equals("")) {
                    clearError();
                } else {

                    clearError();

                    // The label turns red and the error line fades in over 100 ms before showing
                    // the message.
                    mLabelView.setTextColor(getResources().getColor(R.color.red));
                    Animation mAnim = AnimationUtils.loadAnimation(mContext, android.R.anim.fade_in);
                    mAnim.setDuration(100);
                    mErrorView.setAnimation(mAnim);

                    mErrorView.setVisibility(VISIBLE);

                    mErrorView.setText(error);
                    mErrorView.setTextColor(getResources().getColor(R.color.primary));
                }
            }
        });
    }

    /**
     * Reads the view's text, so after clearError it still returns the last message shown.
     */
    public String getError() { return mErrorView.getText().toString(); }

    public void setRequired(boolean required) {
        mRequired = required;
    }

    public void clearError() {
        mErrorView.setVisibility(GONE);
    }

}

package moc.spn.sbil.lellaw.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.textfield.TextInputLayout;

/**
 * An input field whose text a RepositoryImpl validates. The subclass shows the outcome.
 */
public abstract class WalletLayout extends TextInputLayout {

    /**
     * A field that is not required may stay empty.
     */
    public Boolean isRequired = Boolean.TRUE;

    public WalletLayout(Context context) {
        super(context);
    }

    public WalletLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WalletLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The text was accepted.
     */
    public abstract void onSuccess();

    /**
     * The field is back in its neutral state.
     */
    public abstract void onDefault();

    /**
     * The text was rejected; message may be null.
     */
    public abstract void onError(String message);

    public String getTrimmedText() {
        return getEditText() == null ? "" : getEditText().getText().toString().trim();
    }

    /**
     * Places the view at the right end of the text field.
     */
    public void addViewOnRight(View view) {
        ViewGroup.LayoutParams current = view.getLayoutParams();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                current != null ? current.width : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                Gravity.END | Gravity.CENTER_VERTICAL);
        ((ViewGroup) getEditText().getParent()).addView(view, params);
    }

    public interface Validator {
        /**
         * True when the text is acceptable.
         */
        Boolean action(String text);

        /**
         * The error shown when action rejects the text; may be null.
         */
        String getMessage();

        /**
         * Called once with the layout when the validator is attached to it.
         */
        void onEditTextReceived(WalletLayout layout);
    }
}

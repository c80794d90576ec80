/*
 * Maps WalletLayout's status callbacks onto its setError. Success and default states pass null,
 * and the error state passes its message through unchanged.
 */
package com.dormenix.paytimenepal.components;

import android.content.Context;
import android.util.AttributeSet;

import moc.spn.sbil.lellaw.utils.WalletLayout;

public class Layout extends WalletLayout {
    public Layout(Context context) {
        super(context);
    }

    public Layout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Layout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onSuccess() {
        setError(null);

    }


    @Override
    public void onDefault() {
        setError(null);
    }

    @Override
    public void onError(String message) {
        setError(message);
    }
}

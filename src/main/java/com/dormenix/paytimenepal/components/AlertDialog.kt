package com.dormenix.paytimenepal.components

import android.content.Context

/**
 * The framework alert dialog, with a builder whose setTitle and setMessage return this builder so
 * that setCancellable can follow them in a chain.
 */
class AlertDialog {

    class Builder(context: Context?) : android.app.AlertDialog.Builder(context) {

        override fun setTitle(title: CharSequence?): Builder {
            super.setTitle(title)
            return this
        }

        override fun setMessage(message: CharSequence?): Builder {
            super.setMessage(message)
            return this
        }

        fun setCancellable(cancellable: Boolean): Builder {
            setCancelable(cancellable)
            return this
        }
    }
}

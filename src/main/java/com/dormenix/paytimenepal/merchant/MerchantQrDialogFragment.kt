/*
 * Shows a merchant's QR code full screen by handing the code string to Glide as the image source.
 * The code is stored in the fragment arguments, so the framework can recreate the dialog from
 * them, and the code getter reads it back. The lifecycle methods split the work: onCreateView
 * clears the window background and onStart stretches the window over the screen. onViewCreated
 * wires the close button and starts the image load, and onResume installs the back-key handler.
 */
package com.dormenix.paytimenepal.merchant

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.dormenix.paytimenepal.R

/**
 * Bundle key under which the QR code string is stored in and read from the arguments.
 */
private const val QR_CODE = "QR_CODE"

/**
 * Full-screen dialog that loads code through Glide as an image. It closes from the close button,
 * the back key, or when the image fails to load.
 */
class MerchantQrDialogFragment() : DialogFragment() {
    // The code travels in the arguments, so the framework can recreate the dialog.
    constructor(merchantQrCode: String) : this() { arguments = Bundle().apply { putString(QR_CODE, merchantQrCode) } }
    lateinit var qrImageView: ImageView
    /**
     * Throws if the fragment was built without arguments or without a string under QR_CODE, for
     * example through the empty constructor alone.
     */
    val code: String get() = requireArguments().getString(QR_CODE)!!
    lateinit var btnClose: ImageView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent window background lets only the inflated layout show, not the default
        // dialog frame.
        getDialog()?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val view = inflater.inflate(R.layout.fragment_merchant_qr_layout, container, false)

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            // MATCH_PARENT in both directions makes the dialog window cover the whole screen each
            // time the dialog starts.
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.getWindow()!!.setLayout(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        qrImageView = view.findViewById(R.id.qr_image_view)
        btnClose = view.findViewById(R.id.close)
        btnClose.setOnClickListener { v-> getDialog()?.dismiss() }
        // Close the dialog if the QR image fails to load
        Glide.with(this).load(code).listener(object : RequestListener<Drawable> {
            // A failed load shows a short toast and closes the dialog. Returning false lets Glide
            // go on with its usual failure handling for the target.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                Toast.makeText(requireContext(),"Invalid QR",Toast.LENGTH_SHORT).show()
                dismiss()
                return false
            }
            // Returning false lets Glide place the loaded drawable into qrImageView itself.
            override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean) = false
        }).into(qrImageView)
    }
    override fun onResume() {
        super.onResume()
        // The back key is consumed by dismissing the dialog, and every other key returns false so
        // the dialog handles it normally.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                return if (i == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    true
                } else false
            }
        })
    }

    companion object {
        /**
         * Equivalent to calling the one-argument constructor, which puts qrCode into the
         * arguments.
         */
        fun newInstance(qrCode: String) : MerchantQrDialogFragment{
            return MerchantQrDialogFragment(qrCode)
        }
    }
}

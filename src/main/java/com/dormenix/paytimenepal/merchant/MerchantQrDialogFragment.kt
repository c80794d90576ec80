package com.dormenix.paytimenepal.merchant

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R

/**
 * Full-screen dialog that loads code through Glide as an image. It closes from the close button,
 * the back key, or when no image has appeared after 500 ms.
 */
class MerchantQrDialogFragment(merchantQrCode: String) : DialogFragment() {
    lateinit var qrImageView: ImageView
    var code = merchantQrCode
    lateinit var btnClose: ImageView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The transparent window background means only the layout's own drawing shows.
        getDialog()?.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));
        val view = inflater.inflate(R.layout.fragment_merchant_qr_layout, container, false)

        return view
    }

    override fun onStart() {
        super.onStart()
        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Stretches the dialog window to fill the screen in both directions.
            dialog.getWindow()!!.setLayout(width, height)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        qrImageView = view.findViewById(R.id.qr_image_view)
        btnClose = view.findViewById(R.id.close)
        btnClose.setOnClickListener { v-> getDialog()?.dismiss() }
        Glide.with(this).load(code).into(qrImageView)
        // Close the dialog if no QR image has been loaded after a short delay
        Handler().postDelayed(object : Runnable {
            override fun run() {
                // A load that has not finished within 500 ms is handled the same as a failed one.
                if (qrImageView.getDrawable() == null){
                    Toast.makeText(requireContext(),"Invalid QR",Toast.LENGTH_SHORT).show()
                    dismiss()
                }
            }
        },500)
    }
    override fun onResume() {
        super.onResume()
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(di: DialogInterface?, i: Int, event: KeyEvent?): Boolean {
                // Returning true consumes the back key, so dismiss() is its only effect.
                return if (i == KeyEvent.KEYCODE_BACK) {
                    dismiss()
                    true
                } else false
            }
        })
    }

    companion object {
        fun newInstance(qrCode: String) : MerchantQrDialogFragment{
            return MerchantQrDialogFragment(qrCode)
        }
    }
}

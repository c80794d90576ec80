/*
 * Scans QR codes with the camera, sends each decoded text to QrViewModel, and routes the user by
 * the agent_type in the reply. onResume makes this fragment the scanner's result handler and
 * starts the camera. handleResult stops the camera and passes the text to getDetail. For
 * agent_type "mp", getMerchantList looks the merchant up by name and opens MerchantListActivity.
 * For "cus", SendMoneyActivity opens with the merchant code as the subscriber number, and any
 * other type navigates to qrPaymentFragment2. A failed lookup shows an alert and restarts the
 * camera so the user can scan again.
 */
package com.dormenix.paytimenepal.QR

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.google.zxing.Result
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.PTToolbar
import com.dormenix.paytimenepal.components.QrControlsView
import com.dormenix.paytimenepal.merchant.MerchantListActivity
import com.dormenix.paytimenepal.sendmoney.SendMoneyActivity

import me.dm7.barcodescanner.zxing.ZXingScannerView

import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.merchant.MerchantViewModel
import moc.spn.sbil.lellaw.merchant.model.Merchant
import moc.spn.sbil.lellaw.qr.QrViewModel
import moc.spn.sbil.lellaw.qr.model.QrResponse
import moc.spn.sbil.lellaw.utils.ModelProvider

import androidx.navigation.Navigation

/**
 * These are keys for intent extras and bundle arguments. getMerchantList uses them when it starts
 * MerchantListActivity, and getDetail uses them for the qrPaymentFragment2 arguments.
 */
const val MERCHANT_QR = "MerchantQr"
const val MERCHANT_DESCRIPTION = "MerchantDescription"
const val MERCHANT_ID = "MerchantId"
const val MERCHANT_IMG = "MerchantImg"
const val MERCHANT_NAME = "MerchantName"

/**
 * The class implements ZXingScannerView.ResultHandler, so once onResume registers it, the scanner
 * hands each decoded code to handleResult.
 */
class FragmentQr : BaseFragment(), ZXingScannerView.ResultHandler {
    private lateinit var merchantViewModel: MerchantViewModel
    private lateinit var mScannerView: ZXingScannerView
    private lateinit var toolbar: PTToolbar
    private lateinit var flashView : ImageView
    private lateinit var flashText : TextView
    /**
     * Holds the torch state that the last tap on flashView set. It starts false, so the first tap
     * turns the flash on.
     */
    private var isFlashOn = false
    private lateinit var qrControlsView: QrControlsView
    private lateinit var qrViewModel: QrViewModel

    private val qrControlsEventListener : QrControlsView.QrControlsEventListener = object :QrControlsView.QrControlsEventListener{
        override fun onOpenGallery() {
        }

        override fun onToggleFlash() {
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_qr, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both view models are fetched in onViewCreated, which runs before onResume starts the
        // camera, so they exist before any scan result can send a request.
        merchantViewModel = ModelProvider.get(this, MerchantViewModel::class.java)
        // initViews must run before the listener below, because it assigns the toolbar field that
        // the listener is set on.
        initViews(view)

         toolbar.setOnBackButtonListener(object : View.OnClickListener{
             override fun onClick(v: View?) {
                 activity?.onBackPressed()
             }
         })
    }
    private fun initViews(view: View){
        toolbar = view.findViewById(R.id.toolbar)
        mScannerView = view.findViewById(R.id.scanner_view)
        flashView = view.findViewById(R.id.flash_on)
        flashText = view.findViewById(R.id.flash_text_view)
        qrControlsView = view.findViewById(R.id.qr_control_view)
        qrViewModel = ModelProvider.get(this, QrViewModel::class.java)
        qrControlsView.addControlsEventListener(qrControlsEventListener)
        qrControlsView.peekContainer()


        flashView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The icon and label show what the next tap will do. Turning the flash on shows
                // the off icon and "Flash off", and turning it off shows the reverse.
                if (!isFlashOn) {

                    flashON()
                    flashView.setImageDrawable(resources.getDrawable(R.drawable.ic_flash_off));
                    flashText.text = "Flash off"
                    isFlashOn = true
                }else {


                    flashOFF();
                    flashView.setImageDrawable(resources.getDrawable(R.drawable.ic_flash_on)) ;
                    flashText.text = "Flash on"
                    isFlashOn = false
                }
            }
        })
    }

    private fun flashOFF() {

        mScannerView.setFlash(false)

    }

    private fun flashON(){
        mScannerView.setFlash(true)
    }

    /**
     * The camera is stopped after each result, so only one code is handled per scan; onResume,
     * or a lookup that leaves the user here, restarts scanning. A result with null text is dropped
     * without a request.
     */
    override fun handleResult(rawResult: Result?) {

        val qrResults = rawResult?.text
        mScannerView.resumeCameraPreview(this)
        mScannerView.stopCamera()
        if (qrResults != null) {
            getDetail(qrResults)
        }
    }

    override fun onResume() {
        super.onResume()
        mScannerView.setResultHandler(this) // Register ourselves as a handler for scan results.
        mScannerView.startCamera()
    }

    override fun onPause() {
        super.onPause()
        mScannerView.stopCamera() // Stop camera on pause
    }

    private fun getDetail(qrResults :String?) {

        Log.d("code is", "getDetail: "+qrResults)
        qrResults?.let {
            // Empty text sends no request. The camera, already stopped in handleResult, stays off
            // until the next onResume.
            if(it.length != 0){
                qrViewModel.getQrResponse(qrResults, object : ApiResponse<QrResponse>(
                    requireContext()
                ) {
                    override fun onSuccess(result: QrResponse?) {
                        if (result?.isSuccessful()!!){
                            // agent_type is lowercased before each comparison, so "MP" and "mp"
                            // both take the merchant path, and "CUS" and "cus" both take the
                            // wallet path.
                            if (result.data.agent_type.lowercase() == "mp"){
                                getMerchantList(result)
                            }else if (result.data.agent_type.lowercase() == "cus"){
                                val payTimeRecentIntent = Intent(
                                    requireContext(),
                                    SendMoneyActivity::class.java
                                )

                                // The merchant code from the reply becomes the subscriber number
                                // for a wallet transfer in SendMoneyActivity.
                                val sn = (result.data.merchant_Code)

                                val qrScanBundle = Bundle()
                                qrScanBundle.putString("subscriber_no", sn)
                                qrScanBundle.putString("TYPE", "wallet")

                                qrScanBundle.putBoolean("isFromRequestNotif", true)

                                // All three values travel together as one bundle under the single
                                // QRSCAN extra, not as separate extras.
                                payTimeRecentIntent.putExtra("QRSCAN", qrScanBundle)
                                context!!.startActivity(payTimeRecentIntent)

                            }
                            else{
                                val args = Bundle().apply {
                                    // The raw scanned text goes along with the merchant name and
                                    // code taken from the reply.
                                    putString("qrCode", qrResults)
                                    putString(MERCHANT_NAME, result.data.merchant_name)
                                    putString(MERCHANT_ID, result.data.merchant_Code)
                                }
                                // The nav controller is found from the scanner view, so navigation
                                // uses the graph that hosts this fragment.
                                Navigation.findNavController(mScannerView).navigate(R.id.qrPaymentFragment2, args)
                            }

                        } else {
                            val error = result.getError()
                            showAlert(error.getErrorMessage())
                            // handleResult stopped the camera before this request, so the camera
                            // is restarted here to let the user scan again after reading the
                            // alert.
                            mScannerView.startCamera()
                        }
                    }

                    override fun onError(throwable: Throwable?) {
                        showAlert(throwable?.localizedMessage)
                        mScannerView.startCamera()
                    }
                })
            }
        }
    }

    fun getMerchantList(qrData : QrResponse){
        // The progress dialog stays up until the merchant list request returns, and each of the
        // two callbacks dismisses it first.
        showProgress("Please wait...")
        merchantViewModel.getMerchantList( object :  ApiResponse<Merchant>(requireContext()){

            override fun onSuccess(response: Merchant?) {

                dismissProgress()

                if (response == null) {
                    throw NullPointerException()
                }
                if (response.isSuccessful()) {
                    // Every merchant whose name equals the scanned merchant_name, ignoring case,
                    // and whose status is not "n" in any case, starts its own
                    // MerchantListActivity. If the list holds duplicate names, several screens may
                    // open. For example, a scan naming "Cafe" matches an entry "CAFE" with status
                    // "Y" but skips one with status "N". When nothing matches, no screen starts
                    // and the user stays here.
                    if (response.data?.size!! > 0) {
                        response.data.forEach {
                            if(it.merchant_name.toString().equals(qrData.data.merchant_name , ignoreCase = true)){
                                if(it.merchant_status.toString().lowercase() != "n"){
                                    val intent = Intent(context, MerchantListActivity::class.java)
                                    intent.putExtra(MERCHANT_NAME, it.merchant_name)
                                    intent.putExtra(MERCHANT_ID, it.merchant_id)
                                    intent.putExtra(MERCHANT_DESCRIPTION, it.merchant_description)
                                    intent.putExtra(MERCHANT_IMG, it.merchant_logo)
                                    intent.putExtra(MERCHANT_QR, it.merchant_qr_image)
                                    context!!.startActivity(intent)
                                }
                            }
                        }
                    }


                }
                // A match has started its screen, and this one's onPause stops the camera again.
                mScannerView.startCamera()
            }
            override fun onError(throwable: Throwable?) {
                dismissProgress()
                showAlert(throwable?.localizedMessage)
                // As with a failed QR lookup, the alert shows and the camera restarts, because
                // handleResult left it stopped.
                mScannerView.startCamera()
            }

        })
    }
}

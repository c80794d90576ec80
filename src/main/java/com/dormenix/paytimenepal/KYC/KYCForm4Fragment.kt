/*
 * Final KYC step: collects a passport-size photo and the front and back images of the document.
 * Each image is picked and cropped through CropImage, scaled, saved locally and handed to
 * ImageUploadService. The submit button sends the kyc object through KYCViewModel.doKyc and shows
 * a success dialog. targetImageView remembers which view started the crop, so onActivityResult can
 * route the result. In rejected mode the stored images are shown from their URLs and
 * checkValidation is turned off, so submitting does not require new picks.
 */
package com.dormenix.paytimenepal.KYC

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.canhub.cropper.CropImage
import com.canhub.cropper.CropImageView
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.components.PTButton
import com.dormenix.paytimenepal.service.ImageUploadService
import com.dormenix.paytimenepal.utils.ImageUtils
import java.io.IOException
import moc.spn.sbil.lellaw.abstractclasses.BaseFragment
import moc.spn.sbil.lellaw.kyc.KYCViewModel
import moc.spn.sbil.lellaw.kyc.model.KYCModel
import moc.spn.sbil.lellaw.utils.ModelProvider
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.final_.SuccessTransactionFragment

private const val KYCDATA = "KYC_DATA"

class KYCForm4Fragment : BaseFragment() {

    var kycActivity: KYCActivity? = null
    lateinit var kycViewModel: KYCViewModel
    private lateinit var ppImagePicker: LinearLayout
    private lateinit var ppImageView: ImageView

    private lateinit var docFrontImagePicker: LinearLayout
    private lateinit var docBackImagePicker: LinearLayout

    private lateinit var docFrontImageView: ImageView
    private lateinit var docBackImageView: ImageView

    private lateinit var ppImageCardView: CardView
    private lateinit var docFrontCardView: CardView
    private lateinit var docBackCardView: CardView

    private lateinit var btnSubmit: PTButton

    /**
     * Id of the last tapped picker or card; it is set before the crop starts and read when the
     * result returns.
     */
    private var targetImageView: Int = 0

    /**
     * Set to the locally saved image URIs; valid() only checks that they are non-empty.
     */
    private var selectedFrontUrl = ""
    private var selectedBackUrl = ""
    private var selectedPPImage = ""

    /**
     * When false, valid() accepts the form without any selected images.
     */
    private var checkValidation: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
        }

    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Swaps each picker for its card and loads the stored URLs with Glide, with memory and disk
     * caching off so each load fetches afresh. Only the photo load dismisses the progress dialog,
     * on success or failure. Returning false from the listener lets Glide go on and set the image
     * or its error state.
     */
    private fun restoreAllData() {
        ppImageView.visibility = View.VISIBLE
        ppImagePicker.visibility = View.GONE

        ppImageCardView.visibility = View.VISIBLE
        docFrontImageView.visibility = View.VISIBLE
        docFrontImagePicker.visibility = View.GONE
        docFrontCardView.visibility = View.VISIBLE
        docBackImageView.visibility = View.VISIBLE
        docBackImagePicker.visibility = View.GONE
        docBackCardView.visibility = View.VISIBLE
        checkValidation = false

        showProgress("Please wait...")
        Glide.with(requireContext()).load(kycActivity?.kycDetail?.user_pp_image)
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .listener(object : RequestListener<Drawable?>
            {
                override fun onLoadFailed(
                    e: GlideException?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    isFirstResource: Boolean
                ): Boolean {
                    dismissProgress()
                    return false
                }

                override fun onResourceReady(
                    resource: Drawable?,
                    model: Any?,
                    target: Target<Drawable?>?,
                    dataSource: DataSource?,
                    isFirstResource: Boolean
                ): Boolean {
                    dismissProgress()
                    return false
                }

            })
            .into(ppImageView)

        Glide.with(requireContext()).load(kycActivity?.kycDetail?.id_front_image)
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(docFrontImageView)

        Glide.with(requireContext()).load(kycActivity?.kycDetail?.id_back_image)
            .apply(RequestOptions.skipMemoryCacheOf(true))
            .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
            .into(docBackImageView)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is KYCActivity) {
            kycActivity = context
        }

        if (activity is KYCActivity) {
            kycActivity = activity as KYCActivity
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_k_y_c_form4, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        kycViewModel = ModelProvider.get(
                this, KYCViewModel::class.java)

        ppImagePicker = view.findViewById(R.id.pp_image_picker)
        ppImageView = view.findViewById(R.id.photo_imageView)
        ppImageCardView = view.findViewById(R.id.pp_card_view)

        docFrontImagePicker = view.findViewById(R.id.doc_front_upload)
        docBackImagePicker = view.findViewById(R.id.doc_back_layout)

        docFrontCardView = view.findViewById(R.id.doc_front_card_view)
        docBackCardView = view.findViewById(R.id.doc_back_view)

        docBackImageView = view.findViewById(R.id.doc_back_imageview)
        docFrontImageView = view.findViewById(R.id.doc_front_imageview)

        btnSubmit = view.findViewById(R.id.btn_form2)

        // Runs after the views are bound, since restoreAllData shows and hides them.
        if (kycActivity?.isRejected!!) {
            restoreAllData()
        }

        // The empty picker and the card showing an image both open the picker, so an image can be
        // picked again.
        ppImagePicker.setOnClickListener {
            showImagePicker(it)
        }

        ppImageCardView.setOnClickListener {
            showImagePicker(it)
        }
        docFrontImagePicker.setOnClickListener {
            showImagePicker(it)
        }
        docBackImagePicker.setOnClickListener {
            showImagePicker(it)
        }

        docFrontCardView.setOnClickListener {
            showImagePicker(it)
        }
        docBackCardView.setOnClickListener {
            showImagePicker(it)

        }
        btnSubmit.setOnButtonClickListener(View.OnClickListener {
            if(valid()){
                val kyc = kycActivity!!
                // The image fields in kyc are set to empty before submitting; the images were
                // already handed to ImageUploadService when they were picked.
                kyc.kyc.id_front_image = ""
                kyc.kyc.id_back_image = ""
                showProgress("Please Wait...")
                Log.i("kyc",kyc.kyc.toString())
                kycViewModel.doKyc(
                    kyc.kyc,
                    object : ApiResponse<KYCModel>(requireContext()) {
                        override fun onSuccess(response: KYCModel?) {
                            dismissProgress()
                            // The success dialog appears only for a successful response; an
                            // unsuccessful one just dismisses the progress dialog.
                            if (response?.isSuccessful!!) {
                                val fragment = SuccessTransactionFragment.newInstanceTransaction(
                                    "KYC","Send For Verification","Dear Customer, your KYC has been submitted and it may occur some time to be verified. Thank You.","", ArrayList()
                                )
                                fragment.show(requireActivity().supportFragmentManager, "completeDialog")
                            }
                        }

                        override fun onError(throwable: Throwable?) {
                            dismissProgress()
                            showAlert(throwable?.localizedMessage)
                        }

                        override fun onSessionExpired(message: String?) {
                            dismissProgress()
                        }
                    })
            }
        })
    }

    /**
     * Any picture missing stops the submit with a toast, checked in the order photo, front, back;
     * the check is skipped entirely in rejected mode.
     */
    fun valid():Boolean {
        if (!checkValidation) return true
        if (selectedPPImage.isEmpty()) {
            Toast.makeText(context, "PP Image is required", Toast.LENGTH_SHORT).show()
            return false
        } else if (selectedFrontUrl.isEmpty()) {
            Toast.makeText(context, "Front Image is required", Toast.LENGTH_SHORT).show()
            return false
        } else if (selectedBackUrl.isEmpty()){
            Toast.makeText(context, "Back Image is required", Toast.LENGTH_SHORT).show()
            return false
        }

        return true
    }

    /**
     * this is the method that is called when we want to get an image.
     * CropImage is the library that we are using to get image and crop it.
     * @param view
     */
    private fun showImagePicker(view: View) {
        // The crop result comes back through onActivityResult without the tapped view, so its id
        // is stored here first.
        targetImageView = view.id
        CropImage.activity()
            .setGuidelines(CropImageView.Guidelines.ON)
            .setAllowFlipping(false)
            .setCropMenuCropButtonIcon(R.drawable.ic_check)
            .start(requireContext(), this)
    }

    /**
     * here we receive the result of the cropImage Activity that was launched.
     * from here we get the image that was selected by user and we can simply
     * retrieve it and pass the data to where it is needed.
     * @param requestCode
     * @param resultCode
     * @param data
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only request code 203 is handled. RESULT_OK goes on to process the image, result code
        // 204 shows an error toast, and any other result leaves the state unchanged.
        if (requestCode == 203) {
            val result = CropImage.getActivityResult(data)
            if (resultCode == Activity.RESULT_OK) {
                val resultUri = result?.uri
                Log.i("Result Uri", "$resultUri")

                try {
                    // The cropped image is decoded, scaled by ImageUtils and saved as a new jpeg
                    // named with the current time in milliseconds, so picks never overwrite each
                    // other; an IOException along the way shows a toast.
                    var bitmap =
                        MediaStore.Images.Media.getBitmap(context?.contentResolver, resultUri)
                    bitmap = ImageUtils.scaleDownLargeBitmap(bitmap)
                    val mediaUri = ImageUtils.saveBitmapAndGetUri(
                        context, bitmap,
                        "image_" + System.currentTimeMillis() + ".jpeg"
                    )
                    updateImage(targetImageView, mediaUri,resultUri!!)
                } catch (exception: IOException) {
                    Toast.makeText(
                        context, "Sorry, could not import image. Please try again",
                        Toast.LENGTH_SHORT
                    ).show()
                    exception.printStackTrace()
                }
            } else if (resultCode == 204) {
                val error = result?.error
                Toast.makeText(
                    context, "Sorry, could not import image. Please try again",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Routes by the stored view id. Each branch records the saved URI as that image's selection,
     * swaps the picker for the card, previews the image and starts its upload. Each image has its
     * own process name and progress id.
     */
    private fun updateImage(imageView: Int, uri: Uri, resultUri: Uri) {
        when (imageView) {
            R.id.pp_image_picker,R.id.pp_card_view->{
                selectedPPImage = uri.toString()
                ppImagePicker.visibility = View.GONE
                ppImageCardView.visibility = View.VISIBLE
                ppImageView.visibility = View.VISIBLE
                Glide.with(requireContext()).load(uri)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(ppImageView)
                // The upload is posted to the main looper, so it runs after the current result
                // handling finishes.
                Handler(Looper.getMainLooper()).post {
                    uploadImage(uri.path.toString(),"KycUserImage","Profile Image","Image upload Notification",33)
                }
            }
            R.id.doc_front_upload,R.id.doc_front_card_view->{
                selectedFrontUrl = uri.toString()
                docFrontImageView.visibility = View.VISIBLE
                docFrontImagePicker.visibility = View.GONE
                docFrontCardView.visibility = View.VISIBLE
                // The front preview loads the cropped resultUri, while the photo and back previews
                // load the saved, scaled uri.
                Glide.with(requireContext()).load(resultUri)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(docFrontImageView)
                Handler(Looper.getMainLooper()).post {
                    uploadImage(uri.path.toString()
                        ,"KycDocumentFront","Image being upload","Document front Image",100)
                }
            }
            R.id.doc_back_layout,R.id.doc_back_view->{
                selectedBackUrl = uri.toString()
                docBackImageView.visibility = View.VISIBLE
                docBackImagePicker.visibility = View.GONE
                docBackCardView.visibility = View.VISIBLE
                Glide.with(requireContext()).load(uri)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .into(docBackImageView)
                Handler(Looper.getMainLooper()).post {
                    uploadImage(uri.path.toString(),"KycDocumentBack", "Image being upload","Document back Image", 130)
                }
            }
        }
    }

    /**
     * Returns the DATA column of the first row for the given URI; the cursor is closed in finally,
     * even when reading it throws.
     */
    private fun getRealPathFromURI(context: Context, contentUri: Uri): String {
        Log.i("get real path", contentUri.toString()+"")
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        val cursor: Cursor =
            kycActivity?.contentResolver?.query(contentUri, proj, null, null, null)!!
        try {
            val column_index: Int = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            return cursor.getString(column_index)
        } finally {
            cursor.close()
        }
    }

    /**
     * A URI takes priority; without one, a non-empty URL is loaded through Glide, and a null or
     * empty URL hides the view.
     */
    private fun showImage(targetIV: ImageView, imageUri: Uri?, imageUrl: String?) {
        if (imageUri == null) {
            if (imageUrl == null || imageUrl == "") {
                targetIV.visibility = View.GONE
                return
            }
            Glide.with(requireContext())
                .load(imageUrl)
                .into(targetIV)

            targetIV.visibility = View.VISIBLE
            return
        }

        targetIV.setImageURI(imageUri)
        targetIV.visibility = View.VISIBLE
    }

    /**
     * Passes the host activity and the upload details straight on to ImageUploadService.
     */
    private fun uploadImage(path:String, processName:String, desc : String, notifyTitle:String, progressId:Int){
        ImageUploadService.uploadImage(
            activity, processName, path, progressId,
            desc, notifyTitle
        )
    }

}

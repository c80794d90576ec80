/*
 * The dashboard screen links a bottom navigation bar to a navigation controller, opens nav_qr from
 * the floating button once camera permission is granted, sends the Firebase instance token to the
 * server, acts on the intent it was launched with, and asks for a second back press before
 * exiting. onCreate sets all of this up in order: it reads isFromLogin, runs setupFirebase, binds
 * navigation and the button, may show LoginBiometricDialogFragment, and calls handleNotifications
 * last. The last and present timestamps are state shared only by onBackPressed.
 */
package com.dormenix.paytimenepal.dash

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.widget.Toast

import androidx.core.app.ActivityCompat
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.iid.InstanceIdResult
import com.google.firebase.messaging.FirebaseMessaging
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity
import com.dormenix.paytimenepal.apiclass.ApiResponse
import com.dormenix.paytimenepal.components.LoginBiometricDialogFragment
import com.dormenix.paytimenepal.permissions.PermissionAlerts
import com.dormenix.paytimenepal.permissions.PermissionCamera
import com.dormenix.paytimenepal.permissions.SharedPreferences
import com.dormenix.paytimenepal.sendmoney.SendMoneyActivity

import moc.spn.sbil.lellaw.api.StoreTokenModel
import moc.spn.sbil.lellaw.userdetail.UserDetailViewModel
import moc.spn.sbil.lellaw.utils.ModelProvider

private const val SEND_BUNDLE = "SEND_BUNDLE"
private const val TRANSFER_TYPE = "TRANSFER_TYPE"

class DashActivity : WalletActivity() {


    private lateinit var bottomNavigationView: BottomNavigationView
    private lateinit var fab : FloatingActionButton
    var i: Int? = null
    private lateinit var userDetailViewModel: UserDetailViewModel
    private lateinit var navController: NavController
    /**
     * Timestamps in milliseconds of the previous and current back press on the home tab. Because
     * last starts at 0, the first press always shows the toast rather than exiting.
     */
    var last = 0L
    var present = 0L
    private val PERMISSION_REQUEST_CAMERA = 2
    /**
     * Replaced in onCreate by the intent extra, which also defaults to true. The dialog therefore
     * appears only when the launching intent explicitly passes false.
     */
    private var isFromLogin : Boolean = true

    override fun onStart()
    {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dash)
        userDetailViewModel = ModelProvider.get(this, UserDetailViewModel::class.java)
        bottomNavigationView = findViewById(R.id.bottom_navigation_view)
        fab = findViewById(R.id.fab)
        isFromLogin = intent.getBooleanExtra("isFromLogin",true)
        setupFirebase()

        supportActionBar?.hide()


        // These destinations are treated as top level, so moving between them does not add an up
        // arrow.
        val appBarConfiguration =  AppBarConfiguration.Builder(R.id.nav_home,R.id.nav_transfer, R.id.nav_qr,R.id.nav_transaction,R.id.nav_me).build()
        // The third menu item is disabled, so tapping it on the bar does nothing.
        var item = bottomNavigationView.getMenu().getItem(2)
        item.setEnabled(false)
        navController =Navigation.findNavController(this,R.id.activity_dash_fragment)
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)

        NavigationUI.setupWithNavController(bottomNavigationView, navController)
        // With camera permission already granted, the button goes straight to nav_qr. Otherwise
        // permission handling is handed to PermissionCamera and no navigation happens on this
        // click.
        fab.setOnClickListener {
            Log.d("BUTTONTEST", "Nutton is clicked")
            if (ActivityCompat.checkSelfPermission(this@DashActivity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED){
                navigate(R.id.nav_qr)
            }
            else{
                PermissionCamera.checkCameraAccess(this@DashActivity, this@DashActivity)
            }

        }

        if(!isFromLogin)
        {
            // Handler() binds to the main looper here, so the dialog is shown 100 ms after
            // onCreate has returned rather than during it.
            Handler().postDelayed({
                LoginBiometricDialogFragment.newInstance().show(supportFragmentManager, "BIO")
            },100)

        }

        handleNotifications()

    }






    /**
     * Skips navigation when the target is already selected on the bottom bar. For example, with
     * nav_home selected, navigate(nav_home) does nothing, so the same destination is not pushed
     * twice.
     */
    fun navigate(id : Int){
        if(bottomNavigationView.selectedItemId!=id){
            navController.navigate(id)
        }
    }


    /**
     * Both outcomes are only logged. A failed upload is not retried here.
     */
    private fun storeToken(token: String) {
        userDetailViewModel.sendGCIDtoServer(token, object : ApiResponse<StoreTokenModel>(this) {
            override fun onSuccess(storeTokenModel: StoreTokenModel?) {
                Log.i("On Token stored: ", storeTokenModel?.message.toString())
            }

            override fun onError(throwable: Throwable?) {
                Log.i("On Token Fail: ", throwable?.localizedMessage.toString())
            }
        })
    }


    /**
     * The instance ID is fetched asynchronously. If that fails, the listener returns without
     * storing anything, and if it succeeds, the new token goes to storeToken.
     */
    private fun setupFirebase() {
        val firebaseMessaging = FirebaseMessaging.getInstance()
        firebaseMessaging.isAutoInitEnabled = true

        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(object : OnCompleteListener<InstanceIdResult> {
                override fun onComplete(task: Task<InstanceIdResult>) {
                    if (!task.isSuccessful)
                        return
                    // Get new Instance ID token
                    val newToken = task.result!!.token
                    val id = task.result!!.id
                    storeToken(newToken)
                }
            })

        var instance: FirebaseInstanceId = FirebaseInstanceId.getInstance()
        // The token itself is not written to the log
        val token = instance.token
        Log.d("Firebase", "token " + (if (token.isNullOrEmpty()) "missing" else "available"))

    }


    /**
     * Acts only when permission is missing. When it is already granted, this method does nothing.
     */
    private fun showCameraPreview() {
        if (ActivityCompat.checkSelfPermission(
                this,
                Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            //camera Permission is not granted, request permission
            requestCameraPermission()
        }
    }

    /**
     * Handles every request the same way, whatever its requestCode, and ignores granted entries.
     * For a denied permission whose rationale should be shown, an alert explains the need. If the
     * rationale should not be shown after a denial, meaning the user chose not to be asked again,
     * ALLOW_KEY is saved as true in CAMERA_PREF.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        for ((index, value) in permissions.withIndex()) {

            // grantResults runs parallel to permissions. An interrupted request arrives with empty
            // arrays, so the loop does nothing.
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                val showRationale =
                    ActivityCompat.shouldShowRequestPermissionRationale(this, value)
                if (showRationale) {
                    PermissionAlerts.showAlert(
                        this, this,
                        "App requires Access to Camera for this process.",PermissionCamera.MY_PERMISSIONS_REQUEST_CAMERA
                    )
                } else if (!showRationale) {
                    SharedPreferences.saveToPreferences(
                        this,
                        PermissionCamera.ALLOW_KEY,
                        true,PermissionCamera.CAMERA_PREF
                    )

                }
            }
        }
    }


    /**
     * Requests permission only when no rationale is due. When Android says a rationale should be
     * shown, this call does nothing.
     */
    private fun requestCameraPermission() {
        if (!ActivityCompat.shouldShowRequestPermissionRationale(
                this,
                Manifest.permission.CAMERA
            )
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.CAMERA),
                PERMISSION_REQUEST_CAMERA
            )
        }
    }


    /**
     * Called only from onCreate, so it reads the intent the activity was created with. Without a
     * type extra nothing happens.
     */
    private fun handleNotifications(){
        var intent =getIntent();
        if(intent!=null) {
            var id = intent.getIntExtra("id",0)
            var type = intent.getStringExtra("type")
            var body = intent.getStringExtra("body")

            if(type==null) return;
            val nm = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // The id defaults to 0 when absent, so notification 0 is cancelled in that case.
            nm.cancel(id)
            // The type comparison ignores case. amt and subscriber_no may be null and are put into
            // the bundle as null.
            if(type.equals("Balance_Request",true))
            {
                var sendMoneyIntent = Intent(this,SendMoneyActivity::class.java)
                var amt = intent.getStringExtra("amt")
                var subscriber = intent.getStringExtra("subscriber_no")
                var bundle = Bundle()
                bundle.putString("amt",amt)
                bundle.putString("subscriber_no",subscriber)
                bundle.putString("type",type)
                bundle.putString("TRANSFER_TYPE","wallet")
                bundle.putBoolean("isFromRequestNotif",true)
                sendMoneyIntent.putExtra("SEND_BUNDLE",bundle)
                startActivity(sendMoneyIntent)
            }
        }
    }

    /**
     * Back on a tab other than home uses the default behaviour. On home, two presses within 2000
     * ms exit: a press at 10000 with last 0 shows the toast and sets last to 10000, then a press
     * at 11500 is below 12000 and finishes the activity.
     */
    override fun onBackPressed() {
        fab.isClickable = true
        if (bottomNavigationView.selectedItemId == R.id.nav_home) {

            present = System.currentTimeMillis();

            if (present < last + 2000) {
                finish()
            } else {
                Toast.makeText(this, "Press again to exit ", Toast.LENGTH_LONG).show()
            }

            last = present;
        } else {
            super.onBackPressed()
        }
    }
}

/*
 * Binds a list of account setting rows into a RecyclerView. Each row shows text, an icon loaded
 * with Glide, and either a back arrow or a switch, depending on the item's toggle flag. Tapping
 * the row at position 0 or 1 navigates to another screen, while rows 2 and 3 mirror the login and
 * transaction biometric flags kept in BioSession. Turning one of those switches on starts a
 * BioManager setup that reports to the shared result callback, and turning it off asks for the
 * MPIN in a dialog first. A touch listener raises isTouched and the next checked-change event
 * consumes it, so switch changes made in code start no flow.
 */
package com.dormenix.paytimenepal.accountsetting.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView
import android.widget.Toast
import androidx.biometric.BiometricManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.accountsetting.AccountSettingFragment
import com.dormenix.paytimenepal.components.MpinDialogFragment
import com.dormenix.paytimenepal.utils.biometric.AuthType
import com.dormenix.paytimenepal.utils.biometric.BioManager
import com.dormenix.paytimenepal.utils.biometric.OnResult
import moc.spn.sbil.lellaw.abstractclasses.BaseDialogFragment
import moc.spn.sbil.lellaw.session.BioSession

/**
 * frag supplies showAlert, the child fragment manager that hosts the PIN dialog, and the Fragment
 * passed to BioManager.start.
 */
class AccountSettingRecyclerAdapter(
    val context: Context,
    val frag: AccountSettingFragment,
    val mockData: ArrayList<AccountSettingFragment.AccountSetting>,
    val fragmentManager: FragmentManager
) : RecyclerView.Adapter<AccountSettingRecyclerAdapter.ViewHolder>() {
    private var isFingerPrintEnabled = false

    /**
     * Caches the row's views once per inflated layout, so binding does not repeat findViewById.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var iconView: ImageView = itemView.findViewById(R.id.icon_view)
        var backButton: ImageView = itemView.findViewById(R.id.back_btn)
        var mainText: TextView = itemView.findViewById(R.id.main_text)
        var secondaryText: TextView = itemView.findViewById(R.id.secondary_text)
        var switch: Switch = itemView.findViewById(R.id.switch_01)
        var lineView: View = itemView.findViewById(R.id.line_view)
        var layout: LinearLayout = itemView.findViewById(R.id.layout)
    }

    // Set when the user touches a switch, so only user-driven changes start a setup or PIN check
    var isTouched = false

    /**
     * attachToRoot is false because RecyclerView attaches the returned view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.account_setting_item_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * One row per list entry, and the fixed position numbers used in binding assume the list
     * order.
     */
    override fun getItemCount(): Int {
        return mockData.size
    }

    /**
     * Binding runs again on every notifyItemChanged or notifyDataSetChanged, so the flags read
     * below always come straight from BioSession.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        //0 - Change Password
        //1 - Change MPIN
        //2 - Login Biometric
        //3 - Transaction Biometric

        //Biometric flags for Login and Transaction
        val loginBio = BioSession(context).loginBio
        // A new BioSession is built for each read, so every value comes from storage at that
        // moment.
        val paymentBio = BioSession(context).paymentBio

        holder.apply {
            mainText.text = mockData[position].mainText
            secondaryText.text = mockData[position].secondaryText
            Glide.with(context)
                .load(mockData[position].drawable)
                .into(iconView)


            // Only positions 0 and 1 react to a row tap; rows 2 and 3 are driven by their switch
            // listeners.
            layout.setOnClickListener {
                when (position) {
                    0 -> {
                        Navigation.findNavController(holder.layout)
                            .navigate(R.id.account_setting_fragment_to_change_mpin_fragment)
                    }
                    1 -> {
                        Navigation.findNavController(holder.layout)
                            .navigate(R.id.action_accountSettingFragment_to_changeMPinFragment)
                    }
                }
            }

            //2 - Login
            if (position == 2) {
                // Assigned before this bind's new listener is attached and while isTouched is
                // false, so showing the stored value starts no setup or PIN check.
                holder.switch.isChecked = loginBio
                // Returning false leaves the touch unconsumed, so the switch still toggles and its
                // checked-change listener runs next with isTouched already true.
                holder.switch.setOnTouchListener { v, event ->
                    isTouched = true
                    false
                }
                // canAuthenticate returns 0 (BIOMETRIC_SUCCESS) only when strong biometrics are
                // available and enrolled; any other result forces the switch off.
                holder.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (BiometricManager.from(context)
                            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == 0
                    ) {
                        if (isTouched) {
                            // Clearing the flag first means the isChecked changes made later by
                            // the dialog callbacks, onDismiss or a rebind go through this listener
                            // without starting another flow.
                            isTouched = false
                            if (isChecked) {
                                // Turning on starts login setup; the result callbacks later rebind
                                // rows so the switch shows whatever BioSession then holds.
                                BioManager.start(
                                    frag as Fragment,
                                    AuthType.LOGIN_SETUP,
                                    1,
                                    result
                                )
                            } else {
                                // Turning off clears loginBio only after the entered PIN equals
                                // the stored mpinBio.
                                MpinDialogFragment.newInstance()
                                    .setOnPinReceiver(object : MpinDialogFragment.OnPinReceiver {
                                        override fun onReceived(pin: String?) {
                                            if (pin.equals(BioSession(context).mpinBio)) {
                                                BioSession(frag.requireContext()).loginBio = false
                                            } else {
                                                // A wrong PIN puts the switch back on; isTouched is
                                                // already false, so the listener that fires does
                                                // nothing more.
                                                holder.switch.isChecked = true
                                                Toast.makeText(context, "Wrong MPIN", Toast.LENGTH_SHORT).show()
                                            }

                                        }
                                    })
                                    .setOnDismiss(object : MpinDialogFragment.OnDismiss {
                                        override fun onDismiss() {
                                            // However the dialog ends, the switch is resynced to
                                            // the stored flag, so cancelling leaves it on.
                                            holder.switch.isChecked = BioSession(context).loginBio
                                        }
                                    })
                                    .show(frag.childFragmentManager, "pin")
                            }
                        }
                    }
                    else {
                        // Setting false fires the listener again only if the switch was on;
                        // canAuthenticate still fails and sets false again, which changes nothing
                        // and so ends there.
                        holder.switch.isChecked = false
                        Toast.makeText(context, "Please enable biometrics", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }


            else if (position == 3) {
                // Same flow as position 2, but for the transaction flag paymentBio with
                // TRANSACTION_SETUP.
                holder.switch.isChecked = paymentBio
                holder.switch.setOnTouchListener { v, event ->
                    isTouched = true
                    false
                }
                holder.switch.setOnCheckedChangeListener { buttonView, isChecked ->
                    if (BiometricManager.from(context)
                            .canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_STRONG) == 0
                    ) {
                        if (isTouched) {
                            isTouched = false
                            if (isChecked) {
                                BioManager.start(
                                    frag as Fragment,
                                    AuthType.TRANSACTION_SETUP,
                                    1,
                                    result
                                )
                            } else {
                                MpinDialogFragment.newInstance()
                                    .setOnPinReceiver(object : MpinDialogFragment.OnPinReceiver {
                                        override fun onReceived(pin: String?) {
                                            if (pin.equals(BioSession(context).mpinBio)) {
                                                // The payment flag is cleared only on a matching
                                                // PIN; the login flag is left as it is.
                                                BioSession(frag.requireContext()).paymentBio = false
                                            } else {
                                                holder.switch.isChecked = true
                                                Toast.makeText(context, "Wrong MPIN", Toast.LENGTH_SHORT).show()
                                            }
                                        }
                                    })
                                    .setOnDismiss(object : MpinDialogFragment.OnDismiss {
                                        override fun onDismiss() {
                                            // Resyncs to the stored payment flag when the dialog
                                            // closes.
                                            holder.switch.isChecked = BioSession(context).paymentBio
                                        }
                                    })
                                    .show(frag.childFragmentManager, "pin")
                            }
                        }
                    } else {
                        holder.switch.isChecked = false
                        Toast.makeText(context, "Please enable biometrics", Toast.LENGTH_SHORT)
                            .show()
                    }
                }
            }

            // isToogle picks the control: rows with a switch hide the back arrow, and the others
            // show the arrow and hide the switch.
            if (mockData[position].isToogle) {
                holder.switch.visibility = View.VISIBLE
                holder.backButton.visibility = View.GONE
            } else {
                holder.backButton.visibility = View.VISIBLE
                holder.switch.visibility = View.GONE
            }

            // Hides the divider under the final row, for example position 3 when the list holds
            // four items.
            if (position == mockData.size - 1) {
                holder.lineView.visibility = View.GONE
            }

        }
    }

    /**
     * Both setup flows pass this one callback, and it does not read requestCode.
     */
    val result = object : OnResult {
        override fun onSuccess(requestCode: Int, message: String) {
            frag.showAlert(message, object : BaseDialogFragment.OnOkClickedListener {
                override fun onOkClicked() {
                    // After the alert is confirmed, row 2 rebinds and reads loginBio again, so its
                    // switch matches what setup stored.
                    this@AccountSettingRecyclerAdapter.notifyItemChanged(2)
                }
            })
        }

        override fun onFailed(requestCode: Int, error: String) {
            frag.showAlert(error, object : BaseDialogFragment.OnOkClickedListener {
                override fun onOkClicked() {
                    // On failure every row rebinds, which turns a switch the user flipped on back
                    // to the stored flag.
                    this@AccountSettingRecyclerAdapter.notifyDataSetChanged()
                }
            })
        }
    }
}

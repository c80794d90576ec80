/*
 * Sets activity_transfer_money as its content and adds no behaviour of its own.
 */
package com.dormenix.paytimenepal.transfermoney

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dormenix.paytimenepal.R

class TransferMoneyActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transfer_money)
    }
}

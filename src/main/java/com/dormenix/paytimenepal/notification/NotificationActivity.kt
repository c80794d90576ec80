/*
 * Keeps everything WalletActivity provides; its own onCreate only sets activity_notification as
 * the screen's content.
 */
package com.dormenix.paytimenepal.notification

import android.os.Bundle
import com.dormenix.paytimenepal.R
import com.dormenix.paytimenepal.WalletActivity

/**
 * Hosts NotificationFragment, opened from the dashboard's bell.
 */
class NotificationActivity : WalletActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)
    }
}

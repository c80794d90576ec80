package com.dormenix.paytimenepal.apiclass;

import com.dormenix.paytimenepal.WalletActivity;

/**
 * Base of the app's standalone screens (search, activity-result observers): a WalletActivity, so
 * they get the app's alert dialog, progress overlay and offline banner.
 */
public abstract class BaseActivity extends WalletActivity {
}

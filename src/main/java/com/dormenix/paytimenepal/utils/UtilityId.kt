/*
 * Groups string category ids as compile-time constants under the nested ProductId object.
 */
package com.dormenix.paytimenepal.utils

object UtilityId {
    object ProductId {
        const val CATEGORY_TELEVISION = "3"
        const val CATEGORY_TRAFFIC_FINE = "111"
        const val CATEGORY_GOVERNMENT_REVENUE = "110"
    }

}

package com.dormenix.paytimenepal.components.billdetail

import android.graphics.Path
import android.graphics.PointF

/**
 * Private top-level, so it is visible only inside this file.
 */
private fun Path.moveTo(pointLeftV1: PointF) {
    this.moveTo(pointLeftV1.x, pointLeftV1.y)
}

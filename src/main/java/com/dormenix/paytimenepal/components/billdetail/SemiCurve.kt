package com.dormenix.paytimenepal.components.billdetail

/**
 * The bounds of one arc of the curved bill card, in view pixels.
 */
class SemiCurve {
    var left = 0f
    var top = 0f
    var right = 0f
    var bottom = 0f
}

package net.obrodex.metaaaaaaad.ui.widgets;

import android.graphics.PointF;

/**
 * Adds no members to PointF.
 */
class MQMultiTouchGestureDetector$Pointer extends PointF {
}

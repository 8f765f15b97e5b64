/*
 * Holds a nested point type that adds nothing to PointF.
 */
package net.obrodex.metaaaaaaad.ui.widgets;

import android.graphics.PointF;

class MQMultiTouchGestureDetector {
    static class Pointer extends PointF {
    }
}

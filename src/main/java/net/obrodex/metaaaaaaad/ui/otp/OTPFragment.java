package net.obrodex.metaaaaaaad.ui.otp;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.obrodex.metaaaaaaad.ui.common.BaseFragment;
import net.obrodex.metaaaaaaad.ui.widgets.OTPCounter;

/**
 * The one-time password: the core's code in an OTPCounter whose arc sweeps the 30-second step the
 * code is valid for; each new step fetches the next code.
 */
public class OTPFragment extends BaseFragment {
    private static final long STEP = 30000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OTPCounter counter;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            final long now = System.currentTimeMillis();
            counter.updateProgress((now % STEP) * 1000f / STEP, now - now % STEP);
            handler.postDelayed(this, 250);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // OTPCounter draws its ring and logo for a square: the largest one the panel holds, centred
        counter = new OTPCounter(inflater.getContext(), null) {
            @Override
            protected void onMeasure(int widthSpec, int heightSpec) {
                final int side = Math.min(MeasureSpec.getSize(widthSpec), MeasureSpec.getSize(heightSpec));
                setMeasuredDimension(side, side);
            }
        };
        final FrameLayout panel = new FrameLayout(inflater.getContext());
        panel.addView(counter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return panel;
    }

    @Override
    public void onResume() {
        super.onResume();
        tick.run();
    }

    @Override
    public void onPause() {
        handler.removeCallbacks(tick);
        super.onPause();
    }
}

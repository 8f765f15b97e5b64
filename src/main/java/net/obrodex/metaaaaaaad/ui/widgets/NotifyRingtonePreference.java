/*
 * Ringtone preference whose onRestoreRingtone returns the ringtone field rather than the stored
 * value. Nothing in this class assigns that field, so the restored value is null.
 */
package net.obrodex.metaaaaaaad.ui.widgets;

import android.content.Context;
import android.net.Uri;
import android.preference.RingtonePreference;
import android.util.AttributeSet;

public class NotifyRingtonePreference extends RingtonePreference {

    private Uri ringtone;

    @Override
    protected Uri onRestoreRingtone() {
        return ringtone;
    }

    public NotifyRingtonePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NotifyRingtonePreference(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs, defStyle);
    }
}

/* vim: set ts=4 sw=4 : */

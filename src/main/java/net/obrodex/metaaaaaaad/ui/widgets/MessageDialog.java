/*
 * Shows a titleless dialog whose icon, message and single button come from the setters. The
 * setters only store fields, and onCreateView reads them when it builds the vertical layout. They
 * must therefore be called before the dialog's view is created.
 */
package net.obrodex.metaaaaaaad.ui.widgets;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A dialog with an icon, a message and one button, built in code.
 */
public class MessageDialog extends DialogFragment {

    private int icon;
    private String message;
    private String buttonText;
    private View.OnClickListener listener;

    public void setIcon(int resId) {
        icon = resId;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Text and listener belong to the one button; a null listener leaves the button with no click
     * action.
     */
    public void setButton(String text, View.OnClickListener listener) {
        buttonText = text;
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 keeps the default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context c = inflater.getContext();
        // 16 dp in pixels: at density 2.0 this gives 32 px, used around the content and above and
        // below the message.
        final int pad = (int) (16 * c.getResources().getDisplayMetrics().density);
        final LinearLayout root = new LinearLayout(c);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        final ImageView image = new ImageView(c);
        image.setImageResource(icon);
        root.addView(image);
        final TextView text = new TextView(c);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        text.setPadding(0, pad, 0, pad);
        root.addView(text);
        final Button button = new Button(c);
        button.setText(buttonText);
        // A click only runs the listener; nothing here dismisses the dialog.
        button.setOnClickListener(listener);
        root.addView(button);
        return root;
    }
}

package com.privenex.erado.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.privenex.erado.R;

/**
 * The activation button: it offers to activate the protection while it is off, and to
 * deactivate it while it is on, in a colour for each state.
 */
public class ActivationButton extends AppCompatButton {

    /**
     * The two-argument constructor lets the button be inflated from a layout.
     */
    public ActivationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Text and colour change together. The button does not follow the state by itself, so call
     * this after every change.
     */
    public void setState(boolean activated) {
        setText(activated ? R.string.deactivate : R.string.activate);
        setBackgroundColor(ContextCompat.getColor(getContext(),
                activated ? R.color.deactivate_bg : R.color.activate_bg));
    }
}

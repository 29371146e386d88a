package net.zenriria.cubi.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch whose listener receives the switch itself, so one listener can serve several
 * switches and tell them apart.
 */
public class CubiSwitchButton extends SwitchCompat {

    private OnCheckedChangeListener listener;

    public CubiSwitchButton(Context context) {
        super(context);
        init();
    }

    public CubiSwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CubiSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Both user toggles and setChecked reach the listener.
        super.setOnCheckedChangeListener((button, isChecked) -> {
            if (listener != null) listener.onCheckedChanged(this, isChecked);
        });
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(CubiSwitchButton view, boolean isChecked);
    }
}

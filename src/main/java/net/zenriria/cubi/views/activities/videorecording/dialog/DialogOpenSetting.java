/*
 * Shows a titleless dialog with a given message and an open button, and reports the user's choice
 * to an OnClick listener. Accepting calls onAccept and then dismisses. Since dismiss does not
 * count as a cancel, onCancel only fires when the dialog is cancelled, for example by the back
 * button.
 */
package net.zenriria.cubi.views.activities.videorecording.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import net.zenriria.cubi.R;

public class DialogOpenSetting extends Dialog {

    private OnClick callback;
    private String msg;

    public DialogOpenSetting(@NonNull Context context, String msg, OnClick callback) {
        super(context);
        this.callback = callback;
        this.msg = msg;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_dialog_open_setting);

        TextView tvMsg = findViewById(R.id.tv_msg);
        tvMsg.setText(msg);

        findViewById(R.id.tv_open).setOnClickListener(v -> {
            if (callback != null) callback.onAccept();
            this.dismiss();
        });

        this.setOnCancelListener(dialog -> {
            if (callback != null) callback.onCancel();
        });
    }

    public interface OnClick {
        void onAccept();

        void onCancel();
    }
}

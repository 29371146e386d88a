/*
 * Builds an AlertDialog with Update and Later buttons, after the caller has set the link and the
 * dismiss listener. Update tries to open the link through an ACTION_VIEW intent, either button
 * then closes the dialog, and onDismiss passes every close on to the listener if one is set.
 */
package net.zenriria.cubi.views.activities.splash;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

/**
 * Tells the user a newer version is required. "Update" opens the store link; however the dialog
 * closes, the dismiss listener is told, and the splash goes on.
 */
public class DialogRequireUpdate extends DialogFragment {

    /**
     * This is read only when Update is clicked, so setting it after show but before the click
     * still takes effect.
     */
    private String link;
    /**
     * A null listener means the close is not reported.
     */
    private DialogInterface.OnDismissListener onDismissListener;

    public void setLink(String link) {
        this.link = link;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("Update required")
                .setMessage("A new version of the app is available. Please update to continue.")
                .setPositiveButton("Update", (dialog, which) -> openStore())
                .setNegativeButton("Later", null)
                .create();
    }

    private void openStore() {
        // A null or empty link makes Update simply close the dialog without starting anything.
        if (link == null || link.isEmpty()) {
            return;
        }
        // If no app can handle the URI, the exception is printed and the dialog still closes
        // normally.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The superclass runs first so the fragment finishes its own dismissal before the listener
        // is called.
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismiss(dialog);
        }
    }
}

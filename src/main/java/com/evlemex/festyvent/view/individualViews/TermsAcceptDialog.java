/*
 * Shows a modal terms-acceptance dialog whose Accept button stays disabled until its checkbox is
 * ticked, and reports the choice to the hosting activity. The host is cast to
 * TermsAcceptDialogListener when the fragment attaches. Either button calls onFinish with the
 * accepted flag and the "identifier" argument, then dismisses. Back presses and touches outside do
 * nothing, so the two buttons are the only way to close it.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Button;

public class TermsAcceptDialog extends DialogFragment {

    CheckBox checkBox;
    Button btnAccept, btnDecline;

    public interface TermsAcceptDialogListener {
        void onFinish(Boolean accepted, String identifier);
    }

    /**
     * Host activity, assigned in onAttach; the button handlers call it, so it must be set before
     * any button is pressed.
     */
    private TermsAcceptDialogListener listener;


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_accept_terms, container, true);

        // Touches outside are ignored here; back presses are blocked by the dialog built in
        // onCreateDialog.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().getWindow().setBackgroundDrawableResource(R.drawable.rounded_dialog);

        checkBox = (CheckBox) v.findViewById(R.id.terms_check);
        btnAccept = (Button) v.findViewById(R.id.btnAccept);
        btnDecline = (Button) v.findViewById(R.id.btnDecline);

        // Starts disabled because the checkbox starts unchecked; the listener below keeps the
        // colour and the enabled state in step with the checkbox.
        btnAccept.setEnabled(false);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    btnAccept.setBackgroundColor(getResources().getColor(android.R.color.holo_green_dark));
                    btnAccept.setEnabled(true);
                } else {
                    btnAccept.setBackgroundColor(getResources().getColor(R.color.gray));
                    btnAccept.setEnabled(false);
                }
            }
        });

        btnAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the "identifier" argument back unchanged; arguments must be set before
                // the dialog is shown, since getArguments() is dereferenced on every click.
                listener.onFinish(true, getArguments().getString("identifier"));
                dismiss();
            }
        });

        btnDecline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onFinish(false, getArguments().getString("identifier"));
                dismiss();
            }
        });

        return v;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // The anonymous subclass overrides back handling for the whole dialog window.
        Dialog dialog = new Dialog(getActivity(), getTheme()){
            @Override
            public void onBackPressed() {
                // not calling super, so the user can not dismiss the dialog
            }
        };

        return dialog;
    }

    // Override the Fragment.onAttach() method to instantiate the TermsAcceptDialogListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Set up listener
        try {
            // A host that does not implement the interface fails this cast and gets a
            // ClassCastException that names the host.
            this.listener = (TermsAcceptDialogListener) context;
        } catch (ClassCastException e) {
            // Handles if client Activity didn't implement interface
            throw new ClassCastException(context.toString() + " must implement EditNameDialogListener");
        }
    }

    @Override
    @Deprecated
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        try {
            // Performs the same cast for the Activity overload, so the listener is set whichever
            // attach callback the platform delivers.
            this.listener = (TermsAcceptDialogListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement EditNameDialogListener");
        }
    }

}

/*
 * Shows a centered dialog, half the screen in each dimension, with one text field and Cancel/Done
 * buttons, and reports the button pressed to a DistancesPanel.OnButtonClick. Constructors run
 * initView, which sizes the window from the Activity's display metrics, finds the views, and
 * attaches this class as click listener to both buttons and to the root layout. Callers configure
 * the field with the text, hint, error and email-type setters and read it back with getDialogText.
 * Handled clicks also hide the soft keyboard.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.ActionCancelOk;
import com.evlemex.festyvent.view.MMDialog;

public class SingleInputDialog extends MMDialog implements View.OnClickListener {
    private DistancesPanel.OnButtonClick mListener;
    /**
     * Root layout; it gets a click listener so a tap outside the field can close the keyboard.
     */
    private RelativeLayout parent;
    private Button cancel, done;
    private EditText input;
    private Context context;
    private int screenWidth, screenHeight;

    public SingleInputDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SingleInputDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    public SingleInputDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancel_listener) {
        super(context, cancelable, cancel_listener);
        this.context = context;
        initView();
    }


    @Override
    protected void initView() {
        setContentView(R.layout.dialog_single_input);
        // Screen metrics are needed before the window size is computed; for example, a 720×1280
        // screen yields a 360×640 dialog.
        getScreenSize();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        int height = screenHeight / 2;
        int width = screenWidth / 2;
        lp.height = height;
        lp.width = width;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        getUIRefs();
        loadConfigData();
        fillConfigData();
        setListeners();
    }

    @Override
    protected void loadConfigData() {

    }

    @Override
    protected void getUIRefs() {
        parent = (RelativeLayout) findViewById(R.id.dialog_single_input_parent);
        input = (EditText) findViewById(R.id.dialog_single_input_et);
        cancel = (Button) findViewById(R.id.dialog_single_input_btn_cancel);
        done = (Button) findViewById(R.id.dialog_single_input_btn_done);
    }

    @Override
    protected void fillConfigData() {

    }

    @Override
    protected void setListeners() {
        // Clicks on the root layout are handled too, but only to hide the keyboard.
        parent.setOnClickListener(this);
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
    }

    public void setOnClickListener(DistancesPanel.OnButtonClick onClickListener) {
        this.mListener = onClickListener;
    }

    /**
     * Casts the context to Activity to reach its WindowManager, so this dialog must be built with
     * an Activity context.
     */
    private void getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public String getDialogText() {
        return input.getText().toString();
    }

    public void setDialogText(String text) {
        this.input.setText(text);
    }

    public void setInputHint(String s) {
        this.input.setHint(s);
    }

    /**
     * Combines the text class with the email variation so keyboards can offer email-oriented keys;
     * it replaces any input type set earlier.
     */
    public void setEmailInputType() {
        this.input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public void onClick(View v) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        // With no listener registered, nothing happens for any click, not even hiding the
        // keyboard.
        if (mListener != null)
            switch (v.getId()) {
                case R.id.dialog_single_input_btn_done:
                    // The listener is called first, and then the keyboard is hidden using the
                    // field's window token.
                    mListener.onClick(ActionCancelOk.ACTION_OK);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    break;
                case R.id.dialog_single_input_btn_cancel:
                    mListener.onClick(ActionCancelOk.ACTION_CANCEL);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    break;
                case R.id.dialog_single_input_parent:
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    break;
            }
    }

    /**
     * Shows the field's built-in error indicator with this message; a null message clears it.
     */
    public void setInputError(String error) {
        this.input.setError(error);
    }
}

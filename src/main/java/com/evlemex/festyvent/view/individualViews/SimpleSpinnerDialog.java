/*
 * Shows a centered dialog, half the screen wide and high, holding a spinner of strings, an
 * optional explanation line and Cancel/Done buttons. Each constructor runs initView, which sizes
 * the window, finds the views and wires the buttons. Callers then fill the spinner with
 * setSpinnerItems, register a DistancesPanel.OnButtonClick through setOnClickListener, and read
 * the choice with getSpinnerValue after the listener hears ACTION_OK. The selected string is
 * cached in a field by the spinner's selection callback rather than read from the spinner on
 * demand.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.ActionCancelOk;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.view.MMDialog;

import java.util.List;

public class SimpleSpinnerDialog extends MMDialog implements View.OnClickListener {
    private DistancesPanel.OnButtonClick mListener;
    private Button cancel, done;
    private Context context;
    private int screenWidth, screenHeight;
    private Spinner spinner;
    private Text tvExplanation;
    /**
     * Last string chosen in the spinner; it stays empty until the selection callback first fires.
     */
    private String value = "";

    public SimpleSpinnerDialog(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public SimpleSpinnerDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView();
    }

    public SimpleSpinnerDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancel_listener) {
        super(context, cancelable, cancel_listener);
        this.context = context;
        initView();
    }


    @Override
    protected void initView() {
        setContentView(R.layout.simple_spinner_dialog);
        // The screen size must be read before the window is sized; on a 1080×1920 display this
        // gives a 540×960 dialog.
        getScreenSize();
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        int height = screenHeight / 2;
        int width = screenWidth / 2;
        lp.height = height;
        lp.width = width;
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);
        // Views are looked up before setListeners attaches click handlers to them.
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
        spinner = (Spinner) findViewById(R.id.simple_spinner_dialog_spinner);
        cancel = (Button) findViewById(R.id.simple_spinner_dialog_btn_cancel);
        done = (Button) findViewById(R.id.simple_spinner_dialog_btn_done);
        tvExplanation = (Text) findViewById(R.id.simple_spinner_dialog_explanation_tv);
    }

    @Override
    protected void fillConfigData() {

    }

    @Override
    protected void setListeners() {
        cancel.setOnClickListener(this);
        done.setOnClickListener(this);
    }


    /**
     * Reads the display size in pixels through the owning Activity, so the context given to the
     * constructor must be an Activity or the cast fails.
     */
    private void getScreenSize() {
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    /**
     * Replaces any earlier listener; both buttons report through this single callback.
     */
    public void setOnClickListener(DistancesPanel.OnButtonClick onClickListener) {
        mListener = onClickListener;
    }

    @Override
    public void onClick(View v) {
        // Done maps to ACTION_OK and Cancel to ACTION_CANCEL; nothing here dismisses the dialog,
        // so the listener decides what happens next.
        switch (v.getId()) {
            case R.id.simple_spinner_dialog_btn_done:
                mListener.onClick(ActionCancelOk.ACTION_OK);
                break;
            case R.id.simple_spinner_dialog_btn_cancel:
                mListener.onClick(ActionCancelOk.ACTION_CANCEL);
                break;
        }
    }

    /**
     * Builds a fresh adapter over the given list on each call, replacing earlier items, and
     * installs the listener that keeps value in step with the selection.
     */
    public void setSpinnerItems(List<String> items) {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View v, int position, long id) {
                spinner.setSelection(position);
                // Stores the chosen string so getSpinnerValue can return it after a button is
                // pressed.
                value = (String) spinner.getSelectedItem();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }

        });

    }

    public String getSpinnerValue() {
        return this.value;
    }

    /**
     * Sets the explanation text and makes its view visible.
     */
    public void setDescription(String s) {
        tvExplanation.setText(s);
        tvExplanation.setVisibility(View.VISIBLE);
    }
}

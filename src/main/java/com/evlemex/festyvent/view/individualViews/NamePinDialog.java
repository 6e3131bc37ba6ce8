/*
 * Inflates a layout with a text field and a close icon into a LinearLayout. It exposes the field's
 * text, validation against a list of disallowed values, and a close callback. initView calls the
 * protected hooks in a fixed order: find the views, create the empty disallowed list, fill config
 * (empty here), then attach listeners. Subclasses overriding a hook can therefore rely on the
 * earlier steps having run.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.ActionCancelOk;
import com.evlemex.festyvent.tools.OnDialogButtonClick;
import com.evlemex.festyvent.tools.TextValidationObject;

import java.util.ArrayList;
import java.util.List;

public class NamePinDialog extends LinearLayout implements View.OnClickListener{

    public EditText textField;
    private ImageView btnClose;
    private OnDialogButtonClick mListener;
    private List<String> dissalowedValues;
    private TextValidationObject validation;

    public NamePinDialog(Context context) {
        super(context);
        initView();
    }

    public NamePinDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public NamePinDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public NamePinDialog(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * The order matters because setListeners uses btnClose, which getUIRefs assigns.
     */
    protected void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.name_pin_dialog,
                this);
        getUIRefs();
        loadConfigData();
        fillConfigData();
        setListeners();
    }

    protected void getUIRefs() {
        textField = (EditText) findViewById(R.id.name_pin_dialog_et);
        btnClose = (ImageView) findViewById(R.id.name_pin_dialog_close);
    }

    protected void loadConfigData() {
        // Starts empty so that isValid works even if setDissalowedValues is never called.
        dissalowedValues = new ArrayList<String>();
    }

    protected void fillConfigData() {

    }

    protected void setListeners() {
        btnClose.setOnClickListener(this);
    }

    public void setOnDialogClickListener(OnDialogButtonClick listener) {
        this.mListener = listener;
    }

    public String getText() {
        return textField.getText().toString();
    }

    public void resetText() {
        // Clears both the text and any error message shown on the field.
        textField.setText(null);
        textField.setError(null);
    }

    @Override
    public void onClick(View view) {

        // Without a listener the click is ignored completely, including hiding the keyboard.
        if (mListener != null) {
            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                    Context.INPUT_METHOD_SERVICE);

            // Only the close icon is handled. It reports ACTION_CLOSE and then hides the soft
            // keyboard using the text field's window token.
            if (view.getId() == R.id.name_pin_dialog_close) {
                mListener.onClick(ActionCancelOk.ACTION_CLOSE);
                imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
            }
        }
    }

    public boolean isValid() {
        // Builds a new TextValidationObject on each call from the current field and list, so a
        // list replaced later is picked up.
        validation = new TextValidationObject(textField,dissalowedValues);
        return validation.isValid();
    }

    public void setDissalowedValues(List<String> dissalowedValues) {
        // Stores the given list reference as it is. The next isValid call uses it.
        this.dissalowedValues = dissalowedValues;
    }

    public void setEditText(String value) {
        textField.setText(value);
    }

    public void setColors(String type){

    }
}

/*
 * Compound view that shows one contact's avatar, name and number, with a pencil button that
 * toggles between viewing and editing. Whether the name field is enabled is the only record of
 * edit mode, and isEditing and save read that same flag. Leaving edit mode reports the typed name
 * and number to the save listener and redraws the avatar. Entering edit mode notifies the edit
 * listener. The phonebook button posts an OpenContactsPicker event on the default EventBus
 * carrying this view's tag.
 */
package com.jalrifen.cmlhelpalarm.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.bus.OpenContactsPicker;

import org.greenrobot.eventbus.EventBus;

public class ContactView extends RelativeLayout {

    /**
     * Every constructor sets this before inflate, because inflate needs it to obtain the inflater
     * service, and inflate must run before bindViews.
     */
    private Context mContext;
    private LayoutInflater layoutInflater;
    private ImageView contactAvatar, editButton, phoneBookButton;
    private CEditText nameEditText, numberEditText;
    private OnEditButtonPressedListener onEditButtonPressedListener;
    private OnContactSaveListener onContactSaveListener;

    public ContactView(Context context) {
        super(context);
        this.mContext = context;
        inflate();
        bindViews();
    }

    public ContactView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflate();
        bindViews();
    }

    public ContactView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        inflate();
        bindViews();
    }

    public ContactView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.mContext = context;
        inflate();
        bindViews();
    }

    private void inflate() {
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Attaching to this view puts the layout's children directly under it, which is what lets
        // findViewById in bindViews find them.
        layoutInflater.inflate(R.layout.contact_view, this, true);
    }

    private void bindViews(){
        contactAvatar = findViewById(R.id.contact_image);
        editButton = findViewById(R.id.contact_pencil);
        nameEditText = findViewById(R.id.contact_name);
        numberEditText = findViewById(R.id.contact_number);
        phoneBookButton = findViewById(R.id.contact_phonebook);

        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditButton();
            }
        });

        phoneBookButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is cast to String, so a tag of any other type throws ClassCastException
                // on click, and a null tag posts an event with a null tag.
                EventBus.getDefault().post(new OpenContactsPicker((String) getTag()));
            }
        });
    }

    private void onEditButton() {
        // An enabled name field means the view is editing, so this branch commits the edit.
        if (nameEditText.isEnabled()) {
            nameEditText.setEnabled(false);
            numberEditText.setEnabled(false);
            editButton.setImageDrawable(getResources().getDrawable(R.drawable.pencil, null));
            // The listener sees the text before updateUI sets the same text back.
            if (onContactSaveListener != null)
                onContactSaveListener.onContactSave(nameEditText.getText().toString(), numberEditText.getText().toString());
            updateUI(nameEditText.getText().toString(), numberEditText.getText().toString());
        } else {
            nameEditText.setEnabled(true);
            numberEditText.setEnabled(true);
            editButton.setImageDrawable(getResources().getDrawable(R.drawable.ok, null));
            // The avatar shows as filled while editing, even if both fields are empty. updateUI
            // may turn it back to transparent on save.
            contactAvatar.setImageDrawable(getResources().getDrawable(R.drawable.contact_filled, null));
            // Puts the cursor after the existing name.
            int position = nameEditText.getEditableText().toString().length();
            nameEditText.setSelection(position);
            nameEditText.requestFocus();
            if(onEditButtonPressedListener != null)
                onEditButtonPressedListener.onEditPressed();
        }
    }

    public void updateUI(String name, String phoneNumber){
        nameEditText.setText(name);
        numberEditText.setText(phoneNumber);
        // For example, an empty name with the number "123" gives the filled avatar, while both
        // fields null or empty give the transparent one.
        if((name != null && !name.isEmpty()) || ((phoneNumber != null) && !phoneNumber.isEmpty()))
            contactAvatar.setImageDrawable(getResources().getDrawable(R.drawable.contact_filled, null));
        else
            contactAvatar.setImageDrawable(getResources().getDrawable(R.drawable.contact_transparent, null));
    }

    /**
     * Despite its name, this sets the contact save listener.
     */
    public void setOnScoreSavedListener(OnContactSaveListener onContactSaveListener) {
        this.onContactSaveListener = onContactSaveListener;
    }

    public void setOnEditPressedListener(OnEditButtonPressedListener onEditButtonPressedListener) {
        this.onEditButtonPressedListener = onEditButtonPressedListener;
    }

    public boolean isEditing() {
        return nameEditText.isEnabled();
    }

    public void save() {
        // Reports only while editing. It leaves the fields enabled and the button icon unchanged,
        // so the view stays in edit mode.
        if (onContactSaveListener != null && nameEditText.isEnabled())
            onContactSaveListener.onContactSave(nameEditText.getText().toString(), numberEditText.getText().toString());
    }

    public interface OnEditButtonPressedListener {
        void onEditPressed();
    }

    public interface OnContactSaveListener {
        void onContactSave(String name, String number);
    }
}

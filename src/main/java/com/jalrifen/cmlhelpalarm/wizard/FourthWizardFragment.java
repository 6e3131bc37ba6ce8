/*
 * Contacts page of the wizard, with three ContactView slots whose suffixes "1", "2" and "3"
 * complete the CONTACT_NAME and CONTACT_NUMBER preference keys. A slot is filled in one of two
 * ways. Typing and saving in the view writes the keys directly. The contacts picker run by
 * WizardActivity writes the keys and posts a sticky UpdateContactView event, which this fragment
 * receives to refresh that one slot. The next button advances only once at least one slot has both
 * a name and a number stored.
 */
package com.jalrifen.cmlhelpalarm.wizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.Util;
import com.jalrifen.cmlhelpalarm.bus.UpdateContactView;
import com.jalrifen.cmlhelpalarm.custom_views.ContactView;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FourthWizardFragment extends Fragment
{
    private ContactView contactView1;
    private ContactView contactView2;
    private ContactView contactView3;

    public FourthWizardFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View view = (View) inflater.inflate(R.layout.fragment_fourth_wizard, container, false);

        contactView1 = (ContactView) view.findViewById(R.id.contact_1);
        contactView2 = (ContactView) view.findViewById(R.id.contact_2);
        contactView3 = (ContactView) view.findViewById(R.id.contact_3);

        // Each save listener passes its own slot suffix, so slot 1 writes CONTACT_NAME1 and
        // CONTACT_NUMBER1.
        contactView1.setOnScoreSavedListener(new ContactView.OnContactSaveListener()
        {
            @Override
            public void onContactSave(String name, String contact)
            {
                saveContact(name, contact, "1");
            }
        });
        
        contactView2.setOnScoreSavedListener(new ContactView.OnContactSaveListener()
        {
            @Override
            public void onContactSave(String name, String contact)
            {
                saveContact(name, contact, "2");
            }
        });
        
        contactView3.setOnScoreSavedListener(new ContactView.OnContactSaveListener()
        {
            @Override
            public void onContactSave(String name, String contact)
            {
                saveContact(name, contact, "3");
            }
        });

        // All three views share one listener, because editing any slot only raises the soft
        // keyboard.
        ContactView.OnEditButtonPressedListener listener = new ContactView.OnEditButtonPressedListener() {
            @Override
            public void onEditPressed() {
                showKeyboard();
            }
        };

        contactView1.setOnEditPressedListener(listener);
        contactView2.setOnEditPressedListener(listener);
        contactView3.setOnEditPressedListener(listener);

        Button next = (Button) view.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // This checks the stored preferences, not the views' text, so typed but unsaved
                // entries do not count.
                if (checkIfContactPresent()) {
                    ((WizardActivity) Objects.requireNonNull(getActivity())).nextPage();
                } else {
                    Toast.makeText(getActivity(), "You must add at least one contact and press the tick or check mark to save changes", Toast.LENGTH_LONG).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The fragment is registered only between onStart and onStop; a sticky event posted while
        // it is unregistered is still delivered on the next register.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // Reloads all three slots each time the page becomes visible, so the views show the stored
        // values whenever the user reaches this page.
        if (isVisibleToUser) {
            updateUI();
        }
    }

    private boolean checkIfContactPresent()
    {
        SharedPreferences prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        String displayName1 = prefs.getString("CONTACT_NAME1", "");
        String displayName2 = prefs.getString("CONTACT_NAME2", "");
        String displayName3 = prefs.getString("CONTACT_NAME3", "");
        String number1 = prefs.getString("CONTACT_NUMBER1", "");
        String number2 = prefs.getString("CONTACT_NUMBER2", "");
        String number3 = prefs.getString("CONTACT_NUMBER3", "");

        // True when any one slot has both parts non-empty; a slot holding a name but no number
        // does not count.
        return (!Util.isNullOrEmpty(displayName1) && !Util.isNullOrEmpty(number1)) ||
                (!Util.isNullOrEmpty(displayName2) && !Util.isNullOrEmpty(number2)) ||
                (!Util.isNullOrEmpty(displayName3) && !Util.isNullOrEmpty(number3));
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateContactView updateContactView)
    {
        String id = updateContactView.getTag();
        SharedPreferences prefs = getActivity().getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        String name = prefs.getString("CONTACT_NAME" + id, "");
        String number = prefs.getString("CONTACT_NUMBER" + id, "");

        // A tag other than "1", "2" or "3" updates no view, but the sticky event is still removed
        // below.
        switch (id) {
            case "1":
                contactView1.updateUI(name, number);
                break;
            case "2":
                contactView2.updateUI(name, number);
                break;
            case "3":
                contactView3.updateUI(name, number);
                break;
        }

        // Removing the sticky event stops it from being delivered again each time onStart
        // registers this fragment.
        EventBus.getDefault().removeStickyEvent(UpdateContactView.class);
    }

    private void saveContact(String name, String contact, String id)
    {
        SharedPreferences.Editor prefEditor = getActivity().getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();

        // Both keys are written in one synchronous commit, so checkIfContactPresent sees them as
        // soon as the save listener returns.
        prefEditor.putString("CONTACT_NAME" + id, name);
        prefEditor.putString("CONTACT_NUMBER" + id, contact);

        //Commit changes to disk
        prefEditor.commit();
    }
    
    private void updateUI()
    {
        SharedPreferences prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        String displayName1 = prefs.getString("CONTACT_NAME1", "");
        String displayName2 = prefs.getString("CONTACT_NAME2", "");
        String displayName3 = prefs.getString("CONTACT_NAME3", "");
        String number1 = prefs.getString("CONTACT_NUMBER1", "");
        String number2 = prefs.getString("CONTACT_NUMBER2", "");
        String number3 = prefs.getString("CONTACT_NUMBER3", "");

        // An unset slot passes empty strings, the default of each getString above.
        contactView1.updateUI(displayName1, number1);
        contactView2.updateUI(displayName2, number2);
        contactView3.updateUI(displayName3, number3);
    }

    private void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) Objects.requireNonNull(getActivity()).getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = getActivity().getCurrentFocus();
        // When nothing has focus, a new View attached to no window is used, so showSoftInput still
        // gets a non-null view.
        if (view == null) {
            view = new View(getActivity());
        }
        if (imm != null) {
            imm.showSoftInput(view, 0);
        }
    }
}

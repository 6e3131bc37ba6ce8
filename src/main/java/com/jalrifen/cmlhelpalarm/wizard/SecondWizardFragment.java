/*
 * Name page of the wizard. Its next button stores the typed first name and surname under
 * FIRST_NAME and SURNAME, hides the keyboard, and advances; the third and fifth pages read
 * FIRST_NAME. A first name is required, but the surname may be empty. The first-name field is
 * pre-filled from a USERNAME value kept in a separate preferences file.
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
import com.jalrifen.cmlhelpalarm.custom_views.CEditText;

import java.util.Objects;

public class SecondWizardFragment extends Fragment {

    /**
     * The inflated layout, kept so its window token can be used to hide the keyboard.
     */
    private View root;
    private CEditText firstName;
    private CEditText surname;

    public SecondWizardFragment()
    {
    }

    public static void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // requireNonNull throws if the input method service is unavailable; hiding uses the token
        // of the window the view belongs to.
        Objects.requireNonNull(imm).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View view = (View) inflater.inflate(R.layout.fragment_second_wizard, container, false);

        firstName = (CEditText) view.findViewById(R.id.first_name);
        surname = (CEditText) view.findViewById(R.id.surname);

        Button next = (Button) view.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                onNextButton();
            }
        });

        root = view;

        setUsername();

        return view;
    }

    private void onNextButton() {
        String firstNameString = firstName.getEditableText().toString();
        String surnameString = surname.getEditableText().toString();

        // Only the first name is checked, and a first name made only of spaces passes, since
        // isEmpty counts them.
        if (!firstNameString.isEmpty()) {
            SharedPreferences.Editor prefEditor = Objects.requireNonNull(getActivity()).getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
            prefEditor.putString("FIRST_NAME", firstNameString);
            prefEditor.putString("SURNAME", surnameString);
            // commit is synchronous, so the values are stored before the next page reads them.
            prefEditor.commit();
            hideKeyboardFrom(getActivity(), root);
            ((WizardActivity) getActivity()).nextPage();

        } else {
            Toast.makeText(getActivity(), "First name is required", Toast.LENGTH_LONG).show();
        }
    }

    private void setUsername()
    {
        // This reads the file named sharedPrefs, not the SHARED_PREFERENCES file the rest of the
        // wizard uses; the field is set only when the stored name is non-empty.
        SharedPreferences prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("sharedPrefs", Context.MODE_PRIVATE);
        String name = prefs.getString("USERNAME", "");

        if (name.length() > 0) {
            firstName.setText(name);
        }
    }
}

/*
 * Greeting page of the wizard; it shows the saved first name, and its next button advances through
 * WizardActivity. The greeting is rebuilt each time the page becomes visible rather than once in
 * onCreateView.
 */
package com.jalrifen.cmlhelpalarm.wizard;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.custom_views.Text;

import java.util.Objects;

public class ThirdWizardFragment extends Fragment
{
    private Text greetingTextView;

    public ThirdWizardFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View view = (View) inflater.inflate(R.layout.fragment_third_wizard, container, false);

        greetingTextView = (Text) view.findViewById(R.id.greeting_text);

        Button next = (Button) view.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((WizardActivity) Objects.requireNonNull(getActivity())).nextPage();
            }
        });

        return view;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        // The text is set only on becoming visible, so a name saved on the previous page appears
        // even if this page's view already existed.
        if (isVisibleToUser) {
            setGreetingText();
        }
    }

    private void setGreetingText() {
        SharedPreferences prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        String name = prefs.getString("FIRST_NAME", "");
        // An unset first name reads as the default empty string, so nothing appears between the
        // greeting words and the exclamation mark.
        String greeting = String.format("Nice to meet you %s!", name);
        
        greetingTextView.setText(greeting);
    }
}

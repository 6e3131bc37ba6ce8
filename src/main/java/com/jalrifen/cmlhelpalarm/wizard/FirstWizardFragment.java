/*
 * Opening wizard page with no input of its own; its next button asks the hosting WizardActivity to
 * move to the following page. The cast assumes WizardActivity is the host, and requireNonNull
 * throws if the fragment is detached.
 */
package com.jalrifen.cmlhelpalarm.wizard;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.jalrifen.cmlhelpalarm.R;

import java.util.Objects;

public class FirstWizardFragment extends Fragment
{
    public FirstWizardFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = (View) inflater.inflate(R.layout.fragment_first_wizard, container, false);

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

}

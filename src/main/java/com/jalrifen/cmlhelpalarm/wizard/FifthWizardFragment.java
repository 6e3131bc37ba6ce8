/*
 * Last wizard page. It pre-fills a test message with the saved first name. Its next button opens
 * the device's messaging app, addressed to all three saved contact numbers, with that text as the
 * body. The skip button advances through WizardActivity, which finishes the wizard when called
 * from this last page.
 */
package com.jalrifen.cmlhelpalarm.wizard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.custom_views.CEditText;

import java.util.Objects;

public class FifthWizardFragment extends Fragment
{
    private CEditText testSms;

    public FifthWizardFragment()
    {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        final View view = (View) inflater.inflate(R.layout.fragment_fifth_wizard, container, false);

        testSms = (CEditText) view.findViewById(R.id.test_sms);
        // This must run after testSms is bound above. It reads FIRST_NAME, which the second page
        // stores, and puts it into the format placeholder of the test_sms string resource.
        setUpTestSms();

        Button next = (Button) view.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Compose a SMS message.
                SharedPreferences prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
                String contact1 = prefs.getString("CONTACT_NUMBER1", "");
                String contact2 = prefs.getString("CONTACT_NUMBER2", "");
                String contact3 = prefs.getString("CONTACT_NUMBER3", "");

                // The numbers are joined with semicolons, so an unset slot leaves an empty entry:
                // with only slot 1 set, the URI ends in two semicolons.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("smsto:%s;%s;%s", contact1, contact2, contact3)));
                // The sms_body extra pre-fills the message text; a missing view or text falls back
                // to an empty body.
                intent.putExtra("sms_body", testSms != null && testSms.getText() != null ? testSms.getText().toString() : "");
                // Opening the messaging app does not advance the wizard; only the skip button
                // does.
                startActivity(intent);
            }
        });

        Button skip = (Button) view.findViewById(R.id.skip);
        skip.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((WizardActivity) Objects.requireNonNull(getActivity())).nextPage();
            }
        });

        return view;
    }


    private void setUpTestSms() {
        SharedPreferences prefs = Objects.requireNonNull(getActivity()).getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE);
        String name = prefs.getString("FIRST_NAME", "");

        testSms.setText(String.format(getString(R.string.test_sms), name));
    }
}

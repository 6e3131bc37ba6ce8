/*
 * Hosts the five-page setup wizard in a pager; pages advance only through nextPage, which each
 * page's button calls and which closes the activity from the last page. It also runs the contacts
 * picker for the contacts page. An OpenContactsPicker event records which slot asked. The picked
 * row's number and display name are then stored under that slot's preference keys, and a sticky
 * UpdateContactView event tells the page to refresh.
 */
package com.jalrifen.cmlhelpalarm.wizard;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;

import com.jalrifen.cmlhelpalarm.R;
import com.jalrifen.cmlhelpalarm.bus.OpenContactsPicker;
import com.jalrifen.cmlhelpalarm.bus.UpdateContactView;
import com.jalrifen.cmlhelpalarm.custom_views.NonSwipeableViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WizardActivity extends FragmentActivity
{
    private NonSwipeableViewPager mPager;
    /**
     * Tag of the contact slot awaiting a picker result, used as the key suffix when the result
     * arrives. It is saved and restored so a recreated activity still knows the slot.
     */
    private String currentTag;

    private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

        ScreenSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Positions 1 to 4 map to pages two to five; position 0, and any other value, gives
            // the first page.
            switch (position) {
                case 1:
                    return new SecondWizardFragment();
                case 2:
                    return new ThirdWizardFragment();
                case 3:
                    return new FourthWizardFragment();
                case 4:
                    return new FifthWizardFragment();
                default:
                    return new FirstWizardFragment();
            }
        }

        @Override
        public int getCount() {
            // Five pages at positions 0 to 4; nextPage relies on 4 being the last.
            return 5;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wizard);
        
        // Instantiate a ViewPager and a PagerAdapter.
        mPager = (NonSwipeableViewPager) findViewById(R.id.pager);
        PagerAdapter mPagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());
        mPager.setAdapter(mPagerAdapter);

        if (savedInstanceState != null) {
            currentTag = savedInstanceState.getString("currentTag");
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString("currentTag", currentTag);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    
    public void nextPage() {
        // On the last position the wizard ends; otherwise it moves on one page, for example from 3
        // (contacts) to 4 (test message).
        if (mPager.getCurrentItem() == 4) {
            finish();
        } else {
            mPager.setCurrentItem(mPager.getCurrentItem() + 1);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(OpenContactsPicker openContactsPicker)
    {
        currentTag = openContactsPicker.getTag();

        Uri uri = Uri.parse("content://contacts");
        Intent intent = new Intent(Intent.ACTION_PICK, uri);
        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
        // Request code 200 is matched in onActivityResult below.
        startActivityForResult(intent, 200);
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data)
    {
        // Only a successful picker result with a data URI is handled; any other result leaves the
        // preferences untouched.
        if (reqCode == 200 && resultCode == RESULT_OK && data.getData() != null) {
            Uri uri = data.getData();
            String number = null;
            String displayName = null;
            String[] projection = new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME};

            Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
            if (cursor == null) {
                return;
            }
            // An empty result closes the cursor and stores nothing.
            if (!cursor.moveToFirst()) {
                cursor.close();
                return;
            }

            int numberIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
            number = cursor.getString(numberIndex);

            int displayNameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
            displayName = cursor.getString(displayNameIndex);

            SharedPreferences.Editor prefEditor = getSharedPreferences("SHARED_PREFERENCES", Context.MODE_PRIVATE).edit();
            // currentTag, set when the picker opened, picks the slot, so tag "2" writes
            // CONTACT_NAME2 and CONTACT_NUMBER2.
            prefEditor.putString("CONTACT_NAME" + currentTag, displayName);
            prefEditor.putString("CONTACT_NUMBER" + currentTag, number);
            prefEditor.commit();

            // The event is posted sticky so the contacts page receives it even if it registers
            // with the bus after this point; that page removes it once handled.
            EventBus.getDefault().postSticky(new UpdateContactView(currentTag));

            cursor.close();
        }
    }
}

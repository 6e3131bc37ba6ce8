/*
 * Pager adapter with one page per URL in the supplied list, each page a new SoundcloudFragment
 * that gets its URL in its arguments under the key "url".
 */
package com.evlemex.festyvent.tools;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.os.Bundle;

import androidx.legacy.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class SoundcloudAdapter extends FragmentStatePagerAdapter {

    /**
     * The caller's list is kept as given, not copied, so its size at each call decides the page
     * count.
     */
    ArrayList<String> soundcloudUrls;
    private Context context;

    public SoundcloudAdapter(FragmentManager fm, Context context, ArrayList<String> soundcloudUrls) {
        super(fm);
        this.soundcloudUrls = soundcloudUrls;
        this.context = context;
    }

    @Override
    public int getCount() {
        return soundcloudUrls.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A fresh fragment is built on each call, and position must be within the list.
        Fragment fragment = new SoundcloudFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url",soundcloudUrls.get(position));
        fragment.setArguments(bundle);
        return fragment;
    }
}

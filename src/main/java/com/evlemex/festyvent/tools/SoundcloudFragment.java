/*
 * Builds its page in code: a centred vertical LinearLayout holding a bold title of up to two lines
 * made by trackName, and the raw url on one line. The url is read from the fragment arguments in
 * onCreate, so the fragment has to be created with a Bundle holding "url". Without one both texts
 * are empty. Tapping the page posts SoundcloudUrlSelected to the default EventBus, but only for a
 * non-empty url.
 */
package com.evlemex.festyvent.tools;

import android.app.Fragment;
import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlemex.festyvent.tools.bus.SoundcloudUrlSelected;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * One page of the SoundcloudAdapter: shows the SoundCloud url given in its "url" argument
 * (as a readable name plus the url) and, when tapped, posts SoundcloudUrlSelected for it.
 */
public class SoundcloudFragment extends Fragment {

    /**
     * Null when there are no arguments; the click listener reads this field when tapped.
     */
    private String url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        url = arguments != null ? arguments.getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        // 12dp in pixels for this screen, e.g. 36px at density 3; the cast drops any fraction.
        int padding = dp(context, 12);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        // Keeps the TextView's current typeface family and adds the bold style.
        title.setTypeface(title.getTypeface(), Typeface.BOLD);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        title.setMaxLines(2);
        title.setEllipsize(TextUtils.TruncateAt.END);
        title.setText(trackName(url));
        layout.addView(title);

        TextView link = new TextView(context);
        link.setGravity(Gravity.CENTER);
        link.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        link.setSingleLine(true);
        // Ellipsizing in the middle keeps both the start of the url and the end of its path
        // visible.
        link.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        link.setText(url != null ? url : "");
        layout.addView(link);

        TypedValue background = new TypedValue();
        // Uses the theme's selectable item background for pressed feedback; if the theme does not
        // resolve it, the page keeps no background.
        if (context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, background, true)) {
            layout.setBackgroundResource(background.resourceId);
        }
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty or missing urls are not posted, though the page still reacts to the tap.
                if (url != null && !url.isEmpty()) {
                    EventBus.getDefault().post(new SoundcloudUrlSelected(url));
                }
            }
        });
        return layout;
    }

    /** "https://soundcloud.com/some-artist/a-track" becomes "some artist - a track". */
    static String trackName(String url) {
        if (url == null || url.isEmpty()) {
            return "";
        }
        // Only the path is used; host and query are dropped. A url with no path, e.g. just a host,
        // is returned unchanged.
        List<String> segments = Uri.parse(url).getPathSegments();
        if (segments == null || segments.isEmpty()) {
            return url;
        }
        StringBuilder name = new StringBuilder();
        for (String segment : segments) {
            if (name.length() > 0) {
                name.append(" - ");
            }
            // Uri returns decoded segments; hyphens and underscores both become spaces, and
            // segments are joined with " - ".
            name.append(segment.replace('-', ' ').replace('_', ' '));
        }
        return name.toString();
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}

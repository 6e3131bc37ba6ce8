/*
 * Custom row view that inflates twitter_post_view and shows a post's text with its hashtags and
 * mentions coloured and clickable. setModel hands the text to setTags. setTags scans it once,
 * wraps each tag in a ClickableSpan and enables link movement so the spans receive taps.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.myFestival.TwitterPost;
import com.evlemex.festyvent.tools.Text;

public class TwitterPostView extends LinearLayout {

    private ImageView twIcon;
    private Text twTextView;


    public TwitterPostView(final Context context, final AttributeSet attrs, final int defStyle, final int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public TwitterPostView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public TwitterPostView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TwitterPostView(final Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor calls this, so the child views exist before setModel is used.
     */
    private void init() {


        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.twitter_post_view, this);

        twIcon = (ImageView) findViewById(R.id.tw_post_icon);
        twTextView = (Text) findViewById(R.id.tw_post_text);

    }

    public void setModel(final TwitterPost postModel) {

        setTags(twTextView, postModel.getTwText());

    }

    private void setTags(final Text pTextView, final String pTagString) {
        final SpannableString string = new SpannableString(pTagString);

        // Holds the index of the current '#' or '@', or -1 outside a tag; another '#' or '@'
        // before a space restarts the tag at that point.
        int start = -1;
        for(int i=0;i<pTagString.length();i++) {
            if(pTagString.charAt(i) == '#' ||pTagString.charAt(i) == '@') {
                start = i;
            } else if((pTagString.charAt(i) == ' ' || (i == (pTagString.length()-1) && start != -1))  && start != -1){
                if(i == (pTagString.length()-1)) {
                    i++; // case for if hash is last word and there is no
                    // space after word
                }
                final String tag = pTagString.substring(start, i);
                string.setSpan(new ClickableSpan() {

                    @Override
                    public void onClick(final View widget) {

                        String.format("Clicked %s!", tag);
                    }

                    @Override
                    public void updateDrawState(final TextPaint ds) {// override updateDrawState
                        // Uses a fixed colour without underline, replacing the default link style.
                        ds.setColor(Color.parseColor("#33b5e5"));
                        ds.setUnderlineText(false);
                    }
                }, start, i, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = -1;
            }
        }

        // The ClickableSpans only receive clicks once LinkMovementMethod is installed.
        pTextView.setMovementMethod(LinkMovementMethod.getInstance());
        pTextView.setText(string);
    }

}

/*
 * A compound LinearLayout that inflates location_top_box_view into itself and holds its text and
 * image children. setText sets the label, and setBackgroundColor paints both children with one
 * parsed colour string.
 */
package com.evlemex.festyvent.view.individualViews;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Text;

public class LocationTopBoxView extends LinearLayout {

    private Text text;
    private ImageView image;

    public LocationTopBoxView(Context context) {
        super(context);
        init();
    }

    public LocationTopBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LocationTopBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LocationTopBoxView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Every constructor calls this so the children exist before any setter is used. Inflating with
     * this as the root attaches the layout directly to the view.
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.location_top_box_view,this);
        this.text = (Text) this.findViewById(R.id.location_top_box_text);
        this.image = (ImageView) this.findViewById(R.id.location_top_box_image);

    }

    public void setText(String text){
        this.text.setText(text);
    }

    /**
     * This is a String overload, not the int override. Color.parseColor accepts forms like
     * "#RRGGBB" and throws IllegalArgumentException for unparseable input. Only the two children
     * are painted; the layout's own background is left alone.
     */
    public void setBackgroundColor(String color){
        int int_color = Color.parseColor(color);
        this.text.setBackgroundColor(int_color);
        this.image.setBackgroundColor(int_color);
    }

}

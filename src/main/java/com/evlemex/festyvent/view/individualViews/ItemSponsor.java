/*
 * Shows one sponsor as an uppercased name with an image. setModel fills both from a Sponsors
 * model, and setColor recolors the name.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Sponsors;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;

public class ItemSponsor extends LinearLayout{

    private Text tvTitle;
    private ImageView image;

    public ItemSponsor(Context context) {
        super(context);
        init();
    }

    public ItemSponsor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public ItemSponsor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
        LinearLayout.inflate(getContext(), R.layout.item_sponsor_name_and_image, this);
        tvTitle = (Text)findViewById(R.id.item_sponsor_title);
        image = (ImageView)findViewById(R.id.item_sponsor_image);
    }

    /**
     * The image is loaded only when the sponsor has a non-empty image string; otherwise the image
     * view keeps whatever it showed before.
     */
    public void setModel(Sponsors model){
        tvTitle.setText(model.getName().toUpperCase());
        if(model.getImage()!= null && model.getImage().length()>0) {
            CustomImageWrapper.displayImage(model.getImage(), image,true);
        }
    }

    /**
     * colorHex goes through Color.parseColor, so it must be a color string that method accepts,
     * such as "#RRGGBB".
     */
    public void setColor(String colorHex){
        tvTitle.setTextColor(Color.parseColor(colorHex));
    }
}

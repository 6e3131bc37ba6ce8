/*
 * Builds one row of the distances list from a LocationDistance: a pin image, the location label
 * and a preformatted distance string. setModel picks either a remote custom icon or a packaged
 * drawable named after the icon type. getResourceId supplies that drawable id and falls back to a
 * default when the lookup fails.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.LocationDistance;
import com.evlemex.festyvent.model.event.MapLocations;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;

public class DistancesRow extends RelativeLayout {

    private ImageView pinImage;
    private Text label,distance;


    public DistancesRow(Context context) {
        super(context);
        init();
    }

    public DistancesRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DistancesRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DistancesRow(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.distances_panel_row, this);

        pinImage = (ImageView)findViewById(R.id.distances_row_pin_image);
        distance = (Text)findViewById(R.id.distances_row_distance);
        label = (Text)findViewById(R.id.distances_row_location_label);
    }

    /**
     * A CUSTOM icon type with a non-empty URL loads that URL into the pin. Every other case looks
     * up a drawable named "pin_" plus the lowercased type, so type STAGE resolves "pin_stage".
     */
    public void setModel(LocationDistance model){
        MapLocations mapLocations = model.getLocation();

        //check if there is a custom image
        if(mapLocations.getIconType().equals("CUSTOM") && mapLocations.getCustomIconURL() != null && !mapLocations.getCustomIconURL().isEmpty()) {
            CustomImageWrapper.displayImage(mapLocations.getCustomIconURL(), pinImage);
        } else {
            int resId = getResourceId("pin_" + model.getLocation().getIconType().toLowerCase(), "drawable", getContext().getPackageName());
            pinImage.setImageResource(resId);
        }
        label.setText(model.getLocation().getLabel());
        distance.setText(model.getDistanceString());
    }

    /**
     * getIdentifier returns 0 when no resource matches. That case, and any exception during the
     * lookup, falls back to the resource named "icon" of the same type in the same package.
     */
    public int getResourceId(String pVariableName, String pResourcename, String pPackageName)
    {
        try {
            int id = getResources().getIdentifier(pVariableName, pResourcename, pPackageName);
            return id != 0 ? id : getResources().getIdentifier("icon", pResourcename, pPackageName);
        } catch (Exception e) {
            e.printStackTrace();
            return getResources().getIdentifier("icon", pResourcename, pPackageName);
        }
    }

}

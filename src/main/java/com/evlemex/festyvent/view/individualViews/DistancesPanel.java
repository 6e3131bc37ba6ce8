/*
 * A height-capped panel that switches among three modes over the same child views. The modes are a
 * list of distances to map locations, a single-choice "who can find me" visibility list, and an
 * add-pin mode with the list hidden. init inflates the layout, caches child views, fills the list
 * with string-array choices and sets the height cap; callers then pick a mode with
 * setDistancePanel, setWhoCanFindMePanel or setAddPinPanel. The list's adapter and row click
 * handler are whatever the last mode call installed. The close and done buttons report through
 * OnButtonClick, and distance rows report their location through OnDistanceClickListener.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.LocationDistance;
import com.evlemex.festyvent.model.event.MapLocations;
import com.evlemex.festyvent.tools.ActionCancelOk;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.view.event.DistancesPanelAdapter;

import java.util.List;

public class DistancesPanel extends RelativeLayout implements View.OnClickListener {

    /**
     * Receives the outcome of the close and done buttons; onClick decides which action each button
     * sends.
     */
    public interface OnButtonClick {
        public void onClick(ActionCancelOk action);
    }

    /**
     * Called when a row is tapped in distance mode, with the location of the LocationDistance at
     * the tapped position.
     */
    public interface OnDistanceClickListener {
        public void onDistanceClick(AdapterView<?> parent,View v, MapLocations location);
    }

    /**
     * Null until setOnButtonClickListener is called; button taps are dropped while it is null.
     */
    private OnButtonClick mListener;

    private ListView lvHiddenPanel;
    /**
     * Pixel cap applied in onMeasure, set once in init from 300 density-independent pixels.
     */
    private int maxHeight;
    private RelativeLayout btnDone;
    private RelativeLayout btnCLose;
    private RelativeLayout closeDoneHolder;
    private LinearLayout distancedWhoCanFindMe;
    private Text tvDone,tvDragToMove,tvClose;
    private ImageView btnNextIcon, btnCloseIcon, distancedWhoCanFindMeIcon;

    /**
     * Created by the first setDistancePanel call and reused afterwards; destroyAdapter clears it,
     * so the next distance call builds a new one.
     */
    private DistancesPanelAdapter distancesPanelAdapter;

    private OnDistanceClickListener distanceClickListener;

    private Text tvName;

    public DistancesPanel(Context context) {
        super(context);
        init();
    }

    public DistancesPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DistancesPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public DistancesPanel(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Shared by every constructor, so all child fields and maxHeight are set before any mode
     * method or measure pass can run.
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.distances_panel, this);

        lvHiddenPanel = (ListView)findViewById(R.id.distances_panel_lv);
        closeDoneHolder = (RelativeLayout) findViewById(R.id.distances_panel_btn_holder);
        btnCLose = (RelativeLayout)findViewById(R.id.distances_panel_btn_close);
        btnDone = (RelativeLayout)findViewById(R.id.distances_panel_btn_done);
        tvDragToMove = (Text)findViewById(R.id.distances_panel_drag_to_move);
        tvDone = (Text)findViewById(R.id.distances_panel_tv_done);
        distancedWhoCanFindMe = (LinearLayout)findViewById(R.id.distances_panel_who_can_find_me);
        distancedWhoCanFindMeIcon = (ImageView)findViewById(R.id.distances_panel_who_can_find_me_icon);
        tvClose = (Text)findViewById(R.id.distances_panel_tv_close);
        btnNextIcon = (ImageView)findViewById(R.id.distances_panel_btn_done_icon);
        btnCloseIcon = (ImageView)findViewById(R.id.distances_panel_btn_close_icon);
        // Converts 300dp to pixels, adding 0.5 so the int cast rounds to nearest: at density 1.5
        // this is 450.5, giving 450, and at 2.0 it is 600.5, giving 600.
        float dpi = this.getContext().getResources().getDisplayMetrics().density;
        maxHeight = (int) (300 * dpi + 0.5f);

        // Single choice mode lets setItemChecked and getCheckedItemPosition track one selected
        // row, which getWhoCanFindMeChoice reads back.
        lvHiddenPanel.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        String fromArrayString[] = getContext().getResources().getStringArray(R.array.who_can_find_me);
        lvHiddenPanel.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_single_choice, fromArrayString));
        // Tapping a row checks it and unchecks the previous one. This handler stays in place until
        // setDistancePanel installs its own.
        lvHiddenPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                lvHiddenPanel.setItemChecked(position, true);
            }
        });
        setListeners();
    }

    private void setListeners(){
        btnCLose.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }


    /**
     * Switches to distance mode: the button bar and visibility header are hidden and the list is
     * shown. The adapter is built on first use and otherwise given the new list, so later calls
     * keep the same adapter.
     */
    public void setDistancePanel(final List<LocationDistance> lsLocationDistances){
        closeDoneHolder.setVisibility(View.GONE);
        lvHiddenPanel.setVisibility(View.VISIBLE);
        distancedWhoCanFindMe.setVisibility(View.GONE);
        if(distancesPanelAdapter == null) {
            distancesPanelAdapter = new DistancesPanelAdapter(getContext(), R.layout.distances_panel_row, lsLocationDistances);
            lvHiddenPanel.setAdapter(distancesPanelAdapter);
        }else{
            distancesPanelAdapter.setNewDataSet(lsLocationDistances);
        }
        // The handler captures the list passed to this call and looks up the tapped position in
        // it. The tap reaches distanceClickListener only when one is set.
        lvHiddenPanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(distanceClickListener!=null){
                    distanceClickListener.onDistanceClick(parent, view,lsLocationDistances.get(position).getLocation());
                }
            }
        });
    }

    /**
     * Both color arguments go through Color.parseColor, so tutorialWhoCanFindMeColor must be a
     * color string it accepts, such as "#RRGGBB". colorHex is skipped when null or empty, which
     * leaves the earlier colors in place.
     */
    public void setWhoCanFindMePanel(String tutorialWhoCanFindMeColor,String visibility, String colorHex) {
        tvDragToMove.setVisibility(GONE);
        lvHiddenPanel.setVisibility(VISIBLE);
        distancedWhoCanFindMe.setVisibility(VISIBLE);
        tvDone.setText(R.string.done);
        closeDoneHolder.setVisibility(VISIBLE);
        closeDoneHolder.setBackgroundColor(Color.parseColor(tutorialWhoCanFindMeColor));

        // set the selection of the visibility radio list
        if(visibility.equals("VISIBLE")) {
            lvHiddenPanel.setItemChecked(0, true);
        } else if(visibility.equals("PERMISSION")) {
            lvHiddenPanel.setItemChecked(1, true);
        } else if(visibility.equals("HIDDEN")) {
            lvHiddenPanel.setItemChecked(2, true);
        } else {
            lvHiddenPanel.setItemChecked(1, true);
        }

        if (colorHex != null && colorHex.length()>0) {
            int colorTextToSet = Color.parseColor(colorHex);
            tvDragToMove.setTextColor(colorTextToSet);
            tvDone.setTextColor(colorTextToSet);
            tvClose.setTextColor(colorTextToSet);
            // MULTIPLY scales each channel of the icon by the tint, so white parts take the text
            // color and black parts stay black.
            btnNextIcon.getDrawable().setColorFilter(colorTextToSet, PorterDuff.Mode.MULTIPLY);
            btnCloseIcon.getDrawable().setColorFilter(colorTextToSet, PorterDuff.Mode.MULTIPLY);

            Drawable programmeMapPinVisbility = getContext().getResources().getDrawable(R.drawable.icon_map_findme);
            if (programmeMapPinVisbility != null) {
                // mutate gives this drawable its own state, so the black filter does not change
                // other users of the same icon resource.
                Drawable wrapped = programmeMapPinVisbility.mutate();
                int colorBlackToSet = Color.BLACK;
                wrapped.setColorFilter(colorBlackToSet, PorterDuff.Mode.MULTIPLY);
                distancedWhoCanFindMeIcon.setImageDrawable(wrapped);
            }
        }
    }

    /**
     * Returns the checked row position, or AdapterView.INVALID_POSITION (-1) when nothing is
     * checked.
     */
    public int getWhoCanFindMeChoice(){
        return lvHiddenPanel.getCheckedItemPosition();
    }

    /**
     * Hides the list and visibility header, shows the drag hint and sets the done label to the
     * name string. It ends by dropping the list adapter, so a later setDistancePanel builds a
     * fresh DistancesPanelAdapter.
     */
    public void setAddPinPanel(String tutorialWhoCanFindMeColor,String colorHex) {
        tvDone.setText(R.string.name);
        tvDragToMove.setVisibility(VISIBLE);
        closeDoneHolder.setVisibility(VISIBLE);
        closeDoneHolder.setBackgroundColor(Color.parseColor(tutorialWhoCanFindMeColor));
        lvHiddenPanel.setVisibility(GONE);
        distancedWhoCanFindMe.setVisibility(GONE);
        if (colorHex != null && colorHex.length()>0) {
            int colorTextToSet = Color.parseColor(colorHex);
            tvDragToMove.setTextColor(colorTextToSet);
            tvDone.setTextColor(colorTextToSet);
            tvClose.setTextColor(colorTextToSet);
            btnNextIcon.getDrawable().setColorFilter(colorTextToSet, PorterDuff.Mode.MULTIPLY);
            btnCloseIcon.getDrawable().setColorFilter(colorTextToSet, PorterDuff.Mode.MULTIPLY);
        }
        destroyAdapter();
    }

    /**
     * Pushes new data only after distance mode has created an adapter; before that, or after
     * destroyAdapter, the call does nothing.
     */
    public void notifyDataSetChanged(List<LocationDistance> lsLocationDistances){
        if(distancesPanelAdapter!=null){
            distancesPanelAdapter.setNewDataSet(lsLocationDistances);
        }
    }

    public void destroyAdapter(){
        lvHiddenPanel.setAdapter(null);
        distancesPanelAdapter = null;
    }

    public void setOnButtonClickListener(OnButtonClick mListener) {
        this.mListener = mListener;
    }

    @Override
    public void onClick(View v) {
        // Any view id other than the two buttons falls through the switch without a callback.
        if(mListener != null){
            switch(v.getId()){
                case R.id.distances_panel_btn_close:
                    mListener.onClick(ActionCancelOk.ACTION_CANCEL);
                    break;
                case R.id.distances_panel_btn_done:
                    mListener.onClick(ActionCancelOk.ACTION_OK);
                    break;
            }
        }

    }

    public void setOnDistanceClickListener(OnDistanceClickListener listener) {
        this.distanceClickListener = listener;
    }

    /**
     * Caps the height at maxHeight whatever the parent allows; the width spec passes through
     * unchanged. With maxHeight 600, AT_MOST 800 becomes AT_MOST 600 and UNSPECIFIED becomes
     * AT_MOST 600. EXACTLY 400 stays EXACTLY 400, while EXACTLY 900 becomes EXACTLY 600.
     */
    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        int resultHeightSpec = heightSpec;
        if (maxHeight > 0) {
            final int size = MeasureSpec.getSize(heightSpec);
            final int mode = MeasureSpec.getMode(heightSpec);
            switch (mode) {
                case MeasureSpec.AT_MOST:
                    resultHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight),
                            MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    resultHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight,
                            MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    resultHeightSpec = MeasureSpec.makeMeasureSpec(Math.min(size, maxHeight),
                            MeasureSpec.EXACTLY);
                    break;
            }
        }
        super.onMeasure(widthSpec, resultHeightSpec);
    }
}

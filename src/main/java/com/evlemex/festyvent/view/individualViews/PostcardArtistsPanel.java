/*
 * Builds a panel where the user picks content for a postcard square. It offers image URIs,
 * coloured text squares, optional gallery photos and an optional SoundCloud pager. Callers set the
 * listeners and the square colour, then call setViewModels, which creates the adapters and wires
 * the item clicks. Each tapped item becomes a PostcardSquare sent to the OnImageClick listener:
 * image rows fill only the URI, and text rows fill the text and a hex colour. The close and
 * camera-roll buttons are reported through a DistancesPanel.OnButtonClick listener as
 * ACTION_CANCEL or ACTION_CAMERA_ROLL.
 */
package com.evlemex.festyvent.view.individualViews;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.postcard.PostcardSquare;
import com.evlemex.festyvent.tools.ActionCancelOk;
import com.evlemex.festyvent.tools.SoundcloudAdapter;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.view.myEvents.GalleryUrisAdapter;
import com.evlemex.festyvent.view.myEvents.TextImageAdapter;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PostcardArtistsPanel extends LinearLayout implements  View.OnClickListener{

    /**
     * Receives the square built from whichever row of any of the three lists was tapped.
     */
    public interface OnImageClick {
        void onImageDataRecieved(PostcardSquare postcardData);
    }

    public interface OnCameraRoll{
        void onCameraPhotoPick();
    }

    private HListView lvName, lvPhoto;
    private ImageView close;
    /**
     * Receives the close and camera-roll taps; while it is null, onClick ignores both buttons.
     */
    private DistancesPanel.OnButtonClick mListener;
    private Button btnCameraRoll;

    private OnImageClick imageListener;
    private OnCameraRoll mCameraRollListener;

    private GalleryUrisAdapter photoAdapter;
    private TextImageAdapter nameAdapter;

    /**
     * Colour for the text squares. It is read only inside setViewModels, so setPanelSquaresColor
     * must be called before it to take effect.
     */
    private String color;

    private HListView lvGallery;
    private GalleryUrisAdapter eventPhotoAdapter;
    private List<String> lsGalleryImages;
    private Text tvGallery;

    private Text soundcloudMenu;
    private ViewPager soundcloudPager;
    private ArrayList<String> soundcloudUrls;


    public PostcardArtistsPanel(Context context) {
        super(context);
        init();
    }

    public PostcardArtistsPanel(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PostcardArtistsPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PostcardArtistsPanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * Inflates the panel layout into this view and caches its children. Every constructor calls
     * it, so the child fields are set however the view is created.
     */
    private void init(){
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.postcard_artists_images_panel,this);

        lvName = findViewById(R.id.postcard_artists_panel_lv_name);
        lvPhoto = findViewById(R.id.postcard_artists_panel_lv_photo);
        close = findViewById(R.id.postcard_artists_panel_close);
        btnCameraRoll = findViewById(R.id.postcard_artists_panel_btn_camera_roll);

        lvGallery = findViewById(R.id.postcard_artists_panel_lv_gallery);
        tvGallery = findViewById(R.id.postcard_artists_panel_gallery_tv);

        soundcloudPager = findViewById(R.id.postcard_soundcloud_panel_lv_name);
        soundcloudMenu = findViewById(R.id.postcard_soundcloud_panel_name_tv);

        setListeners();

    }

    private void setListeners(){
        close.setOnClickListener(this);
        btnCameraRoll.setOnClickListener(this);

    }

    /**
     * photoPairs and galleryPhotos are reduced to their image strings, while
     * deliveryMechanismSquares go whole to TextImageAdapter. photoPairs and soundcloudUrls are
     * dereferenced without null checks, so they must be non-null. Each call builds fresh adapters
     * and replaces all three item listeners.
     */
    public void setViewModels(FragmentManager fragmentManager,
                              List<PostcardSquare> photoPairs,
                              List<PostcardSquare> deliveryMechanismSquares,
                              List<PostcardSquare> galleryPhotos,
                              ArrayList<String> soundcloudUrls){
        List<String> photosUri = new ArrayList<>();
        Collections.addAll(photosUri, photoPairs
                .stream()
                .map(photoPairVM -> photoPairVM.getImage())
                .toArray(String[]::new));

        List<String> galleryUris = new ArrayList<String>();

        // A null or empty gallery hides both the gallery row and its label; otherwise both are
        // shown with a new adapter.
        if (galleryPhotos!=null && galleryPhotos.size() > 0) {
            lvGallery.setVisibility(VISIBLE);
            tvGallery.setVisibility(VISIBLE);

            Collections.addAll(galleryUris, galleryPhotos
                    .stream()
                    .map(photoPairVM -> photoPairVM.getImage())
                    .toArray(String[]::new));
            eventPhotoAdapter = new GalleryUrisAdapter(getContext(), R.layout.simple_image_view, galleryUris);
            lvGallery.setAdapter(eventPhotoAdapter);
        }else{
            lvGallery.setVisibility(GONE);
            tvGallery.setVisibility(GONE);
        }


        photoAdapter = new GalleryUrisAdapter(getContext(),R.layout.simple_image_view, photosUri);
        nameAdapter = new TextImageAdapter(getContext(),R.layout.text_image, deliveryMechanismSquares);

        lvPhoto.setAdapter(photoAdapter);

        // Only applied when a colour was set earlier; otherwise the adapter keeps its own
        // colouring.
        if (color!=null){
            nameAdapter.setSquaresColor(color);
        }

        lvName.setAdapter(nameAdapter);

        lvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (imageListener != null){
                    // The cast expects each photo row view to be a SmallGalleryImage; a different
                    // row type would throw ClassCastException.
                    String uriPath = ((SmallGalleryImage)view).getUri();
                    PostcardSquare postcardData = new PostcardSquare(uriPath, null, null);
                    imageListener.onImageDataRecieved(postcardData);
                }

            }
        });

        lvName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (imageListener != null){

                    int color = ((UriTextImage)view).getImageColor();
                    // Masking keeps the low 24 bits and drops alpha, and %06X zero-pads. So opaque
                    // red 0xFFFF0000 gives "#FF0000", and 0xFF0000FF gives "#0000FF".
                    String hex = String.format("#%06X", (0xFFFFFF & color));

                    PostcardSquare postcardData = new PostcardSquare(null,
                            ((UriTextImage)view).getText(),
                            hex);
                    imageListener.onImageDataRecieved(postcardData);
                }

            }
        });

        lvGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if (imageListener != null){
                    String uriPath = ((SmallGalleryImage)view).getUri();
                    PostcardSquare postcardData = new PostcardSquare(uriPath, null, null);
                    imageListener.onImageDataRecieved(postcardData);
                }

            }
        });

        // An empty list hides both the pager and its label; the pager adapter is only built when
        // there is at least one URL.
        if(soundcloudUrls.size() > 0) {
            soundcloudPager.setAdapter(new SoundcloudAdapter(fragmentManager, getContext(), soundcloudUrls));
            soundcloudPager.setVisibility(VISIBLE);
            soundcloudMenu.setVisibility(VISIBLE);
        } else {
            soundcloudPager.setVisibility(GONE);
            soundcloudMenu.setVisibility(GONE);
        }

        this.soundcloudUrls = soundcloudUrls;
    }


    public void setBtnListener(DistancesPanel.OnButtonClick listener){
        this.mListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (mListener != null) {
            // The panel registers itself as the click listener for both buttons, so the view id
            // tells them apart.
            switch (view.getId()) {
                case R.id.postcard_artists_panel_btn_camera_roll:
                    mListener.onClick(ActionCancelOk.ACTION_CAMERA_ROLL);
                    break;

                case R.id.postcard_artists_panel_close:
                    mListener.onClick(ActionCancelOk.ACTION_CANCEL);
                    break;
            }
        }
    }

    public void setImageListener(OnImageClick listener){
        this.imageListener = listener;
    }

    public void setPanelSquaresColor(String color){
        this.color = color;
    }

    /**
     * Both strings go through Color.parseColor, and any parse failure is swallowed. A valid
     * background with a bad text colour leaves the background already changed.
     */
    public void setCameraRollBackground(String backgroundColor, String textColor){
        try {
            this.btnCameraRoll.setBackgroundColor(Color.parseColor(backgroundColor));
            this.btnCameraRoll.setTextColor(Color.parseColor(textColor));
        }catch(Exception e){}

    }

}

/*
 * Builds a shareable postcard for the current event: a grid of cells filled with artist names,
 * lineup images and gallery photos, plus the event logo and the user's profile picture. onCreate
 * reads the event and user from EventBus sticky events, applies the event theme colours, fills the
 * grid from getSquares and collects the candidate lists that the slide-up panel offers. Tapping a
 * cell opens that panel, and whatever is picked is written into the tapped cell. Sharing renders
 * the postcard holder to bytes and posts it on the bus. For Twitter and email, an upload-success
 * event comes back with a code that builds the shared link. The bus is registered only between
 * onStart and onStop, so results posted outside that window do not reach this screen.
 */
package com.evlemex.festyvent.view.myEvents;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.PopupMenu.OnMenuItemClickListener;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Artists;
import com.evlemex.festyvent.model.event.Images;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.postcard.PostcardSquare;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.ActionCancelOk;
import com.evlemex.festyvent.tools.MMShareActivity;
import com.evlemex.festyvent.tools.PhotoGalleryLookup;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.PostPostcard;
import com.evlemex.festyvent.tools.bus.PostPostcardEmail;
import com.evlemex.festyvent.tools.bus.PostPostcardTwitter;
import com.evlemex.festyvent.tools.bus.PostcardEmailUploadSuccess;
import com.evlemex.festyvent.tools.bus.PostcardShareFailed;
import com.evlemex.festyvent.tools.bus.PostcardShareSuccess;
import com.evlemex.festyvent.tools.bus.PostcardTwitterUploadSuccess;
import com.evlemex.festyvent.tools.bus.SoundcloudUrlSelected;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.individualViews.DistancesPanel;
import com.evlemex.festyvent.view.individualViews.PostcardArtistsPanel;
import com.evlemex.festyvent.view.individualViews.SharePopUp;
import com.evlemex.festyvent.view.individualViews.UriTextImage;
import com.evlemex.festyvent.view.root.StaticDataBuildInfo;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.widget.ProfilePictureView;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class CreatePostcardActivity extends MMShareActivity implements
		OnClickListener {

    /**
     * Request code passed to startActivityForResult for the image chooser and checked again in
     * onActivityResult to recognise that result.
     */
    private static final int SELECT_PICTURE = 1002;
	private static final String PERMISSION = "publish_actions";
	private Button generateNew;
	private Button share;
	private RelativeLayout postcardHolder;
	private ImageView background;
	private ImageView close;

	private Text eventLogoText;
	private LinearLayout eventLogo;
	

	private GridLayout gridView;
	/**
	 * Squares for the grid in cell order, as built by getSquares, or rebuilt from preservedState
	 * when the activity is recreated.
	 */
	private ArrayList<PostcardSquare> postcardSquares;
	/**
	 * Candidate lists handed to the panel; the gallery list stays null unless read-storage
	 * permission was already granted when onCreate ran.
	 */
	private List<PostcardSquare> lsArtistsSquares;
	private List<PostcardSquare> lsImageSquares;
	private List<PostcardSquare> lsGalleryImages;
	private ProfilePictureView profileImage;
	private ImageView optionalImage;
	private ImageView eventLogoImage;
	/**
	 * Distinct soundtrack URLs offered in the panel, as collected by getSoundcloudUrls.
	 */
	private ArrayList<String> allSoundcloudUrls;
	private PostcardArtistsPanel artistsPanel;
	private ImageView customImage;
	private String secondaryColor;
	private String primaryColor;
	/**
	 * The grid cell the panel writes into; set on each cell tap, restored from its view id after
	 * recreation, and read by setSelectedPicture.
	 */
	private UriTextImage tempClickedImage;
	private SingleEvent myEvent;
	private ServerUser myUser;
	/**
	 * Progress dialog shown only for Twitter and email uploads; the bus result handlers dismiss
	 * it.
	 */
	ProgressDialog pd; 
	private Context context;
	/**
	 * Soundtrack URL sent with every share event; set by getSoundcloudUrls or a
	 * SoundcloudUrlSelected event, and made empty rather than null in onCreate.
	 */
	private String currentSoundcloudUrl = null;
	private boolean artistsPanelVisible = false;

	/**
	 * Holds the view id of the last tapped cell, not a grid index, because it is saved and later
	 * passed to findViewById.
	 */
	private int lastClickedPosition = 0;
    private boolean permissionRequested = false;
    /**
     * Map from cell view id to that cell's square. It is filled just before the camera roll
     * chooser opens, written out in onSaveInstanceState and cleared in onActivityResult, so it is
     * non-null only while a picker result is pending.
     */
    private Map<Integer,PostcardSquare> preservedState;

    /**
     * All setup, including the click listeners, runs only when a SingleEvent sticky event exists;
     * without it the layout shows but nothing responds. The grid list must be built before the
     * restore step, which may replace it, and renderGrid runs after both.
     */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.create_postcard);
		context = this;

		// Obtain the FirebaseAnalytics instance.
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.ITEM_NAME, "Creating a postcard");
		params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "POSTCARD");
		FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
		firebaseAnalytics.logEvent("CREATE_POSTCARD", params);

		FlurryAgent.logEvent("Creating a postcard");

		// getStickyEvent returns the last posted sticky event of that class, or null; myUser may
		// be null, which empties every lineup-based list below.
		myEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
		myUser = EventBus.getDefault().getStickyEvent(ServerUser.class);
		if (myEvent != null) {
			if (myEvent.getTheme() == null
					|| myEvent.getTheme().getPrimaryColour() == null || myEvent.getTheme().getPrimaryColour().equals("")) {
				// Integer.toHexString of an opaque ARGB colour gives eight hex digits with alpha
				// first, so the fallback is in #AARRGGBB form.
				primaryColor = "#"+Integer.toHexString(getResources().getColor(R.color.PINK));
			} else {
				primaryColor = myEvent.getTheme().getPrimaryColour();
			}
			if (myEvent.getTheme() == null
					|| myEvent.getTheme().getSecondaryColour() == null || myEvent.getTheme().getSecondaryColour().equals("")) {
				// Falls back to the primary colour, so secondaryColor is never null once an event
				// is present.
				secondaryColor = primaryColor;
			} else {
				secondaryColor = myEvent.getTheme().getSecondaryColour();
			}
			postcardSquares = getSquares();
			
			generateNew = (Button) findViewById(R.id.create_postcard_generate_new_button);
			share = (Button) findViewById(R.id.create_postcard_share_button);
			background = (ImageView) findViewById(R.id.create_postcard_background_image);
			postcardHolder = (RelativeLayout) findViewById(R.id.create_postcard_grid_holders);
			close = (ImageView) findViewById(R.id.create_postcard_close);
			eventLogo = (LinearLayout) findViewById(R.id.create_postcard_event_logo);
			eventLogoText = (Text) findViewById(R.id.create_postcard_event_logo_text);
			eventLogoImage =  (ImageView) findViewById(R.id.create_postcard_event_logo_img);
			profileImage = (ProfilePictureView) findViewById(R.id.create_postcard_profile_img);
			artistsPanel = (PostcardArtistsPanel) findViewById(R.id.create_postcard_artists_panel);
			gridView = (GridLayout) findViewById(R.id.create_postcard_grid_view);
			optionalImage = (ImageView) findViewById(R.id.create_postcard_optional_prof_img);
			customImage = (ImageView) findViewById(R.id.postcard_custom_image);
			profileImage.setPresetSize(ProfilePictureView.CUSTOM);
			// The generate button prefers the secondary theme colour, then the primary; with
			// neither set it keeps the layout's colour.
			if (myEvent.getTheme() != null && myEvent.getTheme().getSecondaryColour() != null && !myEvent.getTheme().getSecondaryColour().equals("")) {
				generateNew.setBackgroundColor(Color.parseColor(myEvent
						.getTheme().getSecondaryColour()));
			} else if (myEvent.getTheme() != null
					&& myEvent.getTheme().getPrimaryColour() != null && !myEvent.getTheme().getPrimaryColour().equals("")) {
				generateNew.setBackgroundColor(Color.parseColor(myEvent
						.getTheme().getPrimaryColour()));
			}

			if (myEvent.getTheme() != null
					&& myEvent.getTheme().getPrimaryColour() != null && !myEvent.getTheme().getPrimaryColour().equals("")) {
				share.setBackgroundColor(Color.parseColor(myEvent
						.getTheme().getPrimaryColour()));
				eventLogo.setBackgroundColor(Color.parseColor(myEvent
						.getTheme().getPrimaryColour()));
			}

            // The postcard image comes from the string resource unless the app configuration
            // supplies a non-null override.
            String cpi = getString(R.string.customPostcardImage);
			AppConfigurations conf = Utils.getConf();
			if(conf!=null&&conf.customPostcardImage!=null){
                cpi = conf.customPostcardImage;
			}

			// A non-empty custom image replaces both the logo image and the logo text; otherwise
			// the event image is used when its string is longer than one character, and the logo
			// image is hidden when it is not.
			if (!cpi.equals("")) {
				CustomImageWrapper.displayImage(cpi, customImage);
				eventLogoImage.setVisibility(View.GONE);
				eventLogoText.setVisibility(View.GONE);
				customImage.setVisibility(View.VISIBLE);
			} else {
				customImage.setVisibility(View.GONE);
				if (myEvent.getImageString() != null && myEvent.getImageString().length() > 1) {
					CustomImageWrapper.displayImage(myEvent.getImageString(), eventLogoImage);
				} else {
					eventLogoImage.setVisibility(View.GONE);
				}
			}
			
			eventLogoText.setText(myEvent.getName());
			if (myEvent.getTheme() != null
					&& myEvent.getTheme().getTextColour() != null && !myEvent.getTheme().getTextColour().equals("")) {
				share.setTextColor(Color.parseColor(myEvent
						.getTheme().getTextColour()));
				generateNew.setTextColor(Color.parseColor(myEvent
						.getTheme().getTextColour()));
				eventLogoText.setTextColor(Color.parseColor(myEvent
						.getTheme().getTextColour()));
				// MULTIPLY tints the close icon's drawable with the theme text colour.
				close.getDrawable().setColorFilter(Color.parseColor(myEvent.getTheme().getTextColour()), PorterDuff.Mode.MULTIPLY);
			}

			if (savedInstanceState != null && savedInstanceState.getSerializable("preserved_state") != null) {
				// Recreated while the camera roll was open: the grid and the square it fills come back
				preservedState = (Map<Integer, PostcardSquare>) savedInstanceState.getSerializable("preserved_state");
				postcardSquares = new ArrayList<PostcardSquare>();
				// Cells are matched by view id, so the restored list follows the grid's child
				// order. This works only if every child id was stored when the chooser opened.
				for (int i = 0; i < gridView.getChildCount(); i++) {
					postcardSquares.add(preservedState.get(gridView.getChildAt(i).getId()));
				}
				tempClickedImage = (UriTextImage) findViewById(savedInstanceState.getInt("last_clicked_position"));
			}
			renderGrid(postcardSquares);
            // Attending items come first, then the others. One shared map per list means an item
            // present in both appears only once, in the attending position.
            HashMap<String,String> ids = new HashMap<String,String>();
			lsImageSquares = getImageSquares(true, ids);
			lsImageSquares.addAll(getImageSquares(false, ids));
            HashMap<Long,Artists> ids2 = new HashMap<Long,Artists>();
			lsArtistsSquares = getArtistSquare(true, ids2);
			lsArtistsSquares.addAll(getArtistSquare(false, ids2));

			// The gallery list is read only if permission is already held; no permission request
			// is made here.
			if (ContextCompat.checkSelfPermission(CreatePostcardActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				lsGalleryImages = getGallerySquare();
			}

			allSoundcloudUrls = getSoundcloudUrls();
			if (currentSoundcloudUrl == null) {
				currentSoundcloudUrl = "";
			}

			AccessToken accessToken = AccessToken.getCurrentAccessToken();
			if (accessToken != null && accessToken.getUserId() != null) {
				makeMeRequest(accessToken);
			} else {
				// Without a Facebook login, show a random lineup image instead of the profile picture
				Random rand = new Random();
				// nextInt(size) picks an index from 0 to size minus one, so with three images n is
				// 0, 1 or 2.
				if (lsImageSquares.size() > 0) {
					int n = rand.nextInt(lsImageSquares.size());
					String image = lsImageSquares.get(n).getImage();
					if (image != null) {
						optionalImage.setVisibility(View.VISIBLE);
						profileImage.setVisibility(View.GONE);
						CustomImageWrapper.displayImage(image, optionalImage);
					}
				}

			}

			generateNew.setOnClickListener(this);
			share.setOnClickListener(this);
			close.setOnClickListener(this);
			// Every grid cell routes its taps to onClick, where UriTextImage views open the panel.
			for (int j = 0; j < gridView.getChildCount(); j++) {
				gridView.getChildAt(j).setOnClickListener(this);
			}

			artistsPanel
					.setBtnListener(new DistancesPanel.OnButtonClick() {
						@Override
						public void onClick(ActionCancelOk action) {
							switch (action) {
                            case ACTION_CANCEL:
                                slidePanelDown();
                                break;
                            case ACTION_CAMERA_ROLL:
                                // Snapshots each cell's model by view id before leaving for the
                                // chooser, so onSaveInstanceState can hand it to onCreate if the
                                // activity is destroyed while the picker is open.
                                preservedState = new HashMap<Integer, PostcardSquare>();
                                for(int i = 0; i<gridView.getChildCount(); i++) {
                                    int id = gridView.getChildAt(i).getId();
                                    PostcardSquare ps = ((UriTextImage) gridView.getChildAt(i)).getPostcardSquareModel();
                                    preservedState.put(id,ps);
                                }
                                Intent intent = new Intent();
                                intent.setType("image/*");
                                intent.setAction(Intent.ACTION_GET_CONTENT);
                                startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);
                                break;
							}
						}
					});

		}
	}

	/**
	 * Fills at most nine cells in child order. With four squares, only cells 0 to 3 are reset and
	 * redrawn, and the rest keep what they showed before. An image takes precedence; otherwise a
	 * non-empty colour is painted first and the text is drawn over it, so a square with no image,
	 * text "Name" and colour "#FF0000" becomes a red cell labelled Name.
	 */
	private void renderGrid(ArrayList<PostcardSquare> squares) {
		for (int i = 0; i < squares.size() && i < 9; i++) {
			UriTextImage child = (UriTextImage) gridView.getChildAt(i);
			child.resetView();
			if (squares.get(i).getImage() != null) {
				child.setImage(squares.get(i).getImage());
			} else {
				if (squares.get(i).getColor() != null && squares.get(i).getColor().length() > 0) {
						child.setImage(Color.parseColor(squares.get(i).getColor()));
				}
				
				if (squares.get(i).getText() != null  ) {
					child.setText(squares.get(i).getText(), true);
				} else {
					child.setText(false);
				}
			}
		}
	}

	/**
	 * Gathers performance images and each performer's images for the user's lineups filtered by
	 * showAttending, skipping any URI already in alreadyOccurred. The caller passes the same map
	 * to both calls, which carries that dedupe across them. With no user the result is empty.
	 */
	private ArrayList<PostcardSquare> getImageSquares(boolean showAttending, HashMap<String,String> alreadyOccurred) {
		ArrayList<PostcardSquare> imageSquares = new ArrayList<PostcardSquare> ();
		List<Lineup> lineups = myUser != null ? myUser.getAttendingLineups(myEvent, showAttending) : new ArrayList<Lineup>();
		for(Lineup lineup : lineups) {
			Performances perf = myEvent.getPerformanceForLineup(lineup);
			if (perf != null) {
				List<Images> images = perf.getMediaImages(0);
				for(Images image : images) {
					if (!alreadyOccurred.containsKey(image.getUri())) {
						alreadyOccurred.put(image.getUri(), image.getUri());
						imageSquares.add(new PostcardSquare(image.getUri(), null, null));
					}
				}
				List<Artists> artists = perf.getArtists();
				for(Artists artist : artists) {
					List<Images> artImages = artist.getArtist().getMediaImages(0);
					for(Images image : artImages) {
						if (!alreadyOccurred.containsKey(image.getUri())) {
							alreadyOccurred.put(image.getUri(), image.getUri());
							imageSquares.add(new PostcardSquare(image.getUri(), null, null));
						}
					}
				}
			}
		}
		return imageSquares;
	}

    private ArrayList<PostcardSquare> getGallerySquare() {
        ArrayList<PostcardSquare> imageSquares = new ArrayList<PostcardSquare> ();

		Cursor cur = PhotoGalleryLookup.getImagesForEvent(this, myEvent);

		// moveToNext is evaluated before the size check, so reaching fifty advances the cursor
		// once more before the loop ends.
		while (cur.moveToNext() && imageSquares.size()<50) {
			String message = "Retrieved image: " + cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
			imageSquares.add(new PostcardSquare("file://"+cur.getString(cur.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)),null,null));
		}
		cur.close();

        return imageSquares;
    }

	/**
	 * One text square per distinct artist id, carrying the artist's name and the colour of the
	 * area of the lineup where that artist was first met.
	 */
	private ArrayList<PostcardSquare> getArtistSquare(boolean showAttending, HashMap<Long,Artists> alreadyOccurred) {
		ArrayList<PostcardSquare> artistSquares = new ArrayList<PostcardSquare> ();
		List<Lineup> lineups = myUser != null ? myUser.getAttendingLineups(myEvent, showAttending) : new ArrayList<Lineup>();

		for(Lineup lineup : lineups) {
			Performances perf = myEvent.getPerformanceForLineup(lineup);
			if (perf != null) {
				List<Artists> artists = perf.getArtists();
				for(Artists artist : artists) {
					if (!alreadyOccurred.containsKey(artist.getArtist().getId())) {
						alreadyOccurred.put(artist.getArtist().getId(), artist);
						artistSquares.add(new PostcardSquare(null, artist.getArtist().getName(), myEvent.getAreaForLineup(lineup).getColour()));
					}
				}
			}
		}
		return artistSquares;
	}
	
	
	
	/**
	 * Collects the event soundtrack and every non-empty performance and artist URL across
	 * attending and non-attending lineups; map keys remove duplicates. It also sets the default:
	 * the event soundtrack if present, otherwise the first artist from getAllArtists(false) that
	 * has a non-null URL.
	 */
	private ArrayList<String> getSoundcloudUrls() {
		HashMap<String,String> appendedUrls = new HashMap<String,String>();
		if (myEvent.getSoundtrackUrl() != null && myEvent.getSoundtrackUrl().length() > 0) {
			appendedUrls.put(myEvent.getSoundtrackUrl(),myEvent.getSoundtrackUrl());
			currentSoundcloudUrl = myEvent.getSoundtrackUrl();
		}
		List<Lineup> lineups = new ArrayList<Lineup>();
		if (myUser != null) {
			lineups.addAll(myUser.getAttendingLineups(myEvent, true));
			lineups.addAll(myUser.getAttendingLineups(myEvent, false));
		}
		for(Lineup lineup : lineups) {
			Performances perf = myEvent.getPerformanceForLineup(lineup);
			if (perf != null) {
				if (perf.getSoundcloudUrl() != null && perf.getSoundcloudUrl().length() > 0) {
					appendedUrls.put(perf.getSoundcloudUrl(),perf.getSoundcloudUrl());
				}
				List<Artists> artists = perf.getArtists();
				for(Artists artist : artists) {
					if (artist.getArtist().getSoundcloudUrl() != null && artist.getArtist().getSoundcloudUrl().length() > 0) {
						appendedUrls.put(artist.getArtist().getSoundcloudUrl(),artist.getArtist().getSoundcloudUrl());
					}
				}
			}
		}
		List<Artist> images = myEvent.getAllArtists(false);
		for(Artist image : images) {
			// Once a URL is set the loop breaks on the next artist, so later artists never replace
			// the first match.
			if (currentSoundcloudUrl == null) {
				if (image.getSoundcloudUrl() != null) {
					currentSoundcloudUrl = image.getSoundcloudUrl();
				}
			} else {
				break;
			}
		}
		// Values come out in HashMap order, so the panel's order does not follow insertion.
		return new ArrayList<>(appendedUrls.values());
	}

	/**
	 * Builds a fresh grid list: attending artists, images and gallery photos shuffled together,
	 * then the non-attending ones shuffled separately and appended. The first nine cells therefore
	 * favour attending content. It returns an empty list when the event or user is missing. Its
	 * dedupe maps are separate from the panel lists built in onCreate.
	 */
	private ArrayList<PostcardSquare> getSquares() {
		ArrayList<PostcardSquare> imageSquares = new ArrayList<PostcardSquare> ();
		ArrayList<PostcardSquare> imageSquares2 = new ArrayList<PostcardSquare> ();
		
		
		if (myEvent != null && myUser != null) {
            HashMap<Long,Artists> ids = new HashMap<Long,Artists>();
            HashMap<String,String> ids2 = new HashMap<String,String>();
			imageSquares.addAll(getArtistSquare(true, ids));
			imageSquares.addAll(getImageSquares(true, ids2));
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                imageSquares.addAll(getGallerySquare());
            }
			Collections.shuffle(imageSquares);
			imageSquares2.addAll(getArtistSquare(false, ids));
			imageSquares2.addAll(getImageSquares(false, ids2));
			Collections.shuffle(imageSquares2);
			imageSquares.addAll(imageSquares2);
		}
		return imageSquares;
	}

	
	
	/**
	 * Unregistering here pairs with the register call in onStart; non-sticky bus events posted
	 * while stopped are not delivered to this activity.
	 */
	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Writes the cell id and preservedState, which is null unless the camera roll chooser is
	 * pending, so onCreate restores the grid only in that case. The cast holds because the field
	 * is only ever assigned a HashMap.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("last_clicked_position", lastClickedPosition);
		outState.putSerializable("preserved_state", (HashMap<Integer, PostcardSquare>) preservedState);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		EventBus.getDefault().register(this);
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_app_id));
	}
	
	/**
	 * Produces a new shuffle on each call and redraws up to nine cells; synchronized on the
	 * activity instance.
	 */
	private synchronized void generateNewPostcard() {
		renderGrid(getSquares());
	}
	
	/**
	 * Buttons are dispatched by view id first; then any tap on a UriTextImage cell records it as
	 * the target and opens the panel. Each share option sends the bytes of the whole postcard
	 * holder, the current soundtrack URL and the event uid.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.create_postcard_generate_new_button:
			generateNewPostcard();
			break;
		case R.id.create_postcard_share_button:
			PopupMenu pop = new SharePopUp(this, share, false, false);
			ArrayList<Intent> newIntents = new ArrayList<Intent>();
			pop.setOnMenuItemClickListener(new OnMenuItemClickListener() {
				@Override
				public boolean onMenuItemClick(MenuItem item) {
					switch (item.getItemId()) {
					case R.id.menu_share_instagram:
						Bundle params = new Bundle();
						params.putString(FirebaseAnalytics.Param.ITEM_ID, "Posting a postcard to Instagram");
						params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SHARE");
						FirebaseAnalytics.getInstance(context).logEvent("POST_POSTCARD", params);

						FlurryAgent.logEvent("Posting a postcard to Instagram");

						// The Instagram path posts the postcard and then shares immediately,
						// without the upload dialog or a success event.
						EventBus.getDefault().post(
								new PostPostcard(Utils.getBytestreamFromView(postcardHolder),currentSoundcloudUrl,myEvent.getUid()));
						instagramShare(postcardHolder);
						break;
					case R.id.menu_share_twitter:
                        params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Posting a postcard to Twitter");
                        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SHARE");
                        FirebaseAnalytics.getInstance(context).logEvent("POST_POSTCARD", params);

                        FlurryAgent.logEvent("Posting a postcard to Twitter");

                        // The dialog cannot be cancelled, so the screen stays blocked until a
                        // success or failure event dismisses it.
                        pd= new ProgressDialog(CreatePostcardActivity.this);
                        pd.setMessage(getString(R.string.uploading_postcard_server));
                        pd.setCancelable(false);
                        pd.show();


                        EventBus.getDefault().post(
                                new PostPostcardTwitter(Utils.getBytestreamFromView(postcardHolder),currentSoundcloudUrl,myEvent.getUid()));
						break;
					case R.id.menu_share_email:

						params = new Bundle();
                        params.putString(FirebaseAnalytics.Param.ITEM_ID, "Posting a postcard to Email");
                        params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SHARE");
                        FirebaseAnalytics.getInstance(context).logEvent("POST_POSTCARD", params);

                        FlurryAgent.logEvent("Posting a postcard to Email");


                        pd= new ProgressDialog(CreatePostcardActivity.this);
                        pd.setMessage(getString(R.string.uploading_postcard_server));
                        pd.setCancelable(false);
                        pd.show();


                        EventBus.getDefault().post(
                                new PostPostcardEmail(Utils.getBytestreamFromView(postcardHolder),currentSoundcloudUrl,myEvent.getUid()));

						break;
					}

					return true;
				}
			});
			pop.show();
			break;
		case R.id.create_postcard_close:
			finish();
			break;
		}
		
		if (view instanceof UriTextImage) {
			tempClickedImage = (UriTextImage) view;
			lastClickedPosition = view.getId();
			
			// Panel colours and data are reapplied on every cell tap, so the panel always shows
			// the current lists.
			if (secondaryColor != null) {
				artistsPanel.setPanelSquaresColor(secondaryColor);
			}
			if (myEvent.getTheme() != null
					&& myEvent.getTheme().getPrimaryColour() != null) {
				artistsPanel.setCameraRollBackground(myEvent.getTheme().getPrimaryColour(), myEvent.getTheme().getTextColour());
			} 
			artistsPanel.setViewModels(getFragmentManager(), lsImageSquares, lsArtistsSquares, lsGalleryImages,allSoundcloudUrls);
			
			slidePanelUp();
			// The image listener is replaced on each tap, and picks go to tempClickedImage as set
			// just above.
			artistsPanel.setImageListener(new PostcardArtistsPanel.OnImageClick() {
				@Override
				public void onImageDataRecieved(PostcardSquare image) {
					setSelectedPicture(image);
				}
			});

			
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SoundcloudUrlSelected url) {
			// The chosen URL is used by all later shares.
			currentSoundcloudUrl = url.getUrl();
			slidePanelDown();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PostcardShareFailed param) {
		// Both failure and success dismiss the dialog opened by the share menu.
		pd.dismiss();
		Toast.makeText(this, R.string.error_sharing_postcard,
				Toast.LENGTH_SHORT).show();
	}
	
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PostcardShareSuccess param) {
		pd.dismiss();
		Toast.makeText(this, R.string.success_shared_postcard_fbook,
				Toast.LENGTH_SHORT).show();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PostcardTwitterUploadSuccess param) {
		pd.dismiss();
        // The shared link is the configured postcard base URL with the returned code appended.
        twitterShare(StaticDataBuildInfo.getInstance(this).getPostcardUrl()+param.code);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PostcardEmailUploadSuccess param) {
		pd.dismiss();
		// Email uses the same link form as Twitter, with a localised subject.
		emailShare(getString(R.string.my_postcard),StaticDataBuildInfo.getInstance(this).getPostcardUrl() + param.code);
	}


    /**
     * Writes a picked square into the last tapped cell with the same precedence as renderGrid,
     * except that text is set before the colour here; then it closes the panel.
     */
    private void setSelectedPicture(final PostcardSquare image) {
        if (image.getImage() != null) {
            tempClickedImage.resetView();
            tempClickedImage.setImage(image.getImage());
        } else {
            tempClickedImage.resetView();
            tempClickedImage.setText(image.getText(),true);
            if (image.getColor() != null && image.getColor().length() > 0) {
                tempClickedImage.setImage(Color.parseColor(image.getColor()));
            }
        }
        slidePanelDown();
    }
	
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Visibility is set to GONE only when the animation ends, so the panel stays drawn while it
	 * slides out.
	 */
	private void slidePanelDown() {
		Animation bottomDown = AnimationUtils.loadAnimation(this,
				R.anim.bottom_down);
		bottomDown.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				artistsPanelVisible = false;
				artistsPanel.setVisibility(View.GONE);
			}
		});
		artistsPanel.startAnimation(bottomDown);
	}

	/**
	 * The panel is made visible before animating, so the slide-in is drawn.
	 */
	private void slidePanelUp() {
		artistsPanelVisible = true;
		artistsPanel.setVisibility(View.VISIBLE);
		Animation bottomUp = AnimationUtils
				.loadAnimation(CreatePostcardActivity.this,
						R.anim.bottom_up);
		artistsPanel.startAnimation(bottomUp);
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared on any result, including a cancel, so a later save does not restore a stale
        // grid.
        preservedState = null;

        // After a restart without the event there is no grid to fill
        if (resultCode == RESULT_OK && requestCode==SELECT_PICTURE && tempClickedImage != null) {
            Uri selectedImageUri = data.getData();
            // The chooser's URI string is stored as the image, like other image squares.
            setSelectedPicture(new PostcardSquare(selectedImageUri.toString(),null,null));
        }
    }

    /**
     * Asks the Graph API for the current user asynchronously and sets the returned id as the
     * profile picture id; a null JSON result leaves the picture unchanged.
     */
    private void makeMeRequest(AccessToken accessToken) {
        GraphRequest request = GraphRequest.newMeRequest(
            accessToken,
            new GraphRequest.GraphJSONObjectCallback() {
                @Override
                public void onCompleted(JSONObject jsonObject,
                                        GraphResponse response) {
                    if (jsonObject != null) {
                        String  name = jsonObject.optString("id");
                        profileImage.setProfileId(name);
                    }
                }
            });

        request.executeAsync();
    }

}

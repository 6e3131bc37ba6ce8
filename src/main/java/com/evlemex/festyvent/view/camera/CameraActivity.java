/*
 * Shows a live camera preview with optional swipeable event frame overlays, takes a photo, saves a
 * snapshot of the framed result and offers sharing. Frames come from sticky EventBus events
 * (Platinum, Programme, SingleEvent) and are republished as a sticky CurrentFrame for the overlay
 * pager. A capture goes through MyCameraFragment, whose camera host posts a PhotoTaken event. The
 * subscriber here, registered only between onStart and onStop, displays the photo, reveals retake
 * and share, and saves it. The camera and saving both depend on runtime permissions, whose results
 * come back through request codes.
 */
package com.evlemex.festyvent.view.camera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Frames;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.tools.MMShareActivity;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.CurrentFrame;
import com.evlemex.festyvent.tools.bus.GetSocialShareImage;
import com.evlemex.festyvent.tools.bus.PhotoTaken;
import com.evlemex.festyvent.view.individualViews.SharePopUp;
import com.evlemex.festyvent.view.user.GetSocialCreatePostActivity;
import com.commonsware.cwac.camera.PictureTransaction;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CameraActivity extends MMShareActivity {
	/**
	 * The fragment now in the preview container; once switchCamera has run it is always one of std
	 * or ffc.
	 */
	MyCameraFragment camera;
	/**
	 * Cached back (std) and front (ffc) camera fragments, each created at most once per activity
	 * instance, so switching back and forth reuses them.
	 */
	private MyCameraFragment std=null, ffc=null;

    private CirclePageIndicator mIndicator;

	private ImageView btnCapture, btnShare, btnRetake;
	private ImageView rotate_camera, photoTaken;

	/**
	 * Container whose rendered contents are snapshotted as a bitmap for saving and for the
	 * Facebook and GetSocial shares; the other share helpers receive the view itself.
	 */
	private View imageWrapper;

	private Context context;

	private ImageFrameFragment mainFrameFragment;
	private ImageView btnBack;
	private ViewPager overlays;

	/**
	 * Request codes that let onRequestPermissionsResult tell storage replies from camera replies.
	 */
	private final static int MY_PERMISSIONS_REQUEST_STORAGE = 1;
	private final static int MY_PERMISSIONS_REQUEST_CAMERA = 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// Before Android M permissions are granted at install time, so the runtime request is only
		// made on M and above; the answer arrives in onRequestPermissionsResult.
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.CAMERA)
				!= PackageManager.PERMISSION_GRANTED) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				requestPermissions(new String[]{Manifest.permission.CAMERA} , MY_PERMISSIONS_REQUEST_CAMERA);
			}
		}
		setContentView(R.layout.activity_camera);

		// Front camera unless saved state says the back one was in use. Saved useBackCamera=true
		// gives switchCamera(false) and the std fragment; no saved state gives switchCamera(true)
		// and the front fragment.
		switchCamera(!(savedInstanceState != null && savedInstanceState.getBoolean(
                "useBackCamera",
				false)));

		imageWrapper = findViewById(R.id.imageWrapper);

		btnCapture = (ImageView) findViewById(R.id.button_capture);

		btnRetake = (ImageView) findViewById(R.id.button_retake);
		// Retake and share stay hidden until a PhotoTaken event arrives.
		btnRetake.setVisibility(View.INVISIBLE);

		btnBack = (ImageView) findViewById(R.id.back_button);
		if (btnBack != null) {
			btnBack.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					CameraActivity.super.onBackPressed();

				}
			});
		}

		btnShare = (ImageView) findViewById(R.id.button_share);
		btnShare.setVisibility(View.INVISIBLE);


        overlays = (ViewPager) findViewById(R.id.event_gallery);

        mIndicator = (CirclePageIndicator)findViewById(R.id.indicator);


        photoTaken = (ImageView) findViewById(R.id.photo_taken);

		rotate_camera = (ImageView) findViewById(R.id.button_rotate);
		rotate_camera.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches to the lens opposite the one the current fragment uses.
				switchCamera(!camera.isFront());

			}
		});

		//event framing
		//check if it is a festival and if there are frames
		ArrayList<Frames> frames = null;


		// Each later lookup overwrites frames whenever its event has a theme, so SingleEvent wins
		// over Programme, which wins over Platinum. For example, with both a Platinum theme and a
		// SingleEvent theme present, the SingleEvent frames are used.
		Platinum ple = EventBus.getDefault().getStickyEvent(Platinum.class);
		if (ple != null) {
			if (ple.getTheme() != null) {
				frames = ple.getTheme().getFrames();
			}
			
		}
		
		Programme pe = EventBus.getDefault().getStickyEvent(Programme.class);
		if (pe != null) {
			if (pe.getTheme() != null) {
				frames = pe.getTheme().getFrames();
			}
		}
		SingleEvent se = EventBus.getDefault().getStickyEvent(SingleEvent.class);
		if (se != null) {
			if (se.getTheme() != null) {
				frames = se.getTheme().getFrames();
			}
			
		}

        // A null list and an empty list both hide the overlay pager and its indicator.
        if(frames != null && frames.size()>0) {
            //there are frames for us to show
            EventBus.getDefault().postSticky(new CurrentFrame(frames));
            // The CurrentFrame sticky event must be posted before this adapter is built, because
            // its constructor and each ImageFragment page read the frame list from it. A page
            // width of 1.0f makes each page fill the pager.
            mainFrameFragment = new ImageFrameFragment(getFragmentManager(),context,1.0f);
            overlays.setAdapter(mainFrameFragment);
            mIndicator.setViewPager(overlays);
        }
        else {
            //there are no frames
            overlays.setVisibility(View.GONE);
            mIndicator.setVisibility(View.GONE);
        }


		btnCapture.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Hidden at once so another tap cannot start a second capture while this
						// one runs; it becomes visible again only through retake.
						btnCapture.setVisibility(View.INVISIBLE);
						try {
							//taking photo
							String msg = "Setting flash to: "+camera.getFlashModeParam();
							// Asks for a Bitmap and no JPEG bytes, so the host's Bitmap saveImage
							// overload receives the result. The flash uses the mode found while
							// preview parameters were adjusted, or off.
							PictureTransaction xact = new PictureTransaction(camera.getCameraHost());
							xact.needBitmap(true);
							xact.needByteArray(false);
							xact.useSingleShotMode(true);
							xact.flashMode(camera.getFlashModeParam());
							camera.takePicture(xact);

							Bundle params = new Bundle();
							params.putString(FirebaseAnalytics.Param.ITEM_NAME , "Taking a Photo with the camera");
							params.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "CAMERA");
							FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
									.getInstance(CameraActivity.this.context);
							mFirebaseAnalytics.logEvent("TAKE_PHOTO", params);

							//Flurry logging
							FlurryAgent.logEvent("Taking a Photo with the camera");
						}
						catch (IllegalStateException e) {
							Log.e("Camera", "Illegal state detected: "+e.getMessage());
						}

					}

				});

		btnShare.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharePopUp menu = new SharePopUp(CameraActivity.this, btnShare, true, true);
				menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public boolean onMenuItemClick(MenuItem item) {
						// Every branch returns true, so the popup treats the click as handled;
						// unknown ids do nothing.
						switch (item.getItemId()) {
						case R.id.menu_share_getSocail:
							// get social.io pop up
							openCreatePostActivity();
							break;
						case R.id.menu_share_facebook:
							Bitmap b = Utils.getBitmapFromView(imageWrapper);
							facebookShareDialog(b);

							//Flurry logging
							FlurryAgent.logEvent("Posting a photo taken with the camera to Facebook");
							break;
						case R.id.menu_share_twitter:
							Bundle params = new Bundle();
							params.putString(FirebaseAnalytics.Param.ITEM_ID , "Posting a photo to Twitter");
							params.putString("item_category", "SHARE");
							FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics
									.getInstance(CameraActivity.this.context);
							mFirebaseAnalytics.logEvent("POST_PHOTO", params);

							//Flurry logging
							FlurryAgent.logEvent("Posting a photo taken with the camera to Twitter");

							twitterShare(imageWrapper);
							break;
						case R.id.menu_share_instagram:
							Bundle params2 = new Bundle();
							params2.putString(FirebaseAnalytics.Param.ITEM_ID , "Posting a photo to Instagram");
							params2.putString("item_category", "SHARE");
							FirebaseAnalytics mFirebaseAnalytics2 = FirebaseAnalytics
									.getInstance(CameraActivity.this.context);
							mFirebaseAnalytics2.logEvent("POST_PHOTO", params2);

							//Flurry logging
							FlurryAgent.logEvent("Posting a photo taken with the camera to Instagram");

							instagramShare(imageWrapper);
							break;
						case R.id.menu_share_messenger:
							Bundle params3 = new Bundle();
							params3.putString(FirebaseAnalytics.Param.ITEM_ID , "Posting a photo to Messenger");
							params3.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SHARE");
							FirebaseAnalytics mFirebaseAnalytics3 = FirebaseAnalytics
									.getInstance(CameraActivity.this.context);
							mFirebaseAnalytics3.logEvent("POST_PHOTO", params3);

							//Flurry logging
							FlurryAgent.logEvent("Posting a photo taken with the camera to Messenger");

							messengerShare(imageWrapper);
							break;
						case R.id.menu_share_email:
							Bundle params4 = new Bundle();
							params4.putString(FirebaseAnalytics.Param.ITEM_ID , "Posting a photo to Email");
							params4.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, "SHARE");
							FirebaseAnalytics mFirebaseAnalytics4 = FirebaseAnalytics
									.getInstance(CameraActivity.this.context);
							mFirebaseAnalytics4.logEvent("POST_PHOTO", params4);

							//Flurry logging
							FlurryAgent.logEvent("Posting a photo taken with the camera to Email");

							emailShare(context.getResources().getString(R.string.my_photobooth), imageWrapper);
							break;
						default:
							break;
						}
						return true;
					}
				});
				menu.show();

			}
		});

		btnRetake.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				btnRetake.setVisibility(View.INVISIBLE);
				btnShare.setVisibility(View.INVISIBLE);
				btnCapture.setVisibility(View.VISIBLE);
				photoTaken.setImageBitmap(null);
				// Single-shot mode leaves the preview stopped after a capture, so it must be
				// restarted before the next shot.
				camera.restartPreview();
			}
		});

	}
	void openCreatePostActivity(){
		// Posted sticky so GetSocialCreatePostActivity can still fetch the image after it starts,
		// although it is not yet running when this is posted.
		Bitmap b = Utils.getBitmapFromView(imageWrapper);
		EventBus.getDefault().postSticky(new GetSocialShareImage(b));
		startActivity(new Intent(this, GetSocialCreatePostActivity.class));
	}

	void saveImage() {

        // Without storage permission the save waits for the request result, which runs
        // SavePhotoTask only if granted. Below Android M a failed check does nothing here.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, MY_PERMISSIONS_REQUEST_STORAGE);
            }
        } else {
            new SavePhotoTask().execute();
        }


	}

	/**
	 * Snapshots and encodes imageWrapper off the main thread, then reports the outcome with a
	 * toast. Any exception during the snapshot, the compression or the save becomes a false
	 * result.
	 */
	private class SavePhotoTask extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... voids) {
			try {
				Bitmap b = Utils.getBitmapFromView(imageWrapper);
				ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
				// JPEG at quality 80 on the 0 to 100 scale.
				b.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOS);
				byte[] jpegBArray = byteArrayOS.toByteArray();

				//saving image
				camera.getCameraHost().saveImage(null, jpegBArray);
				return new Boolean(true);
			} catch (Exception e) {
				return new Boolean(false);
			}
		}

		@Override
		protected void onPostExecute(Boolean success) {
			if (success) {
				//inform the user that the image was saved
				Toast.makeText(CameraActivity.this.context, R.string.image_saved_photo_library , Toast.LENGTH_SHORT).show();
			} else {
				//inform the user that the image was not saved
				Toast.makeText(CameraActivity.this.context, R.string.failed_to_save_image, Toast.LENGTH_SHORT).show();
			}

		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case MY_PERMISSIONS_REQUEST_STORAGE: {
				// An empty grantResults array, as when the request is interrupted, counts as a
				// denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//permission was granted, save the photo
					new SavePhotoTask().execute();
				} else {
					//permission denied
					Toast.makeText(context,R.string.storage_permission_denied_photo, Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case MY_PERMISSIONS_REQUEST_CAMERA: {
				// If granted, setup runs again with no saved state, so the front camera is chosen;
				// if denied, the activity backs out.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					//permission was granted
					//finish camera to onCreate
					onCreate(null);
				} else {
					//permission denied
					onBackPressed();
				}
			}
		}
	}

	@Override
	public void onStart()
	{
		super.onStart();

		// PhotoTaken is posted non-sticky, so a photo delivered while the activity is stopped, and
		// therefore not registered, is never received.
		EventBus.getDefault().register(this);

		//Flurry logging
		FlurryAgent.onStartSession(this, getResources().getString(R.string.flurry_app_id));
	}

	@Override
	public void onStop()
	{
		//event bus
		EventBus.getDefault().unregister(this);

		//Flurry logging
		FlurryAgent.onEndSession(this);

		super.onStop();
	}

	/**
	 * ThreadMode.MAIN delivers the event on the UI thread whatever thread posted it, so views can
	 * be changed here.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(PhotoTaken pht)
	{
		photoTaken.setImageBitmap(pht.photo);
		photoTaken.setScaleType(ImageView.ScaleType.CENTER_CROP);
		btnRetake.setVisibility(View.VISIBLE);
		btnShare.setVisibility(View.VISIBLE);
		// Every capture triggers an automatic save, subject to the storage permission.
		saveImage();
	}

	private void switchCamera(boolean useFFC) {
		// Clears the container before the replace so the old camera's views do not stay behind. On
		// the first call no fragment exists yet, so this is skipped.
		if (camera != null) {
			FrameLayout cameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
			if (cameraPreview != null) {
				cameraPreview.removeAllViews();
			}
		}

		if (!useFFC) {
			if (std == null) {
				std = MyCameraFragment.newInstance(false);
			}

			camera = std;
		}
		else {
			if (ffc == null) {
				ffc = MyCameraFragment.newInstance(true);
			}

			camera = ffc;
		}

		// A replace rather than an add keeps a single camera fragment in the container.
		getFragmentManager().beginTransaction()
				.replace(R.id.camera_preview, camera).commit();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (camera != null) {
			// Stored inverted as useBackCamera, so an absent key, which reads as false in
			// onCreate, means the front camera.
			outState.putBoolean("useBackCamera", !camera.isFront());
		}
	}
}

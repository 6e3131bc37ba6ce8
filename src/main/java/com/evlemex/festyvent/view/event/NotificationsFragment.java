/*
 * Lists push notifications for whichever event, programme or platinum object is held as a sticky
 * EventBus event, and opens a dialog for a tapped one. onStart registers the fragment, posts a
 * sticky NotificationsRequest naming that object's id and type, and either shows the progress bar
 * or renders a response already at hand. A NotificationsResponse or NotificationsRequestFailed
 * arriving on the main thread hides the progress bar, and a response rebuilds the list. Each
 * rebuild clears the container and adds an optional header from the tab override followed by one
 * inflated cell per notification. Screen-view analytics are logged when the tab becomes visible,
 * or deferred until attachment if Firebase is not ready yet.
 */
package com.evlemex.festyvent.view.event;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.model.notifications.Notification;
import com.evlemex.festyvent.model.notifications.NotificationsRequest;
import com.evlemex.festyvent.model.notifications.NotificationsRequestFailed;
import com.evlemex.festyvent.model.notifications.NotificationsResponse;
import com.evlemex.festyvent.model.platinum.Platinum;
import com.evlemex.festyvent.model.programme.Programme;
import com.evlemex.festyvent.model.search.Events;
import com.evlemex.festyvent.tools.AnimateFirstDisplayListener;
import com.evlemex.festyvent.tools.NotificationDialog;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.flurry.android.FlurryAgent;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NotificationsFragment extends Fragment {
	private ImageView dateBarLayerImage;
	private LayoutInflater inflater;
	private LinearLayout progressBar;
	private LinearLayout notificationLinearLayout;
	private TabOverride tab;
	/**
	 * Latest response, seeded at construction from any sticky response so a reopened screen can
	 * render without waiting.
	 */
	private NotificationsResponse notifications;
	private Context context;
    private FirebaseAnalytics mFirebaseAnalytics;
    /**
     * Analytics payload held when the tab becomes visible before Firebase is available; it is
     * logged and cleared in onAttach(Context).
     */
    private Bundle firebaseBundle;

	public NotificationsFragment() {
		notifications = EventBus.getDefault().getStickyEvent(NotificationsResponse.class);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Firebase is fetched only on the first attach, and a screen-view bundle queued by
        // setUserVisibleHint is sent then, once.
        if(this.mFirebaseAnalytics == null) {
            this.mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
            if(this.firebaseBundle != null) {
                this.mFirebaseAnalytics.logEvent("NOTIFICATIONS_SCREEN", this.firebaseBundle);
                this.firebaseBundle = null;
            }
        }
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_notifications_list, container, false);
		progressBar = (LinearLayout) view.findViewById(R.id.progress);
		notificationLinearLayout = (LinearLayout) view.findViewById(R.id.notification_list);
		dateBarLayerImage = (ImageView) view.findViewById(R.id.date_bar_layer_image);

		// The date bar drawable is looked up by name at runtime; identifier 0 means the package
		// has no such drawable, and the image view is left as is.
		int imageResource = getResources().getIdentifier("date_bar_layer", "drawable", view.getContext().getPackageName());
		if (imageResource != 0) {
			Drawable image = getResources().getDrawable(imageResource);
			dateBarLayerImage.setImageDrawable(image);
		}

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registration immediately delivers any sticky NotificationsResponse, so with a response
		// at hand the list can be built both by that delivery and by the check below;
		// updateNotifications clears first, so cells are not duplicated.
		EventBus.getDefault().register(this);

		Events singleEvent = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
        Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);

        String type = "";
        String eventId = "";
        // Precedence is event, then programme, then platinum; when none is held, id and type stay
        // empty.
        if (singleEvent != null){
            eventId = singleEvent.getUid();
            type = "event";
        } else if (programme != null){
            eventId = programme.getUid();
            type = "programme";
        } else if (platinum != null){
            eventId = platinum.getUidString();
            type = "platinum";
        }

		NotificationsRequest notificationsRequest = new NotificationsRequest(eventId, type);
		// Posted sticky, so a subscriber that registers later still receives the latest request.
		EventBus.getDefault().postSticky(notificationsRequest);

		if (notifications == null) {
			progressBar.setVisibility(View.VISIBLE);
		} else {
			updateNotifications();
		}
	}

	@Override
	public void onStop() {
		EventBus.getDefault().unregister(this);
		super.onStop();
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(NotificationsResponse notifications) {
		// The progress bar is hidden even for a null payload, but only a non-null response
		// replaces the stored one and rebuilds the list.
		progressBar.setVisibility(View.GONE);
		if (notifications != null) {
			this.notifications = notifications;
			updateNotifications();
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onEventMainThread(NotificationsRequestFailed notificationsRequestFailed) {
		progressBar.setVisibility(View.GONE);
	}

	/**
	 * Treats its argument as dp and returns pixels: at a display density of 2.0, toDp(15) returns
	 * 30.
	 */
	private int toDp(int px) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px, context.getResources().getDisplayMetrics());
	}

	private void updateNotifications() {
		// Removing all views first makes the rebuild safe to repeat.
		notificationLinearLayout.removeAllViews();
		View headerView = createHeaderView(inflater);
		if (headerView != null) {
			notificationLinearLayout.addView(headerView);
		}

		for (Notification notification : notifications.getNotifications()) {
			String date = getFormattedDate(notification.getSent());
			LinearLayout layout = getViewForNotification(notification.getMessage(),
					notification.getSourceEvent(), date);
			notificationLinearLayout.addView(layout);
		}

		notificationLinearLayout.invalidate();
	}

	/**
	 * Formats to minute precision in the default locale and time zone; an hour of 9 and a minute
	 * of 5 end the string with "09:05".
	 */
	private String getFormattedDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	private LinearLayout getViewForNotification(final String message, String subTitle, String date) {
		// Inflated without a parent, so the layout params are set here: full width, wrapped
		// height, a 15dp top margin, and 10dp padding on every side but the bottom.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.notification_cell, null);

		LinearLayout.LayoutParams llLayout = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		llLayout.setMargins(toDp(0), toDp(15), toDp(0), 0);
		layout.setPadding(toDp(10), toDp(10), toDp(10), toDp(0));
		layout.setLayoutParams(llLayout);

		TextView textView = (Text) layout.findViewById(R.id.date);
		// With a source event name, a source of "Main Stage" gives "Main Stage, " followed by the
		// date; without one, only the date is shown.
		if (subTitle == null || subTitle.isEmpty()) {
			textView.setText(date);
		} else {
			textView.setText(subTitle + ", " + date);
		}

		textView = (Text) layout.findViewById(R.id.message);
		textView.setText(message);

		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The intent is built on each tap, so it reflects the sticky objects held at that
				// moment rather than at render time.
				Intent intent = getIntentForNotification(message);
				context.startActivity(intent);
			}
		});

		return layout;
	}

	private View createHeaderView(LayoutInflater inflater) {
		boolean showHeader = false;
		View view = inflater.inflate(R.layout.fragment_locations_list_image_holder, null);
		Text header = (Text) view.findViewById(R.id.locations_list_item_header_description);
		ImageView headerImage = (ImageView) view.findViewById(R.id.locations_list_item_header_image);

		// The header text color defaults to the string resource and is replaced by the app
		// configuration's value when one is set; Color.parseColor runs on whichever is chosen.
		String headerTextColor = context.getResources().getString(R.string.headerTextColor);
		AppConfigurations conf = Utils.getConf();
		if (conf != null && conf.headerTextColor != null) {
			headerTextColor = conf.headerTextColor;
		}

		header.setTextColor(Color.parseColor(headerTextColor));

		if (this.tab != null && this.tab.getHeaderText() != null && !this.tab.getHeaderText().isEmpty()) {
			header.setText(this.tab.getHeaderText());
			showHeader = true;
		}

		if (this.tab != null && this.tab.getHeaderImage() != null && !this.tab.getHeaderImage().isEmpty()) {
			// When the header bitmap arrives asynchronously, the list container is invalidated so
			// it redraws with the image.
			CustomImageWrapper.displayImage(this.tab.getHeaderImage(), headerImage, new AnimateFirstDisplayListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
					super.onLoadingComplete(imageUri, view, loadedImage);
					if (notificationLinearLayout != null) { //force the list to redraw
						notificationLinearLayout.invalidate();
					}
				}
			});

			showHeader = true;
		}

		// The header is shown only when the tab supplies header text or an image; null tells
		// updateNotifications to skip it.
		return showHeader ? view : null;

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Firebase may not exist yet if this runs before attach; the bundle is then kept for
		// onAttach(Context) instead of being dropped.
		if (isVisibleToUser) {
            firebaseBundle = new Bundle();
            firebaseBundle.putString("item_id", "Viewing the Notifications screen");
            firebaseBundle.putString("item_name", "Notifications screen with name: " + (this.tab != null ? this.tab.getLabel() : ""));
            firebaseBundle.putString("item_category", "NOTIFICATIONS");
            if(mFirebaseAnalytics != null) {
                mFirebaseAnalytics.logEvent("NOTIFICATIONS_SCREEN", firebaseBundle);
                firebaseBundle = null;
            }
			FlurryAgent.logEvent("Viewing the lineup screen");
		}
	}

	public void setTab(TabOverride tab) {
		this.tab = tab;
	}

	private Intent getIntentForNotification(String message) {
		Intent intent = new Intent(context, NotificationDialog.class);
		final Bundle bundle = new Bundle();

		String name = "";
		String image = "";
		Theme theme = null;

		// Precedence here is platinum, then programme, then event, the reverse of onStart, and
		// each of name, image and theme comes from the first one present.
		Platinum platinum = EventBus.getDefault().getStickyEvent(Platinum.class);
		Programme programme = EventBus.getDefault().getStickyEvent(Programme.class);
		SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
		if (platinum != null) {
			name = platinum.getName();
		} else if (programme != null) {
			name = programme.getName();
		} else if (event != null) {
			name = event.getName();
		}

		if (platinum != null) {
			image = platinum.getLogo();
		} else if (programme != null) {
			image = programme.getImage();
		} else if (event != null) {
			image = event.getImageString();
		}

		if (platinum != null) {
			theme = platinum.getTheme();
		} else if (programme != null) {
			theme = programme.getTheme();
		} else if (event != null) {
			theme = event.getTheme();
		}

		// Color extras are added whenever a theme exists, even if its colors are null; name and
		// logo are added only when non-empty, and the message always.
		if (theme != null) {
			bundle.putString("event_color", theme.getPrimaryColour());
			bundle.putString("event_text_color", theme.getTextColour());
		}

		if (name != null && !name.isEmpty()) {
			bundle.putString("event_name", name);
		}

		if (image != null && !image.isEmpty()) {
			bundle.putString("event_logo", image);
		}

		bundle.putString("event_msg", message);

		intent.putExtras(bundle);

		return intent;
	}
}

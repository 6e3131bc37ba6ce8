/*
 * Bridges Android audio focus, the Spotify player and the Spotify Web API to the app's EventBus,
 * and tracks login state with a 15-minute validity window. Tab requests arrive as SpotifyTabData
 * events. If the user is not logged in, the request is parked until a SpotifyAccessTokenCallback
 * event supplies a player and token. Weather tabs take an extra detour: the service posts
 * Location, a LatLng event returns, and weather data sets the tab's weather code. Each kept tab
 * entry is then resolved one at a time against the Web API and posted back as
 * SinglePlayListWrapper or a single SinglePlayList.
 */
package com.evlemex.festyvent.tools;

import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;

import com.evlemex.festyvent.FestyventApplication;
import com.evlemex.festyvent.model.DisplayProgress;
import com.evlemex.festyvent.model.custom_serializable_models.SinglePlayList;
import com.evlemex.festyvent.model.event.SpotifyAccessTokenCallback;
import com.evlemex.festyvent.model.event.SpotifyLogin;
import com.evlemex.festyvent.model.event.TabDetails;
import com.evlemex.festyvent.model.spotify.ChangeSpotifyUi;
import com.evlemex.festyvent.model.spotify.CurrentPlaying;
import com.evlemex.festyvent.model.spotify.OpenNoPremiumDialog;
import com.evlemex.festyvent.model.spotify.SetSpotifyFavourites;
import com.evlemex.festyvent.model.spotify.SinglePlayListWrapper;
import com.evlemex.festyvent.model.spotify.SpotifyEvent;
import com.evlemex.festyvent.model.spotify.SpotifyTabData;
import com.evlemex.festyvent.tools.async_tasks.GetWeatherData;
import com.evlemex.festyvent.tools.bus.OpenNoPremiumDialogPerformanceActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.model.LatLng;
import com.spotify.sdk.android.player.Metadata;
import com.spotify.sdk.android.player.Player;
import com.weatherlibrary.datamodel.Location;
import com.weatherlibrary.datamodel.WeatherModel;

import java.util.ArrayList;
import java.util.Date;

import kaaes.spotify.webapi.android.SpotifyApi;
import kaaes.spotify.webapi.android.SpotifyService;
import kaaes.spotify.webapi.android.models.Album;
import kaaes.spotify.webapi.android.models.Playlist;
import kaaes.spotify.webapi.android.models.Track;
import kaaes.spotify.webapi.android.models.UserPrivate;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SpotifyMusicService implements
		AudioManager.OnAudioFocusChangeListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
	/**
	 * Supplied by the SpotifyAccessTokenCallback event; several methods call it without a null
	 * check, so they need a login to have happened first.
	 */
	public Player mPlayer = null;
	/**
	 * Most recent tab request; the weather callbacks and onSpotifyFetchComplete read it after
	 * async work finishes.
	 */
	private SpotifyTabData currentSpotifyTab;
	public String spotifyAccessToken;
	public SpotifyService spotifyApiService;
	/**
	 * Set when a token arrives; isLoggedIn measures the 15-minute window from this moment.
	 */
	private Date lastAuthenticated;
	public boolean isPremium = false;
	public boolean canOpenGlobal = true;
	private boolean showGlobal = true;
	public SinglePlayList currentPlaying;
	private int badRequests = 0;
	private int length = 0;
	/**
	 * Taken from the first weather tab that carries one and kept for later weather lookups.
	 */
	private String weatherApiKey;
	/**
	 * Tab request received while logged out; replayed once and cleared when a token arrives.
	 */
	private SpotifyTabData pendingSpotifyTabData;

	public boolean isShowGlobal() {
		return showGlobal;
	}
	public void setShowGlobal(boolean showGlobal) {
		this.showGlobal = showGlobal;
	}
	public void setSpotifyAccessToken(String token) {
		spotifyAccessToken = token;
	}
	public void Start() {
		EventBus.getDefault().register(this);
	}
	public void Stop() {
		EventBus.getDefault().unregister(this);
	}
	/**
	 * Registering in the constructor means every instance starts receiving bus events at once;
	 * Stop must be called to detach it.
	 */
	public SpotifyMusicService() {
		Start();
	}

	@Override
	public void onConnected(Bundle bundle) {

	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {

	}

	public final Player.OperationCallback mOperationCallback = new Player.OperationCallback() {
		@Override
		public void onSuccess() {
		}
		@Override
		public void onError(com.spotify.sdk.android.player.Error error) {
			String note = "Error " + error;
		}
	};
	private Player.OperationCallback eventCall = new Player.OperationCallback() {

		@Override
		public void onSuccess() {
			EventBus.getDefault().post(new ChangeSpotifyUi());
		}

		@Override
		public void onError(com.spotify.sdk.android.player.Error error) {
			Log.e("SpotifyRepeat", error.toString());
		}
	};
	/**
	 * Transient and permanent focus loss both pause, and regaining focus resumes; any other focus
	 * change, such as ducking, is ignored.
	 */
	@Override
	public void onAudioFocusChange(int focusChange) {
		if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
			if (mPlayer != null) {
				mPlayer.pause(mOperationCallback);
			}
		} else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {
			if (mPlayer != null) {
				mPlayer.resume(mOperationCallback);
			}
		} else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
			if (mPlayer != null) {
				mPlayer.pause(mOperationCallback);
			}
		}
	}
	/**
	 * Clearing the token makes isLoggedIn return false even inside the 15-minute window.
	 */
	public void resetSpotify() {
		mPlayer.logout();
		setSpotifyAccessToken(null);
	}
	/**
	 * Only shows the no-premium dialog; unlike the token handler, it never sets isPremium, and a
	 * failed request is ignored.
	 */
	public void checkForPremium() {
		if (isLoggedIn()) {
			spotifyApiService.getMe(new Callback<UserPrivate>() {
				@Override
				public void success(UserPrivate userPrivate, Response response) {
					if (!userPrivate.product.equals("premium")) {
						EventBus.getDefault().post(new OpenNoPremiumDialog());
					}
				}

				@Override
				public void failure(RetrofitError error) {

				}
			});
		}
	}
	/**
	 * 900000 ms is 15 minutes: a token received at 10:00:00 counts as valid until 10:15:00, and a
	 * null token fails at any time.
	 */
	public boolean isLoggedIn() {
		if (lastAuthenticated == null) {
			return false;
		} else {
			Date current = new Date();
			Date expiry = new Date(lastAuthenticated.getTime() + 900000);
			if (current.after(expiry) || spotifyAccessToken == null) {
				return false;
			} else {
				return true;
			}
		}
	}
	public boolean isPlaying() {
		if (mPlayer != null) {
			return mPlayer.getPlaybackState().isPlaying;
		} else {
			return false;
		}
	}
	public boolean isRepeating() {
		if (mPlayer != null) {
			return mPlayer.getPlaybackState().isRepeating;
		} else {
			return false;
		}
	}
	/**
	 * Starts the given context URI at track index trackNum from position 0, with no callback for
	 * the result.
	 */
	public void play(String song, int trackNum) {
		mPlayer.playUri(null, song, trackNum, 0);
	}
	public Metadata.Track getCurrentPlaying() {
		return mPlayer.getMetadata().currentTrack;
	}

	/**
	 * Builds one SinglePlayList per tab entry, then resolves them in order through
	 * populateObjects. For weather tabs, entries whose weather code is non-null and differs from
	 * the current tab's code are skipped, while entries with no code are always kept.
	 */
	public void getSpotifyData(SpotifyTabData spotifyTab) {
		if(spotifyTab != null && spotifyTab.getTabDetails() != null) {
			final ArrayList<SinglePlayList> objects = new ArrayList();
			length = 0;
			for (TabDetails td : spotifyTab.getTabDetails()) {
				if (spotifyTab.getType().equals(SpotifyTabData.SpotifyTabType.WEATHER)
						&& td.getWeatherCode() != null
						&& !td.getWeatherCode().equals(this.currentSpotifyTab.getWeatherCode())) {
					continue;
				}
				length++;
				SinglePlayList pl = new SinglePlayList();
				pl.setImage(td.getImageURL());
				pl.setDescription(td.getDescription());
				pl.setName(td.getTitle());
				pl.setSong(td.getContentURI());
				objects.add(pl);
			}
			populateObjects(objects, 0);
		}
	}

	/**
	 * Resolves entries one at a time by recursing from each callback, so only one request is in
	 * flight at once. On failure the entry is removed and the same index is retried: with three
	 * entries, if index 1 fails, the former index 2 moves to index 1 and is fetched next. Running
	 * past the end hands the surviving list to onSpotifyFetchComplete.
	 */
	private void populateObjects(final ArrayList<SinglePlayList> objects, final int index) {
		if (index >= objects.size()) {
			onSpotifyFetchComplete(objects);
		} else {
			final SinglePlayList single = objects.get(index);
			SpotifyApi api = new SpotifyApi();
			api.setAccessToken(FestyventApplication.spotifyMusicService.spotifyAccessToken);
			final SpotifyService spotifyservice = api.getService();
			// Takes the ID from the last colon-separated segment of the URI; for example,
			// spotify:album:X yields X.
			String[] uriArray = single.getSong().split(":");
			if (single.getSong().contains("album")) {
				spotifyservice.getAlbum(uriArray[uriArray.length - 1], new Callback<Album>() {
					@Override
					public void success(Album album, Response response) {
						String note = album.name;
						single.setAlbum(album);
						populateObjects(objects, index + 1);
					}

					@Override
					public void failure(RetrofitError error) {
						Log.e("Album failure", error.toString());
						badRequests++;
						objects.remove(index);
						populateObjects(objects, index);
					}
				});
			} else if (single.getSong().contains("playlist")) {
				// The Web API playlist call takes an owner ID and a playlist ID; the third URI
				// segment is used as the owner, so spotify:user:U:playlist:P splits to U and P.
				spotifyservice.getPlaylist(uriArray[2], uriArray[uriArray.length - 1], new Callback<Playlist>() {
					@Override
					public void success(Playlist playlist, Response response) {
						single.setPlaylist(playlist);
						String note = playlist.name;
						populateObjects(objects, index + 1);
					}

					@Override
					public void failure(RetrofitError error) {
						Log.e("PlayLst failure", error.toString());
						badRequests++;
						objects.remove(index);
						populateObjects(objects, index);
					}
				});
			} else {
				spotifyservice.getTrack(uriArray[uriArray.length - 1], new Callback<Track>() {
					@Override
					public void success(Track track, Response response) {
						single.setTrack(track);
						String note = track.name;
						populateObjects(objects, index + 1);
					}

					@Override
					public void failure(RetrofitError error) {
						Log.e("Track failure", error.toString());
						badRequests++;
						objects.remove(index);
						populateObjects(objects, index);
					}
				});
			}
		}
	}

	/**
	 * An empty list only hides the progress indicator. MULTIPLE tabs get every entry in one
	 * wrapper. Other tabs use just the first entry, which is enriched with per-track saved flags
	 * and then posted alone.
	 */
	private void onSpotifyFetchComplete(final ArrayList<SinglePlayList> objects) {
		if(objects.size() <= 0) {
			EventBus.getDefault().post(new DisplayProgress(false));
		} else {
			if (currentSpotifyTab.getType().equals(SpotifyTabData.SpotifyTabType.MULTIPLE)) {
				EventBus.getDefault().post(new SinglePlayListWrapper(objects));
				EventBus.getDefault().post(new DisplayProgress(false));
			} else {
				if (spotifyApiService != null) {
					// On either outcome, the first entry is posted and progress is hidden; only
					// success attaches the flags.
					retrofit.Callback<boolean[]> callback = new retrofit.Callback<boolean[]>() {
						@Override
						public void success(boolean[] booleans, Response response) {
							objects.get(0).setFavList(booleans);
							EventBus.getDefault().post(objects.get(0));
							EventBus.getDefault().post(new DisplayProgress(false));
						}

						@Override
						public void failure(RetrofitError error) {
							EventBus.getDefault().post(objects.get(0));
							EventBus.getDefault().post(new DisplayProgress(false));
						}
					};
					// Track IDs are joined with commas so the returned booleans line up with the
					// album or playlist track order; for IDs a, b, c this builds "a,b,c".
					String included = "";
					if (objects.get(0).getType().equals(SinglePlayList.SpotifyTypes.Album)) {
						for (int i = 0; i < objects.get(0).getAlbum().tracks.items.size(); i++) {
							if (i > 0) {
								included += ",";
							}
							included += objects.get(0).getAlbum().tracks.items.get(i).id;
						}
						spotifyApiService.containsMySavedTracks(included, callback);
					} else if (objects.get(0).getType().equals(SinglePlayList.SpotifyTypes.PlayList)) {
						for (int i = 0; i < objects.get(0).getPlaylist().tracks.items.size(); i++) {
							if (i > 0) {
								included += ",";
							}
							included += objects.get(0).getPlaylist().tracks.items.get(i).track.id;
						}
						spotifyApiService.containsMySavedTracks(included, callback);
					} else {
						spotifyApiService.containsMySavedTracks(objects.get(0).getTrack().id, callback);
					}
				} else {
					EventBus.getDefault().post(objects.get(0));
					EventBus.getDefault().post(new DisplayProgress(false));
				}
			}
		}
	}

	/**
	 * On success, publishes the weather model as a sticky event, stores its condition code on the
	 * current tab and reruns the tab fetch with that code as the filter. On error, progress is
	 * closed with the error message.
	 */
	public void getCurrentWeatherData(String location) {
		new GetWeatherData(new GetWeatherData.OnWeatherTaskComplete() {
			@Override
			public void WeatherTaskComplete(WeatherModel model) {
				if(currentSpotifyTab != null) {
					EventBus.getDefault().postSticky(model);
					currentSpotifyTab.setWeatherCode(String.valueOf(model.getCurrent().getCondition().code));
					getSpotifyData(currentSpotifyTab);
				}
			}

			@Override
			public void WeatherTaskError(String message) {
				DisplayProgress dp = new DisplayProgress(false);
				dp.setCloseWithError(true, message);
				EventBus.getDefault().post(dp);

				Log.e("Spotify", message);
			}
		}, GetWeatherData.WeatherTaskType.Current).execute(location, weatherApiKey);
	}

	/**
	 * Completes login: it records the time, logs the supplied player in, builds a Web API service
	 * for the token and checks the account type. Any parked tab request is then reposted, which
	 * brings it back through the SpotifyTabData handler, now logged in.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SpotifyAccessTokenCallback function) {
		lastAuthenticated = new Date();
		mPlayer = function.mPlayer;
		spotifyAccessToken = function.token;
		mPlayer.login(spotifyAccessToken);

		SpotifyApi api = new SpotifyApi();
		api.setAccessToken(spotifyAccessToken);
		spotifyApiService = api.getService();
		spotifyApiService.getMe(new Callback<UserPrivate>() {
			@Override
			public void success(UserPrivate userPrivate, Response response) {
				if (userPrivate.product.equals("premium"))
					isPremium = true;
				else
					EventBus.getDefault().postSticky(new OpenNoPremiumDialogPerformanceActivity());
			}

			@Override
			public void failure(RetrofitError error) {

			}
		});

		if(pendingSpotifyTabData != null) {
			EventBus.getDefault().post(pendingSpotifyTabData);
			pendingSpotifyTabData = null;
		}
	}

	/**
	 * The tab is stored before the login check so that later async callbacks act on this request
	 * even if it is parked.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SpotifyTabData spotifyTab) {
		this.currentSpotifyTab = spotifyTab;

		if(!isLoggedIn()) {
			pendingSpotifyTabData = spotifyTab;
			EventBus.getDefault().post(new SpotifyLogin());
		} else {
			EventBus.getDefault().post(new DisplayProgress(true));

			if (spotifyTab.getType().equals(SpotifyTabData.SpotifyTabType.WEATHER)) {
				if(weatherApiKey == null) {
					weatherApiKey = spotifyTab.getWeatherApiKey();
				}

				// Weather tabs stop here; the flow continues when a LatLng event arrives.
				EventBus.getDefault().post(new Location());
			} else {
				getSpotifyData(spotifyTab);
			}
		}
	}

	/**
	 * The coordinate pair (-1, -1) skips the weather lookup and filters with the fixed code 1000
	 * instead. Any other pair is sent as a "lat,lng" string.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(final LatLng latLng) {
		if (latLng.latitude == -1 && latLng.longitude == -1) {
			if (currentSpotifyTab != null) {
				currentSpotifyTab.setWeatherCode(String.valueOf(1000));
				getSpotifyData(currentSpotifyTab);
			}
		} else {
			getCurrentWeatherData(latLng.latitude +"," + latLng.longitude);
		}
	}

	/**
	 * NEXT and PREV skip tracks; every other operation flips the repeat flag, and eventCall posts
	 * ChangeSpotifyUi when that succeeds.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SpotifyEvent event) {
		if (mPlayer.getMetadata() != null) {
			if (event.operation.equals(SpotifyEvent.SpotifyOperation.NEXT)) {
				mPlayer.skipToNext(null);
			} else if (event.operation.equals(SpotifyEvent.SpotifyOperation.PREV)) {
				mPlayer.skipToPrevious(null);
			} else {
				if (mPlayer.getPlaybackState().isRepeating) {
					mPlayer.setRepeat(eventCall, false);
				} else {
					mPlayer.setRepeat(eventCall, true);
				}
			}
		}
	}

	/**
	 * If the requested context is already loaded, a differing or new track number restarts at that
	 * index, while a matching or absent one toggles pause and resume. Any other context starts
	 * playback at the given track number.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(CurrentPlaying playlist) {
		if (playlist.getPlayList().getSong().equals(mPlayer.getMetadata().contextUri)) {
			// Same context already loaded: switch track or toggle playback
			if (playlist.getTrackNumber() != null &&
					(mPlayer.getMetadata().currentTrack == null || playlist.getTrackNumber() != mPlayer.getMetadata().currentTrack.indexInContext)) {
				mPlayer.playUri(playCall, playlist.getPlayList().getSong(), playlist.getTrackNumber(), 0);
			} else {
				if (isPlaying()) {
					mPlayer.pause(playCall);
				} else {
					mPlayer.resume(playCall);
				}
			}
		} else {
			// new song
			mPlayer.playUri(playCall, playlist.getPlayList().getSong(), playlist.getTrackNumber(), 0);
		}
	}

	/**
	 * Any playback error opens the no-premium dialog.
	 */
	private Player.OperationCallback playCall = new Player.OperationCallback() {

		@Override
		public void onSuccess() {
		}

		@Override
		public void onError(com.spotify.sdk.android.player.Error error) {
			EventBus.getDefault().post(new OpenNoPremiumDialog());
		}
	};

	/**
	 * After adding or removing saved tracks, republishes the playback state as a sticky event and
	 * asks the UI to refresh.
	 */
	private Callback SpotifyFavouritesCallBack = new Callback<Object>() {
		@Override
		public void success(Object o, Response response) {
			EventBus.getDefault().postSticky(mPlayer.getPlaybackState());
			EventBus.getDefault().post(new ChangeSpotifyUi());
		}

		@Override
		public void failure(RetrofitError error) {
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMainThread(SetSpotifyFavourites list) {
		if(list.isAdd())
			spotifyApiService.addToMySavedTracks(list.getIds(), SpotifyFavouritesCallBack);
		else
			spotifyApiService.removeFromMySavedTracks(list.getIds(), SpotifyFavouritesCallBack);
	}

	/**
	 * Fills in the album, playlist or track details on the sticky CurrentPlaying entry in place,
	 * using the same URI splitting as populateObjects. No events are posted, and failures are only
	 * logged.
	 */
	public void loadExternalSpotifyData() {
		SpotifyApi api = new SpotifyApi();
		api.setAccessToken(FestyventApplication.spotifyMusicService.spotifyAccessToken);
		SpotifyService spotifyservice = api.getService();
		CurrentPlaying currentPlaying = EventBus.getDefault().getStickyEvent(CurrentPlaying.class);
		if(currentPlaying != null && currentPlaying.getPlayList() != null) {
			final SinglePlayList single = currentPlaying.getPlayList();
			String[] uriArray = single.getSong().split(":");
			if (single.getSong().contains("album")) {
				spotifyservice.getAlbum(uriArray[uriArray.length - 1], new Callback<Album>() {
					@Override
					public void success(Album album, Response response) {
						String note = album.name;
						single.setAlbum(album);
					}

					@Override
					public void failure(RetrofitError error) {
						Log.e("Album failure", error.toString());
					}
				});
			} else if (single.getSong().contains("playlist")) {
				spotifyservice.getPlaylist(uriArray[2], uriArray[uriArray.length - 1], new Callback<Playlist>() {
					@Override
					public void success(Playlist playlist, Response response) {
						single.setPlaylist(playlist);
						String note = playlist.name;
					}

					@Override
					public void failure(RetrofitError error) {
						Log.e("PlayLst failure", error.toString());
					}
				});
			} else {
				spotifyservice.getTrack(uriArray[uriArray.length - 1], new Callback<Track>() {
					@Override
					public void success(Track track, Response response) {
						single.setTrack(track);
						String note = track.name;
					}

					@Override
					public void failure(RetrofitError error) {
						Log.e("Track failure", error.toString());
					}
				});
			}
		}
	}
}

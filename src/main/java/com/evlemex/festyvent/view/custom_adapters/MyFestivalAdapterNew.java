/*
 * Shows a festival's lineup performances as a RecyclerView list. Position 0 is always a header
 * row, and each later position is one lineup. In personal-festival mode with an empty list, a
 * single favourite button row follows the header instead. Shared state comes from EventBus sticky
 * events: the current SingleEvent, ServerUser, paid-times flag and shared schedules.
 * Utils.getConf() fields override resource defaults when non-null. Rows toggle attendance by
 * posting AttendableEvent, editing the attending list in place and rebinding that row. Tapping a
 * row opens a performance screen, and a ServerUser subscriber clears attendance when the user
 * becomes null.
 */
package com.evlemex.festyvent.view.custom_adapters;

import agency.tango.android.avatarview.IImageLoader;
import agency.tango.android.avatarview.loader.PicassoLoader;
import agency.tango.android.avatarview.views.AvatarView;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.TypedEvent;
import com.evlemex.festyvent.model.event.AppConfigurations;
import com.evlemex.festyvent.model.event.Areas;
import com.evlemex.festyvent.model.event.Artist;
import com.evlemex.festyvent.model.event.Artists;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.Performances;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.TabOverride;
import com.evlemex.festyvent.model.user.FlaggedAsAttending;
import com.evlemex.festyvent.model.user.ServerUser;
import com.evlemex.festyvent.tools.Button;
import com.evlemex.festyvent.tools.PerformanceLineupStage;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.Utils;
import com.evlemex.festyvent.tools.bus.ActivatedSchedulesResponse;
import com.evlemex.festyvent.tools.bus.AttendableEvent;
import com.evlemex.festyvent.tools.bus.ChangeEventTab;
import com.evlemex.festyvent.tools.bus.UserHasPaidLineupTimes;
import com.evlemex.festyvent.tools.net.CustomImageWrapper;
import com.evlemex.festyvent.view.event.EventMyNewFestivalFragment;
import com.evlemex.festyvent.view.event.PerformanceNewViewActivity;
import com.evlemex.festyvent.view.event.PerformanceViewActivity;
import com.evlemex.festyvent.view.user.LoginUserActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyFestivalAdapterNew extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Lineup> lineupList;
    private Context context;
    /**
     * Read from the sticky bus once, when the adapter is built; bindCell refreshes it from the bus
     * if it was null then.
     */
    SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
    /**
     * Alias captured at construction and sent in every AttendableEvent; it keeps the first value
     * even if bindCell later replaces event.
     */
    final TypedEvent fevent = event;
    private LayoutInflater inflater;
    private ServerUser user;
    private TabOverride tab;
    /**
     * Lineups the user attends, mutated in place by the going buttons so a rebind shows the new
     * state.
     */
    private List<Lineup> attandingList;
    /**
     * True when the list shows the user's own festival; it gates both the favourite button row and
     * the share button.
     */
    private boolean myfestivent;
    private boolean favouriteButtonEnabled = true;
    private EventMyNewFestivalFragment.ShareButtonListener listener = null;

    public void setTab(TabOverride tab) {
        this.tab = tab;
    }

    /**
     * Favourite button visibility starts from the negated hideAddFavourite resource, and a
     * non-null config value replaces it.
     */
    public MyFestivalAdapterNew(List<Lineup> lineupList, List<Lineup> attendingList, ServerUser user, Context context, boolean myFestivent, EventMyNewFestivalFragment.ShareButtonListener listener) {
        this.lineupList = lineupList;
        this.context = context;
        this.attandingList = attendingList;
        this.user = user;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.myfestivent = myFestivent;
        this.listener = listener;
        this.favouriteButtonEnabled = !context.getResources().getBoolean(R.bool.hideAddFavourite);
        AppConfigurations conf = Utils.getConf();
        if (conf != null) {
            if (conf.hideAddFavourite != null) {
                this.favouriteButtonEnabled = !conf.hideAddFavourite;
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The header always sits at position 0, whatever the list holds.
        if (position == 0) {
            return 2;
        }
        // Type 3 can only occur at position 1, because getItemCount returns 2 in exactly that
        // case; otherwise later rows are lineup cells.
        return (lineupList.size() == 0 && myfestivent && favouriteButtonEnabled) ? 3 : 1;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View types: 1 is a lineup cell, 2 the header and 3 the favourite button.
        switch (viewType) {
            case 1: {
                View rowItem = inflater.inflate(R.layout.adapter_my_festival_new, null);
                return new CellHolder(rowItem);
            }
            case 2: {
                View rowItem = inflater.inflate(R.layout.fragment_locations_list_image_holder, null);
                return new HeaderImageHolder(rowItem);
            }
            case 3: {
                View rowItem = inflater.inflate(R.layout.my_festyvent_favourite_holder, null);
                return new FavouriteButtonHolder(rowItem);

            }
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                CellHolder genreCell = (CellHolder) holder;
                // Positions are shifted by one for the header, so position 1 binds lineupList
                // index 0.
                genreCell.bindCell(lineupList.get(position-1), MyFestivalAdapterNew.this, position);
                break;
            case 2:
                HeaderImageHolder headerImageHolder = (HeaderImageHolder) holder;
                // Without a tab the header holder is left unbound, so tab should be set before the
                // list is shown.
                if (tab != null) {
                    // Theme colours are used only when both the secondary and text colour exist;
                    // otherwise these defaults apply.
                    String secondaryColour = "#000000";
                    String textColour = "#ffffff";
                    if (event != null && event.getTheme() != null && event.getTheme().getSecondaryColour() != null && event.getTheme().getTextColour() != null)  {
                        secondaryColour = event.getTheme().getSecondaryColour();
                        textColour = event.getTheme().getTextColour();
                    }
                    headerImageHolder.bindHeaderImage(tab.getHeaderImage(), tab.getHeaderText(), myfestivent, secondaryColour, textColour, listener, context);
                }
                break;
            case 3:
                FavouriteButtonHolder favouriteButton = (FavouriteButtonHolder) holder;
                favouriteButton.bindFavourite(context, event);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemCount() {
        // Examples: 5 lineups give 6 rows (header plus 5). An empty list in personal mode with
        // favourites enabled gives 2 (header plus button), and any other empty list gives just the
        // header.
        return (lineupList.size() == 0 && myfestivent && favouriteButtonEnabled) ? 2 : lineupList.size() + 1;
    }

    /**
     * Converts 20 dp to whole pixels; at display density 2.0 this returns 40.
     */
    public int getMargin20() {
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
    }


    /**
     * Header row holding an optional image, an optional text and a share button for the user's
     * favourites.
     */
    static class HeaderImageHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;
        private Text description;
        private LinearLayout linearLayout;
        private Button shareButton;

        public HeaderImageHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.locations_list_item_header_image);
            description = (Text) itemView.findViewById(R.id.locations_list_item_header_description);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.image_holder_wrapper);
            shareButton = (Button) itemView.findViewById(R.id.share_favourites_button);
        }

        /**
         * Despite its name, primaryColour receives the event theme's secondary colour, and it only
         * colours the share button.
         */
        public void bindHeaderImage(String image, String header, boolean myFestyvent, String primaryColour, String textColour, final EventMyNewFestivalFragment.ShareButtonListener listener, Context context) {

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayout.setLayoutParams(llParams);

            // A null or empty image hides the image view instead of loading anything.
            if (image != null && !image.isEmpty()) {
                CustomImageWrapper.displayImage(image, imageView);
            } else {
                imageView.setVisibility(View.GONE);
            }
            if (header != null && !header.isEmpty()) {
                description.setText(header);
                // The header colour comes from the string resource unless the config supplies
                // headerTextColor; Color.parseColor throws on a malformed value.
                String colour = context.getResources().getString(R.string.headerTextColor);
                AppConfigurations conf = Utils.getConf();
                if (conf != null) {
                    if (conf.headerTextColor != null) {
                        colour = conf.headerTextColor;
                    }
                }
                int color = Color.parseColor(colour);
                description.setTextColor(color);
                if (Build.VERSION.SDK_INT >= 21) {
                    description.setLetterSpacing(0.08f);
                }

                // Adds 0.8 dp of extra line spacing, converted to pixels for the current screen.
                float size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.8f, context.getResources().getDisplayMetrics());
                description.setLineSpacing(size, 1.0f);
            } else {
                description.setVisibility(View.GONE);
            }
            // Size and colour are applied again after the branch, so they hold even when the text
            // is hidden.
            description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f);
            String colour = context.getResources().getString(R.string.headerTextColor);
            AppConfigurations conf = Utils.getConf();
            if (conf != null) {
                if (conf.headerTextColor != null) {
                    colour = conf.headerTextColor;
                }
            }
            description.setTextColor(Color.parseColor(colour));

            // The user comes from the sticky bus, not from the adapter's own field.
            ServerUser user = EventBus.getDefault().getStickyEvent(ServerUser.class);
            boolean shareFavouritesEnabled = context.getResources().getBoolean(R.bool.shareFavouritesEnabled);
            if (conf != null) {
                if (conf.shareFavouritesEnabled != null) {
                    shareFavouritesEnabled = conf.shareFavouritesEnabled;
                }
            }
            // The share button only appears in personal mode for a user with at least one flagged
            // attendance, and only when sharing is enabled.
            if (myFestyvent && user != null && user.getFlaggedAsAttending() != null && user.getFlaggedAsAttending().size() > 0 && shareFavouritesEnabled) {
                shareButton.setVisibility(View.VISIBLE);
                setColorsToButton(primaryColour, textColour);
                shareButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The listener may be null, in which case a tap does nothing.
                        if (listener != null) {
                            listener.shareButtonClicked();
                        }
                    }
                });
            }
        }

        /**
         * An empty or null background colour falls back to a fixed default; an empty or null text
         * colour leaves the layout's text colour unchanged.
         */
        private void setColorsToButton(String primaryColour, String textColour) {
            if (primaryColour != null && !primaryColour.equals("")) {
                shareButton.setBackgroundColor(Color.parseColor(primaryColour));
            } else {
                shareButton.setBackgroundColor(Color.parseColor("#8c0032"));
            }
            if (textColour != null && !textColour.equals("")) {
                shareButton.setTextColor(Color.parseColor(textColour));
            }
        }
    }

    /**
     * Row shown instead of lineup cells when the personal list is empty, inviting the user to add
     * favourites.
     */
    static class FavouriteButtonHolder extends RecyclerView.ViewHolder {
        private LinearLayout linearLayout;
        private Button noFavourite;

        public FavouriteButtonHolder(View itemView) {
            super(itemView);
            linearLayout = (LinearLayout) itemView.findViewById(R.id.favourite_wrapper);
            noFavourite = (Button) itemView.findViewById(R.id.festyvent_favourite_button);
        }

        public void bindFavourite(final Context context, final SingleEvent event) {
            Resources r = context.getResources();
            // Margins of 30 dp on the sides and bottom and 10 dp on top, converted to pixels.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, r.getDisplayMetrics());

            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, r.getDisplayMetrics());

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.setMargins(margin, padding, margin, margin);
            llParams.gravity = Gravity.CENTER;
            linearLayout.setLayoutParams(llParams);

            noFavourite.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping asks whoever listens for ChangeEventTab to switch to the "TIMES"
                    // tab.
                    ChangeEventTab changeEventTab = new ChangeEventTab("TIMES");
                    EventBus.getDefault().post(changeEventTab);
                }
            });

            if (Build.VERSION.SDK_INT >= 21) {
                noFavourite.setLetterSpacing(0.08f);
            }
            // Theme colours apply only when the secondary colour exists; otherwise the layout's
            // button styling stays.
            if (event != null && event.getTheme() != null && event.getTheme().getSecondaryColour() != null)  {
                setColorsToButton(event.getTheme().getSecondaryColour(), event.getTheme().getTextColour());
            }
        }

        private void setColorsToButton(String primaryColour, String textColour) {
            if (primaryColour != null && !primaryColour.equals("")) {
                noFavourite.setBackgroundColor(Color.parseColor(primaryColour));
            } else {
                noFavourite.setBackgroundColor(Color.parseColor("#8c0032"));
            }
            if (textColour != null && !textColour.equals("")) {
                noFavourite.setTextColor(Color.parseColor(textColour));
            }
        }
    }

    /**
     * Lineup row showing the performer image, name, time, stage, attendance toggle and avatars of
     * friends attending.
     */
    static class CellHolder extends RecyclerView.ViewHolder {
        ImageView image;
        Text title;
        Text time;
        Text stage;
        ImageButton imageGoing;
        LinearLayout wrapper;
        LinearLayout friendsGoing;
        IImageLoader imageLoader;


        public CellHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.adapter_performer_image);
            title = (Text) itemView.findViewById(R.id.adapter_performer_name);
            time = (Text) itemView.findViewById(R.id.adapter_performer_time);
            stage = (Text) itemView.findViewById(R.id.adapter_performer_stage);
            imageGoing = (ImageButton) itemView.findViewById(R.id.adapter_performer_going);
            wrapper = (LinearLayout) itemView.findViewById(R.id.performance_wrapper);
            friendsGoing = (LinearLayout) itemView.findViewById(R.id.friends_going);
            imageLoader = new PicassoLoader();
        }

        public void bindCell(final Lineup lineup, final MyFestivalAdapterNew adapter, final int position) {
            Resources r = adapter.context.getResources();
            // Row margins are 15 dp horizontally and 7.5 dp vertically, converted to pixels.
            int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, r.getDisplayMetrics());

            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 7.5f, r.getDisplayMetrics());

            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llParams.setMargins(margin, padding, margin, padding);
            wrapper.setLayoutParams(llParams);

            title.setText(lineup.getName());
            if (Build.VERSION.SDK_INT >= 21) {
                title.setLetterSpacing(0.05f);

            }

            // New formatters are created on every bind, so setting their time zone never affects
            // other rows.
            SimpleDateFormat hourFormat = new SimpleDateFormat("HH:mm");
            SimpleDateFormat hourFormatAM = new SimpleDateFormat("h:mma");
            SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");

            SimpleDateFormat formatToUse;
            // Follows the device's 24-hour setting: "HH:mm" gives 21:30, "h:mma" gives 9:30PM.
            if (DateFormat.is24HourFormat(adapter.context)) {
                formatToUse = hourFormat;
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            } else {
                formatToUse = hourFormatAM;
                time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            }

            // Times are shown in the event's time zone when it has one, otherwise in the device
            // default.
            if (adapter.event != null && adapter.event.getTz() != null) {
                TimeZone tz = TimeZone.getTimeZone(adapter.event.getTz());
                formatToUse.setTimeZone(tz);
                dayFormat.setTimeZone(tz);
            }

            // Full form is "day, start - end", for example "Saturday, 21:30 - 22:15".
            time.setText(dayFormat.format(lineup.getOfficialStart()) + ", " + formatToUse.format(lineup.getOfficialStart()) + " - " + formatToUse.format(lineup.getOfficialEnd()));

            boolean showEndTime = adapter.context.getResources().getBoolean(R.bool.showEndTime);
            AppConfigurations conf = Utils.getConf();
            if (conf != null) {
                if (conf.showEndTime != null) {
                    showEndTime = conf.showEndTime;
                }
            }

            // With end times disabled this becomes "Saturday, 21:30".
            if (!showEndTime) {
                time.setText(dayFormat.format(lineup.getOfficialStart()) + ", " + formatToUse.format(lineup.getOfficialStart()));
            }

            if (adapter.event != null) {
                Areas area = adapter.event.getAreaForLineup(lineup);
                stage.setText(area.getName());
            } else {
                // If the adapter had no event yet, it tries the sticky bus again and keeps the
                // result for later binds.
                adapter.event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
                if (adapter.event != null) {
                    Areas area = adapter.event.getAreaForLineup(lineup);
                    stage.setText(area.getName());
                }
            }
            // Time hiding rules below apply only while no UserHasPaidLineupTimes sticky event
            // exists.
            final UserHasPaidLineupTimes userHasPaid = EventBus.getDefault().getStickyEvent(UserHasPaidLineupTimes.class);
            if (userHasPaid == null) {
                if (adapter.event != null) {
                    Areas area = adapter.event.getAreaForLineup(lineup);

                    Areas.HideMode hideMode = area.getHideMode();
                    boolean hide = false;
                    // Times are hidden when the area flag is set or when its description's hide
                    // setting equals "payments".
                    if (area.getHideTimesForPerformances() || (area.getAreaDescription() != null && area.getAreaDescription().getHideTimesForPerformances() != null && area.getAreaDescription().getHideTimesForPerformances().equals("payments"))) {
                        hide = true;
                    }

                    // ONLY_TIME drops the day name but keeps the times, such as "21:30 - 22:15".
                    if (hide && hideMode == Areas.HideMode.ONLY_TIME) {
                        time.setText(formatToUse.format(lineup.getOfficialStart()) + " - " + formatToUse.format(lineup.getOfficialEnd()));
                        if (!showEndTime) {
                            time.setText(formatToUse.format(lineup.getOfficialStart()));
                        }
                    } else if ((hide && hideMode == Areas.HideMode.HIDE_DATE_TIME) || hideMode == Areas.HideMode.COMPLETELY) {
                        time.setText("");
                    } else if (hide && (hideMode == Areas.HideMode.HIDE_ONLY_TIME || hideMode == Areas.HideMode.SHOW_ALPHABETICALLY)) {
                        time.setText(dayFormat.format(lineup.getOfficialStart()));
                    }
                }
            }
            // The toggle state comes from the adapter's attending list. Each tap posts the change,
            // updates the list and rebinds only this row's position, captured at bind time.
            if (adapter.attandingList.contains(lineup)) {
                imageGoing.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.going_checked));
                imageGoing.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        EventBus.getDefault().post(new AttendableEvent(lineup, adapter.fevent, false));
                        adapter.attandingList.remove(lineup);
                        adapter.notifyItemChanged(position);
                    }
                });
            } else {
                imageGoing.setImageDrawable(adapter.context.getResources().getDrawable(R.drawable.going_unchecked));
                // Without a user, tapping the unchecked toggle opens the login screen instead of
                // marking attendance.
                if (adapter.user != null) {
                    imageGoing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            EventBus.getDefault().post(new AttendableEvent(lineup, adapter.fevent, true));
                            adapter.attandingList.add(lineup);
                            adapter.notifyItemChanged(position);
                        }
                    });
                } else {
                    imageGoing.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent i = new Intent(adapter.context, LoginUserActivity.class);
                            adapter.context.startActivity(i);
                        }
                    });
                }
            }
            String imageUrl = getFeatureImage(lineup.getPerformance());
            if (imageUrl != null) {
                CustomImageWrapper.displayImage(imageUrl, image);
            } else {
                // With no image URL the view is cleared so a recycled row doesn't keep the
                // previous performer's picture.
                image.setImageResource(android.R.color.transparent);
            }

            ActivatedSchedulesResponse sharedSchedules = EventBus.getDefault().getStickyEvent(ActivatedSchedulesResponse.class);
            boolean hasFriends = false;
            ArrayList<FlaggedAsAttending> sharedSchedule = new ArrayList<>();
            if (sharedSchedules != null && sharedSchedules.getSharedSchedules() != null) {
                sharedSchedule = sharedSchedules.getSharedSchedules();
            }

            // Old avatars are cleared first because recycled holders would otherwise stack avatars
            // from earlier bindings.
            friendsGoing.removeAllViews();
            for (FlaggedAsAttending attending : sharedSchedule) {
                if (attending.containLineup(lineup)) {
                    View view = adapter.inflater.inflate(R.layout.avatar_view_wrapper, null);
                    AvatarView avatarView = (AvatarView) view.findViewById(R.id.avatarView);
                    String name = getSafeUsername(attending.getUserName());
                    // No image URL is given, so the avatar is drawn from the cleaned name alone.
                    imageLoader.loadImage(avatarView, (String) null, name);
                    friendsGoing.addView(view);
                    hasFriends = true;
                }
            }
            if (hasFriends) {
                friendsGoing.setVisibility(View.VISIBLE);
            }
            wrapper.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i;
                    // The new performance screen is chosen by resource, unless the config
                    // overrides it.
                    boolean enable = adapter.context.getResources().getBoolean(R.bool.performanceNewViewEnabled);
                    AppConfigurations conf = Utils.getConf();
                    if (conf != null) {
                        if (conf.performanceNewViewEnabled != null) {
                            enable = conf.performanceNewViewEnabled;
                        }
                    }
                    if (enable) {
                        i = new Intent(adapter.context, PerformanceNewViewActivity.class);
                        Areas a = adapter.event.getAreaForLineup(lineup);
                        PerformanceLineupStage data = new PerformanceLineupStage(lineup, a);
                        // Posted sticky before the activity starts, so the new screen can read the
                        // lineup and its area on creation.
                        EventBus.getDefault().postSticky(data);
                    } else {
                        i = new Intent(adapter.context, PerformanceViewActivity.class);
                    }

                    // NEW_TASK allows starting the activity from a context that is not an
                    // Activity.
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.putExtra("performance_id", lineup.getPerformance().getId());
                    adapter.context.startActivity(i);
                }
            });
        }

        /**
         * Drops leading non-letter characters so the avatar shows a letter: "_bob" becomes "bob".
         * A name with no letters, like "123", is returned unchanged, and null or empty gives "!".
         */
        private String getSafeUsername(String name) {
            if (name == null || name.isEmpty()) {
                return "!";
            }
            for (int i = 0; i < name.length(); i++) {
                char character = name.charAt(i);
                if (Character.isLetter(character)) {
                    return name.substring(i);
                }
            }
            return name;
        }
    }

    /**
     * EventBus delivers ServerUser changes here on the main thread. A null user clears the
     * attending list and redraws every row, so all toggles show as unchecked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ServerUser user) {
        this.user = user;
        if (user == null) {
            this.attandingList = new ArrayList<>();
            this.notifyDataSetChanged();
        }
    }

    /**
     * Picks a performance image URL. The performance's ARTIST_CELL image always wins if its URI is
     * non-empty. For one artist, that artist's GRID_ARTIST_IMAGE is the fallback, and for several
     * the primary artist's is. A null artist list, or no match, returns null.
     */
    private static String getFeatureImage(Performances performance) {
        if (performance.getArtists() != null) {
            ArrayList<Artists> artists = performance.getArtists();

            if (artists.size() == 0) {
                if (performance.getImage("ARTIST_CELL") != null && !performance.getImage("ARTIST_CELL").getUri().isEmpty()) {
                    return performance.getImage("ARTIST_CELL").getUri();
                }
            } else if (artists.size() == 1) {
                if (performance.getImage("ARTIST_CELL") != null && !performance.getImage("ARTIST_CELL").getUri().isEmpty()) {
                    return performance.getImage("ARTIST_CELL").getUri();
                } else if (artists.get(0).getArtist().getImage("GRID_ARTIST_IMAGE") != null && !artists.get(0).getArtist().getImage("GRID_ARTIST_IMAGE").getUri().isEmpty()) {
                    return artists.get(0).getArtist().getImage("GRID_ARTIST_IMAGE").getUri();
                }
            } else {
                Artist artist = performance.getPrimaryArtist();
                if (performance.getImage("ARTIST_CELL") != null && !performance.getImage("ARTIST_CELL").getUri().isEmpty()) {
                    return performance.getImage("ARTIST_CELL").getUri();
                } else if (artist != null && artist.getImage("GRID_ARTIST_IMAGE") != null && !artist.getImage("GRID_ARTIST_IMAGE").getUri().isEmpty()) {
                    return artist.getImage("GRID_ARTIST_IMAGE").getUri();
                }
            }
        }
        return null;
    }
}

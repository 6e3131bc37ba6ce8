/*
 * Shows an event's lineup one day at a time, with arrow buttons that step through the days.
 * onCreateView reads the sticky SingleEvent from EventBus and expands its official start and end
 * strings into yyyy/MM/dd day strings. It then flattens every area's lineup and groups the entries
 * by matching start date, keeping only days that have entries. The day index is shared by both
 * arrow listeners, which wrap around at either end and rebuild the list adapter. setCustomColors
 * runs last because it needs the views looked up first, and paints them with theme colours or
 * fixed defaults.
 */
package com.evlemex.festyvent.view.event;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.Lineup;
import com.evlemex.festyvent.model.event.MyDailyLineUps;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.tools.EventsTimesListAdapter;
import com.evlemex.festyvent.tools.Text;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;

public class EventTimesFragment extends Fragment {

    private SingleEvent event;
    private Text date, date_text;
    private Text label_stage, label_artist, label_time, label_going;
    private ArrayList<String> days;
    private ArrayList<Lineup> lineups;
    private ArrayList<MyDailyLineUps> myDailyLineUps;
    private Context context;
    private ImageView next_date, previous_date;
    private ListView lv;
    private EventsTimesListAdapter eventsTimesListAdapter;
    private String official_start;
    private Calendar calendar_start;
    private Calendar calendar_end;
    private Calendar current_date;
    private String date_to_show;
    /**
     * Index into both days and myDailyLineUps; the two lists are kept the same length so one index
     * selects both the date label and its lineup.
     */
    private int current_day;
    /**
     * Count of days that have lineup entries, used as the wrap-around bound by the arrow
     * listeners.
     */
    private int number_of_days_between;
    private String primaryColour, secondaryColour, textColour;
    private RelativeLayout top_bar;


    /**
     * Builds the English words recursively by magnitude, and each level upper-cases its part.
     * Tracing 1234: numToWord(1) + " Thousand " + " " + numToWord(234), where 234 gives "TWO
     * HUNDRED AND " + numToWord(34) = "THIRTY FOUR". The result is "ONE THOUSAND  TWO HUNDRED AND
     * THIRTY FOUR", with two spaces after THOUSAND.
     */
    public static String numToWord(Integer n) {
        if (n == 0)
            return "Zero".toUpperCase();

        int unit_place = 0;
        int tens_place = 0;
        int hundreds_place = 0;
        int thousand_place_and_above = 0;
        int million_place = 0;
        Integer number;

        // Index 0 is empty so that a zero unit or tens digit adds no word; exact zero is handled
        // above.
        String one_to_twenty[] = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven",
                "Eight", "Nine", "Ten", "Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen",
                "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
        String tens[] = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy",
                "Eighty", "Ninety"};

        if (n < 20) {
            number = n;
            return one_to_twenty[number].toUpperCase();
        }
        if (n < 100) {
            // For n below 100, this is the tens digit. For example, 47 gives tens 4 ("Forty") and
            // unit 7, so the result is "FORTY SEVEN".
            tens_place = (int) (n / 10 % 10);
            unit_place = (int) (n % 10);
            number = tens_place;
            String temp = tens[number];
            if (unit_place > 0) {
                temp += " " + numToWord(unit_place);
            }
            return temp.toUpperCase();
        }
        if (n < 1000) {
            // For n below 1000, n / 100 is already 1 to 9, so the % 100 has no effect.
            hundreds_place = (int) (n / 100 % 100);
            number = hundreds_place;
            String temp = one_to_twenty[number] + " Hundred";
            if (n % 100 > 0) {
                temp += " and " + numToWord(n%100);
            }
            return temp.toUpperCase();
        }
        if (n < 1000000) {
            thousand_place_and_above = (int) (n / 1000);
            String temp = numToWord(thousand_place_and_above) + " Thousand ";
            if (n%1000 > 0) {
                temp += " " + numToWord(n%1000);
            }
            return temp.toUpperCase();
        }
        million_place = (int) (n / 1000000) ;
        String temp = numToWord(million_place) + " Million ";
        if (n%1000000 > 0) {
            temp += " " + numToWord(n%1000000);
        }
        return temp.toUpperCase();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view =  inflater.inflate(R.layout.fragment_event_times, container, false);
        context = getContext();
        // Relies on a SingleEvent having been posted as sticky before this view is created; every
        // later step dereferences it.
        event = EventBus.getDefault().getStickyEvent(SingleEvent.class);

        //set views
        date = view.findViewById(R.id.fragment_times_date);
        date_text = view.findViewById(R.id.fragment_times_date_text);
        date_text.makeBold();
        next_date = view.findViewById(R.id.fragment_times_next_date);
        previous_date = view.findViewById(R.id.fragment_times_previous_date);
        lv = view.findViewById(R.id.fragment_times_list);
        label_artist = view.findViewById(R.id.fragment_times_label_artist);
        label_going = view.findViewById(R.id.fragment_times_label_going);
        label_stage = view.findViewById(R.id.fragment_times_label_stage);
        label_time = view.findViewById(R.id.fragment_times_label_time);
        top_bar =  view.findViewById(R.id.rel_lay_gen);

        //start if for event organizing
        if (event.getOfficialStartString() != null && event.getOfficialEndString() != null) {
            days = new ArrayList<>();
            current_day = 0;
            //convert string to date
            if (event.getOfficialStartString().length() > 9) {
                official_start = event.getOfficialStartString().substring(0, 10);
                official_start = official_start.replace('-', '/');
                int year1 = Integer.parseInt(official_start.substring(0, 4));
                int month1 = Integer.parseInt(official_start.substring(5, 7));
                int day1 = Integer.parseInt(official_start.substring(8, 10));
                calendar_start = Calendar.getInstance();
                // Calendar months are zero-based
                calendar_start.set(year1, month1 - 1, day1);
                // current_date is the same Calendar object as calendar_start, so advancing it in
                // the loop also moves calendar_start.
                this.current_date = calendar_start;
                // The first day string keeps the slash form produced by the replace above,
                // matching the format the loop builds for later days.
                date_to_show = official_start;
            }
            if (event.getOfficialEndString().length() > 9) {
                String end_date = event.getOfficialEndString().substring(0, 10);
                end_date = end_date.replace('-', '/');
                int year1 = Integer.parseInt(end_date.substring(0, 4));
                int month1 = Integer.parseInt(end_date.substring(5, 7));
                int day1 = Integer.parseInt(end_date.substring(8, 10));
                this.calendar_end = Calendar.getInstance();
                this.calendar_end.set(year1, month1 - 1, day1);
            }

            // Each pass stores the pending day string, advances one day, and formats the new day
            // as yyyy/MM/dd. Both calendars keep the time of day from getInstance, so the
            // comparison is on full millisecond values.
            while (this.current_date.getTime().getTime() < this.calendar_end.getTime().getTime()) {
                days.add(date_to_show);
                this.current_date.add(Calendar.DAY_OF_MONTH, 1);
                date_to_show = this.current_date.get(Calendar.YEAR) + "/";
                // Calendar.MONTH is zero-based, so 1 is added, and single-digit months and days
                // are zero-padded to keep the fixed-width format.
                if (this.current_date.get(Calendar.MONTH) + 1 < 10) {
                    date_to_show += "0" + (this.current_date.get(Calendar.MONTH) + 1) + "/";
                } else {
                    date_to_show += (this.current_date.get(Calendar.MONTH) + 1) + "/";
                }
                if (this.current_date.get(Calendar.DAY_OF_MONTH) < 10) {
                    date_to_show += "0" + this.current_date.get(Calendar.DAY_OF_MONTH);
                } else {
                    date_to_show += this.current_date.get(Calendar.DAY_OF_MONTH);
                }
            }

            if (event.getAreas() != null) {
                myDailyLineUps = new ArrayList<>();

                // Flattens every area's lineup into one list, so grouping by day below ignores
                // which area an entry came from.
                lineups = new ArrayList();
                for (int i = 0; i < event.getAreas().size(); i++) {
                    for (int j = 0; j < event.getAreas().get(i).getLineup().size(); j++) {
                        lineups.add(event.getAreas().get(i).getLineup().get(j));
                    }
                }

                for (int i = 0; i < days.size(); i++) {
                    ArrayList<Lineup> artists = new ArrayList<>();
                    for (int j = 0; j < lineups.size(); j++) {
                        // Only the first ten characters of the entry's start string are compared
                        // with the day string, so the time part is ignored.
                        String current_date = lineups.get(j).getStartString().substring(0, 10);
                        if (days.get(i).equals(current_date)) {
                            artists.add(lineups.get(j));
                        }
                    }
                    // Days with no matching entries are left out of myDailyLineUps entirely.
                    if (artists.size() > 0) {
                        MyDailyLineUps single_day = new MyDailyLineUps(days.get(i), artists);
                        myDailyLineUps.add(single_day);
                    }
                }

                if (myDailyLineUps.size() > 0) {
                    // Rebuilds days from only the kept days, so days.get(i) and
                    // myDailyLineUps.get(i) describe the same day.
                    days = new ArrayList<>();
                    for (int i = 0; i < myDailyLineUps.size(); i++) {
                        days.add(myDailyLineUps.get(i).getDate());
                    }

                    // Labels are 1-based, so index 0 shows "DAY ONE".
                    date_text.setText("DAY " + numToWord(current_day + 1));
                    date.setText(" (" + days.get(current_day) +")");
                    eventsTimesListAdapter = new EventsTimesListAdapter(context, event, myDailyLineUps.get(current_day).getLineups());
                    lv.setAdapter(eventsTimesListAdapter);

                    number_of_days_between = days.size();
                    // The arrows get listeners only when there are at least two days; with one
                    // day, taps do nothing.
                    if (number_of_days_between > 1) {

                        next_date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                current_day++;
                                // Wraps forward. With three days, index 2 becomes 3 and is reset
                                // to 0.
                                if (current_day == number_of_days_between) {
                                    current_day = 0;
                                }
                                date_text.setText("DAY " + numToWord(current_day + 1));
                                date.setText(" (" + days.get(current_day) +")");
                                eventsTimesListAdapter = new EventsTimesListAdapter(context, event, myDailyLineUps.get(current_day).getLineups());
                                lv.setAdapter(eventsTimesListAdapter);
                            }
                        });

                        previous_date.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                current_day--;
                                // Wraps backward. With three days, index 0 becomes -1 and is reset
                                // to 2.
                                if (current_day == -1) {
                                    current_day = number_of_days_between - 1;
                                }
                                date_text.setText("DAY " + numToWord(current_day + 1));
                                date.setText(" (" + days.get(current_day) +")");
                                eventsTimesListAdapter = new EventsTimesListAdapter(context, event, myDailyLineUps.get(current_day).getLineups());
                                lv.setAdapter(eventsTimesListAdapter);
                            }
                        });

                    }
                }
                else {
                    // Reached when the event has areas but no lineup entry falls on any day in the
                    // range.
                    date_text.setText("There is no data");
                    date.setText("");
                }
            }
        }

        // Called on every path, including when the event has no official dates or no areas.
        setCustomColors();
        return view;
    }

    public void setCustomColors() {
        int mColour;
        int sColour;
        int tColour;

        // If there is no theme, or any of its three colour strings is null, all three fall back to
        // the defaults together.
        if (event.getTheme() != null) {
            if (event.getTheme().getPrimaryColour() != null && event.getTheme().getSecondaryColour() != null && event.getTheme().getTextColour() != null)  {
                primaryColour = event.getTheme().getPrimaryColour();
                secondaryColour = event.getTheme().getSecondaryColour();
                textColour = event.getTheme().getTextColour();
            }
            else {
                primaryColour = "#0393c4";
                secondaryColour = "#8c0032";
                textColour = "#ffffff";
            }
        }
        else {
            primaryColour = "#0393c4";
            secondaryColour = "#8c0032";
            textColour = "#ffffff";
        }

        // Each colour is parsed on its own, so one malformed string only replaces that colour with
        // its default.
        try {
            mColour = Color.parseColor(primaryColour);
        } catch (IllegalArgumentException e) {
            mColour = Color.parseColor("#0393c4"); // when extracted color is not a valid one
        }
        try {
            sColour = Color.parseColor(secondaryColour);
        } catch (IllegalArgumentException e) {
            sColour = Color.parseColor("#8c0032"); // when extracted color is not a valid one
        }
        try {
            tColour = Color.parseColor(textColour);
        } catch (IllegalArgumentException e) {
            tColour = Color.parseColor("#ffffff"); // when extracted color is not a valid one
        }

        // sets colors to the proper views
        top_bar.setBackgroundColor(sColour);

        // The secondary colour fills each column header and the text colour is used for its label;
        // the date texts get only the text colour.
        label_stage.setBackgroundColor(sColour);
        label_stage.setTextColor(tColour);
        label_going.setBackgroundColor(sColour);
        label_going.setTextColor(tColour);
        label_artist.setBackgroundColor(sColour);
        label_artist.setTextColor(tColour);
        label_time.setBackgroundColor(sColour);
        label_time.setTextColor(tColour);
        date.setTextColor(tColour);
        date_text.setTextColor(tColour);
    }
}

/*
 * The lineup's horizontal day picker. Each chip shows a lineup day's weekday and date in the
 * event's time zone; the current day is drawn in the theme text colour with an indicator bar in
 * the primary colour, the other days are dimmed. At most three chips share the picker's width.
 * Tapping a chip posts IncreaseDay with its position, which EventLocationsFragment turns into a
 * day change before calling setCurrentDate to move the highlight.
 */
package com.evlemex.festyvent.view.custom_adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.model.event.SingleEvent;
import com.evlemex.festyvent.model.event.Theme;
import com.evlemex.festyvent.tools.Text;
import com.evlemex.festyvent.tools.bus.IncreaseDay;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;

public class EventLocationDateAdapter extends RecyclerView.Adapter<EventLocationDateAdapter.DateHolder> {

    /**
     * Caps the chips per row, so fewer days widen each chip; with two days, for example, each chip
     * takes half the picker's width.
     */
    private static final int MAX_VISIBLE_DAYS = 3;
    private static final float UNSELECTED_ALPHA = 0.5f;

    private Context context;
    private List<Date> days;
    private Date currentDate;
    private int textColour;
    private int primaryColour;
    /**
     * Both formatters use the device time zone unless the constructor finds a sticky SingleEvent
     * that carries a time zone.
     */
    private SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM");

    public EventLocationDateAdapter(Context context, ArrayList<Date> days, Date currentDate, Theme theme) {
        this.context = context;
        // A null list becomes an empty one, so getItemCount, indexOf and get never meet null.
        this.days = days != null ? days : new ArrayList<Date>();
        this.currentDate = currentDate;

        // A missing theme, or a colour that won't parse, falls back to the fixed hex colour given
        // as the second argument.
        textColour = parseColour(theme != null ? theme.getTextColour() : null, "#ffffff");
        primaryColour = parseColour(theme != null ? theme.getPrimaryColour() : null, "#0393c4");

        // Reads the sticky event only here, so a time zone posted after construction never reaches
        // these formatters.
        SingleEvent event = EventBus.getDefault().getStickyEvent(SingleEvent.class);
        if (event != null && event.getTz() != null) {
            TimeZone tz = TimeZone.getTimeZone(event.getTz());
            dayFormat.setTimeZone(tz);
            dateFormat.setTimeZone(tz);
        }
    }

    /**
     * Color.parseColor throws on null or malformed input; this catch turns those cases into the
     * fallback colour.
     */
    private static int parseColour(String colour, String fallback) {
        try {
            return Color.parseColor(colour);
        } catch (Exception e) {
            return Color.parseColor(fallback);
        }
    }

    /**
     * Moves the highlight to the given day; only the old and the new chip are rebound.
     */
    public void setCurrentDate(Date date) {
        // indexOf relies on Date.equals, so the highlight moves only when the date matches a list
        // entry to the millisecond; otherwise no chip is drawn as selected.
        int oldPosition = days.indexOf(currentDate);
        currentDate = date;
        int newPosition = days.indexOf(date);

        if (oldPosition >= 0) {
            notifyItemChanged(oldPosition);
        }
        // When the new day is the old one, this skips a second notify for the same chip.
        if (newPosition >= 0 && newPosition != oldPosition) {
            notifyItemChanged(newPosition);
        }
    }

    @Override
    public DateHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_event_location_date, parent, false);

        // For example, five days in a 900px picker give 3 columns of 300px each, and two days give
        // 450px each; an empty list still divides by 1.
        int columns = Math.max(1, Math.min(MAX_VISIBLE_DAYS, days.size()));
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // Before the parent's first layout its width is 0, so the chip then keeps the width set in
        // its layout file.
        if (width > 0) {
            view.getLayoutParams().width = width / columns;
        }

        final DateHolder holder = new DateHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at tap time because a recycled holder may now show another
                // day; a tap during a layout change (NO_POSITION) is dropped.
                int position = holder.getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    EventBus.getDefault().post(new IncreaseDay(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(DateHolder holder, int position) {
        Date day = days.get(position);
        // A null entry shows blank text and is never selected.
        boolean selected = day != null && day.equals(currentDate);

        holder.day.setText(day != null ? dayFormat.format(day).toUpperCase() : "");
        holder.date.setText(day != null ? dateFormat.format(day) : "");
        holder.day.setTextColor(textColour);
        holder.date.setTextColor(textColour);
        holder.indicator.setBackgroundColor(primaryColour);

        // Selection changes only alpha and the indicator; every chip gets the same colours.
        holder.day.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
        holder.date.setAlpha(selected ? 1f : UNSELECTED_ALPHA);
        // INVISIBLE rather than GONE keeps the bar's space, so selected and unselected chips have
        // the same height.
        holder.indicator.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class DateHolder extends RecyclerView.ViewHolder {
        private Text day;
        private Text date;
        private View indicator;

        DateHolder(View view) {
            super(view);
            day = (Text) view.findViewById(R.id.event_location_date_day);
            date = (Text) view.findViewById(R.id.event_location_date_date);
            indicator = view.findViewById(R.id.event_location_date_indicator);
        }
    }
}

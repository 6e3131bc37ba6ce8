/*
 * Compound view that inflates count_down_view and shows the days, hours, minutes and seconds left
 * until a UTC timestamp. startCountDown parses the timestamp and starts a CountDownTimer that
 * ticks once a second. Each tick has updateUI recompute the remaining time from the current clock
 * rather than from the timer's own count. When the timer finishes or the date has passed, every
 * field shows zero. Attaching the view restarts the timer and detaching it cancels it, and
 * updateColor recolours every label at once.
 */
package com.evlemex.festyvent.view.individualViews;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evlemex.festyvent.R;
import com.evlemex.festyvent.tools.Text;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class CountDownView extends LinearLayout {
	private View view;
	private CountDownTimer cTimer;
	private Date eventDate;
	private Text daysLeft;
	private Text hoursLeft;
	private Text minutesLeft;
	private Text secondsLeft;
	private Text daysText;
	private Text hoursText;
	private Text minutesText;
	private Text secondsText;
	private Text startInText;

	public CountDownView(Context context) {
		super(context);
		init();
	}

	public CountDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public CountDownView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);

		init();
	}

	private void init() {
		LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.count_down_view, this);

		daysLeft = (Text)view.findViewById(R.id.days_left_text);
		hoursLeft = (Text)view.findViewById(R.id.hours_left_text);
		minutesLeft = (Text)view.findViewById(R.id.minutes_left_text);
		secondsLeft = (Text)view.findViewById(R.id.seconds_left_text);

		daysText = (Text)view.findViewById(R.id.days_text);
		hoursText = (Text)view.findViewById(R.id.hours_text);
		minutesText = (Text)view.findViewById(R.id.minutes_text);
		secondsText = (Text)view.findViewById(R.id.seconds_text);
		startInText = (Text)view.findViewById(R.id.starts_in);
	}

	public void startCountDown(String countDownDate) {
		// Expects a value like "2030-01-01T18:00:00.000Z" with a literal Z, read in UTC. On a
		// parse failure, eventDate and any running timer are left unchanged.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try {
			eventDate = sdf.parse(countDownDate);
			Date date = new Date();
			// This difference is negative when the event date has already passed.
			long diffMillis = eventDate.getTime() - date.getTime();
			// The old timer is cancelled so two timers never update the same fields.
			if (cTimer != null) {
				cTimer.cancel();
			}
			cTimer = new CountDownTimer(diffMillis, 1000) {
				public void onTick(long millisUntilFinished) {
					updateUI();
				}
				public void onFinish() {
					setFieldsToZero();
				}
			};
			cTimer.start();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// start() runs again from the original full duration; the digits stay correct because
		// updateUI measures from the clock.
		if (cTimer != null) {
			cTimer.cancel();
			cTimer.start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (cTimer != null) {
			cTimer.cancel();
		}
		super.onDetachedFromWindow();
	}

	private void updateUI() {
		try {
			Date currentDate = new Date();
			// A current time equal to the event date counts as not after it, which yields all
			// zeros.
			if (!currentDate.after(eventDate)) {
				long diffMillis = eventDate.getTime() - currentDate.getTime();
				// For a difference of 90,061,000 ms this gives 1 day, then 25 % 24 = 1 hour, 1501
				// % 60 = 1 minute and 90061 % 60 = 1 second.
				long totalDays = diffMillis / (24 * 60 * 60 * 1000);
				long totalHours = diffMillis / (60 * 60 * 1000) % 24;
				long totalMinutes = (diffMillis / (60 * 1000)) % 60;
				long totalSeconds = (diffMillis / 1000) % 60;
				daysLeft.setText(String.format("%d", totalDays));
				hoursLeft.setText(String.format("%d", totalHours));
				minutesLeft.setText(String.format("%d", totalMinutes));
				secondsLeft.setText(String.format("%d", totalSeconds));
			} else {
				setFieldsToZero();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFieldsToZero() {
		daysLeft.setText("0");
		hoursLeft.setText("0");
		minutesLeft.setText("0");
		secondsLeft.setText("0");
	}

	public void updateColor(String color) {
		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB" and throws
		// IllegalArgumentException for strings it cannot read.
		int textColor = Color.parseColor(color);
		daysLeft.setTextColor(textColor);
		hoursLeft.setTextColor(textColor);
		minutesLeft.setTextColor(textColor);
		secondsLeft.setTextColor(textColor);

		daysText.setTextColor(textColor);
		hoursText.setTextColor(textColor);
		minutesText.setTextColor(textColor);
		secondsText.setTextColor(textColor);

		startInText.setTextColor(textColor);
	}
}

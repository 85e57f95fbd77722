/*
 * Builds a dialog with a date picker above a 24-hour time picker and, on confirm, writes the
 * picked minute into a text view. The pickers start at the time already in the view, else at
 * initDateTime, else at now; parse tries each accepted form in turn. A pick is rejected with a tip
 * unless it lies after now and, when a waiting time is given, at least that many minutes ahead. A
 * rejected pick leaves the view unchanged.
 */
package com.albetia.smalltrade.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.albetia.smalltrade.R;
import com.albetia.utils.tools.TipUtils;

/**
 * A dialog to pick a date and a time. The picked time is written into the given text view as
 * "yyyy-MM-dd HH:mm:ss" (seconds 00), the form the server's times take, and it must lie ahead of
 * now by the goods' waiting time.
 */
public class DateTimePickDialogUtils {
	/** The form of the time written into the text view. */
	private static final String OUT_FORMAT = "yyyy-MM-dd HH:mm:ss";
	/** The forms the starting time may come in. */
	private static final String[] IN_FORMATS = { "yyyy年MM月dd日 HH:mm", OUT_FORMAT, "yyyy-MM-dd HH:mm" };

	/**
	 * The activity is the dialog's context and the source of the tip strings.
	 */
	private Activity activity;
	private String initDateTime;

	/**
	 * @param activity
	 *            the screen that shows the dialog
	 * @param initDateTime
	 *            the time the pickers start at, as "yyyy年MM月dd日 HH:mm" (or "yyyy-MM-dd HH:mm[:ss]");
	 *            now when empty or unreadable
	 */
	public DateTimePickDialogUtils(Activity activity, String initDateTime) {
		this.activity = activity;
		this.initDateTime = initDateTime;
	}

	/**
	 * Shows the dialog. When the view already holds a time, the pickers start there.
	 * 
	 * @param inputDate
	 *            the view the picked time is written into
	 * @param waitingTime
	 *            the minutes that must pass before the picked time, e.g. the goods' waiting time;
	 *            empty for none (the time must still lie ahead of now)
	 * @return the dialog shown
	 */
	public AlertDialog dateTimePicKDialog(final TextView inputDate, final String waitingTime) {
		// The view's own time wins over initDateTime, so reopening the dialog starts where the
		// last pick ended.
		Calendar start = parse(inputDate.getText().toString());
		if (start == null) {
			start = parse(initDateTime);
		}
		if (start == null) {
			start = Calendar.getInstance();
		}
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		final DatePicker datePicker = new DatePicker(activity);
		// DatePicker and Calendar both count months from 0, so the month passes through unchanged;
		// no change listener is needed because the values are read on confirm.
		datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
		final TimePicker timePicker = new TimePicker(activity);
		timePicker.setIs24HourView(true);
		timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
		timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
		layout.addView(datePicker);
		layout.addView(timePicker);

		AlertDialog dialog = new AlertDialog.Builder(activity).setView(layout)
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Calendar picked = Calendar.getInstance();
						// Seconds and milliseconds are set to 0, so a pick of the current minute
						// falls at or before now and is rejected rather than passing by a few
						// seconds.
						picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
								timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
						picked.set(Calendar.MILLISECOND, 0);
						Calendar now = Calendar.getInstance();
						// Any button click closes an AlertDialog, so returning here closes it with
						// the view unchanged; the user opens the dialog again to retry.
						if (!picked.after(now)) {
							TipUtils.showToast(activity, R.string.time_greater_now);
							return;
						}
						// Waiting minutes are rounded up: "1.5" gives 2, so the pick must be at
						// least now plus 2 minutes, while "abc" or "" gives 0 and skips this
						// check.
						int minutes = parseMinutes(waitingTime);
						if (minutes > 0) {
							// now itself is moved, since it is not needed again after the first
							// check.
							now.add(Calendar.MINUTE, minutes);
							if (picked.before(now)) {
								// The tip shows waitingTime as the user gave it, not the rounded
								// minutes.
								TipUtils.showToast(activity, activity.getString(R.string.time_more_wait_time, waitingTime));
								return;
							}
						}
						inputDate.setText(new SimpleDateFormat(OUT_FORMAT, Locale.getDefault()).format(picked.getTime()));
					}
				}).setNegativeButton(R.string.cancel, null).create();
		dialog.show();
		return dialog;
	}

	/** @return the time read in one of the accepted forms, or null */
	private static Calendar parse(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		// OUT_FORMAT comes before "yyyy-MM-dd HH:mm" because parse reads from the start and
		// ignores trailing text, so the shorter form would also accept a text with seconds and
		// silently drop them. A text without seconds fails OUT_FORMAT and falls through to the
		// shorter form.
		for (String format : IN_FORMATS) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
				// Strict parsing makes out-of-range fields such as month 13 or minute 61 fail,
				// instead of rolling over into the next year or hour.
				sdf.setLenient(false);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(sdf.parse(text.trim()));
				return calendar;
			} catch (ParseException e) {
				// try the next form
			}
		}
		return null;
	}

	/** @return the whole minutes of a waiting time, 0 when empty or not a number */
	private static int parseMinutes(String waitingTime) {
		if (TextUtils.isEmpty(waitingTime)) {
			return 0;
		}
		try {
			// Math.ceil before the cast turns any fraction into a whole extra minute; a negative
			// value such as "-3" yields 0 or less and so skips the waiting check.
			return (int) Math.ceil(Double.parseDouble(waitingTime.trim()));
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

// Stand-in for HorizontalCalendar (devs.mulham): shows the days of a range in a
// HorizontalCalendarView, one child per day (optional top text, middle text, optional bottom text,
// each a date pattern), marks the selected day and reports taps to a HorizontalCalendarListener.
package devs.mulham.horizontalcalendar;

import android.app.Activity;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener;

public class HorizontalCalendar {

    private static final int SELECTED_BACKGROUND = Color.rgb(25, 118, 210);

    private final HorizontalCalendarView view;
    private int selected = -1;
    private HorizontalCalendarListener listener;

    private HorizontalCalendar(Builder b) {
        view = (HorizontalCalendarView) b.activity.findViewById(b.viewId);
        view.row.removeAllViews();

        Calendar day = midnight(b.startDate);
        Calendar end = midnight(b.endDate);
        Calendar wanted = midnight(b.defaultSelectedDate);
        int itemWidth = view.getResources().getDisplayMetrics().widthPixels / b.datesNumberOnScreen;
        for (int count = 0; !day.after(end); count++) {
            final int position = count;
            final Calendar date = (Calendar) day.clone();
            if (date.getTimeInMillis() == wanted.getTimeInMillis()) selected = position;

            LinearLayout item = new LinearLayout(view.getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 8, 0, 8);
            item.setClickable(true);
            if (b.config.showTopText) item.addView(text(DateFormat.format(b.config.topText, date), 12));
            item.addView(text(DateFormat.format(b.config.middleText, date), 20));
            if (b.config.showBottomText) item.addView(text(DateFormat.format(b.config.bottomText, date), 12));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(position);
                    if (listener != null) listener.onDateSelected((Calendar) date.clone(), position);
                }
            });
            item.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return listener != null && listener.onDateLongClicked((Calendar) date.clone(), position);
                }
            });
            view.row.addView(item, new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.WRAP_CONTENT));
            day.add(Calendar.DATE, 1);
        }
        select(selected);
    }

    public void setCalendarListener(HorizontalCalendarListener listener) {
        this.listener = listener;
    }

    private TextView text(CharSequence value, int sizeSp) {
        TextView t = new TextView(view.getContext());
        t.setText(value);
        t.setGravity(Gravity.CENTER);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return t;
    }

    /** Marks the child at position (blue with white text, the others plain) and scrolls it into view. */
    private void select(int position) {
        selected = position;
        for (int i = 0; i < view.row.getChildCount(); i++) {
            LinearLayout item = (LinearLayout) view.row.getChildAt(i);
            boolean on = i == position;
            item.setSelected(on);
            item.setBackgroundColor(on ? SELECTED_BACKGROUND : Color.TRANSPARENT);
            for (int j = 0; j < item.getChildCount(); j++) {
                ((TextView) item.getChildAt(j)).setTextColor(on ? Color.WHITE : Color.DKGRAY);
            }
        }
        if (position >= 0) {
            final View item = view.row.getChildAt(position);
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.smoothScrollTo(item.getLeft() - (view.getWidth() - item.getWidth()) / 2, 0);
                }
            });
        }
    }

    private static Calendar midnight(Calendar c) {
        Calendar d = (Calendar) c.clone();
        d.set(Calendar.HOUR_OF_DAY, 0);
        d.set(Calendar.MINUTE, 0);
        d.set(Calendar.SECOND, 0);
        d.set(Calendar.MILLISECOND, 0);
        return d;
    }

    public static class Builder {
        private final Activity activity;
        private final int viewId;
        private Calendar startDate, endDate, defaultSelectedDate;
        private int datesNumberOnScreen = 5;
        private final ConfigBuilder config = new ConfigBuilder(this);

        /** viewId: the id of the HorizontalCalendarView in the activity's layout. */
        public Builder(Activity activity, int viewId) {
            this.activity = activity;
            this.viewId = viewId;
        }

        public Builder range(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder datesNumberOnScreen(int count) {
            datesNumberOnScreen = count;
            return this;
        }

        public ConfigBuilder configure() {
            return config;
        }

        public Builder defaultSelectedDate(Calendar date) {
            defaultSelectedDate = date;
            return this;
        }

        /**
         * Nothing is checked here. Without range() or defaultSelectedDate(), the constructor meets
         * a null Calendar in midnight(). The real library instead rejects a missing range with an
         * IllegalStateException and selects today when no default date is given.
         */
        public HorizontalCalendar build() {
            return new HorizontalCalendar(this);
        }
    }

    /** Date patterns (android.text.format.DateFormat) of the three texts of each day. */
    public static class ConfigBuilder {
        private final Builder builder;
        private String topText = "MMM", middleText = "dd", bottomText = "EEE";
        private boolean showTopText = true, showBottomText = true;

        ConfigBuilder(Builder builder) {
            this.builder = builder;
        }

        public ConfigBuilder formatTopText(String pattern) {
            topText = pattern;
            return this;
        }

        public ConfigBuilder formatMiddleText(String pattern) {
            middleText = pattern;
            return this;
        }

        public ConfigBuilder formatBottomText(String pattern) {
            bottomText = pattern;
            return this;
        }

        public ConfigBuilder showTopText(boolean show) {
            showTopText = show;
            return this;
        }

        public ConfigBuilder showBottomText(boolean show) {
            showBottomText = show;
            return this;
        }

        public Builder end() {
            return builder;
        }
    }
}

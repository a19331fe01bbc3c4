/*
 * Drives a settings screen with one main page and one inner page, rebuilt for either the rubric
 * list or one group's feeds. The page field records which is shown. The inner pages are reached
 * through DoShowRubrics and DoShowContainer, posted on the default EventBus and handled by this
 * fragment itself. showPage swaps visibility and posts DoUpdateTextBar for the bar's title and
 * back arrow. Switch values go to TinyDbWrap on each tap, and bind reloads them together with
 * colours and quiet hours.
 */
package ru.belrolia.reader4.ui.fragment;

import android.app.TimePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.fragment.app.Fragment;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import de.greenrobot.event.EventBus;
import ru.belrolia.reader.R;
import ru.belrolia.reader4.common.AppContext;
import ru.belrolia.reader4.data.handshake.Feed;
import ru.belrolia.reader4.data.handshake.FeedGroup;
import ru.belrolia.reader4.event.activitymain.DoRefreshContentMenu;
import ru.belrolia.reader4.event.activitymain.DoResetStyle;
import ru.belrolia.reader4.event.activitymain.DoUpdateTextBar;
import ru.belrolia.reader4.event.activitymain.ShowAlertResetSetting;
import ru.belrolia.reader4.event.settings.DoShowContainer;
import ru.belrolia.reader4.event.settings.DoShowRubrics;
import ru.belrolia.reader4.pref.TinyDbWrap;

/**
 * The settings overlay of the list screen: the stored settings as switches, the quiet hours, the
 * reset question, and the feeds shown, on two inner pages: the rubrics (the handshake's feed
 * groups) and a container (one group's feeds). Back goes up one inner page.
 */
public class SettingsFragment extends Fragment {
    private static final int PAGE_MAIN = 0;
    private static final int PAGE_RUBRICS = 1;
    private static final int PAGE_CONTAINER = 2;
    /**
     * Each id here needs a branch in read and in store. Saturation is read's fallback and black
     * screen is store's fallback, so an id added without branches would be read as saturation and
     * stored as black screen.
     */
    private static final int[] SWITCHES = {R.id.reader4SettingLoadingImage, R.id.reader4SettingPush,
            R.id.reader4SettingPushAdditional, R.id.reader4SettingSoundPush, R.id.reader4SettingVibrationPush,
            R.id.reader4SettingShownUnread, R.id.reader4SettingBlackScreen, R.id.reader4SettingAllowingUpdate,
            R.id.reader4SettingConfirmingExit, R.id.reader4SettingSaturation};

    /**
     * Starts on the main page; only onBackPressed and the two page handlers change it.
     */
    private int page = PAGE_MAIN;
    private View root;
    private View mainPage;
    private LinearLayout innerPage;

    /**
     * Goes back one inner page. True when the main page is shown: the settings may close.
     */
    public boolean onBackPressed() {
        // From a container, back goes to the rubric list through the same event a tap on Feeds
        // sends, so the list is rebuilt.
        if (page == PAGE_CONTAINER) {
            EventBus.getDefault().post(new DoShowRubrics());
            return false;
        }
        if (page == PAGE_RUBRICS) {
            page = PAGE_MAIN;
            // showPage then hides the inner page and posts the settings title with no back arrow.
            showPage(getString(R.string.setting_name_bar_title), false);
            return false;
        }
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = inflater.inflate(R.layout.reader4_settings, container, false);
        mainPage = root.findViewById(R.id.reader4SettingsMain);
        innerPage = root.findViewById(R.id.reader4SettingsPage);
        // final id gives each listener its own setting. The clicked CheckBox has already toggled,
        // so isChecked is the new value.
        for (final int id : SWITCHES) {
            root.findViewById(id).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    store(id, ((CheckBox) v).isChecked());
                }
            });
        }
        root.findViewById(R.id.reader4SettingFeeds).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new DoShowRubrics());
            }
        });
        root.findViewById(R.id.reader4SettingReset).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShowAlertResetSetting());
            }
        });
        bind();
        // Registered only while the view exists, because the handlers use root and innerPage;
        // onDestroyView unregisters before those views are gone.
        EventBus.getDefault().register(this);
        return root;
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * After a reset or a theme change: the stored values and colours again.
     */
    public void onEventMainThread(DoResetStyle e) {
        bind();
    }

    /**
     * Builds one row per feed group of the handshake, so AppContext's handshake must be set.
     */
    public void onEventMainThread(DoShowRubrics e) {
        page = PAGE_RUBRICS;
        // Cleared first so repeated visits don't stack rows.
        innerPage.removeAllViews();
        for (final FeedGroup group : AppContext.getInstance().handshake.getGroups()) {
            addRow(new TextView(getActivity()), group.getTitle()).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the group id travels in the event; the container handler finds the
                    // group again by it.
                    EventBus.getDefault().post(new DoShowContainer(group.getId()));
                }
            });
        }
        showPage(getString(R.string.pref_feeds), true);
    }

    /**
     * One group's feeds; a feed unticked is hidden from the list screen's menu.
     */
    public void onEventMainThread(DoShowContainer e) {
        page = PAGE_CONTAINER;
        innerPage.removeAllViews();
        // Stays null when no group matches the id; the page is then shown empty with a null title.
        String title = null;
        for (FeedGroup group : AppContext.getInstance().handshake.getGroups()) {
            if (!e.getId().equals(group.getId())) {
                continue;
            }
            title = group.getTitle();
            for (final Feed feed : group.getFeeds()) {
                CheckBox box = (CheckBox) addRow(new CheckBox(getActivity()), feed.getTitle());
                // Only a stored FALSE unticks the box: null, meaning nothing stored, and TRUE both
                // show it ticked, so feeds default to shown.
                box.setChecked(!Boolean.FALSE.equals(TinyDbWrap.getInstance().isShowFeed(feed.getId())));
                box.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TinyDbWrap.getInstance().setIsShowFeed(feed.getId(), ((CheckBox) v).isChecked());
                        // Tells the list screen to rebuild its menu after the change.
                        EventBus.getDefault().post(new DoRefreshContentMenu());
                    }
                });
            }
        }
        showPage(title, true);
    }

    /**
     * Adds the row to the inner page and colours it, then returns it so callers can attach
     * listeners.
     */
    private TextView addRow(TextView row, String text) {
        row.setText(text);
        row.setPadding(16, 16, 16, 16);
        innerPage.addView(row);
        paint(row);
        return row;
    }

    private void showPage(String title, boolean back) {
        // Main and inner page are never visible together; page must be set before this call.
        mainPage.setVisibility(page == PAGE_MAIN ? View.VISIBLE : View.GONE);
        innerPage.setVisibility(page == PAGE_MAIN ? View.GONE : View.VISIBLE);
        EventBus.getDefault().post(new DoUpdateTextBar(title, back));
    }

    private void bind() {
        // Re-run after a reset, a black-screen toggle or a new quiet time, so the background and
        // text colours follow the stored setting.
        root.setBackgroundResource(TinyDbWrap.getInstance().isBlackScreen() ? R.color.wl_dark : R.color.wl_light);
        for (int id : SWITCHES) {
            ((CheckBox) root.findViewById(id)).setChecked(read(id));
        }
        bindSilentTime((TextView) root.findViewById(R.id.reader4SettingSilentStart), true);
        bindSilentTime((TextView) root.findViewById(R.id.reader4SettingSilentStop), false);
        // paint walks the whole tree from root, so the inner page's rows are recoloured too.
        paint(root);
    }

    private void paint(View view) {
        // Buttons and CheckBoxes are TextViews, so their labels are recoloured as well.
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(getResources().getColor(TinyDbWrap.getInstance().isBlackScreen() ? R.color.wd_dark : R.color.wd_light));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                paint(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /**
     * Quiet hours' start or end; a tap asks for a new time of day.
     */
    private void bindSilentTime(TextView view, final boolean start) {
        // The calendar read from storage is captured by the listener and changed in place when a
        // time is picked.
        final GregorianCalendar time = start ? TinyDbWrap.getInstance().getStartTimeSilentPush() : TinyDbWrap.getInstance().getStopTimeSilentPush();
        // The label ends with the time in 24-hour form, e.g. hour 7 and minute 5 give " 07:05";
        // Locale.US keeps ASCII digits whatever the device language.
        view.setText(getString(R.string.settings_notification_silent) + ", "
                + getString(start ? R.string.settings_notification_silent_start : R.string.settings_notification_silent_stop)
                + String.format(Locale.US, " %02d:%02d", time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE)));
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens at the stored time, and true selects the 24-hour view.
                new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker picker, int hour, int minute) {
                        // Only hour and minute change, so the saved milliseconds keep the
                        // calendar's original date.
                        time.set(Calendar.HOUR_OF_DAY, hour);
                        time.set(Calendar.MINUTE, minute);
                        if (start) {
                            TinyDbWrap.getInstance().setStartTimeSilentPush(time.getTimeInMillis());
                        } else {
                            TinyDbWrap.getInstance().setStopTimeSilentPush(time.getTimeInMillis());
                        }
                        // bind rebuilds both labels and their listeners from storage, showing the
                        // new time.
                        bind();
                    }
                }, time.get(Calendar.HOUR_OF_DAY), time.get(Calendar.MINUTE), true).show();
            }
        });
    }

    /**
     * Maps a switch id to its stored value; any id not matched earlier returns the saturation
     * setting.
     */
    private static boolean read(int id) {
        TinyDbWrap db = TinyDbWrap.getInstance();
        if (id == R.id.reader4SettingLoadingImage) return db.isLoadingImage();
        if (id == R.id.reader4SettingPush) return db.isPushEnabled();
        if (id == R.id.reader4SettingPushAdditional) return db.isPushAdditionalEnabled();
        if (id == R.id.reader4SettingSoundPush) return db.isSoundPushEnabled();
        if (id == R.id.reader4SettingVibrationPush) return db.isVibrationPushEnabled();
        if (id == R.id.reader4SettingShownUnread) return db.isShownUnread();
        if (id == R.id.reader4SettingBlackScreen) return db.isBlackScreen();
        if (id == R.id.reader4SettingAllowingUpdate) return db.isAllowingUpdate();
        if (id == R.id.reader4SettingConfirmingExit) return db.isConfirmingExit();
        return db.isEnabledSaturation();
    }

    private static void store(int id, boolean value) {
        TinyDbWrap db = TinyDbWrap.getInstance();
        if (id == R.id.reader4SettingLoadingImage) db.setIsLoadingImage(value);
        else if (id == R.id.reader4SettingPush) db.setPushEnabled(value);
        else if (id == R.id.reader4SettingPushAdditional) db.setPushAdditionalEnabled(value);
        else if (id == R.id.reader4SettingSoundPush) db.setSoundPushEnabled(value);
        else if (id == R.id.reader4SettingVibrationPush) db.setVibrationPushEnabled(value);
        else if (id == R.id.reader4SettingShownUnread) db.setIsShownUnread(value);
        else if (id == R.id.reader4SettingAllowingUpdate) db.setIsAllowingUpdate(value);
        else if (id == R.id.reader4SettingConfirmingExit) db.setIsConfirmingExit(value);
        else if (id == R.id.reader4SettingSaturation) db.setIsEnabledSaturation(value);
        else {
            // Black screen is the only setting that also posts DoResetStyle. This fragment handles
            // that event by rebinding, so the colours change at once.
            db.setIsBlackScreen(value);
            EventBus.getDefault().post(new DoResetStyle());
        }
    }
}

/*
 * Robolectric tests drive the six-minute walk from the main screen's tile through the entry form,
 * the timer, the end form and the result screen, then check both the stored SixminData row and
 * what the screens show. A second test stores walks directly through LitePal and works the records
 * list (open a row, long-press to delete) and the calendar screen. The timer test counts the
 * MediaPlayer instances the timer creates, to learn which raw cue plays each minute under English
 * and Chinese resources. setUp gives every media source a fixed duration so the shadow players can
 * play, and tearDown closes the screens after each test. Small helpers type into fields, wait for
 * the timer text, store walks and tap a calendar cell.
 */
package com.welroza.pulmonary.function.mehowapplication.fragment.sixmin;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.haibin.calendarview.CalendarView;
import com.welroza.pulmonary.function.mehowapplication.JobScreens;
import com.welroza.pulmonary.function.mehowapplication.R;
import com.welroza.pulmonary.function.mehowapplication.activity.beans.SixminData;
import com.welroza.pulmonary.function.mehowapplication.fragment.base.MainFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static com.welroza.pulmonary.function.mehowapplication.JobScreens.next;
import static com.welroza.pulmonary.function.mehowapplication.JobScreens.nextIntent;
import static com.welroza.pulmonary.function.mehowapplication.JobScreens.openMain;
import static com.welroza.pulmonary.function.mehowapplication.JobScreens.rows;
import static com.welroza.pulmonary.function.mehowapplication.JobScreens.saveMember;
import static com.welroza.pulmonary.function.mehowapplication.JobScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The six-minute walk from the home tile: form, timer with its voice cues, end form, result; its records and calendar. */
@RunWith(RobolectricTestRunner.class)
public class SixMinuteWalkTest {

    /**
     * Both tests depend on walks being filed under this account: the first expects it on the row
     * saved through the screens, and the second stores its rows under it and expects only those to
     * be listed and deleted.
     */
    private static final String ACCOUNT = "10000000000";//the phone the login stores

    @Before
    public void setUp() {
        // ShadowMediaPlayer needs media info for a data source before a player built on it can be
        // prepared and played; this provider answers any source with a 2000 ms duration and a 0 ms
        // preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);//every voice cue plays for 2 s
            }
        });
    }

    @After
    public void tearDown() {
        // Runs after each test so screens opened through the JobScreens helpers do not carry over
        // into the next test.
        JobScreens.closeAll();
    }

    @Test
    public void walkFromHomeTileIsSavedAndShown() {
        // The form is expected to prefill from this stored member: the name Anna and the women box
        // checked, as the asserts below show.
        saveMember(3, "Anna", 2, "1980-03-04", 165f, 60f, 1);
        MainFragmentActivity main = openMain();
        main.findViewById(R.id.theme_main_sixmin).performClick();
        SixRunActivity hub = next(main, SixRunActivity.class);
        hub.findViewById(R.id.sixrun_main_start).performClick();
        SixRunBeforeActivity form = next(hub, SixRunBeforeActivity.class);
        assertEquals("Anna", text(form, R.id.sixmin_excel_name));
        assertTrue(((CheckBox) form.findViewById(R.id.sixmin_check_women)).isChecked());
        type(form.findViewById(R.id.sixmin_excel_start_xinlv), "72");
        type(form.findViewById(R.id.sixmin_excel_start_xueya), "120");
        // The first submit leaves the rest SpO2 empty, so the form refuses with the choice_oxy
        // toast; the second submit, with 97 typed, opens the timer.
        form.findViewById(R.id.activity_sixrun_excle_btn).performClick();
        assertEquals(form.getString(R.string.choice_oxy), ShadowToast.getTextOfLatestToast());//rest SpO2 missing
        type(form.findViewById(R.id.sixmin_excel_start_oxygen), "97");
        form.findViewById(R.id.activity_sixrun_excle_btn).performClick();

        SixRunStartActivity timer = next(form, SixRunStartActivity.class);
        // Reaching 00:00 is not enough; the timer opens the end form only about a second later,
        // which the timer test asserts, hence the extra 1100 ms of looper time.
        runTimer(timer, "00:00");
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        SixRunEndActivity end = next(timer, SixRunEndActivity.class);
        type(end.findViewById(R.id.sixmin_end_end_xinlv), "110");
        type(end.findViewById(R.id.sixmin_end_end_xueya), "140");
        type(end.findViewById(R.id.sixmin_end_end_oxygen), "93");
        type(end.findViewById(R.id.sixmin_end_run_data), "450");
        // Each click is a checkbox toggle; the saved row records the first as stopMiddle "0" and
        // the second as other "2".
        end.findViewById(R.id.sixmin_check_test_no).performClick();
        end.findViewById(R.id.sixmin_check_heart).performClick();
        type(end.findViewById(R.id.sixmin_result), "3");
        end.findViewById(R.id.activity_sixrun_end_btn).performClick();

        // Exactly one row must exist, so the save button stores the walk once.
        List<SixminData> saved = DataSupport.findAll(SixminData.class);
        assertEquals(1, saved.size());
        SixminData walk = saved.get(0);
        assertEquals(ACCOUNT, walk.getAccId());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), walk.getDate());
        // The time is passed as the assert message so a failure shows the actual value; it must be
        // two-digit hours, minutes and seconds.
        assertTrue(walk.getTime(), walk.getTime().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The ten values map in order: start heart rate, pressure and SpO2, end heart rate,
        // pressure and SpO2, distance, then the two checkbox codes and the typed result.
        assertEquals(Arrays.asList("72", "120", "97", "110", "140", "93", "450", "0", "2", "3"),
                Arrays.asList(walk.getHeartRateStart(), walk.getBloodPressStart(), walk.getOxygenStart(),
                        walk.getHeartRateEnd(), walk.getBloodPressEnd(), walk.getOxygenEnd(), walk.getDistance(),
                        walk.getStopMiddle(), walk.getOther(), walk.getResult()));

        // The result screen opens on the saved walk; the two checked boxes appear as the pef_no
        // and six_excle_xjiaot strings.
        SixRunDataResultActivity result = next(end, SixRunDataResultActivity.class);
        assertEquals("Anna", text(result, R.id.sixmin_data_show_name));
        assertEquals(walk.getDate(), text(result, R.id.title));
        assertEquals("450", text(result, R.id.sixmin_data_show_run_data));
        assertEquals(result.getString(R.string.pef_no), text(result, R.id.sixmin_data_show_end_test_ok));
        assertEquals(result.getString(R.string.six_excle_xjiaot), text(result, R.id.sixmin_data_show_end_test_after));
    }

    @Test
    public void recordsListOpensAndDeletesAndCalendarFindsTheDay() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // Two walks today and one on a fixed past day, all under ACCOUNT, give the list three rows
        // and the calendar one or two rows for today.
        saveWalk(today, "09:05:10", "420");
        saveWalk(today, "16:40:00", "455");
        saveWalk("2024-03-07", "10:00:00", "380");
        // Another account's walk shares the time 09:05:10, so a delete that matched on time alone
        // would remove it too and fail the assert after the deletion.
        SixminData otherAccount = new SixminData();
        otherAccount.setAccId("10000000001");
        otherAccount.setTime("09:05:10");
        otherAccount.save();
        MainFragmentActivity main = openMain();
        main.findViewById(R.id.theme_main_sixmin).performClick();
        SixRunActivity hub = next(main, SixRunActivity.class);

        hub.findViewById(R.id.sixrun_main_record).performClick();
        SixRunInDataActivity records = next(hub, SixRunInDataActivity.class);
        // Lets the list load its rows before they are counted.
        ShadowLooper.idleMainLooper();
        assertEquals(records.getString(R.string.main_six), text(records, R.id.six_title));
        List<View> list = rows(records.getWindow().getDecorView());
        // Three rows, not four: the other account's walk is not listed.
        assertEquals(3, list.size());
        assertEquals("2024-03-07", text(list.get(0), R.id.sixmin_item_date));//newest first
        // Row 1 is the 16:40 walk; its distance is shown with a " m" suffix.
        assertEquals("16:40:00", text(list.get(1), R.id.sixmin_item_time));
        assertEquals("455 m", text(list.get(1), R.id.sixmin_item_distance));
        // Tapping a row opens the result screen with the whole row passed as the serializable
        // extra "sixmindata".
        list.get(1).performClick();
        Intent open = nextIntent(records, SixRunDataResultActivity.class);
        assertEquals("455", ((SixminData) open.getSerializableExtra("sixmindata")).getDistance());
        // Row 2 is the 09:05:10 walk of this account; confirming the dialog deletes it, the other
        // account's row of the same time stays, and the list drops to two rows.
        list.get(2).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, DataSupport.where("time = ? and accId = ?", "09:05:10", ACCOUNT).find(SixminData.class).size());
        assertEquals(1, DataSupport.where("time = ?", "09:05:10").find(SixminData.class).size());//another account's walk stays
        assertEquals(2, rows(records.getWindow().getDecorView()).size());

        hub.findViewById(R.id.sixrun_main_calendar).performClick();
        SixRunDataActivity calendar = next(hub, SixRunDataActivity.class);
        // The calendar loads today's walks after a short delay; only the 16:40 walk is left for
        // today after the deletion above.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list = rows(calendar.getWindow().getDecorView());
        assertEquals(1, list.size());
        assertEquals("16:40:00", text(list.get(0), R.id.sixmin_item_time));
        // Tapping today's cell again must still list the same single walk, and opening it passes
        // the 455 m row on.
        tapToday((CalendarView) calendar.findViewById(R.id.calendarView));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        list = rows(calendar.getWindow().getDecorView());
        assertEquals(1, list.size());
        list.get(0).performClick();
        assertEquals("455", ((SixminData) nextIntent(calendar, SixRunDataResultActivity.class)
                .getSerializableExtra("sixmindata")).getDistance());
    }

    /** The timer counts 3 s down, then 360 s; a voice cue each minute in the app's language; then the end form. */
    @Test
    public void timerCuesEachMinuteInLanguageThenEnds() {
        // With default resources the cues are the en set in order en5 down to en1; the qualifier
        // change then makes a fresh timer pick the minute1 to minute5 set.
        assertEquals(Arrays.asList(R.raw.en5, R.raw.en4, R.raw.en3, R.raw.en2, R.raw.en1), cuesOfOneWalk());
        RuntimeEnvironment.setQualifiers("zh-rCN");
        assertEquals(Arrays.asList(R.raw.minute1, R.raw.minute2, R.raw.minute3, R.raw.minute4, R.raw.minute5),
                cuesOfOneWalk());
    }

    /**
     * Builds the timer directly with an empty SixminData and returns the raw resource id of each
     * MediaPlayer it creates, in creation order; setCreateListener replaces any earlier listener,
     * so each call collects only its own walk's players.
     */
    private List<Integer> cuesOfOneWalk() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(shadow);
            }
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SixRunStartActivity.class)
                .putExtra("sixminexcle", new SixminData());
        SixRunStartActivity timer = Robolectric.buildActivity(SixRunStartActivity.class, intent).setup().get();
        // No cue has played at 05:00; the first player appears and plays only once the display
        // reaches 04:59.
        runTimer(timer, "05:00");
        assertEquals(0, players.size());
        runTimer(timer, "04:59");
        assertEquals(1, players.size());
        assertTrue(players.get(0).isReallyPlaying());
        // At 00:00 no screen has started yet; after another 1.1 s the end form is started and the
        // timer is finishing.
        runTimer(timer, "00:00");
        assertNull(shadowOf(timer).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        nextIntent(timer, SixRunEndActivity.class);
        assertTrue(timer.isFinishing());
        List<Integer> played = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            played.add(player.getSourceResId());
        }
        return played;
    }

    /**
     * Lets the timer tick until it shows the time left. The host's frame callbacks of the track animation make each
     * tick come a few ms late, so it waits for the text rather than for a fixed number of seconds.
     */
    private static void runTimer(SixRunStartActivity timer, String shown) {
        // At most 4000 steps of 100 ms, 400 s of looper time, covers the 3 s countdown and the 360
        // s walk with late ticks; the loop stops as soon as the text matches.
        for (int i = 0; i < 4000 && !shown.equals(text(timer, R.id.six_run_start_tv_num_two)); i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Repeated after the loop so a timeout fails with the expected and shown text.
        assertEquals(shown, text(timer, R.id.six_run_start_tv_num_two));
    }

    /**
     * Stores a walk row for ACCOUNT with both checkbox codes "0"; the list and calendar screens
     * read rows like this one.
     */
    private static void saveWalk(String date, String time, String distance) {
        SixminData walk = new SixminData();
        walk.setAccId(ACCOUNT);
        walk.setName("Anna");
        walk.setSex("2");
        walk.setDate(date);
        walk.setTime(time);
        walk.setDistance(distance);
        walk.setStopMiddle("0");
        walk.setOther("0");
        walk.save();
    }

    private static void type(View field, String value) {
        ((EditText) field).setText(value);
    }

    /** Taps today's cell of the month grid (a weekday header row, then six week rows). */
    private static void tapToday(CalendarView view) {
        // A 700 by 700 layout makes each of the 7 columns 100 px wide and each of the 7 grid rows,
        // the weekday header and six weeks, 100 px tall.
        view.measure(View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(700, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 700, 700);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The cell index puts the 1st under its weekday with Sunday in column 0; if the 1st is a
        // Wednesday (DAY_OF_WEEK 4) and today is the 10th, cell = 3 + 9 = 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + view.getCurDay() - 1;
        // For cell 12 this gives column 5, x = 550, and week 1, y = (1 + 1.5) * 100 = 250; the
        // extra row skips the header and the 0.5 aims at the cell's centre.
        float x = (cell % 7 + 0.5f) * 100;
        float y = (cell / 7 + 1.5f) * 100;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart reach the view as a tap.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}

package com.velmeren.networkshcool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rennelix.room.TkLiveOperation;
import com.velmeren.networkshcool.baselibrary.R;
import com.velmeren.networkshcool.baselibrary.api.BackendHost;
import com.velmeren.networkshcool.baselibrary.api.RetrofitServiceManager;
import com.velmeren.networkshcool.baselibrary.help.MySPUtilsUser;
import com.velmeren.networkshcool.baselibrary.ui.activities.AccountLoginActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.LessonNotifyDialogActivity;
import com.velmeren.networkshcool.baselibrary.ui.activities.MainMenuActivity;
import com.velmeren.networkshcool.baselibrary.utils.LocalNotifyUtils;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import backend.SchoolBackend;

/** Starts the backend stand-in, signs a user in and waits for the screens' calls to come back. */
public final class SchoolScreens {
    public static SchoolBackend start() throws Exception {
        SchoolBackend backend = new SchoolBackend();
        // FileProvider keeps each authority's roots for the whole JVM; every test has its own files dir.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // a fresh event bus, as in a new process: screens of earlier tests stay registered on the old one
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        // and no offset to the room server's clock, which an earlier test's room set
        TkLiveOperation.timeDifference = 0;
        // and no room entered by an earlier test that left it without the room's leave
        LocalNotifyUtils.isInClass = false;
        // the seed's booked Speaking 1 (2026-12-20 10:00) lies on the 20th of next month, written as the app sends a date (month unpadded):
        // no test meets it as today, and its test does not age
        YearMonth next = YearMonth.now().plusMonths(1);
        String day = next.getYear() + "-" + next.getMonthValue() + "-20";
        backend.all("bookings").forEach(b -> b.addProperty("key", b.get("key").getAsString().replace("2026-12-20", day)));
        backend.all("appoints").flatMap(a -> a.getAsJsonArray("lessons").asList().stream()).map(JsonElement::getAsJsonObject).filter(l -> l.has("booking"))
                .forEach(l -> Stream.of("booking", "starttime").forEach(k -> l.addProperty(k, l.get(k).getAsString().replace("2026-12-20", day))));
        System.setProperty(BackendHost.KEY, "http://127.0.0.1:" + backend.start(0));
        return backend;
    }

    public static SchoolBackend start(String account, String pwd) throws Exception {
        SchoolBackend backend = start();
        login(account, pwd);
        return backend;
    }

    public static void login(String account, String pwd) {
        Map<String, Object> login = new HashMap<>();
        login.put("account", account);
        login.put("mode", 2);
        login.put("type", 1);
        login.put("pwd_or_code", pwd);
        MySPUtilsUser.getInstance().saveUserToken(RetrofitServiceManager.getInstance()
                .getApiService("https://api.school.example/gateway/", "v2").login(login).blockingFirst().body().getData().getToken());
    }

    /** A slow network: the backend's answers on one route wait until the latch returned is counted down (20 s at most). */
    public static java.util.concurrent.CountDownLatch slowRoute(SchoolBackend backend, String name) {
        Map<String, SchoolBackend.Route> routes = ReflectionHelpers.getField(backend, "routes");
        SchoolBackend.Route route = routes.get(name);
        java.util.concurrent.CountDownLatch slow = new java.util.concurrent.CountDownLatch(1);
        backend.route(name, r -> {
            try {
                slow.await(20, java.util.concurrent.TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return route.serve(r);
        });
        return slow;
    }

    public static void stop(SchoolBackend backend) {
        backend.stop();
        System.clearProperty(BackendHost.KEY);
        // calls still out fail now; their callbacks run here, not in the next test's start
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static boolean await(BooleanSupplier done) throws InterruptedException {
        boolean ok = false;
        for (int i = 0; i < 500 && !(ok = done.getAsBoolean()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return ok;
    }

    /** As await, then up to 10 s more of wall time without moving the looper's clock, for a reply a loaded machine sends late. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        boolean ok = await(done);
        for (long end = System.currentTimeMillis() + 10000; !ok && System.currentTimeMillis() < end; ok = done.getAsBoolean()) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok);
    }

    /** Signs in on the launcher screen and returns the intent of the screen it opens, or null after a toast. */
    public static Intent signIn(String phone, String pwd) throws InterruptedException {
        ShadowToast.reset();
        AccountLoginActivity screen = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // screens that earlier steps started are no answer to this sign-in
        while (shadowOf(screen).getNextStartedActivity() != null) ;
        ((TextView) screen.findViewById(R.id.et_phone)).setText(phone);
        ((TextView) screen.findViewById(R.id.et_pwd)).setText(pwd);
        screen.findViewById(R.id.iv_user_privacy).performClick();
        screen.findViewById(R.id.tv_confirm).performClick();
        return nextOrToast(screen);
    }

    /** Waits for done with the main looper's clock held: tasks due now run, no time passes. */
    public static void waitHeld(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** Waits for the screen to start another or for a toast; returns the started screen's intent, or null after a toast.
     *  The app's lesson reminder, which its timer may open over any screen, is no answer to a step. */
    public static Intent nextOrToast(Activity from) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitHeld(() -> {
            Intent started = next[0] != null ? null : shadowOf(from).getNextStartedActivity();
            if (started != null && (started.getComponent() == null || !started.getComponent().getClassName().equals(LessonNotifyDialogActivity.class.getName()))) next[0] = started;
            return next[0] != null || ShadowToast.getTextOfLatestToast() != null;
        });
        return next[0];
    }

    private static void layOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
    }

    /** Lays the list out and returns the text of view id in each shown row. */
    public static List<String> texts(RecyclerView rv, int id) {
        layOut(rv);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Opens the main screen, taps its shown entry and returns the intent of the screen it starts. */
    public static Intent fromMain(int entry, Class<?> screen) {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(entry).getVisibility());
        main.findViewById(entry).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Lays the list out and returns its row at position. */
    public static View row(RecyclerView rv, int position) {
        layOut(rv);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Shows the pager's page i and returns its list listId once it has rows. */
    public static RecyclerView tab(Activity activity, int pagerId, int i, int listId) throws InterruptedException {
        ViewPager pager = activity.findViewById(pagerId);
        pager.setCurrentItem(i);
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, i);
        await(() -> page.getView() != null && ((RecyclerView) page.getView().findViewById(listId)).getAdapter().getItemCount() > 0);
        return page.getView().findViewById(listId);
    }

    /** Lays the list out and taps its row at position. */
    /** In the open disk dialog, picks its one file and confirms; waits until the lesson holds it beside the seed's file. */
    public static void relateTheDiskFile(SchoolBackend backend) throws InterruptedException {
        Dialog disk = ShadowDialog.getLatestDialog();
        RecyclerView files = disk.findViewById(R.id.rv_networkdisk);
        waitFor(() -> files.getAdapter().getItemCount() == 1);
        tap(files, 0);
        disk.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> backend.all("lesson_files").count() == 2);
    }

    public static void tap(RecyclerView rv, int position) {
        row(rv, position).performClick();
    }

    /** A finger down and up on the middle of view, given to the window of the screen it lies in. */
    public static void touch(Activity screen, View view) {
        shadowOf(Looper.getMainLooper()).idle();
        View window = screen.getWindow().getDecorView();
        int[] at = new int[2], w = new int[2];
        view.getLocationOnScreen(at);
        window.getLocationOnScreen(w);
        float x = at[0] - w[0] + view.getWidth() / 2f, y = at[1] - w[1] + view.getHeight() / 2f;
        assertTrue("a finger can reach it", view.isShown() && view.getWidth() > 0 && x < window.getWidth() && y < window.getHeight());
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            window.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the view. */
    public static void fingerTap(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, view.getWidth() / 2f, view.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The homework publish form's end time, picked two days ahead at 10:00 by a tap on it and the two pickers. */
    public static void endInTwoDays(Activity publish) {
        fingerTap(publish.findViewById(R.id.ll_publish_end_time));
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, 2);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        date.onClick(date, DialogInterface.BUTTON_POSITIVE);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(10, 0);
        time.onClick(time, DialogInterface.BUTTON_POSITIVE);
    }

    /** A live lesson of Ms Lin's that starts in so many seconds, for these students. */
    public static JsonObject liveLesson(SchoolBackend backend, String name, long inSeconds, int... students) {
        JsonObject lesson = new JsonObject();
        lesson.addProperty("roomname", name);
        lesson.addProperty("teacher_id", 1);
        lesson.addProperty("course_id", 1);
        lesson.addProperty("roomtype", "8");
        lesson.addProperty("starttime", System.currentTimeMillis() / 1000 + inSeconds);
        JsonArray ids = new JsonArray();
        for (int id : students) ids.add(id);
        lesson.add("user_ids", ids);
        return backend.add("lessons", lesson);
    }

    /** The lesson reminder the app has opened over the screen, or null. */
    public static Intent reminder(Activity over) {
        for (Intent i; (i = shadowOf(over).getNextStartedActivity()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(LessonNotifyDialogActivity.class.getName())) return i;
        }
        return null;
    }

    /** The screen that below starts next, opened over it as Android does: below pauses, the new one shows, below stops. */
    public static <T extends Activity> ActivityController<T> open(ActivityController<?> below, Class<T> type) throws InterruptedException {
        Intent next = nextOrToast(below.get());
        assertEquals(type.getName(), next.getComponent().getClassName());
        below.pause();
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        below.stop();
        return screen;
    }

    /** The top screen has finished (by itself or by Back): it goes, and below shows again. */
    public static void back(ActivityController<?> below, ActivityController<?> top) {
        assertTrue(top.get().isFinishing());
        top.pause().stop().destroy();
        below.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void pressBack(Activity screen) {
        for (int action : new int[]{KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP}) {
            screen.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(action, KeyEvent.KEYCODE_BACK));
        }
    }

    /** A finger's drag on the list, down from its top (a pull, to refresh) or up from its foot (for more), in 20 moves 16 ms apart, held before it lifts. */
    public static void drag(Activity screen, View list, boolean down) {
        drag(screen.getWindow().getDecorView(), list, down);
    }

    /** As above, in the window given (a dialog's). */
    public static void drag(View window, View list, boolean down) {
        shadowOf(Looper.getMainLooper()).idle();
        Rect r = new Rect();
        assertTrue(list.getGlobalVisibleRect(r));
        float from = down ? r.top + 20 : r.bottom - 20, by = (down ? 1 : -1) * (r.height() - 40);
        long t = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), from, 0));
        for (int i = 1; i <= 21; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(i <= 20 ? 16 : 150));
            window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, r.centerX(), from + by * Math.min(i, 20) / 20f, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, r.centerX(), from + by, 0));
    }

    /** Calls the method of the page's JavaScript bridge (JsInterface) with the argument, as the page would. */
    public static void call(WebView web, String method, Class<?> type, Object arg) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface("JsInterface");
        Method m = bridge.getClass().getDeclaredMethod(method, type);
        m.setAccessible(true);
        m.invoke(bridge, arg);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A small picture as a page sends it: a PNG data URL. */
    public static String picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return "data:image/png;base64," + Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}

// The start launcher behind `mvn -q test -Pstart [-Dsteps=...]`, not a test: it starts the app as Android does,
// follows every started activity, performs the steps and saves a PNG per screen under target/screens/.
package com.syrivel.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.SearchManager;
import android.app.Service;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobService;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import androidx.core.app.JobIntentService;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import androidx.core.app.JobIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {

    /**
     * The device's job scheduler, as far as the host runs jobs: it keeps each job with its work (Robolectric's
     * scheduler drops the work) and the time it is due; the launcher runs due jobs while it lets the app settle.
     * It shadows every test's scheduler (src/test/resources/robolectric.properties).
     */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class HostJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        static final List<Object[]> JOBS = Collections.synchronizedList(new ArrayList<>()); // {JobInfo, work Intent, due, scheduler}

        @Override
        @Implementation
        public int schedule(JobInfo job) {
            JOBS.removeIf(j -> j[1] == null && ((JobInfo) j[0]).getId() == job.getId());
            JOBS.add(new Object[] {job, null, SystemClock.elapsedRealtime() + job.getMinLatencyMillis(), this});
            return super.schedule(job);
        }

        @Override
        @Implementation
        public int enqueue(JobInfo job, JobWorkItem work) {
            JOBS.add(new Object[] {job, work.getIntent(), SystemClock.elapsedRealtime(), this});
            return super.schedule(job);
        }

        /** Runs the jobs that are due, as the system does: work through onHandleWork, other jobs through onStartJob. */
        static boolean runDue() throws Exception {
            List<Object[]> due = new ArrayList<>();
            synchronized (JOBS) {
                JOBS.removeIf(j -> (long) j[2] <= SystemClock.elapsedRealtime() && due.add(j));
            }
            for (Object[] j : due) {
                JobInfo job = (JobInfo) j[0];
                ((HostJobScheduler) j[3]).cancel(job.getId());
                Service service = Robolectric.buildService(Class.forName(job.getService().getClassName()).asSubclass(Service.class)).create().get();
                if (j[1] != null) {
                    Method work = JobIntentService.class.getDeclaredMethod("onHandleWork", Intent.class);
                    work.setAccessible(true);
                    work.invoke(service, j[1]);
                } else {
                    ((JobService) service).onStartJob(null);
                }
            }
            return !due.isEmpty();
        }
    }

    /** One activity of the back stack, with the activity waiting for its result. */
    private static class Screen {
        ActivityController<? extends Activity> controller;
        Activity activity;
        Screen caller;
        Intent intent;
        int requestCode;
        boolean resumed = true;
    }

    private final List<Screen> stack = new ArrayList<>();
    private final Set<Object> shown = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Set<Object> answered = Collections.newSetFromMap(new IdentityHashMap<>());
    private final File dir = new File(System.getProperty("basedir", "."), "target/screens");
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private Application app;
    private Screen permissionRequest;
    private int shots;
    /** The GL surfaces already created, with the size they were given. */
    private final IdentityHashMap<GLSurfaceView, String> surfaces = new IdentityHashMap<>();
    /** The device's GL as a stand-in: every call is accepted and draws nothing. */
    private final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class, GL11.class},
            (proxy, method, args) -> method.getReturnType() == boolean.class ? (Object) false
                    : method.getReturnType() == int.class ? (Object) 0 : method.getReturnType() == float.class ? (Object) 0f : null);

    @Test
    public void start() throws Exception {
        run(System.getProperty("steps", ""));
    }

    /** Starts the app, performs the steps (separated by ';') and returns the activity on top. */
    public Activity run(String steps) throws Exception {
        standin.server.StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        HostJobScheduler.JOBS.clear();
        // Retrofit picks its platform once, by the VM name: on Android's ("Dalvik") it calls back on the main thread.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, Launcher.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
        // the device's calendar, which the app exports the agenda to
        Robolectric.setupContentProvider(CalendarProviderStandIn.class, CalendarContract.AUTHORITY);
        // The device: a back camera whose frames come from scan steps.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Install-time permissions are granted at install; the device has Bluetooth and location switched on.
        shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH, android.Manifest.permission.BLUETOOTH_ADMIN);
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        android.provider.Settings.Secure.putInt(app.getContentResolver(), android.provider.Settings.Secure.LOCATION_MODE,
                android.provider.Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        if (steps.trim().startsWith("locale:")) {
            // The device's language (e.g. fr-rFR), set by the user before the app starts.
            String qualifier = steps.trim().split(";", 2)[0].substring("locale:".length());
            RuntimeEnvironment.setQualifiers("+" + qualifier);
            Locale.setDefault(Locale.forLanguageTag(qualifier.replace("-r", "-")));
        }
        for (String step : steps.split(";")) {
            // the app's notifications switched off or on by the user before the app starts (leading steps)
            if (step.trim().startsWith("notifications:")) {
                perform(step.trim(), null);
            } else if (!step.trim().startsWith("locale:")) {
                break;
            }
        }
        launch(mainIntent(), null, -1);
        settle(false);
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty() && !step.trim().startsWith("locale:")) {
                step(step.trim());
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    /** The intent of the app's icon: its MAIN/LAUNCHER activity in a new task. */
    private Intent mainIntent() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        }
        return main.setClassName(app.getPackageName(), found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    /** Performs one step on the activity on top, lets the app settle and returns the activity then on top. */
    public Activity step(String step) throws Exception {
        System.out.println("step " + step);
        if (stack.isEmpty()) {
            throw new IllegalStateException("no activity left for step " + step);
        }
        perform(step, stack.get(stack.size() - 1).activity);
        settle(true);
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
    }

    private void perform(String step, Activity top) throws Exception {
        String verb = step.split(":", 2)[0];
        String arg = step.substring(verb.length()).replaceFirst("^:", "");
        Dialog dialog = showingDialog();
        if (verb.equals("click") && clickMenuItem(top, dialog, arg)) {
            System.out.println("menu item " + arg);
        } else if (verb.equals("click")) {
            Preference preference = preference(top, arg);
            if (preference != null) {
                preference.performClick();
            } else {
                click(find(top, dialog, arg));
            }
        } else if (verb.equals("tap")) {
            // a tap at x,y pixels of the view
            String[] xy = arg.split("=", 2)[1].split(",");
            tap(find(top, dialog, arg.split("=", 2)[0]), Float.parseFloat(xy[0]), Float.parseFloat(xy[1]));
        } else if (verb.equals("pick")) {
            if (!(dialog != null && pick(dialog.getWindow().getDecorView(), arg)) && !pick(top.getWindow().getDecorView(), arg)) {
                throw new IllegalArgumentException("nothing to tap showing " + arg + " on " + top.getClass().getSimpleName());
            }
        } else if (verb.equals("type")) {
            // the finger goes into the field first, then types
            TextView field = firstText(find(top, dialog, arg.split("=", 2)[0]));
            field.requestFocus();
            field.setText(arg.split("=", 2)[1]);
        } else if (verb.equals("open")) {
            // Sent as the app sends smart actions: the edition code is the URI scheme its receiver listens to.
            Object core = Class.forName("com.syrivel.android.core.container.ContainerCore").getField("INSTANCE").get(null);
            String scheme = core.getClass().getMethod("getEditionCode").invoke(core) + "://";
            Uri uri = Uri.parse(arg.startsWith(scheme) ? arg : scheme + arg);
            app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (verb.equals("wait")) {
            // The user keeps the app open while the device's clock runs on, or (no seconds) until it settles again.
            if (arg.isEmpty()) {
                System.out.println("waiting for the app (a download, a server's answer)");
            } else {
                mainLooper.idleFor(Duration.ofSeconds(Long.parseLong(arg)));
            }
        } else if (verb.equals("search")) {
            // What the system does with a query submitted in the action bar's search box (Robolectric's
            // SearchManager knows no searchable activity): ACTION_SEARCH with the text to the app's one.
            Intent search = new Intent(Intent.ACTION_SEARCH).setPackage(app.getPackageName());
            ResolveInfo searchable = app.getPackageManager().queryIntentActivities(search, 0).get(0);
            top.startActivity(search.setClassName(app, searchable.activityInfo.name).putExtra(SearchManager.QUERY, arg));
        } else if (verb.equals("allow")) {
            // The user allows what the permission dialog asks for.
            String[] asked = permissionRequest.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(asked);
            Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[asked.length]);
            shadowOf(permissionRequest.caller.activity).receiveResult(permissionRequest.intent, Activity.RESULT_OK, answer);
            permissionRequest = null;
        } else if (verb.equals("alarm")) {
            // The time of the next alarm the app set comes: the alarm manager sends its intent.
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        } else if (verb.equals("notification")) {
            // The user taps the app's latest notification.
            List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            posted.get(posted.size() - 1).contentIntent.send();
        } else if (verb.equals("push")) {
            push(arg);
        } else if (verb.equals("publish")) {
            // The show publishes a newer package of an edition's branch on the server stand-in: publish:<edition>/<folder>.
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                    + System.getProperty("standin.port", "8765") + "/container/publish?edition=" + arg.replace("/", "&package=")).openConnection();
            post.setRequestMethod("POST");
            System.out.println("published: " + post.getResponseCode());
        } else if (verb.equals("notifications")) {
            // The user switches the app's notifications on or off in the system settings (Android 13 and later: off
            // until the user allows them; at target 30 the system asks once the app creates its first channel, not shown here).
            shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(arg.equals("on"));
        } else if (verb.equals("scan")) {
            scan(top, arg);
        } else if (verb.equals("form")) {
            submitForm(top, arg);
        } else if (verb.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else {
            throw new IllegalArgumentException("unknown step " + step + " (click:id, tap:id=x,y, pick:text, type:id=text, open:urn, search:text, scan:text, form:name=value&..., push:text, publish:edition/folder, wait[:seconds], allow, alarm, notification, notifications:on|off, back; locale:qualifier first)");
        }
    }

    /**
     * The user fills the form of the web page on top (fields name=value&amp;...) and submits it, as its browser would: the
     * page's hidden fields and the typed ones are posted to the form's action; a redirect goes to the web view's client
     * (Robolectric's WebView loads nothing itself), any other answer is loaded as the page and its text logged.
     */
    private void submitForm(Activity top, String fields) throws Exception {
        android.webkit.WebView web = find(top.getWindow().getDecorView(), android.webkit.WebView.class);
        org.robolectric.shadows.ShadowWebView shadow = shadowOf(web);
        String pageUrl = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().baseUrl : shadow.getLastLoadedUrl();
        String page = shadow.getLastLoadDataWithBaseURL() != null ? shadow.getLastLoadDataWithBaseURL().data
                : new String(new java.net.URL(pageUrl).openStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        java.util.regex.Matcher action = java.util.regex.Pattern.compile("<form[^>]*action=\"([^\"]*)\"").matcher(page);
        java.net.URL target = new java.net.URL(new java.net.URL(pageUrl), action.find() ? action.group(1) : "");
        StringBuilder body = new StringBuilder(fields);
        java.util.regex.Matcher hidden = java.util.regex.Pattern.compile("<input type=\"hidden\" name=\"([^\"]*)\" value=\"([^\"]*)\"").matcher(page);
        while (hidden.find()) {
            body.append('&').append(hidden.group(1)).append('=').append(java.net.URLEncoder.encode(hidden.group(2), "UTF-8"));
        }
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) target.openConnection();
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        post.getOutputStream().write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
        int code = post.getResponseCode();
        if (code / 100 == 3) {
            String location = post.getHeaderField("Location");
            if (!shadow.getWebViewClient().shouldOverrideUrlLoading(web, location)) {
                web.loadUrl(location);
            }
        } else {
            java.io.InputStream in = code < 400 ? post.getInputStream() : post.getErrorStream();
            String answer = new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            web.loadDataWithBaseURL(target.toString(), answer, "text/html", "utf-8", null);
            System.out.println("web page " + code + ": " + answer.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
        }
    }

    /**
     * The show sends a push message through the server stand-in (POST push/send): alert=text to the devices of the
     * current edition, "text?key=value&amp;..." adds fields (smartAction, isModal...); waits for the device to fetch it.
     */
    private void push(String arg) throws Exception {
        Object core = Class.forName("com.syrivel.android.core.container.ContainerCore").getField("INSTANCE").get(null);
        String[] text = arg.split("\\?", 2);
        String form = "alert=" + java.net.URLEncoder.encode(text[0], "UTF-8") + "&edition="
                + core.getClass().getMethod("getEditionCode").invoke(core) + (text.length > 1 ? "&" + text[1] : "");
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL("http://127.0.0.1:"
                + System.getProperty("standin.port", "8765") + "/push/send").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(form.getBytes("UTF-8"));
        System.out.println("push sent: " + new String(post.getInputStream().readAllBytes(), "UTF-8"));
        for (int i = 0; i < 30; i++) { // the device fetches its messages every two seconds
            Thread.sleep(100);
            mainLooper.idle();
        }
    }

    /** A tap: taken by the view or its nearest ancestor with a click listener, or as an item of the list holding it. */
    private static void click(View view) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                list.performItemClick(v, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        view.performClick();
    }


    /** Picks the options-menu item with that id name (overflow items have no view) when no view has that id. */
    private boolean clickMenuItem(Activity top, Dialog dialog, String name) {
        int id = top.getResources().getIdentifier(name, "id", top.getPackageName());
        if (id == 0 || top.findViewById(id) != null || (dialog != null && dialog.findViewById(id) != null)) {
            return false;
        }
        return shadowOf(top).clickMenuItem(id);
    }

    /** A view with that text (a tile, a list row, an appointment), as the clickable view around it. */
    private static View withText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            View clickable = view;
            while (!clickable.isClickable() && !(clickable.getParent() instanceof AdapterView) && clickable.getParent() instanceof View) {
                clickable = (View) clickable.getParent();
            }
            return clickable;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The preference with that key on a settings screen of the activity, or null. */
    private static Preference preference(Activity top, String key) {
        if (top instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) top).getSupportFragmentManager().getFragments()) {
                Preference preference = fragment instanceof PreferenceFragmentCompat ? ((PreferenceFragmentCompat) fragment).findPreference(key) : null;
                if (preference != null) {
                    return preference;
                }
            }
        }
        return null;
    }

    /**
     * The camera device: the preview surface of the top activity is created, the user allows the camera, and the
     * camera the app opened delivers frames that show a QR code of the text (NV21, as a camera does).
     */
    private void scan(Activity top, String text) throws Exception {
        SurfaceView surface = find(top.getWindow().getDecorView(), SurfaceView.class);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        mainLooper.idle();
        PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        if (asked != null && answered.add(asked)) {
            shadowOf(app).grantPermissions(asked.requestedPermissions);
            int[] granted = new int[asked.requestedPermissions.length];
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
            mainLooper.idle();
        }
        Object cameraManager = top.getClass().getMethod("getCameraManager").invoke(top);
        Field field = cameraManager.getClass().getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(cameraManager);
        if (camera == null) {
            throw new IllegalStateException("the camera is not open on " + top.getClass().getSimpleName());
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) * 3 / 5;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        int left = (size.width - side) / 2, topRow = (size.height - side) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean inCode = x >= left && x < left + side && y >= topRow && y < topRow + side;
                frame[y * size.width + x] = (byte) (inCode && code.get(x - left, y - topRow) ? 16 : 235);
            }
        }
        // One frame per request of the app; the decoding runs on the app's own thread.
        for (int i = 0; i < 10 && !top.isFinishing(); i++) {
            shadowOf(camera).invokePreviewCallback(frame);
            Thread.sleep(100);
            mainLooper.idle();
        }
    }

    /** The texts of a view tree, a line each, as a test reads what a screen holds. */
    public static String texts(View view) {
        return texts(view, false);
    }

    /** The texts of a view tree that are shown, a line each. */
    public static String shownTexts(View view) {
        return texts(view, true);
    }

    private static String texts(View view, boolean shownOnly) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView && (!shownOnly || view.isShown())) {
            all.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(texts(((ViewGroup) view).getChildAt(i), shownOnly));
        }
        return all.toString();
    }

    /** Every view of that type in a view tree. */
    public static <T> List<T> findAll(View view, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found.addAll(findAll(((ViewGroup) view).getChildAt(i), type));
        }
        return found;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The view with that id name (app package, then android), in the showing dialog first, else the view with that text;
     * "name#n" is the n-th one (a card of a list).
     */
    private View find(Activity top, Dialog dialog, String name) {
        if (name.contains("#")) {
            List<View> all = new ArrayList<>();
            int id = top.getResources().getIdentifier(name.split("#")[0], "id", app.getPackageName());
            collect(top.getWindow().getDecorView(), id, all);
            int n = Integer.parseInt(name.split("#")[1]);
            if (id == 0 || n < 1 || n > all.size()) {
                throw new IllegalArgumentException("no view " + name + " on " + top.getClass().getSimpleName() + " (" + all.size() + " with that id)");
            }
            return all.get(n - 1);
        }
        for (String pkg : new String[] {top.getPackageName(), app.getPackageName(), "android"}) {
            int id = top.getResources().getIdentifier(name, "id", pkg);
            View view = id != 0 && dialog != null ? dialog.findViewById(id) : null;
            view = view == null && id != 0 ? top.findViewById(id) : view;
            if (view != null) {
                return view;
            }
        }
        View byText = withText(dialog != null ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView(), name);
        if (byText != null) {
            return byText;
        }
        throw new IllegalArgumentException("no view with id or text " + name + " on " + top.getClass().getSimpleName());
    }

    private static void collect(View view, int id, List<View> into) {
        if (view.getId() == id) {
            into.add(view);
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), id, into);
            }
        }
    }

    /**
     * Runs the main looper (and lets background threads work) until ten rounds pass with no activity change. While a
     * thread of the app is at work (a query, a download), the round waits for it, up to ten seconds a settle, so that a
     * slow host gives the app the same steps as a fast one.
     */
    private void settle(boolean afterStep) throws Exception {
        for (int round = 0, quiet = 0, busy = 0; round < 400 && quiet < 10; round++) {
            mainLooper.idle();
            if (!stack.isEmpty()) {
                drawFrames(stack.get(stack.size() - 1).activity.getWindow().getDecorView());
            }
            if (follow() | popFinished() | HostJobScheduler.runDue()) {
                quiet = 0;
            } else if (appThreadAtWork() && busy++ < 200) {
                Thread.sleep(50);
            } else {
                quiet++;
                Thread.sleep(50);
                mainLooper.idleFor(Duration.ofMillis(500));
            }
        }
        if (stack.isEmpty()) {
            System.out.println("no activity left: the app closed");
            return;
        }
        Activity top = stack.get(stack.size() - 1).activity;
        if (!shown.contains(top) || afterStep) { // after a step, the screen as it settled (lists that load late included)
            shoot(top.getWindow().getDecorView(), top.getClass().getSimpleName(), top);
        }
        Dialog dialog = showingDialog();
        if (dialog != null && (afterStep || !shown.contains(dialog))) {
            shoot(dialog.getWindow().getDecorView(), top.getClass().getSimpleName() + "-" + dialog.getClass().getSimpleName(), dialog);
        }
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && !shown.contains(toast)) {
            // a toast with its own view is drawn, a plain text toast is logged
            if (toast.getView() == null) {
                System.out.println("toast " + ShadowToast.getTextOfLatestToast());
            } else {
                View view = toast.getView();
                view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
                shoot(view, top.getClass().getSimpleName() + "-Toast", toast);
            }
            shown.add(toast);
        }
    }

    /** Whether a thread other than this one runs the app's code (not waiting or sleeping). */
    private static boolean appThreadAtWork() {
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            if (thread.getKey() != Thread.currentThread() && thread.getKey().getState() == Thread.State.RUNNABLE
                    && Arrays.stream(thread.getValue()).anyMatch(frame -> frame.getClassName().startsWith("com.syrivel."))) {
                return true;
            }
        }
        return false;
    }

    /** Launches the activities started since the last call, in the order they were started (the lists are LIFO). */
    private boolean follow() throws Exception {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult next; (next = shadowOf(app).getNextStartedActivityForResult()) != null; ) {
            started.add(0, next);
        }
        shadowOf(app).clearNextStartedActivities(); // the same intents, already taken above with their request codes
        Screen caller = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        for (IntentForResult start : started) {
            launch(start.intent, caller, start.requestCode);
        }
        return !started.isEmpty();
    }

    private void launch(Intent intent, Screen caller, int requestCode) throws Exception {
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            // the system's permission dialog: it waits for the step allow
            System.out.println("permission dialog: " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            permissionRequest = new Screen();
            permissionRequest.caller = caller;
            permissionRequest.intent = intent;
            return;
        }
        ComponentName target = intent.getComponent() != null ? intent.getComponent() : intent.resolveActivity(app.getPackageManager());
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(target.getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException | NullPointerException e) {
            System.out.println("not followed (no activity for it here): " + intent);
            if (caller != null && requestCode >= 0) {
                shadowOf(caller.activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
            }
            return;
        }
        int flags = intent.getFlags();
        boolean singleTop = (flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
        Screen same = null;
        for (Screen s : stack) {
            same = s.activity.getClass() == cls && !s.activity.isFinishing() ? s : same;
        }
        if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            stack.forEach(s -> s.activity.finish());
            same = null;
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && same != null) {
            // finishes what is above it, and itself unless SINGLE_TOP keeps it for onNewIntent
            stack.subList(stack.indexOf(same) + 1, stack.size()).forEach(s -> s.activity.finish());
            if (!singleTop) {
                same.activity.finish();
                same = null;
            }
        }
        if (same != null && singleTop && stack.subList(stack.indexOf(same) + 1, stack.size()).stream().allMatch(s -> s.activity.isFinishing())) {
            System.out.println("new intent for " + cls.getSimpleName());
            same.controller.newIntent(intent);
            popFinished();
            return;
        }
        Screen top = stack.isEmpty() ? null : stack.get(stack.size() - 1);
        if (top != null && top.resumed) {
            top.controller.pause();
        }
        Screen screen = new Screen();
        screen.controller = Robolectric.buildActivity(cls, intent).setup();
        screen.activity = screen.controller.get();
        screen.caller = caller;
        screen.intent = intent;
        screen.requestCode = requestCode;
        stack.add(screen);
        if (top != null && top.resumed) {
            top.controller.stop();
            top.resumed = false;
        }
        mainLooper.idle();
        shoot(screen.activity.getWindow().getDecorView(), cls.getSimpleName(), screen.activity);
    }

    /** Destroys finished activities, delivers their results and brings the activity below back to the front. */
    private boolean popFinished() {
        boolean popped = false;
        for (int i = stack.size() - 1; i >= 0; i--) {
            Screen s = stack.get(i);
            if (!s.activity.isFinishing() && !s.activity.isDestroyed()) {
                continue;
            }
            stack.remove(i);
            popped = true;
            Screen below = i == stack.size() && i > 0 && !stack.get(i - 1).resumed ? stack.get(i - 1) : null;
            if (s.resumed) {
                s.controller.pause();
            }
            if (below != null) {
                below.controller.restart();
            }
            if (s.caller != null && s.requestCode >= 0 && stack.contains(s.caller)) {
                ShadowActivity finished = shadowOf(s.activity);
                shadowOf(s.caller.activity).receiveResult(s.intent, finished.getResultCode(), finished.getResultIntent());
            }
            if (below != null) {
                below.controller.resume();
                below.resumed = true;
            }
            if (!s.activity.isDestroyed()) {
                (s.resumed ? s.controller.stop() : s.controller).destroy();
            }
            // one at a time: what the result started is launched before the activity below is stopped
            break;
        }
        return popped;
    }

    /** Taps what shows the text (a list row, tile or button): the first view holding it that reacts to a tap. */
    private static boolean pick(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            for (View v = view; v.getParent() instanceof View; v = (View) v.getParent()) {
                View parent = (View) v.getParent();
                if (v.hasOnClickListeners()) {
                    return v.performClick();
                }
                if (parent instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) parent;
                    int position = list.getPositionForView(v);
                    return list.performItemClick(v, position, list.getItemIdAtPosition(position));
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (pick(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The view itself when it shows text, else the first text field inside it (a control that wraps one). */
    private static TextView firstText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = firstText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A finger down and up at x,y pixels of the view. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * The device's part of the GL surfaces that are laid out: their renderer gets the surface (again when
     * its size changed) and draws a frame with the stand-in GL, on the main thread.
     */
    public void drawFrames(View view) throws Exception {
        if (view instanceof GLSurfaceView && view.getWidth() > 0 && view.getHeight() > 0 && view.isShown()) {
            Field field = GLSurfaceView.class.getDeclaredField("mRenderer");
            field.setAccessible(true);
            GLSurfaceView.Renderer renderer = (GLSurfaceView.Renderer) field.get(view);
            String size = view.getWidth() + "x" + view.getHeight();
            if (renderer != null) {
                if (!surfaces.containsKey(view)) {
                    renderer.onSurfaceCreated(gl, null);
                }
                if (!size.equals(surfaces.put((GLSurfaceView) view, size))) {
                    renderer.onSurfaceChanged(gl, view.getWidth(), view.getHeight());
                }
                renderer.onDrawFrame(gl);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                drawFrames(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    private static Dialog showingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Draws the window's views into a bitmap (laid out at 1080x1920 when it has no size) and saves the next PNG. */
    private void shoot(View root, String name, Object what) throws Exception {
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        } else if (root.isLayoutRequested()) {
            // a content view set after the last traversal (e.g. once a sign-in check answers)
            root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
            root.layout(0, 0, root.getWidth(), root.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File(dir, String.format("%02d-%s.png", ++shots, name));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shown.add(what);
        System.out.println("screen target/screens/" + file.getName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
    }
}

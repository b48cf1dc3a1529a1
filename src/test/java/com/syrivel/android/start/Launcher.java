// The start launcher behind `mvn -q test -Pstart [-Dsteps=...]`, not a test: it starts the app as Android does,
// follows every started activity, performs the steps and saves a PNG per screen under target/screens/.
package com.syrivel.android.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class Launcher {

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
    private final File dir = new File(System.getProperty("basedir", "."), "target/screens");
    private final ShadowLooper mainLooper = shadowOf(Looper.getMainLooper());
    private Application app;
    private int shots;

    @Test
    public void start() throws Exception {
        run(System.getProperty("steps", ""));
    }

    /** Starts the app, performs the steps (separated by ';') and returns the activity on top. */
    public Activity run(String steps) throws Exception {
        standin.server.StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        if (found.isEmpty()) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + app.getPackageName());
        }
        main.setClassName(app.getPackageName(), found.get(0).activityInfo.name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch(main, null, -1);
        settle(false);
        for (String step : steps.split(";")) {
            if (!step.trim().isEmpty()) {
                step(step.trim());
            }
        }
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).activity;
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
        if (verb.equals("click")) {
            find(top, dialog, arg).performClick();
        } else if (verb.equals("type")) {
            ((TextView) find(top, dialog, arg.split("=", 2)[0])).setText(arg.split("=", 2)[1]);
        } else if (verb.equals("open")) {
            // Sent as the app sends smart actions: the edition code is the URI scheme its receiver listens to.
            Object core = Class.forName("com.syrivel.android.core.container.ContainerCore").getField("INSTANCE").get(null);
            String scheme = core.getClass().getMethod("getEditionCode").invoke(core) + "://";
            Uri uri = Uri.parse(arg.startsWith(scheme) ? arg : scheme + arg);
            app.sendBroadcast(new Intent("com.syrivel.intent.action.SMART_ACTION", uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (verb.equals("wait")) {
            System.out.println("waiting for the app (a download, a server's answer)");
        } else if (verb.equals("back")) {
            if (dialog != null) {
                dialog.onBackPressed();
            } else {
                top.onBackPressed();
            }
        } else {
            throw new IllegalArgumentException("unknown step " + step + " (click:id, type:id=text, open:urn, back, wait)");
        }
    }

    /** The view with that id name (app package, then android), in the showing dialog first; "name#n" is the n-th one (a card of a list). */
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
        throw new IllegalArgumentException("no view with id " + name + " on " + top.getClass().getSimpleName());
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

        /** Runs the main looper (and lets background threads work) until ten rounds pass with no activity change. */
    private void settle(boolean afterStep) throws Exception {
        int before = shots;
        for (int round = 0, quiet = 0; round < 200 && quiet < 10; round++) {
            mainLooper.idle();
            if (follow() | popFinished()) {
                quiet = 0;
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
        if (!shown.contains(top) || (afterStep && shots == before)) {
            shoot(top.getWindow().getDecorView(), top.getClass().getSimpleName(), top);
        }
        Dialog dialog = showingDialog();
        if (dialog != null && (afterStep || !shown.contains(dialog))) {
            shoot(dialog.getWindow().getDecorView(), top.getClass().getSimpleName() + "-" + dialog.getClass().getSimpleName(), dialog);
        }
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

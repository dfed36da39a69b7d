/*
 * Stand-in for the phone: not a device. Robolectric hosts the game as a phone would: the
 * launcher starts the manifest's launcher activity, time passes on the main looper, the
 * activities and services the game starts are started, and typed commands touch the
 * screen (through the game's CCGLSurfaceView, like a finger), press back, type text, wait
 * and print what shows. Run: see README (commands, one a line, on standard input).
 * `done` is the soft keyboard's Done key. As time passes the phone also plays GCM's part: the
 * server stand-in's pushes for the id the app registered under reach its GCMIntentService.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.cocos2d.menus.CCMenuItem;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCLabel;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.types.CGPoint;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.android.vending.billing.BillingServiceStandIn;
import com.google.android.gcm.GCMBaseIntentService;
import com.google.android.gcm.GCMRegistrar;

import android.app.Activity;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.TextView;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, shadows = ShadowLegacyContextImpl.class)
public class Phone {
    /** The activity on top, as the phone shows it. */
    public static Activity top;
    private static ActivityController<? extends Activity> topController;
    /** The activities shown, the top last. */
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<ActivityController<? extends Activity>>();
    private static PrintStream out = System.out;
    /** In a typed-command run time passes as on a phone, so the servers' answers come within a wait. */
    private static boolean realTime;
    /** What the game asked other apps to show (a web page, a mail), oldest first; the game stays on top. */
    public static final List<Intent> outside = new ArrayList<Intent>();

    public static void main(String[] args) {
        out = System.out;
        org.junit.runner.Result r = JUnitCore.runClasses(Phone.class);
        for (org.junit.runner.notification.Failure f : r.getFailures())
            System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** Runs the typed commands from standard input. */
    @Test
    public void run() throws Exception {
        // Only this typed-command run ties time to the wall clock; when other code calls start and
        // command, waitFor never sleeps, and simulated seconds pass as fast as the looper can run
        // them.
        realTime = true;
        start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            out.println("> " + line);
            if (!command(line))
                break;
        }
    }

    /** The launcher: starts the server stand-in, binds the billing stand-in, starts the launcher activity. */
    public static void start() {
        server.GameServer.start();
        Intent bind = new Intent(BillingServiceStandIn.ACTION_BIND);
        BillingServiceStandIn.reset();
        outside.clear();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(RuntimeEnvironment.getApplication(), BillingServiceStandIn.class),
                Robolectric.setupService(BillingServiceStandIn.class).onBind(bind));
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        show(launch);
    }

    /** Closes the activity on top, as the phone does when the game is swiped away. */
    public static void stop() {
        for (int i = stack.size() - 1; i >= 0; i--)
            if (!stack.get(i).get().isDestroyed())
                (i == stack.size() - 1 ? stack.get(i).pause().stop() : stack.get(i)).destroy();
        stack.clear();
        top = null;
        topController = null;
        server.GameServer.stop();
    }

    /** One typed command; false on quit. */
    public static boolean command(String line) {
        String[] w = line.split("\\s+");
        switch (w[0]) {
        case "tap":
            tap(f(w[1]), f(w[2]));
            break;
        case "drag":
            drag(f(w[1]), f(w[2]), f(w[3]), f(w[4]));
            break;
        case "back":
            back();
            break;
        case "type":
            type(line.substring(4).trim());
            break;
        case "done":
            done();
            break;
        case "wait":
            waitFor(f(w[1]));
            break;
        case "screen":
            out.print(screen());
            break;
        case "quit":
            return false;
        default:
            out.println("commands: tap X Y | drag X1 Y1 X2 Y2 | back | type TEXT | done | wait SECONDS | screen | quit");
        }
        return true;
    }

    private static float f(String s) {
        return Float.parseFloat(s);
    }

    /** Lets seconds pass on the main looper, a frame at a time, starting what the game starts. */
    public static void waitFor(float seconds) {
        long start = SystemClock.uptimeMillis(), wall = System.currentTimeMillis();
        long end = start + (long) (seconds * 1000);
        do {
            // Unlike a phone's clock, the main looper's clock moves only here, 10 ms a step.
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            follow();
            // ahead is how far the looper's clock ran past the wall clock: 500 ms simulated in 120
            // ms real gives a 380 ms sleep, so threads that run in real time keep pace.
            long ahead = (SystemClock.uptimeMillis() - start) - (System.currentTimeMillis() - wall);
            if (realTime && ahead > 0)
                try {
                    Thread.sleep(ahead);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
        } while (SystemClock.uptimeMillis() < end);
    }

    /** Starts the activities and services the game asked for, hands it its pushes, and drops finished activities. */
    private static void follow() {
        deliverPushes();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null && top != null)
            next = shadowOf(top).getNextStartedActivity();
        if (next != null)
            show(next);
        else if (top != null && top.isFinishing() && !top.isDestroyed()) {
            topController.pause().stop().destroy();
            stack.remove(stack.size() - 1);
            // the activity underneath comes back
            topController = stack.isEmpty() ? null : stack.get(stack.size() - 1);
            top = topController == null ? null : topController.get();
            if (topController != null)
                topController.restart().resume();
        }
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null)
            if (service.getComponent() != null) // a bind is listed too
                runService(service);
    }

    @SuppressWarnings("unchecked")
    private static void show(Intent intent) {
        // An intent with no component is never resolved, even to the game's own activities, and
        // nothing opens, where a phone would pick a matching app.
        if (intent.getComponent() == null) {
            outside.add(intent);
            return;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class
                    .forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> before = topController;
            Activity old = top;
            // Launch modes and intent flags are ignored: every intent builds a new activity on top
            // of the stack.
            ActivityController<? extends Activity> started = Robolectric.buildActivity(cls, intent).setup();
            // A result reaches the asker only for startIntentSenderForResult, and only when the
            // new screen finished during its setup; on a phone it answers whenever it finishes.
            if (old != null && shadowOf(old).getLastIntentSenderRequest() != null && started.get().isFinishing()) {
                // a screen started for a result (the store's buy screen) answers the one that asked
                shadowOf(old).callOnActivityResult(shadowOf(old).getLastIntentSenderRequest().requestCode,
                        shadowOf(started.get()).getResultCode(), shadowOf(started.get()).getResultIntent());
                started.pause().stop().destroy();
                return;
            }
            topController = started;
            top = topController.get();
            stack.add(started);
            if (before != null && old != null && !old.isDestroyed()) {
                if (old.isFinishing()) {
                    before.pause().stop().destroy();
                    stack.remove(before);
                } else
                    before.pause().stop();
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * GCM's part: each push the server stand-in queued for the registration id this app holds
     * starts the app's GCMIntentService with the message intent, as GCM's receiver does.
     */
    private static void deliverPushes() {
        Context app = RuntimeEnvironment.getApplication();
        String id = GCMRegistrar.getRegistrationId(app);
        if (id.isEmpty())
            return;
        // Pushes arrive only while waitFor runs, not at any moment as on a phone.
        for (server.GameServer.Push p : server.GameServer.take(id)) {
            Bundle data = new Bundle();
            data.putString("message", p.message);
            app.startService(GCMBaseIntentService.messageIntent(app, data));
        }
    }

    /** Runs a started service's intent as Android would. */
    @SuppressWarnings("unchecked")
    public static void runService(Intent intent) {
        try {
            Class<? extends Service> cls = (Class<? extends Service>) Class
                    .forName(intent.getComponent().getClassName());
            ServiceController<? extends Service> c = Robolectric.buildService(cls, intent).create();
            Service s = c.get();
            // onHandleIntent runs here on the calling thread, skipping onStartCommand, where
            // Android runs it on the service's worker thread.
            if (s instanceof IntentService) {
                java.lang.reflect.Method m = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
                m.setAccessible(true);
                m.invoke(s, intent);
            } else
                c.startCommand(0, 1);
            // Each service is destroyed right after one intent, where on a phone a started service
            // lives until it is stopped.
            c.destroy();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The game's GL view, which takes the touches. */
    public static CCGLSurfaceView glView() {
        return top == null ? null : find(top.getWindow().getDecorView(), CCGLSurfaceView.class);
    }

    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v))
            return cls.cast(v);
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null)
                    return t;
            }
        return null;
    }

    /** Game coordinates (1280x720, y down) to the view's pixels. */
    private static float[] toView(float x, float y) {
        View v = glView();
        if (v == null || v.getWidth() == 0)
            return new float[] { x, y };
        return new float[] { x * v.getWidth() / 1280f, y * v.getHeight() / 720f };
    }

    /** Whether the finger now down came down off the glass, which takes nothing there. */
    private static boolean offGlass;

    /**
     * A finger on the glass at x, y (1280x720, y down): one that comes down off the screen gives
     * nothing until it lifts, and one that slides off stays at the screen's edge, as on a phone.
     */
    public static void touch(int action, float x, float y, long down) {
        // One finger only: each event carries a single pointer, with no multi-touch.
        if (action == MotionEvent.ACTION_DOWN)
            offGlass = x < 0 || x > 1280 || y < 0 || y > 720;
        if (offGlass)
            return;
        x = Math.max(0, Math.min(1280, x));
        y = Math.max(0, Math.min(720, y));
        float[] p = toView(x, y);
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p[0], p[1], 0);
        CCGLSurfaceView v = glView();
        if (v != null)
            v.dispatchTouchEvent(e);
        else if (top != null)
            top.getWindow().getDecorView().dispatchTouchEvent(e);
        e.recycle();
    }

    public static void tap(float x, float y) {
        // a finger on a shown text field focuses it, as on a phone
        boolean onGlass = x >= 0 && x <= 1280 && y >= 0 && y <= 720;
        // A tap on a field only focuses it: no touch reaches the field or the game, and no cursor
        // is placed, unlike on a phone.
        EditText field = top == null || !onGlass ? null : fieldAt(top.getWindow().getDecorView(), toView(x, y));
        if (field != null) {
            field.requestFocus();
            waitFor(0.1f);
            return;
        }
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x, y, down);
        waitFor(0.05f);
        touch(MotionEvent.ACTION_UP, x, y, down);
        waitFor(0.1f);
    }

    public static void drag(float x1, float y1, float x2, float y2) {
        long down = SystemClock.uptimeMillis();
        touch(MotionEvent.ACTION_DOWN, x1, y1, down);
        waitFor(0.05f);
        for (int i = 1; i <= 10; i++) {
            // A drag is ten even moves 40 ms apart, whatever its length; a phone reports moves
            // more often.
            touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10, down);
            waitFor(0.04f);
        }
        touch(MotionEvent.ACTION_UP, x2, y2, down);
        waitFor(0.1f);
    }

    public static void back() {
        // The key pair goes straight to the activity's dispatchKeyEvent, with no event times, not
        // through the window's input path.
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        waitFor(0.1f);
    }

    /** Types into the focused text field, or the first shown one. */
    public static void type(String text) {
        // the focused view, as the window has it (Robolectric's Activity.getCurrentFocus answers null)
        View v = top.getWindow().getDecorView().findFocus();
        if (!(v instanceof EditText))
            v = shownEditText(top.getWindow().getDecorView());
        if (v != null)
            ((EditText) v).setText(text);
        waitFor(0.1f);
    }

    /** The soft keyboard's Done key on the focused text field (or the first shown): its editor action. */
    public static void done() {
        View v = top.getWindow().getDecorView().findFocus();
        if (!(v instanceof EditText))
            v = shownEditText(top.getWindow().getDecorView());
        EditorInfo info = new EditorInfo();
        InputConnection keyboard = v == null ? null : v.onCreateInputConnection(info);
        if (keyboard != null)
            keyboard.performEditorAction(info.imeOptions & EditorInfo.IME_MASK_ACTION);
        waitFor(0.1f);
    }

    private static EditText shownEditText(View v) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof EditText)
            return (EditText) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                EditText t = shownEditText(((ViewGroup) v).getChildAt(i));
                if (t != null)
                    return t;
            }
        return null;
    }

    /** What shows: the running scene's visible nodes, then the visible Android views. */
    public static String screen() {
        StringBuilder sb = new StringBuilder();
        sb.append("activity ").append(top == null ? "-" : top.getClass().getSimpleName()).append('\n');
        CCNode scene = CCDirector.sharedDirector().getRunningScene();
        if (top instanceof com.meldator.zombiemetro.ZombieMetroActivity && scene != null)
            node(sb, scene, 0);
        if (top != null)
            view(sb, top.getWindow().getDecorView(), 0);
        notifications(sb);
        return sb.toString();
    }

    /** The notifications the status bar shows: title and text. */
    private static void notifications(StringBuilder sb) {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications())
            sb.append("notification \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
    }

    private static void node(StringBuilder sb, CCNode n, int depth) {
        if (!n.getVisible())
            return;
        CGPoint p = n.convertToWorldSpace(n.getContentSizeRef().width / 2, n.getContentSizeRef().height / 2);
        sb.append("  ".repeat(depth)).append(n.getClass().getSimpleName());
        if (n.getTag() != -1)
            sb.append(" tag=").append(n.getTag());
        sb.append(String.format(" centre (%.0f,%.0f) size %.0fx%.0f", p.x, 720 - p.y,
                n.getContentSizeRef().width * n.getScaleX(), n.getContentSizeRef().height * n.getScaleY()));
        if (n instanceof CCLabel)
            sb.append(" \"").append(((CCLabel) n).getString()).append('"');
        else if (n instanceof CCSprite && ((CCSprite) n).getTexture() != null)
            sb.append(" image=").append(((CCSprite) n).getTexture());
        if (n instanceof CCMenuItem && ((CCMenuItem) n).getSelectorName() != null)
            sb.append(" -> ").append(((CCMenuItem) n).getSelectorName());
        sb.append('\n');
        List<CCNode> children = n.getChildren();
        if (children != null)
            for (CCNode c : children.toArray(new CCNode[0]))
                node(sb, c, depth + 1);
    }

    private static EditText fieldAt(View v, float[] p) {
        if (v.getVisibility() != View.VISIBLE)
            return null;
        if (v instanceof EditText) {
            int[] at = new int[2];
            v.getLocationOnScreen(at);
            return p[0] >= at[0] && p[0] < at[0] + v.getWidth() && p[1] >= at[1] && p[1] < at[1] + v.getHeight()
                    ? (EditText) v : null;
        }
        if (v instanceof ViewGroup)
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                EditText t = fieldAt(((ViewGroup) v).getChildAt(i), p);
                if (t != null)
                    return t;
            }
        return null;
    }

    private static void view(StringBuilder sb, View v, int depth) {
        if (v.getVisibility() != View.VISIBLE || v instanceof CCGLSurfaceView)
            return;
        if (v instanceof TextView || !(v instanceof ViewGroup)) {
            sb.append("view ").append(v.getClass().getSimpleName());
            if (v.getId() != View.NO_ID)
                try {
                    sb.append(" id=").append(v.getResources().getResourceEntryName(v.getId()));
                } catch (RuntimeException e) {
                    sb.append(" id=").append(v.getId());
                }
            View gl = glView();
            if (gl != null && gl.getWidth() > 0) {
                int[] at = new int[2];
                v.getLocationOnScreen(at);
                sb.append(String.format(" centre (%.0f,%.0f)", (at[0] + v.getWidth() / 2f) * 1280f / gl.getWidth(),
                        (at[1] + v.getHeight() / 2f) * 720f / gl.getHeight()));
            }
            if (v instanceof TextView)
                sb.append(" \"").append(((TextView) v).getText()).append('"');
            sb.append('\n');
        }
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                view(sb, ((ViewGroup) v).getChildAt(i), depth + 1);
    }
}

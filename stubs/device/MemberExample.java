/*
 * Example for the member package (com.meldator.network), which the game itself only hands its
 * context: the caller's part of a member's login (once with a wrong password), a guest account
 * and the join page, on Robolectric against the member server stand-in (server.GameServer).
 * It prints what each call gave back. Run: see README.
 */
package device;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.meldator.network.MeldatorMemberJoinActivity;
import com.meldator.network.MeldatorNetworkManager;
import com.meldator.network.MeldatorUserData;

import android.view.ViewGroup;
import android.webkit.WebView;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class MemberExample {
    private CountDownLatch answered;
    private String answer;

    public static void main(String[] args) {
        org.junit.runner.Result r = JUnitCore.runClasses(MemberExample.class);
        for (org.junit.runner.notification.Failure f : r.getFailures())
            System.err.println(f.getTrace());
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    /** The manager's callback: the login's "idx#lastLogin" or the guest id; null when refused. */
    public void callbackAnswer(String value) {
        answer = value;
        answered.countDown();
    }

    @Test
    public void run() throws Exception {
        server.GameServer.start();
        // a member that the member server holds
        server.GameServer.addUser("alice", "secret", "alice@mail.example");
        MeldatorUserData.setContext(RuntimeEnvironment.getApplication());
        MeldatorNetworkManager manager = MeldatorNetworkManager.getInstance();
        Method callback = getClass().getMethod("callbackAnswer", String.class);

        answered = new CountDownLatch(1);
        manager.login(this, callback, "alice", "secret");
        System.out.println("login alice/secret: " + await());

        answered = new CountDownLatch(1);
        manager.login(this, callback, "alice", "wrong");
        System.out.println("login alice/wrong: " + await());

        answered = new CountDownLatch(1);
        manager.guestGenerate(this, callback);
        System.out.println("guest account: " + await() + ", shown as " + MeldatorUserData.getInstance().getShowId());

        MeldatorMemberJoinActivity join = Robolectric.buildActivity(MeldatorMemberJoinActivity.class).setup().get();
        WebView web = (WebView) ((ViewGroup) ((ViewGroup) join.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        // Robolectric's WebView fetches nothing, so this is only the URL it was asked to load, not
        // a loaded page.
        System.out.println("join page: " + shadowOf(web).getLastLoadedUrl());
        server.GameServer.stop();
    }

    /** The answer; then the request's end, as the manager takes no new request while the last one finishes. */
    private String await() throws InterruptedException {
        String value = answered.await(15, TimeUnit.SECONDS) ? answer : "(no answer)";
        MeldatorNetworkManager.getInstance().request.join();
        return value;
    }
}

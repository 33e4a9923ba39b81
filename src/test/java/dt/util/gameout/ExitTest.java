/*
 * Robolectric tests of the exit flow. Before each test, a local HTTP server starts and serves the
 * body field, Constants.URL_EXIT is pointed at it, and the LoadExit statics are cleared. Each test
 * then launches the game activity or calls LoadExit.regExit and checks the dialogs, started
 * intents and static fields. The server reads body on each request, so a test can change it before
 * launching.
 */
package dt.util.gameout;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import com.sun.net.httpserver.HttpServer;
import com.twostar.stargiangho.stargiangho;

import dt.util.gamepu.Constants;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    private HttpServer server;
    private String body;
    /**
     * Requests the server has handled; the offline test expects this to stay zero.
     */
    private int fetches;

    @Before
    public void serve() throws Exception {
        // The promotion server's stand-in: the list from stubs/, or a test's own body, on loopback
        body = new String(Files.readAllBytes(Paths.get("stubs/exit.txt")), "UTF-8");
        // Port 0 lets the system pick a free port, which is read back to build URL_EXIT; backlog 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            fetches++;
            byte[] bytes = body.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        Constants.URL_EXIT = "http://127.0.0.1:" + server.getAddress().getPort() + "/exit.txt";
        // Statics are reset here so no test sees flags or texts left by another.
        Constants.game = LoadExit.ispa = LoadExit.IsCheck = false;
        LoadExit.MessExit = LoadExit.LinkExit = null;
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static AlertDialog back(stargiangho game) {
        // Both events are sent: Activity calls onBackPressed on the key-up of a back key whose
        // key-down it tracked.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Runs messages queued on the main looper before the test checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsPromotionAndYesOpensLink() {
        stargiangho game = Robolectric.buildActivity(stargiangho.class).setup().get();
        AlertDialog dialog = back(game);
        assertEquals("Download game", shadowOf(dialog).getTitle());
        assertTrue(LoadExit.IsCheck);
        // The shown message and the stored link must appear together in the served list as
        // #message#link.
        assertTrue(body.contains("#" + shadowOf(dialog).getMessage() + "#" + LoadExit.LinkExit));
        click(dialog, AlertDialog.BUTTON_POSITIVE);
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(LoadExit.LinkExit, view.getDataString());
        assertTrue(game.isFinishing());
    }

    @Test
    public void startWithoutPromotionNoKeepsPlayingYesExits() {
        // An empty list is expected to give the plain exit dialog, where no keeps the game running
        // and yes finishes it.
        body = "";
        stargiangho game = Robolectric.buildActivity(stargiangho.class).setup().get();
        AlertDialog dialog = back(game);
        assertEquals("Exit game", shadowOf(dialog).getTitle());
        click(dialog, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(game.isFinishing());
        click(back(game), AlertDialog.BUTTON_POSITIVE);
        assertTrue(game.isFinishing());
    }

    /**
     * Reports a different package name so the package check sees a mismatch.
     */
    public static class OtherPackage extends stargiangho {
        @Override
        public String getPackageName() {
            return "com.other.game";
        }
    }

    @Test
    public void packageCheckKeepsOwnPackageAndClosesOthers() {
        assertFalse(Robolectric.buildActivity(stargiangho.class).setup().get().isFinishing());
        assertTrue(Constants.game && LoadExit.ispa);
        // Clears the flags from the first launch so the second launch checks its package again.
        Constants.game = LoadExit.ispa = false;
        assertTrue(Robolectric.buildActivity(OtherPackage.class).setup().get().isFinishing());
    }

    @Test
    public void entriesWithoutPromotionGiveNone() {
        // None of these lists is expected to give a promotion: message and link stay null and
        // IsCheck stays false.
        for (String list : new String[]{"1", "1@101# #market://x", "1@101#Play", "1@30000#Play#market://x"}) {
            body = list;
            LoadExit.regExit(RuntimeEnvironment.getApplication());
            assertNull(list, LoadExit.MessExit);
            assertNull(list, LoadExit.LinkExit);
            assertFalse(list, LoadExit.IsCheck);
        }
    }

    @Test
    public void offlineOrCheckedFetchesNothing() {
        ConnectivityManager connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // With no active network, regExit is expected not to fetch.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LoadExit.regExit(RuntimeEnvironment.getApplication());
        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With IsCheck already true, a call is expected neither to fetch nor to replace MessExit.
        LoadExit.IsCheck = true;
        LoadExit.MessExit = "Held";
        LoadExit.regExit(RuntimeEnvironment.getApplication());
        assertEquals(0, fetches);
        assertEquals("Held", LoadExit.MessExit);
    }
}

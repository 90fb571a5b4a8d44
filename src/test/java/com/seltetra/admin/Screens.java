/*
 * Base for the Robolectric tests. start() builds and sets up an activity and records its
 * controller; next() and startNext() follow the Intents a screen starts; returnTo() delivers
 * results; page() and lastUrl() talk to a BaseAct's WebView. Most helpers call idle() first, so
 * work posted to the main looper has run before anything is read. closeScreens tears down every
 * recorded screen after each test.
 */
package com.seltetra.admin;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.seltetra.admin.act.BaseAct;
import com.seltetra.admin.web.WebInterface;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app's screens as Android would start them, and closes them after each test, since
 * APP keeps its list of open screens in a static field.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class Screens {

    private final List<ActivityController<? extends Activity>> open = new ArrayList<>();
    private HttpServer server;

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        // The class comes from the Intent's component, so only explicit Intents can be started
        // here. setup() takes the screen through create, start and resume.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        open.add(controller);
        return controller.get();
    }

    protected <T extends Activity> T start(Class<T> type) throws ClassNotFoundException {
        return start(new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the screen that the given one started last. */
    protected <T extends Activity> T startNext(Activity from) throws ClassNotFoundException {
        return start(next(from));
    }

    protected static Intent next(Activity from) {
        idle();
        // getNextStartedActivity removes the Intent it returns, so each started screen is seen
        // once, and null means none is left.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Hands a closed screen's result to the screen that started it. */
    protected static void returnTo(Activity parent, Activity child) {
        idle();
        // The child's own starting Intent identifies the request the parent made. Idling
        // afterwards lets the work done in onActivityResult finish.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** The object that BaseAct hands the WebView as CcUtil. */
    protected static WebInterface page(BaseAct act) {
        return (WebInterface) shadowOf(act.getWebView()).getJavascriptInterface("CcUtil");
    }

    protected static String lastUrl(BaseAct act) {
        idle();
        // javascript: URLs count as loads, so this is also the last call made into the page.
        return shadowOf(act.getWebView()).getLastLoadedUrl();
    }

    /** Lets the main looper and the app's own threads (tasks, downloads, uploads) run until done holds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // Runs at most 1000 rounds of 10 ms, roughly 10 s. After that it returns without failing
        // and leaves the test's own assert to report.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A server on 127.0.0.1 that keeps each request's body and answers with the given bytes. */
    protected String serve(byte[] answer, List<byte[]> bodies) throws IOException {
        return serve(answer, answer.length, bodies);
    }

    /** As above, but declares length bytes: a longer length breaks the answer off mid-body. */
    protected String serve(byte[] answer, long length, List<byte[]> bodies) throws IOException {
        // Port 0 lets the system pick a free port, which the returned base URL carries.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            bodies.add(exchange.getRequestBody().readAllBytes());
            // The request body is stored before the answer goes out, so the list is filled by the
            // time the client has the response.
            exchange.sendResponseHeaders(200, length);
            exchange.getResponseBody().write(answer);
            exchange.getResponseBody().flush();
            exchange.close();
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void closeScreens() {
        if (server != null) {
            server.stop(0);
        }
        for (ActivityController<? extends Activity> controller : open) {
            controller.pause().stop().destroy();
        }
    }
}

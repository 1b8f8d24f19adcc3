/*
 * Drives the splash and interstitial ad screens under Robolectric against a local HTTP server that
 * serves the ad flag JSON, the ad list JSON, and one solid-colour 8x8 PNG per listed ad. The
 * server records every requested path in asked. Tests pick the replies by setting adCheckJson and
 * homeAdsJson, and a null field makes the server answer 404. A tapped ad is matched to its package
 * by sampling the colour of the shown image. await polls while idling the main looper, so
 * background fetches and UI callbacks can both progress.
 */
package com.TorvaLor.BeautySelfieCamera;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.TorvaLor.BeautySelfieCamera.api.PhotoApi;
import com.TorvaLor.BeautySelfieCamera.magic.ui.CameraActivity;
import com.TorvaLor.BeautySelfieCamera.model.AdCheck;
import com.TorvaLor.BeautySelfieCamera.ui.App;
import com.TorvaLor.BeautySelfieCamera.ui.InterstitialActivity;
import com.TorvaLor.BeautySelfieCamera.ui.SplashScreen;
import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ads against an ad server on loopback started here (PhotoApi.BASE_URL points at it).
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /**
     * Index i ties PACKAGES[i] to COLOURS[i]: the ad list links ad i to ad<i>.png, which the
     * server paints in COLOURS[i], e.g. ad1.png is green and belongs to com.example.green.
     */
    private static final List<String> PACKAGES = Arrays.asList("com.example.red", "com.example.green", "com.example.blue");
    private static final int[] COLOURS = {0xFFFF0000, 0xFF00FF00, 0xFF0000FF};
    /**
     * Saves the app's own BASE_URL so stopServer can restore it; it is set only once because
     * startServer runs again after a test stops the server, when BASE_URL already points at the
     * old port.
     */
    private static String baseUrl;
    private static HttpServer server;
    private static String adCheckJson;
    private static String homeAdsJson;
    /**
     * A concurrent set, because the server thread adds paths while the test thread reads them.
     */
    private static final Set<String> asked = ConcurrentHashMap.newKeySet();

    @BeforeClass
    public static void startServer() throws IOException {
        if (baseUrl == null)
            baseUrl = PhotoApi.BASE_URL;
        // Port 0 lets the system pick a free port, read back through getAddress after start;
        // backlog 0 means the system default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            asked.add(path);
            byte[] body = null;
            // The static JSON fields are read on each request, so changing them in a test changes
            // the very next reply.
            if (path.equals("/adcheck.json") && adCheckJson != null) {
                body = adCheckJson.getBytes();
            } else if (path.equals("/homeads.json") && homeAdsJson != null) {
                body = homeAdsJson.getBytes();
            } else if (path.matches("/ad\\d\\.png")) {
                BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < 8; x++)
                    for (int y = 0; y < 8; y++)
                        image.setRGB(x, y, COLOURS[path.charAt(3) - '0']);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                body = png.toByteArray();
            }
            // Length -1 sends the 404 with no body; otherwise the exact byte count is declared
            // before the body is written.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null)
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            exchange.close();
        });
        server.start();
        // The app builds its request URLs from BASE_URL, so it has to be switched before any
        // activity starts; localhost reaches the loopback-bound server.
        PhotoApi.BASE_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        // Builds a JSON array of three ads, each with an id, a name, its package, a link to its
        // own PNG on this server, and a modified field.
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < PACKAGES.size(); i++)
            json.append(i > 0 ? "," : "").append("{\"id\":").append(i).append(",\"name\":\"Ad ").append(i)
                    .append("\",\"packageName\":\"").append(PACKAGES.get(i)).append("\",\"link\":\"")
                    .append(PhotoApi.BASE_URL).append("ad").append(i).append(".png\",\"modified\":\"2019\"}");
        homeAdsJson = json.append("]").toString();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
        // Puts the app's original base URL back for any later test class.
        PhotoApi.BASE_URL = baseUrl;
    }

    @After
    public void tearDown() throws InterruptedException {
        // The app's preload holds AsyncTask's one thread until the main looper hands it each image.
        CountDownLatch preloaded = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs its tasks one at a time in order, so this countDown runs only after
        // the earlier queued AsyncTasks finish; waiting for it keeps one test's preload from
        // spilling into the next before Glide is torn down.
        AsyncTask.SERIAL_EXECUTOR.execute(preloaded::countDown);
        await(() -> preloaded.getCount() == 0);
        // Drops Glide's singleton so the next test starts with a fresh one.
        Glide.tearDown();
    }

    @Test
    public void splashShowsAPromoWhoseTapOpensItsStoreListing() throws Exception {
        adCheckJson = "{\"ad\": true}";
        // Clears the request log so the wait below sees only this test's fetches.
        asked.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        List<String> images = Arrays.asList("/ad0.png", "/ad1.png", "/ad2.png");
        // Waits until the flag has come back true from the server and all three ad images have
        // been requested.
        await(() -> App.adCheck.getAd() && asked.containsAll(images));
        assertTrue(asked.containsAll(images));
        // Advances the main looper by 3 seconds of scheduled time so the splash's delayed launches
        // run; the promo intent is expected first, then the camera.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent promo = shadowOf(splash).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), promo.getComponent().getClassName());
        assertEquals(CameraActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, promo).setup().get();
        Intent market = tapShownAd(ad);
        // The first tap opens a market: URI whose id parameter is the ad's package.
        assertEquals("market://details?id=" + market.getData().getQueryParameter("id"), market.getDataString());

        // list not loaded yet, no app for market: the list is fetched, the tap opens the web page
        App.allData = null;
        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // market link can't open; the browser registered below for http VIEW intents is what lets
        // the web fallback resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        ComponentName browser = new ComponentName("com.example.browser", "Browser");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
        Intent page = tapShownAd(Robolectric.buildActivity(InterstitialActivity.class).setup().get());
        assertTrue(page.getDataString().startsWith("http://play.google.com/store/apps/details?id="));

        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // With both mobile and wifi info removed the device reads as offline, and the interstitial
        // is expected to finish itself during setup.
        assertTrue(Robolectric.buildActivity(InterstitialActivity.class).setup().get().isFinishing());
    }

    /** A null answer is an HTTP error. */
    @Test
    public void adFlagStaysOffWhenTheServerSaysNoAnswersAnErrorOrIsDown() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (String answer : new String[]{"{\"ad\": false}", null}) {
            adCheckJson = answer;
            // The flag is forced on before each answer, so the wait shows that the app itself
            // turned it off.
            App.adCheck = new AdCheck(true);
            SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
            await(() -> !App.adCheck.getAd());
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
            assertFalse(App.adCheck.getAd());
            assertEquals(CameraActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
            // Only the camera is started; no interstitial comes before or after it.
            assertNull(shadowOf(splash).getNextStartedActivity());
        }
        // an error answer or an empty list holds no ad to pick
        for (String answer : new String[]{null, "[]"}) {
            homeAdsJson = answer;
            List<Object> results = new ArrayList<>();
            ((App) RuntimeEnvironment.getApplication()).setData(results::add);
            await(() -> !results.isEmpty());
            assertEquals(Arrays.asList(false), results);
        }

        // With the server stopped the request can't connect, and the flag must still end up off;
        // the finally block restarts the server on a new port for later tests.
        server.stop(0);
        try {
            App.adCheck = new AdCheck(true);
            Robolectric.buildActivity(SplashScreen.class).setup();
            await(() -> !App.adCheck.getAd());
            assertFalse(App.adCheck.getAd());
        } finally {
            startServer();
        }
    }

    /**
     * Waits for the ad image, checks it is the listed ad of the package the tap opens, returns that intent.
     */
    private static Intent tapShownAd(Activity ad) throws InterruptedException {
        ImageView image = ad.findViewById(R.id.imageView);
        await(() -> image.getDrawable() != null);
        Bitmap pixel = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        Drawable drawable = image.getDrawable();
        // Drawing the drawable into a 1x1 bitmap reduces it to a single pixel, which is the ad's
        // solid colour.
        drawable.setBounds(0, 0, 1, 1);
        drawable.draw(new Canvas(pixel));
        image.performClick();
        Intent intent = shadowOf(ad).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The sampled colour must belong to the ad whose package the opened link names, e.g. id
        // com.example.blue expects 0xFF0000FF.
        assertEquals(COLOURS[PACKAGES.indexOf(intent.getData().getQueryParameter("id"))], pixel.getPixel(0, 0));
        assertTrue(ad.isFinishing());
        return intent;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 rounds of 50 ms, about 5 seconds, idling the main looper each round so
        // posted callbacks run; on timeout it returns quietly and leaves the caller's asserts to
        // fail.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }
}

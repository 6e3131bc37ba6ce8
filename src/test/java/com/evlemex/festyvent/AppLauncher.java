package com.evlemex.festyvent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import androidx.core.content.FileProvider;

import com.android.vending.billing.BillingService;
import com.facebook.FacebookSdk;
import com.google.android.gms.maps.internal.MapRenderer;

import im.getsocial.sdk.GetSocial;

import server.BackendServer;

/**
 * Starts the app the way a launcher would: the backend stand-in where the app's serverUrl
 * points, then the manifest's MAIN/LAUNCHER activity (or -Dactivity=fully.qualified.Name),
 * following the activities each one starts; prints the view tree of each and writes a
 * screenshot to target/screens/NAME.png. Not matched by surefire's default includes:
 *   mvn -q test -Dtest=AppLauncher [-Dactivity=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    /**
     * Starts the backend stand-in where the app's serverUrl setting points, before the app
     * starts and asks it for the configured build's data.
     */
    public static BackendServer startBackend() {
        try {
            String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")));
            Matcher url = Pattern.compile("name=\"serverUrl\">([^<]+)<").matcher(strings);
            url.find();
            return BackendServer.start(new URL(url.group(1)).getPort());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The device's store app is not here: binding to the billing service reaches the billing
     * stand-in, which answers unpaid.
     */
    public static void installBilling() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, BillingService.class), new BillingService().onBind(bind));
    }

    /** The map renderer of the device's Play services, as the last start installed it. */
    public static MapRenderer mapRenderer;

    /**
     * The device's Play services carry the map renderer play-services-maps loads: its stand-in is
     * put where the library keeps the loaded one, so the app's maps run on it.
     */
    public static void installMapRenderer() {
        try {
            mapRenderer = MapRenderer.install();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The device's browser: the host's package manager has no app that opens web links. */
    public static void installBrowser() throws Exception {
        ComponentName browser = new ComponentName("org.browser", "org.browser.Browser");
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(browser, web);
    }

    /** An installed app is signed; the host's package record has no signatures until given one. */
    public static void signApp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new android.content.pm.Signature[] {new android.content.pm.Signature("0123456789abcdef")};
    }

    /**
     * Robolectric runs many app starts in one process, and each Application.onCreate registers
     * the app's parts on the default EventBus: a test ends with a fresh bus for the next app.
     */
    public static void resetBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A device creates every provider the manifest declares when the app's process starts (the
     * SDKs' start-up providers among them); the host creates one only when it is first asked for.
     * The Facebook SDK's Graph requests (its app settings) go to graph.localhost, not the outside host.
     */
    public static void createProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        FacebookSdk.setFacebookDomain("localhost");
        // FileProvider keeps the roots it found in a static that outlives a test here: a new process finds them again
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        synchronized (roots.get(null)) {
            ((java.util.Map<?, ?>) roots.get(null)).clear();
        }
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            app.getContentResolver().acquireContentProviderClient(provider.authority).close();
        }
    }

    /**
     * Each test is a new start of the app's process, but the social SDK's state outlives it here: a
     * test ends with the SDK not yet initialized and no listener waiting, for the next app to start it.
     */
    public static void resetSocialSdk() {
        try {
            for (String name : new String[] {"initialized", "currentUser", "initListeners"}) {
                Field field = GetSocial.class.getDeclaredField(name);
                field.setAccessible(true);
                if (name.equals("initListeners")) {
                    ((List<?>) field.get(null)).clear();
                } else {
                    field.set(null, name.equals("initialized") ? Boolean.FALSE : null);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper and the app's background work for the given time. */
    public static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /**
     * Starts the intent's activity and every activity the started ones go on to start; returns them
     * in order. The app's process starts first: its providers are created (once a test).
     */
    public static List<Activity> follow(Intent intent) throws Exception {
        createProviders();
        Application app = RuntimeEnvironment.getApplication();
        List<Activity> started = new ArrayList<>();
        java.util.ArrayDeque<Intent> queue = new java.util.ArrayDeque<>();
        queue.add(intent);
        while (!queue.isEmpty() && started.size() < 6) {
            intent = queue.poll();
            Class<? extends Activity> cls =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            started.add(Robolectric.buildActivity(cls, intent).setup().get());
            for (int i = 0; i < 40 && queue.isEmpty(); i++) {
                settle(100);
                for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                    if (next.getComponent() == null) {
                        // an outside app's screen (a link, a share): not part of this app
                        System.out.println("Asked another app for " + next);
                    } else {
                        queue.add(next);
                    }
                }
            }
        }
        return started;
    }

    /**
     * The given screen among those the start opened; on a loaded machine the app may open it
     * later than follow's window, so this goes on following for up to 30 seconds.
     */
    public static <T extends Activity> T opened(List<Activity> started, Class<T> screen) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (started.stream().noneMatch(screen::isInstance) && System.currentTimeMillis() < end) {
            settle(100);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                started.addAll(follow(next));
            }
        }
        return screen.cast(started.stream().filter(screen::isInstance).findFirst().get());
    }

    @BeforeClass
    public static void backend() {
        startBackend();
    }

    @After
    public void tearDown() {
        resetBus();
    }

    @Test
    public void launch() throws Exception {
        installBilling();
        installMapRenderer();
        installBrowser();
        signApp();
        Application app = RuntimeEnvironment.getApplication();
        String name = System.getProperty("activity", "");
        Intent intent = name.isEmpty()
                ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        for (Activity activity : follow(intent)) {
            View root = activity.getWindow().getDecorView();
            System.out.println("Started " + activity.getClass().getName());
            dump(root, "  ");
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                    Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File out = new File("target/screens/" + activity.getClass().getSimpleName() + ".png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Screenshot " + out.getAbsolutePath());
        }
    }

    private static void dump(View v, String indent) {
        if (v.getVisibility() == View.GONE) {
            return;
        }
        String id = "";
        if (v.getId() != View.NO_ID) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException ignored) {
                id = " #" + Integer.toHexString(v.getId());
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println(indent + v.getClass().getSimpleName() + id + text
                + (v.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                dump(g.getChildAt(i), indent + "  ");
            }
        }
    }
}

package com.valrolio.whitelabellib;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSingleton;
import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.holders.AnnouncesHolder;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.WhiteLabelModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.platform.PlatformServer;
import com.valrolio.whitelabellib.data.notifications.NotificationsService;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.home.HomeActivity;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app under Robolectric against the platform stand-in, at the address that platform_uriprefix names.
 * Robolectric starts the app anew for each test in the same JVM: after each test, the app's static state is
 * dropped, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Cast to the app's own class so tests reach its holders and platform without going through a
     * context.
     */
    protected static WhiteLabelApplication app() {
        return (WhiteLabelApplication) RuntimeEnvironment.getApplication();
    }

    protected static void startPlatform() throws Exception {
        // The port is taken from platform_uriprefix so the server listens where the app's web
        // clients send their requests. URI.getPort() gives -1 when the prefix names no port, so
        // the prefix must carry one.
        PlatformServer.start(URI.create(app().getString(R.string.platform_uriprefix)).getPort());
    }

    /** Starts the stand-in and waits for the white label's agencies, as the app gets them when it starts. */
    protected static WhiteLabelModel loadWhiteLabel() throws Exception {
        startPlatform();
        // The holder answers asynchronously; get() stays null until the reply has been handled on
        // the main looper, hence the wait below.
        app().getWhiteLabelHolder().requestUpdate(true);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return app().getWhiteLabelHolder().get() != null;
            }
        });
        return app().getWhiteLabelHolder().get();
    }

    /** Starts the launcher screen and waits until it shows its commands, once the agencies are in. */
    protected static HomeActivity startHome() throws Exception {
        final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The commands only become visible once the agencies are in, so their visibility
                // is the sign that the screen is ready.
                return home.findViewById(R.id.home_commands).getVisibility() == View.VISIBLE;
            }
        });
        return home;
    }

    protected static String textOf(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static String textOf(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, where the web clients' results come back, until the condition holds (30 s at most). */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Polls every 10 ms and fails after 30000 ms. The condition is only checked after an idle,
        // so even a condition already true costs one run of the looper.
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            // Results are posted to the main looper, which does not run by itself here; without
            // this the condition could never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
        }
        fail("Timed out");
    }

    /** Starts the app again, as a new process. */
    protected void restartApp() throws Exception {
        // The statics are cleared before onCreate, so the app rebuilds its singletons as a fresh
        // process would instead of reusing those from before.
        dropStaticState();
        app().onCreate();
    }

    /**
     * Runs after every test and also from restartApp. Each field is reset to the value a new
     * process would start with.
     */
    @After
    public void dropStaticState() throws Exception {
        _set(CLog.class, null, "_tag", null);
        _set(AnnouncesPreferences.class, null, "_instance", null);
        _set(SearchesPreferences.class, null, "_instance", null);
        // A count left over from a screen still open at the end of the last test would otherwise
        // carry into the next one.
        _set(NotificationsService.class, null, "_disabledNotificationsStack", 0);
        // Queued and running downloads are dropped so operations left from the last test hold no
        // slots in this one.
        Object downloadManager = _get(WebClient.class, null, "_downloadManager");
        ((List<?>) _get(downloadManager.getClass(), downloadManager, "_runningOperationSlots")).clear();
        ((List<?>) _get(downloadManager.getClass(), downloadManager, "_waitingOperationSlots")).clear();
        // the images in memory, some of them still loading for the last test
        Cache cache = CacheSingleton.getInstance();
        ((Map<?, ?>) _get(Cache.class, cache, "_slotByIdentifierMap")).clear();
        ((List<?>) _get(Cache.class, cache, "_strongSlots")).clear();
        // Reset together with the slot list, so the size counter matches the now empty cache.
        _set(Cache.class, cache, "_strongSize", 0);
    }

    private static Object _get(Class<?> owner, Object instance, String name) throws Exception {
        // getDeclaredField only finds fields declared on the class itself, not inherited ones,
        // which is why the owner is always passed explicitly.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        // The instance is null for static fields.
        return field.get(instance);
    }

    private static void _set(Class<?> owner, Object instance, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(instance, value);
    }

    /**
     * The announces of an agency in a universe, as an AnnouncesHolder gets them by its search from the stand-in (newest
     * first), handed on as the favourites hand theirs on: without the search.
     */
    protected static AnnouncesHolder loadAnnounces(UniverseModel universe, String agencyAccount) throws Exception {
        SearchModel search = new SearchModel();
        search.setUniverse(universe);
        search.setCriteria(SearchModel.AnnouncesPrestoIdentifiersKey, new AgenciesCriteriaModel(agencyAccount));
        final AnnouncesHolder holder = new AnnouncesHolder(null, null, 20, app().getPlatform(), app());
        holder.setSearchAndOrderDirection(search, null, false);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Returns as soon as the first announces are in, so the holder keeps only that
                // first page.
                return holder.size() > 0;
            }
        });
        List<AnnounceModel> announces = new ArrayList<AnnounceModel>();
        for (int i = 0; i < holder.size(); i++) {
            announces.add(holder.getAnnounce(i));
        }
        // Only the announces loaded so far are handed on.
        holder.setAnnounces(announces);
        return holder;
    }
}

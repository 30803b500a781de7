package com.ixlerel.dev202276.app698747;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

/**
 * Plays Android's part for a page under Robolectric: the media player's host set-up, the two
 * services a page binds, and the delivery of each intent a page starts a service with.
 */
final class Host {
    final Application app = RuntimeEnvironment.getApplication();
    final AudioService audioService;
    final AudioCacheService cacheService;

    Host() {
        // Robolectric starts each test with a new application but keeps the support library's
        // broadcast manager, and with it the receivers of every earlier test's pages and
        // services. A new process starts with none.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        // Every source reports a 3000 ms length with no preparation delay, so seeks up to 3 s are
        // valid.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Each Host creates new service instances. A second Host therefore starts without the
        // first one's state.
        audioService = Robolectric.buildService(AudioService.class).create().get();
        cacheService = Robolectric.buildService(AudioCacheService.class).create().get();
        // A page binds the player with its START or PLAY intent and the cache with a plain one.
        ComponentName player = new ComponentName(app, AudioService.class);
        for (String action : new String[] {"START", "PLAY"}) {
            Intent bind = new Intent("com.ixlerel.dev202276.app698747.audio.action." + action).setComponent(player);
            // The same binder is registered for both actions, so either bind intent reaches this
            // one instance.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, player, audioService.onBind(bind));
        }
        ComponentName cache = new ComponentName(app, AudioCacheService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent().setComponent(cache), cache, cacheService.onBind(null));
    }

    @SuppressWarnings("unchecked")
    <T extends Activity> T start(Intent intent) throws ClassNotFoundException {
        Class<T> page = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the page through create, start and resume. deliver() then runs what those
        // steps started.
        ActivityController<T> controller = Robolectric.buildActivity(page, intent).setup();
        deliver();
        return controller.get();
    }

    void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Hands every started service its intent, as Android would, until none is left. */
    void deliver() {
        idle();
        // Intents started while one is being handled are picked up by the same loop.
        for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
            String name = next.getComponent().getClassName();
            String action = String.valueOf(next.getAction());
            // && binds tighter than ||, so these are two separate bind cases.
            if (name.equals(AudioService.class.getName()) && action.endsWith("audio.action.START")
                    || name.equals(AudioCacheService.class.getName()) && next.getAction() == null) {
                // Robolectric lists a page's binds beside its starts; a bind starts nothing.
                continue;
            } else if (name.equals(AudioService.class.getName())) {
                audioService.onStartCommand(next, 0, 1);
            } else if (name.equals(AudioCacheService.class.getName())) {
                cacheService.onStartCommand(next, 0, 1);
            } else {
                // Any other component is taken to be an IntentService and run to completion on
                // this thread.
                runIntentService(next);
            }
            idle();
        }
    }

    @SuppressWarnings("unchecked")
    static void runIntentService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            IntentService service = (IntentService) Robolectric.buildService(type, intent).create().get();
            // getDeclaredMethod finds only a method declared on the class itself, so the service
            // must override onHandleIntent.
            Method handle = type.getDeclaredMethod("onHandleIntent", Intent.class);
            handle.setAccessible(true);
            handle.invoke(service, intent);
        } catch (ReflectiveOperationException e) {
            // Turns reflection failures into a failed test.
            throw new AssertionError(e);
        }
    }
}

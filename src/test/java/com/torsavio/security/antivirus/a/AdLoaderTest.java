/*
 * Tests ad loading in the app's AdLoader and in the mediation library's AdManager and AdMob loader
 * under Robolectric. It covers banners, interstitials, a placement falling back to its next unit,
 * rewarded ads and an unknown placement. Loads finish on the main looper, so each test idles it
 * before checking views, started activities or the calls its listeners recorded.
 */
package com.torsavio.security.antivirus.a;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ads.mediation.AdManager;
import com.ads.mediation.Resources;
import com.ads.mediation.adapter.admob.AdMobLoader;
import com.ads.mediation.listener.AdLoaderListener;
import com.ads.mediation.listener.AdResult;
import com.ads.mediation.model.AdPlacement;
import com.ads.mediation.model.AdUnit;
import com.google.android.gms.ads.AdActivity;
import com.torsavio.security.antivirus.ui.main.HomeScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetAdManager() throws Exception {
        // Runs before each test on AdManager's static instance field.
        // aPlacementTriesItsNextUnitWhenOneFails rewrites the placements of the manager it gets,
        // and a manager kept across tests would carry those placements on.
        HomeScreen.clearStatic(AdManager.class, "instance");
    }

    @Test
    public void bannerShowsThePlacementsNativeAd() {
        FrameLayout container = new FrameLayout(app);
        AdLoader.loadBanner(app, "notification_cleaner", container);
        // Idling runs the posted load results, which fill the container before the asserts read
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        TextView title = container.findViewById(Resources.Id.native_title);
        assertEquals("Test ad", title.getText().toString());
        TextView body = container.findViewById(Resources.Id.native_sub_title);
        // The subtitle shows the placement id of the unit that loaded.
        assertEquals("admob-native-notification-cleaner", body.getText().toString());
    }

    @Test
    public void interstitialLoadsShowsAndReportsItsClose() {
        List<String> closed = new ArrayList<>();
        // The close listener gets place, sdk and type, which are recorded joined by slashes.
        AdLoader.loadInterstitial(app, "interstitial", AdConfig.createConfig(),
                (place, sdk, type) -> closed.add(place + "/" + sdk + "/" + type));
        shadowOf(Looper.getMainLooper()).idle();

        Intent shown = shadowOf(app).getNextStartedActivity();
        assertEquals(AdActivity.class.getName(), shown.getComponent().getClassName());
        // The interstitial is shown by starting AdActivity, and the test builds that activity from
        // the started intent.
        ActivityController<AdActivity> ad = Robolectric.buildActivity(AdActivity.class, shown).setup();
        assertTrue(closed.isEmpty());
        ad.get().finish();
        // Finishing the activity and driving it to destroyed reports the close exactly once, as
        // the single entry shows.
        ad.pause().stop().destroy();
        assertEquals("[interstitial/admob/interstitial]", closed.toString());
    }

    @Test
    public void aPlacementTriesItsNextUnitWhenOneFails() throws Exception {
        AdManager manager = AdManager.getInstance(app);
        // Reflection reaches the manager's private config so that its placements can be replaced.
        // The new placement, two_units, has a first unit with an empty placement id.
        Field config = AdManager.class.getDeclaredField("config");
        config.setAccessible(true);
        AdPlacement placement = new AdPlacement();
        placement.setName("two_units");
        placement.setUnits(Arrays.asList(nativeUnit(""), nativeUnit("admob-native-second")));
        ((com.ads.mediation.model.AdConfig) config.get(manager)).setPlacements(Collections.singletonList(placement));
        FrameLayout container = new FrameLayout(app);
        manager.showAd("two_units", container);
        shadowOf(Looper.getMainLooper()).idle();

        TextView body = container.findViewById(Resources.Id.native_sub_title);
        // The second unit's id on screen shows that the manager moved on after the first unit
        // failed.
        assertEquals("admob-native-second", body.getText().toString());
    }

    @Test
    public void aLoadedRewardedAdIsAnnouncedAsRewardedOnTheNextLoad() {
        List<String> calls = new ArrayList<>();
        AdMobLoader loader = new AdMobLoader();
        loader.setContext(app);
        loader.setPidConfig(nativeUnit("admob-reward"));
        // A dynamic proxy implements every listener method by recording its name.
        loader.setListener((AdLoaderListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{AdLoaderListener.class}, (proxy, method, args) -> calls.add(method.getName())));
        loader.loadRewarded();
        shadowOf(Looper.getMainLooper()).idle();
        // still ready: announced at once, no new load
        loader.loadRewarded();
        // There are two onRewardedLoaded entries: one from the real load and one announced at once
        // by the second call.
        assertEquals("[onRewardedLoaded, onRewardedLoaded]", calls.toString());
    }

    private static AdUnit nativeUnit(String placementId) {
        AdUnit unit = new AdUnit();
        unit.setNetwork("admob");
        unit.setType("native");
        unit.setPlacementId(placementId);
        return unit;
    }

    @Test
    public void unknownPlacementLoadsNothingAndFails() {
        List<String> calls = new ArrayList<>();
        // This proxy records each method name with its first argument and returns null.
        AdResult result = (AdResult) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{AdResult.class},
                (proxy, method, args) -> {
                    calls.add(method.getName() + " " + args[0]);
                    return null;
                });
        AdManager.getInstance(app).loadAd("no_such_placement", AdConfig.createConfig(), result);
        FrameLayout container = new FrameLayout(app);
        AdLoader.loadBanner(app, "no_such_placement", container);
        shadowOf(Looper.getMainLooper()).idle();

        // There is one failure call, from loadAd, because loadBanner is not given this result. The
        // banner adds no view, and nothing starts an activity.
        assertEquals("[onAdFailed no_such_placement]", calls.toString());
        assertEquals(0, container.getChildCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

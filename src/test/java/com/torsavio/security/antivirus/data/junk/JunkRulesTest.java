/*
 * Checks the junk-cleaning rules against files written under a shared external storage root that
 * is emptied before each test. The first test reads the camera app's cache entry from the cache
 * database, cleans it and reads it again. The second test runs the residual and ad cache scanners.
 * Each test writes sized files with SharedExternalStorage.file, installs apps through
 * RunningAppsFixture and compares byte totals. The scan helper turns a listener-driven scanner
 * into a sorted name-to-size map by running the main looper until onScanFinished arrives.
 */
package com.torsavio.security.antivirus.data.junk;

import static com.torsavio.security.antivirus.data.junk.SharedExternalStorage.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.torsavio.security.antivirus.data.db.CacheDatabase;
import com.torsavio.security.antivirus.data.junk.ad.AdCacheScanner;
import com.torsavio.security.antivirus.data.junk.app.AppCache;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkListener;
import com.torsavio.security.antivirus.data.junk2.JunkType;
import com.torsavio.security.antivirus.data.residual.ResidualScanner;
import com.torsavio.security.antivirus.memorymodel.RunningAppsFixture;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Function;

import io.reactivex.disposables.Disposable;

/** The rules kj.db ships: Example Camera's marker and wildcard paths, Example Notes's two packages. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningAppsFixture.AppBytes.class)
public class JunkRulesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Runs before each test, so files written by one test are never counted in the next.
     */
    @Before
    public void emptyTheExternalStorage() throws Exception {
        SharedExternalStorage.reset();
    }

    @Test
    public void appCacheRulesResolveMarkersAndWildcardsAndCountNoMoreThanTheCache() throws Exception {
        File thumbs = file("Android/data/com.example.camera/files/thumbs/1.jpg", 1000);
        File first = file("ExampleCam1/cache/a", 500);
        File second = file("ExampleCamera/cache/b", 300);
        File noCache = file("ExampleCam2/data/c", 200);
        File other = file("OtherCam/cache/d", 100);
        // The 50 000 000 bytes of app size are far above every expected total, so an assertion
        // would fail if that size were added to the cache.
        RunningAppsFixture.install("com.example.camera", "Camera", 50_000_000L);
        AppCache camera = cameraCache();
        // 1800 is 1000 + 500 + 300: the thumbs file and the two cache folders. The 200 bytes under
        // a data folder and the 100 under an unmatched folder name are not counted.
        assertEquals(1800, camera.getSize());
        // Cleaning must delete exactly the three counted files and leave the other two in place.
        camera.clean();
        assertFalse(thumbs.exists() || first.exists() || second.exists());
        assertTrue(noCache.exists() && other.exists());

        // no file left: the app's own size (50 MB of code) is no cache junk
        assertEquals(0, cameraCache().getSize());
    }

    @Test
    public void residualRulesSkipAnAppStillInstalledUnderAnyOfItsPackagesAndAdRulesMapPathToName() throws Exception {
        file("ExamplePlayer/song.dat", 300);
        file("ExampleNotes/a.txt", 100);
        file("ExampleNotesOld/b.txt", 200);
        file("MyExampleNotes/c.txt", 50);
        Map<String, Long> found = scan(new ResidualScanner(app, new ArrayList<>())::scan);
        // Example Notes is 300 = 100 + 200 from two folders under one name, while the 50 bytes
        // under MyExampleNotes match no rule; TreeMap's toString lists names in sorted order.
        assertEquals("{Example Notes=300, Example Player=300}", found.toString());
        // Installing just one of the notes app's packages is enough for all its folders to drop
        // out of the residual results.
        RunningAppsFixture.install("com.example.notes.pro", "Notes Pro", 1L);
        found = scan(new ResidualScanner(app, new ArrayList<>())::scan);
        assertEquals(Collections.singleton("Example Player"), found.keySet());

        file(".adcache/clip.mp4", 400);
        // The ad folder is reported under its rule's name with the file's 400 bytes.
        assertEquals("{Example Ad Video=400}", scan(new AdCacheScanner(app, new ArrayList<>())::scan).toString());
    }

    /**
     * Builds a PackageInfo holding only the package name and asks a new CacheDatabase for that one
     * package's entry. Because a fresh query runs on each call, the second call after clean sees
     * only the files that remain.
     */
    private AppCache cameraCache() {
        PackageInfo camera = new PackageInfo();
        camera.packageName = "com.example.camera";
        return new CacheDatabase(app).queryAppCaches(Collections.singletonList(camera)).get(camera.packageName);
    }

    /** Runs one scanner to its end: the name and size of each item it found. */
    private static Map<String, Long> scan(Function<JunkListener, Disposable> scanner) throws Exception {
        Map<String, Long> found = new TreeMap<>();
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but must flip the flag.
        boolean[] done = {false};
        scanner.apply(new JunkListener() {
            @Override
            public void onJunkFound(JunkItem junk) {
                // A second item with the same name replaces the earlier size rather than adding to
                // it.
                found.put(junk.getName(), junk.getSize());
            }

            @Override
            public void onScanFinished(JunkType type) {
                done[0] = true;
            }
        });
        // Up to 500 rounds, each running 10 ms of main looper time and sleeping 10 ms of real time
        // so background threads can progress; that is about 5 s before giving up.
        for (int i = 0; i < 500 && !done[0]; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // Fails the test if the scanner never reported that it had finished.
        assertTrue(done[0]);
        return found;
    }
}

package com.tkm.crf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import com.garmerex.gdpc.MainApplication;
import com.garmerex.stubs.server.ReplacementServer;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests: the replacement servers, a downloaded bundle, and idling. */
public final class TestSupport {
    private TestSupport() {
    }

    public static ReplacementServer server() {
        return ReplacementServer.start();
    }

    public static MainApplication app() {
        return (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** Puts the sample bundle where a finished download leaves it, stores the society, and sets the app up. */
    public static MainApplication installBundle() throws IOException {
        MainApplication app = app();
        Path from = server().bundleFolder().toPath();
        Path to = new File(app.getFilesDir(), "content").toPath();
        try (Stream<Path> files = Files.walk(from)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = to.resolve(from.relativize(file).toString());
                if (Files.isDirectory(file)) Files.createDirectories(target);
                else Files.copy(file, target);
            }
        }
        Files.write(to.resolve("manifest.json"), server().manifest().toString().getBytes(StandardCharsets.UTF_8));
        app.getSharedPreferences("society_select", Context.MODE_PRIVATE).edit().putString("app_id", "APP-00-000").commit();
        app.initialiseAll();
        return app;
    }

    /** Idles the main looper while background work goes on, until the condition holds; fails after 20 s. */
    public static void idleUntil(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 20_000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 20 s");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The class name of the next activity that the given one started, or null. */
    public static String nextStarted(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }
}

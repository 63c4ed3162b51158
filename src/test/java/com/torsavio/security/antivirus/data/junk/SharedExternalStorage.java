package com.torsavio.security.antivirus.data.junk;

import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * The junk classes keep the external storage root they first see (static fields), while
 * Robolectric gives each test a new one; so every junk test uses this one, emptied before it.
 */
public final class SharedExternalStorage {

    public static File reset() throws IOException {
        Path root = Paths.get("target", "external-storage").toAbsolutePath();
        if (Files.exists(root)) {
            try (Stream<Path> files = Files.walk(root)) {
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(root);
        ShadowEnvironment.setExternalStorageDirectory(root);
        return root.toFile();
    }
}

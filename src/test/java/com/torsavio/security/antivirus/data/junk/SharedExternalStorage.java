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
    /**
     * The path is made absolute once when the class loads, so every test sees the same root for
     * the whole run.
     */
    private static final Path ROOT = Paths.get("target", "external-storage").toAbsolutePath();

    public static File reset() throws IOException {
        if (Files.exists(ROOT)) {
            try (Stream<Path> files = Files.walk(ROOT)) {
                // Reverse order deletes each file before its directory, because a directory must
                // be empty to be deleted. The root itself goes too and is made again below.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            }
        }
        Files.createDirectories(ROOT);
        // Each test gets a new Robolectric environment, so the root must be set again every time.
        ShadowEnvironment.setExternalStorageDirectory(ROOT);
        return ROOT.toFile();
    }

    /** A file of size bytes at path under the root. */
    public static File file(String path, int size) throws IOException {
        File file = ROOT.resolve(path).toFile();
        // Missing folders are created. The file is filled with size zero bytes and replaces any
        // file already at that path.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[size]);
        return file;
    }
}

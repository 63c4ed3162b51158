/*
 * Loads the signature list into memory and answers lookups against it. load reads the installed
 * file when it exists, otherwise the asset, and the constructor parses it line by line into two
 * maps: match keys to their six fields, and virus names to their three description fields. match
 * tries the package key, then the certificate key, and then the APK file-hash key, but only if
 * some apk: key was seen; when none hits it returns level 0 with no virus name.
 */
package com.cyroza.engine;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The engine's signature database, read from the file avl/signatures.txt: the copy an update
 * installed in the app's files, else the one shipped in the assets. The file's head describes its
 * form.
 */
class VirusDatabase {
    static final String FILE = "avl/signatures.txt";

    /**
     * The text of the version line, stored only after it has been checked to parse as a long.
     */
    final String version;
    /** The fields of each match key: match, level, virus name, payment, privacy, behaviour. */
    private final Map<String, String[]> entries = new HashMap<>();
    /**
     * Virus name to its payment, privacy and behaviour fields; a later line with the same name
     * replaces the earlier description.
     */
    private final Map<String, String[]> descriptions = new HashMap<>();
    /**
     * Set once any key starts with apk:, so match hashes the APK file only when such an entry can
     * exist.
     */
    private boolean hasApkEntries;

    static VirusDatabase load(Context context) throws IOException {
        File installed = new File(context.getFilesDir(), FILE);
        // try-with-resources closes whichever stream was opened, whether parsing returns or
        // throws.
        try (InputStream in = installed.exists() ? new FileInputStream(installed)
                : context.getAssets().open(FILE)) {
            return new VirusDatabase(in);
        }
    }

    VirusDatabase(InputStream in) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        String version = null;
        String line;
        while ((line = reader.readLine()) != null) {
            line = line.trim();
            // Lines are trimmed first, so indented comments and whitespace-only lines are skipped
            // too.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("version=")) {
                // If there are several version lines, the last one wins.
                version = line.substring("version=".length()).trim();
                continue;
            }
            // Limit -1 keeps trailing empty fields, so "package:x|3|V|||" still splits into six
            // fields, with three empty descriptions.
            String[] fields = line.split("\\|", -1);
            if (fields.length != 6) {
                throw new IOException("bad signature line: " + line);
            }
            // The result is discarded: the parse only rejects a non-numeric level, with
            // NumberFormatException, so match can parse it later without failing.
            Integer.parseInt(fields[1]);
            // A duplicate key replaces the earlier entry.
            entries.put(fields[0], fields);
            descriptions.put(fields[2], new String[]{fields[3], fields[4], fields[5]});
            hasApkEntries |= fields[0].startsWith("apk:");
        }
        if (version == null) {
            throw new IOException("signature file without a version");
        }
        // Rejects a non-numeric version the same way; the text itself is what gets stored.
        Long.parseLong(version);
        this.version = version;
    }

    AVLAppInfo match(String packageName, String signSha1, String apkPath) {
        // Package key first, so a package match wins over certificate and file-hash matches.
        String[] entry = entries.get("package:" + packageName);
        if (entry == null && signSha1 != null) {
            entry = entries.get("cert:" + signSha1);
        }
        if (entry == null && hasApkEntries && apkPath != null) {
            entry = entries.get("apk:" + fileSha1(apkPath));
        }
        if (entry == null) {
            return new AVLAppInfo(packageName, 0, null);
        }
        return new AVLAppInfo(packageName, Integer.parseInt(entry[1]), entry[2]);
    }

    String[] describe(String virusName) {
        String[] description = descriptions.get(virusName);
        // Returns a copy so callers cannot change the stored array; null for an unknown name.
        return description == null ? null : description.clone();
    }

    /** Upper-case hex SHA-1 of a file, or null when it cannot be read. */
    private static String fileSha1(String path) {
        try (InputStream in = new FileInputStream(path)) {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            // Loops until read returns -1 at end of stream.
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : md.digest()) {
                // The mask keeps each byte in 0..255, so every byte becomes exactly two hex digits
                // and a SHA-1 digest gives 40 characters.
                hex.append(String.format(Locale.US, "%02X", b & 0xFF));
            }
            return hex.toString();
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}

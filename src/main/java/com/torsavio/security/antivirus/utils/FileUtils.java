/*
 * File helpers that delete a file or directory tree, measure the bytes under a path, and read a
 * stream into a UTF-8 string. deletePath is the entry point for deletion: it returns false for a
 * missing path, sends plain files to deleteFileIfExists and everything else to deleteRecursively.
 * getPathSize likewise chooses between file length and getDirectorySize. The deletion and size
 * helpers catch exceptions and return false or 0, or, for getDirectorySize, the sum reached so
 * far. readStreamAsString lets IOException out.
 */
package com.torsavio.security.antivirus.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class FileUtils {
    /**
     * Works depth-first: children are deleted before the directory itself, because File.delete
     * fails on a non-empty directory. The result reflects only the final delete of the given file.
     */
    public static boolean deleteRecursively(File file) {
        try {
            File[] files;
            if (file.isDirectory()) {
                files = file.listFiles();
                // listFiles returns null on an I/O error or for an unreadable directory; in that
                // case only the delete is attempted.
                if (files != null) {
                    for (int i = 0; i < files.length; i++) {
                        deleteRecursively(files[i]);
                    }
                }
            }
            return file.delete();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    /**
     * Directories and missing paths return false and are left untouched.
     */
    public static boolean deleteFileIfExists(File file) {
        try {
            if (file.isFile()) {
                if (file.exists()) {
                    return file.delete();
                }
                return false;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return false;
    }

    public static boolean deletePath(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
            if (file.isFile()) {
                return deleteFileIfExists(file);
            }
            return deleteRecursively(file);
        } catch (Exception e) {
        }
        return false;
    }

    public static long getPathSize(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return 0;
            }
            if (file.isDirectory()) {
                return getDirectorySize(file);
            }
            return file.length();
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return 0;
    }

    /**
     * Sums the lengths of regular files and recurses into every other entry. Entries that
     * disappear between listing and checking are skipped by the exists test.
     */
    public static long getDirectorySize(File file) {
        long size = 0;
        try {
            File[] files = file.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    // The parameter is reused for each child; the original directory is no longer
                    // needed once listFiles has run.
                    file = files[i];
                    if (file.exists()) {
                        if (file.isFile()) {
                            size = file.length() + size;
                        } else {
                            size += getDirectorySize(file);
                        }
                    }
                }
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return size;
    }

    /**
     * Reads 1024 chars at a time until read returns -1. The reader is not closed here, so the
     * caller stays responsible for closing the stream.
     */
    public static String readStreamAsString(InputStream stream)
            throws IOException {
        char[] buffer = new char[1024];
        StringBuilder builder = new StringBuilder();
        // Always decodes as UTF-8, whatever the platform default charset is.
        Reader reader = new InputStreamReader(stream, "UTF-8");
        for (;;) {
            int count = reader.read(buffer, 0, buffer.length);
            if (count < 0) {
                break;
            }
            builder.append(buffer, 0, count);
        }
        return builder.toString();
    }
}

package com.torsavio.security.antivirus.memorymodel;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Packages the memory scan leaves alone (the home launcher is added on every scan).
 */
public class AppFilters {

    public static final IgnoreList ignoreList = new IgnoreList() {
        // A static set shared by every caller. Each contains and add locks it, and adding a
        // package twice keeps one entry.
        private final Set<String> packages = Collections.synchronizedSet(new HashSet<String>());

        @Override
        public boolean isIgnored(String packageName) {
            return packages.contains(packageName);
        }

        @Override
        public void addIgnored(String packageName) {
            packages.add(packageName);
        }
    };
}

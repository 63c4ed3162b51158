/*
 * Contract for recording package names and asking whether a name was recorded.
 */
package com.torsavio.security.antivirus.memorymodel;

public interface IgnoreList {

    boolean isIgnored(String packageName);

    void addIgnored(String packageName);

}

package com.cyroza.engine;

/**
 * The answer of an update check: virusLibUpdate -1 failed, 0 up to date, 1 available;
 * virusLibSize in bytes.
 */
public class AVLCheckUpdate {
    public int virusLibUpdate;
    /**
     * Meaningful only when virusLibUpdate is not -1; otherwise it is 0 or a size read before the
     * failure.
     */
    public long virusLibSize;
}

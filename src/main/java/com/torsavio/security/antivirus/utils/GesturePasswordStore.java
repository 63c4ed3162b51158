/*
 * Stores the lock gesture as a SHA-1 digest of its cell indices in a file under the app's files
 * directory, and checks candidate gestures against it. The first constructor call fixes the static
 * file and starts a static FileObserver on that directory. The observer refreshes keyExists when
 * the file is created, deleted, moved in or closed after writing; later instances reuse both. Each
 * cell maps to the byte row*3+column (0–8 on a 3x3 grid), and the string converters and
 * hashPattern all use this mapping. saveKey writes the digest or truncates the file, and verifyKey
 * compares the file's bytes with a fresh digest.
 */
package com.torsavio.security.antivirus.utils;

import android.content.Context;
import android.os.FileObserver;

import com.torsavio.security.antivirus.ui.applock.gui.LockPatternView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 手势密码存储管理类
 */
public class GesturePasswordStore {

    /**
     * private variable
     */
    private static File keyFile;
    /**
     * Tracks whether the key file is non-empty. The constructor and the observer write it; hasKey
     * reads the file length directly instead.
     */
    private static final AtomicBoolean keyExists = new AtomicBoolean(false);
    private static FileObserver keyObserver;

    public GesturePasswordStore(Context context) {
        // The null check makes setup run once per process; the Context matters only on that first
        // call.
        if (keyFile == null) {
            String filePath = context.getFilesDir().getAbsolutePath();
            keyFile = new File(filePath, "gesture.key");
            keyExists.set(keyFile.length() > 0);
            // The observer watches the whole directory, so events for other files arrive too and
            // are filtered in onEvent.
            keyObserver = new KeyFileObserver(filePath, FileObserver.CREATE | FileObserver.DELETE | FileObserver.MOVED_TO | FileObserver.CLOSE_WRITE);
            keyObserver.startWatching();
        }
    }




    private static class KeyFileObserver extends FileObserver {
        public KeyFileObserver(String path, int mask) { super(path, mask); }

        @Override
        public void onEvent(int event, String path) {
            // 专门针对这个文件
            if ("gesture.key".equals(path)) {
                // FileObserver reports paths relative to the watched directory, hence the
                // comparison with the bare name. Events arrive off the main thread, and the
                // AtomicBoolean carries the update across threads.
                keyExists.set(keyFile.length() > 0);
            }
        }
    }



    /**
     * 再将字符串型转换成LockPatternView.Cell
     */
    public static List<LockPatternView.Cell> stringToPattern(String string) {
        // Inverse of patternToString: byte b becomes row b/3, column b%3, so 5 gives row 1, column
        // 2.
        List<LockPatternView.Cell> result = new ArrayList<LockPatternView.Cell>();

        final byte[] bytes = string.getBytes();
        for (int i = 0; i < bytes.length; i++) {
            byte b = bytes[i];
            result.add(LockPatternView.Cell.of(b / 3, b % 3));
        }
        return result;
    }

    /**
     * 将LockPatternView.Cell转换成字符串型
     */
    public static String patternToString(List<LockPatternView.Cell> pattern) {
        if (pattern == null) {return "";}
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            // Row 2, column 1 becomes 7. The resulting string holds raw values 0–8, not digit
            // characters, so it is only for round-tripping.
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        return new String(res);

    }


    /**
     * save pattern lock to file
     */
    public void saveKey(List<LockPatternView.Cell> pattern) {
        // A null pattern gives null bytes, which only the truncation branch sees, so nothing is
        // written.
        byte[] bytes = hashPattern(pattern);
        try {
            // Writes from offset 0 without truncating. A SHA-1 digest is always 20 bytes, so it
            // exactly replaces an earlier digest; "rwd" flushes content writes synchronously.
            RandomAccessFile raf = new RandomAccessFile(keyFile, "rwd");

            if (pattern == null) {
                // Clearing the key means truncating to zero length, which both hasKey and
                // verifyKey treat as "no key".
                raf.setLength(0);
            } else {
                raf.write(bytes, 0, bytes.length);
            }

            raf.close();
        } catch (IOException e) {
        }
    }



    /**
     * whether a pattern has been saved
     */
    public boolean hasKey() {
        // Reads the length on each call; a missing file has length 0, so the result is false.
        return keyFile.length() > 0;
    }

    /**
     * generate an SHA-1 hash for the pattern
     * 利用Cell的值，使用SHA-1 加密成byte[] 返回
     */
    private static byte[] hashPattern(List<LockPatternView.Cell> pattern) {
        // Null in gives null out; saveKey depends on this to skip writing.
        if (pattern == null) {return null;}
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            LockPatternView.Cell cell = pattern.get(i);
            res[i] = (byte) (cell.getRow() * 3 + cell.getColumn());
        }
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            return md.digest(res);
        } catch (NoSuchAlgorithmException nsa) {
            // Without SHA-1, the raw index bytes are stored and compared instead, so save and
            // verify still agree on the same device.
            return res;
        }
    }



    /**
     * check to see if pattern matches saved pattern.  If no pattern exists, always returns true.
     * @param pattern pattern to check
     * @return Whether the pattern matches the stored one
     */
    public boolean verifyKey(List<LockPatternView.Cell> pattern) {
        try {
            // Read all the bytes from the file
            RandomAccessFile raf = new RandomAccessFile(keyFile, "r");

            //获取文件长度
            final long length = raf.length();
            // The buffer is sized to the whole file and filled with a single read call.
            final byte[] stored = new byte[(int) length];
            //读的总数
            int got = 0;

            //获取文件中存的byte数组
            got = raf.read(stored, 0, stored.length);
            raf.close();
            // An empty file means no key, so any pattern passes; a missing file and read errors
            // below also return true.
            if (got <= 0) {
                return true;
            }

            // A null pattern hashes to null, which never equals the non-empty stored array, so it
            // fails.
            if (!Arrays.equals(stored, hashPattern(pattern))) {
                return false;
            }
        } catch (FileNotFoundException fnfe) {
            return true;
        } catch (IOException ioe) {
            return true;
        }
        return true;
    }

}

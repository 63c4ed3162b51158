package com.torsavio.security.antivirus.process.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Represents a file in the proc filesystem.
 */
public class ProcFile extends File implements Parcelable {
    /**
     * Read the entirety of a file into a string.
     *
     * @param filename The name of the file to read.
     * @return file text contaned in the file
     * @throws IOException if there is an error reading the file
     */
    protected static String readFile(String filename) throws IOException {
        // Lines are joined with "\n" and the final newline is dropped. For example, "a\nb\n" is
        // read as "a\nb". readLine also strips "\r\n" line endings.
        BufferedReader reader = null;
        try {
            StringBuilder contentsBuilder = new StringBuilder();

            reader = new BufferedReader(new FileReader(filename));
            String line = reader.readLine();

            String newline = "";

            while (line != null) {
                contentsBuilder.append(newline).append(line);
                newline = "\n";
                line = reader.readLine();
            }

            return contentsBuilder.toString();
        } finally {
            // A failed close is ignored so it cannot replace the read's result or its exception.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Contains the entire text content of the file.
     */
    public final String contents;

    protected ProcFile(String filename) throws IOException {
        super(filename);
        this.contents = readFile(filename);
    }

    /**
     * Returns the character count of the contents read at construction. The file system's reported
     * size is not used, since it is usually 0 for /proc files.
     */
    @Override
    public long length() {
        return contents.length();
    }


    // Parcellable methods

    public int describeContents() {
        return 0;
    }

    /**
     * Path, then contents. The Parcel constructor reads them in the same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(getAbsolutePath());
        dest.writeString(contents);
    }

    public static final Parcelable.Creator<ProcFile> CREATOR = new Parcelable.Creator<ProcFile>() {
        public ProcFile createFromParcel(Parcel source) {
            return new ProcFile(source);
        }

        public ProcFile[] newArray(int size) {
            return new ProcFile[size];
        }
    };

    protected ProcFile(Parcel in) {
        super(in.readString());
        this.contents = in.readString();
    }
}

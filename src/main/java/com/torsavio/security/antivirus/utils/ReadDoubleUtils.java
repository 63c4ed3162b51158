/*
 * Reads the first line of a text file and parses it as a double. FileNotFoundException goes back
 * to the caller. An empty file, an unparsable line or any other failure gives null, after printing
 * the stack trace when there is an exception.
 */
package com.torsavio.security.antivirus.utils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;

public class ReadDoubleUtils {

    public static Double readDoubleFromFile(String fileName) throws FileNotFoundException {
        File file;
        FileInputStream fileInputStream ;
        InputStreamReader inputStreamReader;
        BufferedReader reader;
        String line;
        try {
            double value = 0.0D;
            file = new File(fileName);
            fileInputStream = new FileInputStream(file);
            inputStreamReader = new InputStreamReader(fileInputStream);
            reader = new BufferedReader(inputStreamReader);
            try {
                // Only one line is read; finally closes the reader, its wrapper and the stream
                // even if readLine throws.
                line = reader.readLine();
            } finally {
                reader.close();
                inputStreamReader.close();
                fileInputStream.close();
            }

            // An empty file gives null with no stack trace.
            if( line == null ) {
                return ( null );
            }

            try {
                // parseDouble trims surrounding whitespace and accepts exponents, so " 1.5e3 "
                // gives 1500.0.
                value = Double.parseDouble(line);
            } catch( NumberFormatException e ) {
                ThrowableExtension.printStackTrace(e);
                return null;
            }

            return Double.valueOf(value);
        } catch ( FileNotFoundException fileNotFoundException) {
          throw fileNotFoundException;
        } catch ( Exception e ) {
            ThrowableExtension.printStackTrace(e);
        }
        return null;
    }
}

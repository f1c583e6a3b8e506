package com.minevex.zncommonutils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;

/**
 * Base64 text of a file.
 */
public class Base64 {

    /**
     * Reads the whole file and encodes it with android.util.Base64.DEFAULT.
     */
    public static String encodeBase64File(String path) throws Exception {
        File file = new File(path);
        byte[] buffer = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(buffer);
        }
        return android.util.Base64.encodeToString(buffer, android.util.Base64.DEFAULT);
    }
}

/*
 * Reads a file fully into a byte array sized from its length.
 */
package com.zenroro.club.sv.util;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class FileUtils {

    /** The whole file at path. */
    public static byte[] readBytes(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            // readFully fails with EOFException if fewer bytes than that length can be read.
            in.readFully(data);
        }
        return data;
    }
}

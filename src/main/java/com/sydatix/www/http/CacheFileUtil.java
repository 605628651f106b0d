/*
 * Saves all bytes of a stream into a file in a given folder.
 */
package com.sydatix.www.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class CacheFileUtil {

    /**
     * Writes inputStream to dirPath/fileName, making the folder when needed, and returns the
     * file's path.
     */
    public static String cacheFile(String dirPath, String fileName, InputStream inputStream) throws IOException {
        File dir = new File(dirPath);
        // The result of mkdirs is not checked, since it is false when the folder already exists; a
        // folder that can't be made shows up as the stream's FileNotFoundException below.
        dir.mkdirs();
        File file = new File(dir, fileName);
        FileOutputStream outputStream = new FileOutputStream(file);
        try {
            outputStream.write(FtHttpConnection.readInputStream(inputStream));
        } finally {
            // Closed in finally, so the file handle is released even when reading the input
            // throws.
            outputStream.close();
        }
        return file.getAbsolutePath();
    }
}

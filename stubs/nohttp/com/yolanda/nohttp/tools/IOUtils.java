/* Stand-in for NoHttp (com.yolanda.nohttp.tools): stream helpers. */
package com.yolanda.nohttp.tools;

import java.io.Closeable;
import java.io.IOException;

public class IOUtils {
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
    }
}

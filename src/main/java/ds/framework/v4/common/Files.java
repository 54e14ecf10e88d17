/*
 * Reads an InputStream to its end into a byte array.
 */
package ds.framework.v4.common;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Files {

    public static byte[] readAll(InputStream resource) throws IOException {

		// reset
		try {
			// Rewinds streams that support it; any stream that throws here is read from its
			// current position.
			resource.reset();
		} catch (Throwable e) {
			// ignore
		}

        // create temporary buffer
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        // read bytes from resource
        byte[] buffer = new byte[1024 * 1];
        for (;;) {
            // Reads in 1 KB chunks until read returns -1, so an empty stream yields an empty
            // array. The stream is left open for the caller.
            int n = resource.read(buffer);
            if (n == -1)
                break;
            output.write(buffer, 0, n);
        }

        // return bytes
        return output.toByteArray();

    }
}

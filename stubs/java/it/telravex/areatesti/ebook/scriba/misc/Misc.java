// Stand-in for the ebook maker's helpers (the host program is not here): only the members that the
// plugins call.
package it.telravex.areatesti.ebook.scriba.misc;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.io.UnsupportedEncodingException;

public class Misc {

    /** Each run of characters other than ASCII letters and digits becomes one underscore. */
    public static String normalizeFileNameHard(String name) {
        return name.replaceAll("[^A-Za-z0-9]+", "_");
    }

    /** A classpath resource as text. */
    public static String getContentProp(String resource, String encoding) throws UnsupportedEncodingException {
        try (InputStream in = Misc.class.getClassLoader().getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("Resource not found: " + resource);
            }
            return new String(in.readAllBytes(), encoding);
        } catch (UnsupportedEncodingException e) {
            throw e;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}

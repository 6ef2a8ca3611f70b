/*
 * Runs one HTML string through JTidy entirely in memory: the text is encoded to UTF-8 bytes,
 * parsed, and the output bytes are decoded back as UTF-8. The two constructor flags choose XHTML
 * output and whether Tidy's messages are shown.
 */
package it.telravex.areatesti.bgt.parserdoc.misc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import org.w3c.tidy.Tidy;

/**
 * Runs JTidy on a text, UTF-8 in and out.
 */
public class ParserDDLjTidy {
    private boolean xhtml;
    private boolean log;

    public ParserDDLjTidy(boolean xhtml, boolean log) {
        this.xhtml = xhtml;
        this.log = log;
    }

    public String fromHtmlToXtml(String html) {
        Tidy tidy = new Tidy();
        tidy.setInputEncoding("UTF-8");
        tidy.setOutputEncoding("UTF-8");
        tidy.setXHTML(xhtml);
        // Character references need no DTD, so the output reads as plain XML.
        tidy.setNumEntities(true);
        // Makes Tidy write its output even when it finds errors it cannot fix, so the caller gets
        // a result rather than an empty string.
        tidy.setForceOutput(true);
        tidy.setQuiet(!log);
        tidy.setShowWarnings(log);
        if (!log) {
            // With logging off, Tidy's error stream goes to a discarding stream, so nothing
            // reaches the console.
            tidy.setErrout(new PrintWriter(OutputStream.nullOutputStream()));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        tidy.parse(new ByteArrayInputStream(html.getBytes(StandardCharsets.UTF_8)), out);
        return out.toString(StandardCharsets.UTF_8);
    }
}

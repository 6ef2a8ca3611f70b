/*
 * Converts every .htm or .html report of one folder into an .xhtml file beside it. Each text is
 * read in the caller's encoding, passed through SemTagsEncoder with one ResoSemTagFilter per
 * semantic tag, tidied by DdlExtractor.cleanText, and then passed through SemTagsDecoder with one
 * ResoSemDivSpanFilter per tag, which finds the div or span form those tags have after Tidy. The
 * result is written in UTF-8 after the XML declaration.
 */
package it.telravex.areatesti.bgt.parserdoc.processors;

import it.telravex.areatesti.bgt.parserdoc.Context;
import it.telravex.areatesti.bgt.parserdoc.extractor.DdlExtractor;
import it.telravex.areatesti.bgt.parserdoc.extractor.SemTagsDecoder;
import it.telravex.areatesti.bgt.parserdoc.extractor.SemTagsEncoder;
import it.telravex.areatesti.bgt.parserdoc.filter.sem.reso.ResoSemDivSpanFilter;
import it.telravex.areatesti.bgt.parserdoc.filter.sem.reso.ResoSemTagFilter;
import it.telravex.areatesti.bgt.parserdoc.misc.ResoDocCleaner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Turns each report of a folder into XHTML, keeping its semantic tags.
 */
public class ProcessorResoXmler {
    private boolean log;

    public ProcessorResoXmler(boolean log) {
        this.log = log;
    }

    /**
     * Writes name.xhtml beside each .htm or .html file of the folder, in UTF-8; a file that fails
     * is logged and the others go on.
     */
    public void processText(String folder, String encoding) {
        // Names are lowercased first, so "A.HTM" is taken; "a.xhtml" is not, because the dot must
        // come right before "htm", so output from an earlier run is never read back in.
        File[] files = new File(folder).listFiles((dir, name) -> name.toLowerCase().matches(".*\\.html?"));
        // listFiles gives null when the path is not a directory or cannot be read.
        if (files == null) {
            Context.getInstance().getLogger().error("Folder not found: " + folder);
            return;
        }
        // Sorting fixes the processing and log order, which listFiles leaves unspecified.
        Arrays.sort(files);
        for (File file : files) {
            try {
                // The filter guarantees a dot, so lastIndexOf never gives -1 here.
                String name = file.getName().substring(0, file.getName().lastIndexOf('.'));
                File out = new File(file.getParentFile(), name + Context.XHTML_EXT);
                Files.writeString(out.toPath(), Context.XML_DECL + Context.NEWLINE
                        + toXhtml(Files.readString(file.toPath(), Charset.forName(encoding))), StandardCharsets.UTF_8);
                if (log) {
                    Context.getInstance().getLogger().info("Written " + out);
                }
            } catch (IOException | RuntimeException e) {
                Context.getInstance().getLogger().error("Cannot convert " + file + ": " + e);
            }
        }
    }

    private String toXhtml(String text) {
        String[] tags = ResoDocCleaner.SEMANTIC_TAGS;
        // Encoder and decoder at the same index serve the same tag, so a tag hidden on the way in
        // is restored on the way out.
        ResoSemTagFilter[] encoders = new ResoSemTagFilter[tags.length];
        ResoSemDivSpanFilter[] decoders = new ResoSemDivSpanFilter[tags.length];
        for (int i = 0; i < tags.length; i++) {
            encoders[i] = new ResoSemTagFilter(tags[i]);
            decoders[i] = new ResoSemDivSpanFilter(tags[i]);
        }
        String encoded = new SemTagsEncoder(text, "div", encoders, log).extract()[0];
        String xhtml = DdlExtractor.cleanText(encoded, log);
        return new SemTagsDecoder(xhtml, "div", decoders, log).extract()[0];
    }
}

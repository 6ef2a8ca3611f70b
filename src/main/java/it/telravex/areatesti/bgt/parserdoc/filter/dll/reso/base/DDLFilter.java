package it.telravex.areatesti.bgt.parserdoc.filter.dll.reso.base;

import it.telravex.areatesti.bgt.parserdoc.filter.AbstractFilter;
import it.telravex.areatesti.bgt.parserdoc.model.Fase;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each whole &lt;DDL idOggTratt="…"&gt;…&lt;/DDL&gt; block; group 1 holds the tag's attributes.
 */
public class DDLFilter extends AbstractFilter {
    private static final Pattern ID_OGG_TRATT = Pattern.compile("\\bidOggTratt\\s*=\\s*[\"']?([^\"'\\s>]*)",
            Pattern.CASE_INSENSITIVE);

    private Fase fase;

    public DDLFilter(Fase fase) {
        super("<DDL\\b([^>]*)>.*?</DDL\\s*>");
        this.fase = fase;
    }

    /**
     * True when the current block is the debate of the phase's agenda item.
     */
    public boolean checkEstremiDDL() {
        Matcher m = ID_OGG_TRATT.matcher(getMatcher().group(1));
        return m.find() && m.group(1).equals(fase.getIdOggTratt());
    }
}

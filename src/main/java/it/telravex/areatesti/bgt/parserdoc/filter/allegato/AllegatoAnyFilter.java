package it.telravex.areatesti.bgt.parserdoc.filter.allegato;

import it.telravex.areatesti.bgt.parserdoc.filter.AbstractFilter;

import java.util.regex.Pattern;

/**
 * Each whole &lt;ALLEGATO lettera="X"&gt;…&lt;/ALLEGATO&gt; annex with the given letter.
 */
public class AllegatoAnyFilter extends AbstractFilter {

    public AllegatoAnyFilter(String lettera) {
        super("<ALLEGATO\\b[^>]*?\\blettera\\s*=\\s*[\"']?" + Pattern.quote(lettera) + "\\b[^>]*>.*?</ALLEGATO\\s*>");
    }
}

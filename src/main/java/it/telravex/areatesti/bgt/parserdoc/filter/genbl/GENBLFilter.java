/*
 * Supplies AbstractFilter with a case-insensitive, multiline pattern that takes each GENBL element
 * whatever its attributes.
 */
package it.telravex.areatesti.bgt.parserdoc.filter.genbl;

import it.telravex.areatesti.bgt.parserdoc.filter.AbstractFilter;

/**
 * Each whole &lt;GENBL&gt;…&lt;/GENBL&gt; block.
 */
public class GENBLFilter extends AbstractFilter {

    public GENBLFilter() {
        super("<GENBL\\b[^>]*>.*?</GENBL\\s*>");
    }
}

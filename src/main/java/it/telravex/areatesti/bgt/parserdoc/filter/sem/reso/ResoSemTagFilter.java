package it.telravex.areatesti.bgt.parserdoc.filter.sem.reso;

import it.telravex.areatesti.bgt.parserdoc.filter.AbstractFilter;

import java.util.regex.Pattern;

/**
 * A semantic tag of the report: group 1 the tag with its attributes, group 2 its content.
 */
public class ResoSemTagFilter extends AbstractFilter {
    private String semanticTag;

    public ResoSemTagFilter(String semanticTag) {
        super("<(" + Pattern.quote(semanticTag) + "(?:\\s[^>]*)?)>(.*?)</" + Pattern.quote(semanticTag) + "\\s*>");
        this.semanticTag = semanticTag;
    }

    public String getSemanticTag() {
        return semanticTag;
    }
}

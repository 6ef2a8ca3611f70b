package it.telravex.areatesti.bgt.parserdoc.filter.sem.reso;

import it.telravex.areatesti.bgt.parserdoc.filter.AbstractFilter;

import java.util.regex.Pattern;

/**
 * A semantic tag as SemTagsEncoder wrote it, after Tidy: a div or span whose class is the tag and
 * its attributes, followed by the &lt;!--/TAG--&gt; comment. Group 1 the class value, group 2 the
 * content.
 */
public class ResoSemDivSpanFilter extends AbstractFilter {
    private String semanticTag;

    public ResoSemDivSpanFilter(String semanticTag) {
        super("<(?:div|span)\\s+class\\s*=\\s*\"(" + Pattern.quote(semanticTag) + "(?:\\s[^\"]*)?)\"\\s*>(.*?)</(?:div|span)>\\s*<!--/"
                + Pattern.quote(semanticTag) + "-->");
        this.semanticTag = semanticTag;
    }

    public String getSemanticTag() {
        return semanticTag;
    }
}

/*
 * Replaces each filter match with a rebuilt semantic element, running one filter after another,
 * each on the previous filter's output; the text field itself is left unchanged.
 */
package it.telravex.areatesti.bgt.parserdoc.extractor;

import it.telravex.areatesti.bgt.parserdoc.filter.AbstractFilter;
import it.telravex.areatesti.bgt.parserdoc.filter.sem.reso.ResoSemDivSpanFilter;

import java.util.regex.Matcher;

public class SemTagsDecoder extends BaseExtractor {
    private String tag;

    public SemTagsDecoder(String text, String tag, ResoSemDivSpanFilter[] filters, boolean log) {
        super(text, filters, log);
        this.tag = tag;
    }

    @Override
    public String[] extract() {

        String text = this.text;
        for (AbstractFilter filterO : filters) {
            ResoSemDivSpanFilter filter = (ResoSemDivSpanFilter) filterO;

            Matcher matcher = filter.match(text);
            StringBuffer sb = new StringBuffer();

            while (filter.hasMoreSelections()) {
                filter.select();

                StringBuffer replSb = new StringBuffer();
                // Group 1, with @ turned back into double quotes, becomes the opening tag and
                // group 2 the content. For group 1 a href=@x@, group 2 ciao and semantic tag a,
                // the result is <a href="x">ciao</a>.
                replSb.append("<").append(filter.getMatcher().group(1).replace("@", "\""))
                        .append(">").append(filter.getMatcher().group(2))
                        .append("</").append(filter.getSemanticTag()).append(">");

                matcher.appendReplacement(sb, Matcher.quoteReplacement(replSb.toString()));
            }

            matcher.appendTail(sb);
            text = sb.toString();
        }

        return new String[] {text};
    }
}

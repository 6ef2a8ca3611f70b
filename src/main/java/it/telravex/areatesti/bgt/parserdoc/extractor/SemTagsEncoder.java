/*
 * Wraps each semantic-tag match in an element named by tag, running one filter after another on
 * the previous output, so the original opening markup is kept in a class attribute and the closing
 * tag in a trailing comment.
 */
package it.telravex.areatesti.bgt.parserdoc.extractor;

import it.telravex.areatesti.bgt.parserdoc.filter.AbstractFilter;
import it.telravex.areatesti.bgt.parserdoc.filter.sem.reso.ResoSemTagFilter;

import java.util.regex.Matcher;

public class SemTagsEncoder extends BaseExtractor {
    private String tag;

    public SemTagsEncoder(String text, String tag, ResoSemTagFilter[] filters, boolean log) {
        super(text, filters, log);
        this.tag = tag;
    }

    @Override
    public String[] extract() {

        String text = this.text;
        for (AbstractFilter filterO : filters) {

            ResoSemTagFilter filter = (ResoSemTagFilter) filterO;
            Matcher matcher = filter.match(text);
            StringBuffer sb = new StringBuffer();

            while (filter.hasMoreSelections()) {
                filter.select();

                StringBuffer replSb = new StringBuffer();
                // Double quotes in group 1 become @ so they fit inside the class value. With tag
                // span, group 1 a href="x", group 2 ciao and semantic tag a, the output is <span
                // class="a href=@x@">ciao</span><!--/a-->.
                replSb.append("<").append(tag).append(" class=\"").append(filter.getMatcher().group(1).replace("\"", "@")).append("\">")
                        .append(filter.getMatcher().group(2))
                        .append("</").append(tag).append(">")
                        .append("<!--/").append(filter.getSemanticTag()).append("-->");

                // Quoted, so a dollar sign or backslash in the matched text stays as it is.
                matcher.appendReplacement(sb, Matcher.quoteReplacement(replSb.toString()));
            }

            matcher.appendTail(sb);
            text = sb.toString();
        }

        return new String[] {text};
    }
}

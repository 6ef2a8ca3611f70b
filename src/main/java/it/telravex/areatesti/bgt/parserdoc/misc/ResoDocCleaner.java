package it.telravex.areatesti.bgt.parserdoc.misc;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Prepares a session report for Tidy.
 */
public class ResoDocCleaner {
    /**
     * The report's semantic tags, read by the cleaner and by ProcessorResoXmler.
     */
    public static final String[] SEMANTIC_TAGS = { "DDL", "GENBL", "ALLEGATO" };

    private static final Pattern ANCHOR = Pattern.compile("(<a\\b[^>]*>)(.*?)(</a\\s*>)",
            Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    private static final Pattern HREF = Pattern.compile("(\\bhref\\s*=\\s*\")([^\"]*)(\")", Pattern.CASE_INSENSITIVE);
    private static final Pattern BARE_AMP = Pattern.compile("&(?!#?\\w+;)");

    private String text;

    public ResoDocCleaner(String text) {
        this.text = text;
    }

    /**
     * Turns each semantic tag into a div, which Tidy keeps with its content.
     */
    public void updateHtmlForSenaTag() {
        for (String tag : SEMANTIC_TAGS) {
            text = Pattern.compile("<" + tag + "\\b[^>]*>", Pattern.CASE_INSENSITIVE).matcher(text)
                    .replaceAll("<div class=\"" + tag + "\">");
            text = Pattern.compile("</" + tag + "\\s*>", Pattern.CASE_INSENSITIVE).matcher(text).replaceAll("</div>");
        }
    }

    /**
     * Removes what the regex matches inside each anchor, keeping the anchor itself.
     */
    public void removeTagfromAnchor(String regex) {
        replaceInside(ANCHOR, Pattern.compile(regex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE), "");
    }

    /**
     * Writes a bare ampersand in an href value as &amp;amp;.
     */
    public void updateAmpInAnchorHref() {
        replaceInside(HREF, BARE_AMP, "&amp;");
    }

    /**
     * In group 2 of each match of outer, replaces what inner matches; groups 1 and 3 stay.
     */
    private void replaceInside(Pattern outer, Pattern inner, String replacement) {
        Matcher m = outer.matcher(text);
        StringBuilder sb = new StringBuilder();
        while (m.find()) {
            String changed = inner.matcher(m.group(2)).replaceAll(replacement);
            m.appendReplacement(sb, Matcher.quoteReplacement(m.group(1) + changed + m.group(3)));
        }
        m.appendTail(sb);
        text = sb.toString();
    }

    public String getTextHtml() {
        return text;
    }
}

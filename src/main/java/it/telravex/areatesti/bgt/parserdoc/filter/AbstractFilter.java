package it.telravex.areatesti.bgt.parserdoc.filter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Walks the matches of one pattern over a text: match(text) gives the matcher, then each
 * hasMoreSelections()/select() pair leaves that same matcher on the next match, so the caller can
 * hand it to appendReplacement.
 */
public abstract class AbstractFilter {
    private static final String OMISSIS = "\n<p>Omissis...</p>\n";

    private final Pattern pattern;
    private Matcher matcher;
    private boolean found;
    private boolean pending;

    protected AbstractFilter(String regex) {
        this.pattern = Pattern.compile(regex, Pattern.DOTALL | Pattern.CASE_INSENSITIVE);
    }

    public Matcher match(String text) {
        matcher = pattern.matcher(text);
        pending = false;
        return matcher;
    }

    public boolean hasMoreSelections() {
        // Looks ahead once; select() takes the match found, so a second call before it skips none.
        if (!pending) {
            found = matcher.find();
            pending = true;
        }
        return found;
    }

    public void select() {
        hasMoreSelections();
        pending = false;
    }

    public Matcher getMatcher() {
        return matcher;
    }

    public int getCurrSelectionStartPos() {
        return matcher.start();
    }

    public int getCurrSelectionEndPos() {
        return matcher.end();
    }

    public String getOmissisText() {
        return OMISSIS;
    }
}

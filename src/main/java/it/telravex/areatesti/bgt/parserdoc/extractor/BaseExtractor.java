/*
 * Base for text transformers that hold an HTML string and a filter array and return their results
 * as a string array from extract.
 */
package it.telravex.areatesti.bgt.parserdoc.extractor;

import it.telravex.areatesti.bgt.parserdoc.filter.AbstractFilter;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public abstract class BaseExtractor {
    protected AbstractFilter[] filters;
    protected String text;
    protected boolean log;

    public BaseExtractor(String text, AbstractFilter[] filters, boolean log) {
        this.filters = filters;
        this.text = text;
        this.log = log;
    }

    /**
     * Parses html with Jsoup and, when a body element is found, replaces its children with
     * htmlContent; it then returns the whole serialised document.
     */
    protected String getHtmlContext(String html, String htmlContent) {
        Document doc = Jsoup.parse(html);
        Elements eles = doc.select("body");
        if (eles.size() > 0) {
            Element ele = eles.get(0);
            ele.html(htmlContent);
        }
        return doc.html();
    }

    protected abstract String[] extract();
}

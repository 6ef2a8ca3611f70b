package it.telravex.areatesti.ebook.scriba.plugin.telravex.base;

import it.telravex.areatesti.ebook.scriba.plugin.base.AbstractPlugin;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

/**
 * Base of the telravex plugins whose pages go to PDF.
 */
public abstract class TestiTelravexForPdfAbstractPlugin extends AbstractPlugin {

	public TestiTelravexForPdfAbstractPlugin(Object[] initArgs) {
		super(initArgs);
	}

	/**
	 * Unwraps every div, its children staying in its place, since the PDF renderer lays out
	 * nested divs badly.
	 */
	protected String updateHtmlForDivProblemsInIText(String html) {
		Document doc = Jsoup.parse(html);
		doc.select("div").unwrap();
		return doc.html();
	}
}

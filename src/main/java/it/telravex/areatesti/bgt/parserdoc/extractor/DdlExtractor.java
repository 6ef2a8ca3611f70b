/*
 * Rewrites an HTML text by replacing filter-selected blocks with their omissis text, then produces
 * an XHTML copy. extract changes the text field in three passes: the DDL filters, then the GENBL
 * blocks, then the AllegatoAnyFilter blocks for B. Each pass matches the output of the one before.
 * It returns the rewritten HTML together with the cleaned XHTML, and isModified reports whether
 * any block was replaced.
 */
package it.telravex.areatesti.bgt.parserdoc.extractor;

import it.telravex.areatesti.bgt.parserdoc.filter.allegato.AllegatoAnyFilter;
import it.telravex.areatesti.bgt.parserdoc.filter.dll.reso.base.DDLFilter;
import it.telravex.areatesti.bgt.parserdoc.filter.genbl.GENBLFilter;
import it.telravex.areatesti.bgt.parserdoc.misc.ParserDDLjTidy;
import it.telravex.areatesti.bgt.parserdoc.misc.ResoDocCleaner;

import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;

public class DdlExtractor extends BaseExtractor {

	/**
	 * This is the same array as the superclass field, kept with the DDLFilter type so its specific
	 * methods can be called.
	 */
	private DDLFilter[] filters;
	private int testoSoglia;
	private boolean isModified = false;

	public DdlExtractor(String text, DDLFilter[] filters) {
		this(text, filters, 0, false); // 0: include all texts
	}

	public DdlExtractor(String text, DDLFilter[] filters, int testoSoglia, boolean log) {
		super(text, filters, log);
		this.filters = filters;
		this.testoSoglia = testoSoglia;
	}

	@Override
	public String[] extract() {
		cancellaAltriDDL();
		cancellaBlocchiGENBL();
		cancellaBlocchiALLEGATOB();

		String textXhtml = cleanText(text, log);

		return new String[] { text, textXhtml };
	}

	/**
	 * Static so any text can be cleaned. It adjusts sena tags, p and b tags in anchors and
	 * ampersands in anchor hrefs with ResoDocCleaner, then converts the result to XHTML with
	 * ParserDDLjTidy.
	 */
	public static String cleanText(String text, boolean log) {
		ResoDocCleaner docc = new ResoDocCleaner(text);
		docc.updateHtmlForSenaTag();
		docc.removeTagfromAnchor("</?p[^>]*>");
		docc.removeTagfromAnchor("</?b[^>]*>");
		docc.updateAmpInAnchorHref();
		return new ParserDDLjTidy(true, log).fromHtmlToXtml(docc.getTextHtml());
	}

	// Replaces the GENBL blocks with their omissis text
	private void cancellaBlocchiGENBL() {
		GENBLFilter filter = new GENBLFilter();
		Matcher m = filter.match(this.text);
		StringBuffer sb = new StringBuffer();
		while (filter.hasMoreSelections()) {
			filter.select();
			m.appendReplacement(sb, filter.getOmissisText());
			isModified = true;
		}
		m.appendTail(sb);
		this.text = sb.toString();
	}

	private void cancellaBlocchiALLEGATOB() {
		AllegatoAnyFilter filter = new AllegatoAnyFilter("B");
		Matcher m = filter.match(this.text);
		StringBuffer sb = new StringBuffer();
		while (filter.hasMoreSelections()) {
			filter.select();
			m.appendReplacement(sb, filter.getOmissisText());
			isModified = true;
		}
		m.appendTail(sb);
		this.text = sb.toString();
	}

	private void cancellaAltriDDL() {
		for (DDLFilter filter : filters) {
			Matcher m = filter.match(this.text);
			StringBuffer sb = new StringBuffer();
			while (filter.hasMoreSelections()) {
				filter.select();
				// A selection is replaced only when checkEstremiDDL is false and the selection is
				// at least testoSoglia characters long. Otherwise no appendReplacement is made, so
				// the matched text is copied unchanged by the next append. For example, with
				// testoSoglia 200 a 150-character selection is kept, and with 0 every such
				// selection is replaced.
				if (!filter.checkEstremiDDL()) {
					String textToRemove = StringUtils.substring(this.text, filter.getCurrSelectionStartPos(), filter.getCurrSelectionEndPos());
					if (!isTestoTroppoCortoPerEliminarlo(textToRemove)) {
                        m.appendReplacement(sb, filter.getOmissisText());
                        isModified = true;
                    }
				}
			}
			m.appendTail(sb);
			this.text = sb.toString();
		}
	}

	private boolean isTestoTroppoCortoPerEliminarlo(String testo) {
		return testo.length() < testoSoglia;
	}

	public boolean isModified() {
		return isModified;
	}
}

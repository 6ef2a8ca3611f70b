/*
 * Builds a press-review book from one HTML listing page. It downloads the page for the most recent
 * date that answers, trying up to ten days back, then parses it with jsoup and turns its
 * NewsFormTable tables into a front page, numbered section pages and one PDF item per listed
 * article. Front and section pages carry XHTML filled from the templates under TEMPL_PACKAGE_PATH.
 * Item pages carry the article link and a placeholder map for the item template. Items go under
 * the package path of the section page built just before them, so the tables must alternate
 * section caption and item list. If no date yields content, the result is the single error page
 * from setErrorPage.
 */
package it.telravex.areatesti.ebook.scriba.plugin.telravex;

import it.telravex.areatesti.ebook.scriba.Context;
import it.telravex.areatesti.ebook.scriba.misc.Misc;
import it.telravex.areatesti.ebook.scriba.packaging.PackageMaker;
import it.telravex.areatesti.ebook.scriba.plugin.base.AbstractPlugin;
import it.telravex.areatesti.ebook.scriba.scf.bean.ContentItem;
import it.telravex.areatesti.ebook.scriba.scf.bean.MetadataList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class RassegnaStampaDynamicPlugin extends AbstractPlugin {
	/**
	 * Folder prefix joined with "/" to each template name below; it is also set as the PDF page
	 * path of item pages.
	 */
	private static final String TEMPL_PACKAGE_PATH = "prop/template/plugin/rassstampadynamic";

	private static final String FIRST_PAGE_TEMPLATE = "firstpage.templ.xhtml";
	private static final String SECT_PAGE_TEMPLATE = "sectpage.templ.xhtml";
	private static final String ITEM_PAGE_TEMPLATE = "item.templ.xhtml";

	/**
	 * Initialize Class Fields
	 * 
	 * @param initArgs
	 */
	public RassegnaStampaDynamicPlugin(Object[] initArgs) {
		super(initArgs);
	}

	@Override
	public List<ContentItem> elaborateContent(ContentItem content, MetadataList metadataList) throws IOException {
		byte[] bContent = null;
		String url = null;
		// Starts at the current date; each failed download moves it back one day.
		Calendar cal = new GregorianCalendar();

		// At most ten attempts: today and the nine days before. After a success, url holds the
		// address that worked; after ten failures bContent stays null and the error page is
		// returned.
		for (int i = 0; i < 10; i++) {
			// Re-read from the item on every pass, since the previous pass already replaced the
			// placeholder and would leave nothing to substitute.
			url = content.getContentUrl();
			// Il formato è n %YYMMDD% è yyMMdd
			String datepart = StringUtils.right(String.format("%04d", cal.get(Calendar.YEAR)), 2)
					+ String.format("%02d", cal.get(Calendar.MONTH) + 1)
					+ String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
			// datepart is a two-digit year, month and day. Calendar.MONTH counts from 0, hence the
			// +1, so a MONTH of 0 gives "01". Every occurrence of the placeholder is replaced.
			url = url.replace("%YYMMDD%", datepart);

			// A null result means this date's page could not be fetched, and the loop tries the
			// day before.
			bContent = PackageMaker.downloadContentStrict(content, url);
			if (bContent != null)
				break;
			else {
				// Adding -1 to DAY_OF_YEAR rolls back across month and year boundaries, so day 1
				// of a month becomes the last day of the previous one.
				cal.add(Calendar.DAY_OF_YEAR, -1);
				Context.getInstance().getLogger()
						.debug("Back in time to get a valida reference! Old date was " + datepart);
			}
		}

		// Root path for the front page and the prefix of each section folder.
		String packagePathPrefix = content.getPackagePath();
		ArrayList<ContentItem> ciList = new ArrayList<ContentItem>();
		if (bContent != null) {

			ByteArrayInputStream bi = new ByteArrayInputStream(bContent);
			// Everything before the last "/" of the URL that succeeded; item hrefs are resolved
			// against it. With no "/", lastIndexOf is -1 and StringUtils.left returns an empty
			// string.
			String baseUrl = StringUtils.left(url, StringUtils.lastIndexOf(url, "/"));

			Document doc = Jsoup.parse(bi, "UTF-8", ""); // opens the InputStream above. see jsoup working with files
			// Only tables whose class attribute is exactly NewsFormTable count, and their document
			// order decides their role below.
			Elements tables = doc.select("table[class=NewsFormTable]");
			// c indexes the selected tables; section counts section pages from 1.
			int c = 0;
			int section = 0;
			ContentItem sectionPage = null;
			// Roles by index: 0 is the front page, odd indexes are section captions, and even
			// indexes above 0 are the item list of the preceding section. Five tables give front,
			// section 1, items of 1, section 2, items of 2.
			for (Element ele : tables) {
				if (c == 0) { // First table is elaborated
					ContentItem ciFrontPage = makesFrontPage(packagePathPrefix, ele);
					ciList.add(ciFrontPage);
				} else if (c % 2 == 1) { // Section page
					// Incremented before use, so the first section is 1 and its folder name
					// continues with "01-".
					++section;
					sectionPage = makesSectionPage(packagePathPrefix, section, ele);
					ciList.add(sectionPage);
				} else if (c % 2 == 0) { // Items
					Elements tableRows = ele.select("tr");
					int cr = 0;
					for (Element row : tableRows) {
						// Row 0 of each item table is skipped. The remaining rows are numbered
						// from 1, restarting in each table, so numbers repeat across sections
						// while the folders differ.
						if (cr > 0) {
							Elements columnsRow = row.select("td[class=NewsDataTD]");
							// sectionPage is the one set by the previous odd table, so the item
							// goes into that section's folder.
							ContentItem itemPage = makesItemPage(sectionPage.getPackagePath(), baseUrl, columnsRow, cr);
							ciList.add(itemPage);
						}
						cr++;
					}
				}
				c++;
			}
		} else {
			// When all ten dates fail, the input item is replaced by the error page and returned
			// alone.
			content = setErrorPage(content);
			ciList.add(content);
		}

		return ciList;
	}

	/**
	 * Turns one table row into a PDF item. columnsRow must hold at least seven NewsDataTD cells,
	 * read by position 0 to 6; with fewer, get throws IndexOutOfBoundsException.
	 */
	private ContentItem makesItemPage(String packagePathPrefix, String baseUrl, Elements columnsRow, int itemNumber) {
		String data = cleanNbspText(columnsRow.get(0).text());
		String testata = cleanNbspText(columnsRow.get(1).text());
		String pagina = cleanNbspText(columnsRow.get(2).text());
		String titolo = cleanNbspText(columnsRow.get(3).text());
		// The link is baseUrl, a slash and the href of the first anchor in the title cell. With no
		// anchor, attr gives "" and the link ends in "/".
		String link = new StringBuilder(baseUrl).append("/").append(columnsRow.get(3).select("a[href]").attr("href"))
				.toString();
		String autore = cleanNbspText(columnsRow.get(4).text());
		String interv = cleanNbspText(columnsRow.get(5).text());
		String f = cleanNbspText(columnsRow.get(6).text());

		// The normalized title names both the file and the id: item 3 gives fileName +
		// "-Item-n3.pdf" and id "id" + fileName + "-Item-n3".
		String fileName = Misc.normalizeFileNameHard(titolo);
		ContentItem ci = new ContentItem(new StringBuilder().append(packagePathPrefix).toString(),
				fileName + "-Item-n" + itemNumber + ".pdf", new StringBuilder("id").append(fileName).append("-Item-n")
						.append(itemNumber).toString(),
				testata + ": " + titolo, link, null, "application/pdf", null, null, null, false, true, false, false,
				false);
		
		// Item pages are rendered through the item template; the map below pairs its placeholders
		// with the row's cell texts and the link.
		ci.setPhXhtmlPageForPdf(TEMPL_PACKAGE_PATH + "/" + ITEM_PAGE_TEMPLATE);
		Hashtable<String, String> substitutesHashTable = new Hashtable<String, String>();
		substitutesHashTable.put("%data%", data);
		substitutesHashTable.put("%testata%", testata);
		substitutesHashTable.put("%titolo%", titolo);
		substitutesHashTable.put("%pagine%", pagina);
		substitutesHashTable.put("%titolo%", titolo);
		substitutesHashTable.put("%link%", link);
		substitutesHashTable.put("%autore%", autore);
		substitutesHashTable.put("%interv%", interv);
		substitutesHashTable.put("%f%", f);
		ci.setMapToSubstInXhtmlPhForPdf(substitutesHashTable);

		return ci;
	}

	private ContentItem makesSectionPage(String packagePathPrefix, int section, Element ele)
			throws UnsupportedEncodingException {
		// The section title is the first NewsCaptionTD cell with every hyphen removed. With no
		// such cell, first() returns null and text() throws NullPointerException.
		Elements titles = ele.select("td[class=NewsCaptionTD]");
		Element title = titles.first();
		String sectionTitle = title.text().replace("-", "");

		String sectionTemplContent = Misc.getContentProp(TEMPL_PACKAGE_PATH + "/" + SECT_PAGE_TEMPLATE, "UTF-8");
		sectionTemplContent = sectionTemplContent.replace("%titolo%", sectionTitle);

		// The folder is the prefix plus a two-digit section number and the title, so section 3
		// titled "Esteri" gives prefix + "03-Esteri". The file and id use the unpadded number.
		ContentItem ciSectionNew = new ContentItem(
				packagePathPrefix + String.format("%02d", section) + "-" + sectionTitle,
				"rassStampaSection" + section + ".xhtml", "rassStampaSection" + section, "Introduzione", null, null,
				"application/xhtml+xml", null, null, null, false, true, false, false, false);
		ciSectionNew.setStringContent(sectionTemplContent);

		return ciSectionNew;
	}

	protected ContentItem makesFrontPage(String packagePathPrefix, Element ele) throws UnsupportedEncodingException {
		String firstTemplContent = Misc.getContentProp(TEMPL_PACKAGE_PATH + "/" + FIRST_PAGE_TEMPLATE, "UTF-8");
		// The first table's whole text, trimmed, becomes the %titolo% of the front page.
		firstTemplContent = firstTemplContent.replace("%titolo%", ele.text().trim());

		// The front page sits at the root path itself and is first in ciList, ahead of the section
		// folders.
		ContentItem ciFrontPage = new ContentItem(new StringBuilder().append(packagePathPrefix).toString(),
				"rassStampaFrontPage.xhtml", "rassStampaFrontPage", "Frontespizio", null, null, "application/xhtml+xml",
				null, null, null, false, true, false, false, false);
		ciFrontPage.setStringContent(firstTemplContent);

		return ciFrontPage;
	}

	@Override
	public ArrayList<ContentItem> makesHtmlFromPdf(ContentItem contentItemOfPdfRef, String fileNamePdf)
			throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	@Override
	public String adjustConvertedHtml(String htmlContent) {
		throw new RuntimeException("Not implemented!");
	}

	@Override
	public String convertEncoding(byte[] byteContent, String outputEncoding)
			throws UnsupportedEncodingException, CharacterCodingException, IOException {
		throw new RuntimeException("Not implemented!");
	}

}

/*
 * Prepares one downloaded HTML page read as UTF-8. PackageMaker tidies it and applies
 * schedaddl.xsl; then, for PDF output only, jsoup rewrites it. In that rewrite, the first table
 * whose id starts with "tabella" loses its colgroups and third cells and gets 25% width on its
 * first cells, and the RSSlink, ExpClose_t and vaiTop divs are dropped. Other output types keep
 * the transformed HTML as is. The result, or the error page when the download fails, is returned
 * as a one-element list.
 */
package it.telravex.areatesti.ebook.scriba.plugin.telravex;

import it.telravex.areatesti.ebook.scriba.EbookType;
import it.telravex.areatesti.ebook.scriba.packaging.PackageMaker;
import it.telravex.areatesti.ebook.scriba.plugin.base.AbstractPlugin;
import it.telravex.areatesti.ebook.scriba.scf.bean.ContentItem;
import it.telravex.areatesti.ebook.scriba.scf.bean.MetadataList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class SchedaDdlPlugin extends AbstractPlugin {
private static final String TEMPL_PACKAGE_PATH = "prop/template/plugin/schedaddl";
	
	private static final String XSLITEM = "schedaddl.xsl";
	
	/**
	 * Item being processed; each elaborateContent call overwrites it.
	 */
	private ContentItem contentItem;

	/**
	 * Initialize Class Fields
	 * @param initArgs
	 */	
	public SchedaDdlPlugin(Object[] initArgs) {
		super(initArgs);
	}

	@Override
	public List<ContentItem> elaborateContent(ContentItem content, MetadataList metadataList) throws IOException {
		this.contentItem = content;

		// Unlike the sibling plugins, this page is read as UTF-8.
		byte[] bContent = PackageMaker.downloadContentStrict(content, null, "UTF-8");
		if (bContent==null) {
			//Error downloading the page, add the visual error notification
			contentItem=setErrorPage(content);
		}
		else{
			contentItem.setByteContent(bContent);
			//Apply JTIDY
			contentItem.setNeededTidy(true);
			
			//Apply XSL
			contentItem.setNeededXsl(true);
			// The flags are set only around this call and cleared after it, so the returned item
			// carries both as false.
			contentItem = PackageMaker.adjustXslTidyCssLink(contentItem, TEMPL_PACKAGE_PATH+"/"+XSLITEM);
			
			//clear the neededTidy and neededXsl properties
			contentItem.setNeededTidy(false);
			contentItem.setNeededXsl(false);
			
			contentItem.setStringContent(adjustConvertedHtml(contentItem.getStringContent())); //Apply plugin specific changes
		}

		ArrayList<ContentItem> ciList=new ArrayList<ContentItem>();
		ciList.add(contentItem);		
		return ciList;
	}
	
	private String manageContentForPDFType(String htmlContent) {
		// jsoup wraps the input into a full document, so doc.html() returns the html, head and
		// body wrappers as well.
		Document doc = Jsoup.parse(htmlContent);
		
		correctTabellaIterAndOtherTables(doc);
		cutSomeElements(doc);
		return doc.html();
	}
	
	private void cutSomeElements(Document doc) {
		// Matches every div with class RSSlink anywhere in the page.
		Elements eles = doc.select("div.RSSlink");
		if (eles.size()>0) {
			eles.remove();
		}
		
		
	}

	private void correctTabellaIterAndOtherTables(Document doc) {
		// Only the first table whose id starts with "tabella" is edited, and the divs below are
		// removed only when such a table exists.
		Elements eles = doc.select("table[id^=tabella]");
		if (eles.size()>0) {
			Element tableEle = eles.get(0); 
			if (tableEle!=null) {
				Elements colgroupEles = tableEle.getElementsByTag("colgroup");
				colgroupEles.remove();
				
				// getElementsByTag also finds rows of nested tables, which get the same edits.
				Elements trEles = tableEle.getElementsByTag("tr");
				Element tdToChange;
				Element tdToRemove;
				for(Element trEle:trEles){
					if(trEle.children().size()>=1) {
						tdToChange = trEle.children().get(0);
						if (tdToChange!=null) {
							// The first child element of each row gets width 25%, whatever its
							// tag.
							tdToChange.attr("width", "25%");
						}
					}
					// the third cell is removed, when present
					if(trEle.children().size()>=3) {
						// Only one cell is removed per row: a row of four cells keeps three, and
						// the former fourth cell moves to index 2.
						tdToRemove = trEle.children().get(2);
						if (tdToRemove!=null) {
							tdToRemove.remove();
						}
					}
				}
			}
			// Comma-separated selector: divs whose id starts with ExpClose_t plus divs of class
			// vaiTop, anywhere in the document.
			Elements toRemoveEles = doc.select("div[id^=ExpClose_t],div.vaiTop");
			toRemoveEles.remove();
		}		
	}
	
	@Override
	public ArrayList<ContentItem> makesHtmlFromPdf(ContentItem contentItemOfPdfRef, String fileNamePdf) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	@Override
	public String adjustConvertedHtml(String htmlContent) {
		// Only PDF output gets the jsoup rewrite.
		if (eBookType == EbookType.PDF) {
			htmlContent = manageContentForPDFType(htmlContent);
		}
		return htmlContent;
	}

	@Override
	public String convertEncoding(byte[] byteContent, String outputEncoding)
			throws UnsupportedEncodingException, CharacterCodingException, IOException {
		throw new RuntimeException("Not implemented!");
	}
	

}

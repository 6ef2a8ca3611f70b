/*
 * Prepares one stenographic-report HTML page. It downloads the page as ISO8859_1 and has it tidied
 * and transformed by resosteno.xsl through PackageMaker. It then applies adjustConvertedHtml,
 * which reworks the div markup via updateHtmlForDivProblemsInIText for PDF output only.
 * ResoStenoFilteredPlugin overrides adjustConvertedHtml to filter the HTML first and then call
 * this version.
 */
package it.telravex.areatesti.ebook.scriba.plugin.telravex;

import it.telravex.areatesti.ebook.scriba.EbookType;
import it.telravex.areatesti.ebook.scriba.packaging.PackageMaker;
import it.telravex.areatesti.ebook.scriba.plugin.telravex.base.TestiTelravexForPdfAbstractPlugin;
import it.telravex.areatesti.ebook.scriba.scf.bean.ContentItem;
import it.telravex.areatesti.ebook.scriba.scf.bean.MetadataList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.List;

/**
 * It applies its "modified" xsl to the html
 */
public class ResoStenoPlugin extends TestiTelravexForPdfAbstractPlugin {
	protected static final String TEMPL_PACKAGEPATH = "prop/template/plugin/resosteno";
	protected static final String XSL_ITEM = "resosteno.xsl";

	/**
	 * Initialize Class Fields
	 * 
	 * @param initArgs
	 */
	public ResoStenoPlugin(Object[] initArgs) {
		super(initArgs);
	}

	@Override
	public List<ContentItem> elaborateContent(ContentItem content, MetadataList metadataList) throws IOException {
		// Stored in inherited fields that each call overwrites.
		this.metadataList = metadataList;
		this.currentContent = content;

		// Let Jtidy translate from ISO8859-1
		byte[] bContent = PackageMaker.downloadContentStrict(content, null, "ISO8859_1");
		if (bContent == null) {
			// Error downloading the file package, add the visual error
			// notification
			currentContent = setErrorPage(content);
		} else {

			// The tidy and XSL flags are raised just for adjustXslTidyCssLink and lowered right
			// after, so the returned item carries both as false.
			currentContent.setByteContent(bContent);
			// Apply JTIDY
			currentContent.setNeededTidy(true);

			// Apply XSL
			currentContent.setNeededXsl(true);

			// Continues with the item this call returns rather than the one passed in.
			currentContent = PackageMaker.adjustXslTidyCssLink(currentContent, TEMPL_PACKAGEPATH + "/" + XSL_ITEM);
			// clear the neededTidy and neededXsl properties
			currentContent.setNeededTidy(false);
			currentContent.setNeededXsl(false);
			currentContent.setStringContent(adjustConvertedHtml(currentContent.getStringContent()));
		}

		// Always a one-element list holding either the processed page or the error page.
		ArrayList<ContentItem> ciList = new ArrayList<ContentItem>();
		ciList.add(currentContent);
		return ciList;
	}

	@Override
	public ArrayList<ContentItem> makesHtmlFromPdf(ContentItem contentItemOfPdfRef, String fileNamePdf)
			throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	@Override
	public String adjustConvertedHtml(String htmlContent) {
		// Other ebook types get the transformed HTML unchanged.
		if (eBookType == EbookType.PDF) {
			htmlContent = updateHtmlForDivProblemsInIText(htmlContent);
		}
		return htmlContent;
	}

	@Override
	public String convertEncoding(byte[] byteContent, String outputEncoding)
			throws UnsupportedEncodingException, CharacterCodingException, IOException {
		throw new RuntimeException("Not implemented!");
	}

}

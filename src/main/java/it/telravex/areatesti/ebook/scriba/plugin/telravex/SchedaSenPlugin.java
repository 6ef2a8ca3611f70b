/*
 * Prepares one downloaded HTML page read as ISO8859_1. PackageMaker.adjustXslTidyCssLink tidies it
 * and applies schedasen.xsl while the tidy and XSL flags are raised. The flags are then cleared,
 * and adjustConvertedHtml is applied, which leaves the HTML unchanged. When the download fails,
 * the error page takes the item's place. The caller gets a one-element list in both cases.
 */
package it.telravex.areatesti.ebook.scriba.plugin.telravex;

import it.telravex.areatesti.ebook.scriba.packaging.PackageMaker;
import it.telravex.areatesti.ebook.scriba.plugin.base.AbstractPlugin;
import it.telravex.areatesti.ebook.scriba.scf.bean.ContentItem;
import it.telravex.areatesti.ebook.scriba.scf.bean.MetadataList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.List;

public class SchedaSenPlugin extends AbstractPlugin {
private static final String TEMPL_PACKAGE_PATH = "prop/template/plugin/schedasen";
	
	private static final String XSL_ITEM = "schedasen.xsl";
	
	/**
	 * Item being processed; each elaborateContent call overwrites it.
	 */
	private ContentItem contentItem;

	/**
	 * Initialize Class Fields
	 * @param initArgs
	 */	
	public SchedaSenPlugin(Object[] initArgs) {
		super(initArgs);
	}

	@Override
	public List<ContentItem> elaborateContent(ContentItem content, MetadataList metadataList) throws IOException {
		this.contentItem = content;
		
		//Let Jtidy translate from ISO8859-1 
		byte[] bContent = PackageMaker.downloadContentStrict(content, null, "ISO8859_1");
		// A null result means the download failed.
		if (bContent==null) {
			//Error downloading the file package, add the visual error notification
			contentItem=setErrorPage(content);
		}
		else{
			
			contentItem.setByteContent(bContent);
			//Apply JTIDY
			contentItem.setNeededTidy(true);
			
			//Apply XSL
			contentItem.setNeededXsl(true);
			
			// Continues with the item returned here rather than the one passed in; the flags are
			// then lowered so it carries both as false.
			contentItem = PackageMaker.adjustXslTidyCssLink(contentItem, TEMPL_PACKAGE_PATH+"/"+XSL_ITEM);
			
			//clear the neededTidy and neededXsl properties
			contentItem.setNeededTidy(false);
			contentItem.setNeededXsl(false);
			
			contentItem.setStringContent(adjustConvertedHtml(contentItem.getStringContent())); //Apply plugin specific changes
		}

		// Holds exactly one item on both paths.
		ArrayList<ContentItem> ciList=new ArrayList<ContentItem>();
		ciList.add(contentItem);		
		return ciList;
	}

	@Override
	public ArrayList<ContentItem> makesHtmlFromPdf(ContentItem contentItemOfPdfRef, String fileNamePdf) throws IOException {
		throw new RuntimeException("Not implemented!");
	}

	@Override
	public String adjustConvertedHtml(String htmlContent) {
		return htmlContent;
	}

@Override
	public String convertEncoding(byte[] byteContent, String outputEncoding)
			throws UnsupportedEncodingException, CharacterCodingException, IOException {
		throw new RuntimeException("Not implemented!");
	}
	

}

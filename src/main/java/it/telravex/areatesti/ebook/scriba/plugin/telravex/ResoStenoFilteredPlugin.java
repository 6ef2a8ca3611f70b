package it.telravex.areatesti.ebook.scriba.plugin.telravex;

import it.telravex.areatesti.bgt.parserdoc.processors.ProcessorDDLExtractor;
import it.telravex.areatesti.ebook.scriba.Context;
import it.telravex.areatesti.ebook.scriba.packaging.PackageMaker;
import it.telravex.areatesti.ebook.scriba.scf.bean.ContentItem;
import it.telravex.areatesti.ebook.scriba.scf.bean.MetadataList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Filters the ResoSteno using the METADATA "numLegSen" of the SCF file.
 * <br><br>
 * The caller should pass an optional "plugin-arg-numfase" parameter.
 * If not found the caller should pass an "plugin-arg-nofilter" parameter  with the
 * value "true" to specify explicitly that no filter is wanted.
 */
public class ResoStenoFilteredPlugin extends ResoStenoPlugin {
	private static final String NUM_LEG_SEN = "numLegSen";

	private static final String PLUGIN_NUMFASE = "numfase";
	private static final String PLUGIN_NOFILTER = "nofilter";

	/**
	 * Initialize Class Fields
	 * 
	 * @param initArgs
	 */
	public ResoStenoFilteredPlugin(Object[] initArgs) {
		super(initArgs);
	}

	/**
	 * Hides the filtering of the ResoSteno to the Plugin system
	 */
	@Override
	public List<ContentItem> elaborateContent(ContentItem content, MetadataList metadataList) throws IOException {
		// Both fields are set before anything else because filterResoSteno reads them through
		// adjustConvertedHtml.
		this.metadataList = metadataList;
		this.currentContent = content;

		// Let Jtidy translate from ISO8859-1
		byte[] bContent = PackageMaker.downloadContentStrict(content, null, "ISO8859_1");
		
		if (bContent == null) {
			// Error downloading the file package, add the visual error
			// notification
			currentContent = setErrorPage(content);
		} else {
			//Let the filtering be in the Plugin area
			currentContent.setByteContent(bContent);
			// This class does not run the parent's Tidy and XSL step. Only the filter and the
			// parent's PDF adjustment are applied to the string content.
			currentContent.setStringContent(adjustConvertedHtml(currentContent.getStringContent()));
		}

		ArrayList<ContentItem> ciList = new ArrayList<ContentItem>();
		ciList.add(currentContent);
		return ciList;
	}

	/**
	 * This override introduces the filtering
	 */
	@Override
	public String adjustConvertedHtml(String htmlContent) {
		
		//Call the filtering
		htmlContent = filterResoSteno(htmlContent);
		
		//Call the standard methdo for the super
		htmlContent = super.adjustConvertedHtml(htmlContent);
		// The filter runs first, so the extractor works on the HTML before the parent's PDF div
		// rewriting.
		return htmlContent;
	}
	
	/**
	 * Applies the filtering and returns the new html,
	 * or the given one if no filtered version is available
	 * @param htmlContent
	 */
	private String filterResoSteno(String htmlContent){
		if (metadataList != null && metadataList.searchMetaContent(NUM_LEG_SEN) != null) {
			String numLegSen = metadataList.searchMetaContent(NUM_LEG_SEN);
			// numLegSen is present here and must be an integer. parseInt throws
			// NumberFormatException on text that is not a number.
			ProcessorDDLExtractor p = new ProcessorDDLExtractor(Integer.parseInt(numLegSen), false, Context.getInstance().jtidyLogActive);
			
			String numFase = getPluginArg("plugin-arg-" + PLUGIN_NUMFASE,
					"I cannot read the NUMFASE for the ResoStenoFiltered plugin: " + currentContent.getContentUrl());
			
			//check whether the filtering is explicitly disabled
			String noFilter = getPluginArg("plugin-arg-" + PLUGIN_NOFILTER,
					"I cannot read the NOFILTER for the ResoStenoFiltered plugin: " + currentContent.getContentUrl());

			// A "true" nofilter value, in any case, overrides numfase by passing a null phase.
			if (noFilter!=null && noFilter.toLowerCase().equals("true")) {
				numFase = null;
			}
			
			String filteredHtmlContent = p.processTestoPerFase(htmlContent, numFase);
			// A null result means no filtered version is available, so the original HTML is kept.
			if (filteredHtmlContent != null) {
				Context.getInstance().getLogger()
						.info("Filtered version for the ResoSteno: " + currentContent.getContentUrl());
				htmlContent = filteredHtmlContent;
			}
		} else {
			Context.getInstance().getLogger()
					.info(String.format("The %s META is not present in the SCF file", NUM_LEG_SEN));
		}
		return htmlContent;
	}

}

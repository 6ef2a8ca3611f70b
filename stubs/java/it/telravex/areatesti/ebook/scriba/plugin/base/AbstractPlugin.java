// Stand-in for the ebook maker's plugin base class (the host program is not here): the fields and
// members that the plugins use.
package it.telravex.areatesti.ebook.scriba.plugin.base;

import it.telravex.areatesti.ebook.scriba.Context;
import it.telravex.areatesti.ebook.scriba.EbookType;
import it.telravex.areatesti.ebook.scriba.scf.bean.ContentItem;
import it.telravex.areatesti.ebook.scriba.scf.bean.MetadataList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.CharacterCodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jsoup.nodes.Entities;

public abstract class AbstractPlugin {
    protected EbookType eBookType;
    protected MetadataList metadataList;
    protected ContentItem currentContent;
    private final Map<String, String> pluginArgs;

    /** initArgs[0] the EbookType, initArgs[1] the plugin args (keys plugin-arg-NAME). */
    @SuppressWarnings("unchecked")
    public AbstractPlugin(Object[] initArgs) {
        this.eBookType = (EbookType) initArgs[0];
        this.pluginArgs = (Map<String, String>) initArgs[1];
    }

    public abstract List<ContentItem> elaborateContent(ContentItem content, MetadataList metadataList) throws IOException;

    public abstract ArrayList<ContentItem> makesHtmlFromPdf(ContentItem contentItemOfPdfRef, String fileNamePdf)
            throws IOException;

    public abstract String adjustConvertedHtml(String htmlContent);

    public abstract String convertEncoding(byte[] byteContent, String outputEncoding)
            throws UnsupportedEncodingException, CharacterCodingException, IOException;

    /** Makes the item an XHTML page naming the URL that could not be read. */
    protected ContentItem setErrorPage(ContentItem item) {
        item.setStringContent("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<html xmlns=\"http://www.w3.org/1999/xhtml\">"
                + "<head><title>Error</title></head><body><p>The content could not be read: "
                + Entities.escape(item.getContentUrl()) + "</p></body></html>");
        return item;
    }

    /** The plugin arg, or null after logging the message. */
    protected String getPluginArg(String key, String message) {
        String value = pluginArgs.get(key);
        if (value == null) {
            Context.getInstance().getLogger().info(message);
        }
        return value;
    }

    /** The text with non-breaking spaces as plain ones, trimmed. */
    protected String cleanNbspText(String text) {
        return text.replace('\u00a0', ' ').trim();
    }
}

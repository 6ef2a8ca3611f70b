// Stand-in for the ebook maker's packager (the host program is not here): the download and the
// Tidy and XSL step that the plugins call, done for real with the project's JTidy wrapper and the
// JDK's XSLT.
package it.telravex.areatesti.ebook.scriba.packaging;

import it.telravex.areatesti.bgt.parserdoc.misc.ParserDDLjTidy;
import it.telravex.areatesti.ebook.scriba.Context;
import it.telravex.areatesti.ebook.scriba.scf.bean.ContentItem;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.sax.SAXSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class PackageMaker {

    public static byte[] downloadContentStrict(ContentItem item, String url) {
        return downloadContentStrict(item, url, "UTF-8");
    }

    /**
     * Reads the URL (the item's own when null), decodes it with the encoding and gives it in
     * UTF-8; null unless the read is whole and, over HTTP, answered 200.
     */
    public static byte[] downloadContentStrict(ContentItem item, String url, String encoding) {
        String address = url != null ? url : item.getContentUrl();
        try {
            URLConnection connection = new URL(address).openConnection();
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), encoding).getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            Context.getInstance().getLogger().warn("Cannot read " + address + ": " + e);
            return null;
        }
    }

    /**
     * Tidy to XHTML when the item needs it, then the XSL resource when it needs it; sets the
     * string content.
     */
    public static ContentItem adjustXslTidyCssLink(ContentItem item, String xslResource) throws IOException {
        String content = item.getStringContent();
        if (item.isNeededTidy()) {
            content = new ParserDDLjTidy(true, Context.getInstance().jtidyLogActive).fromHtmlToXtml(content);
        }
        if (item.isNeededXsl()) {
            try (InputStream xsl = PackageMaker.class.getClassLoader().getResourceAsStream(xslResource)) {
                if (xsl == null) {
                    throw new IOException("XSL not found: " + xslResource);
                }
                SAXParserFactory parsers = SAXParserFactory.newInstance();
                parsers.setNamespaceAware(true);
                // No DTD is fetched: there is no network.
                parsers.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                XMLReader reader = parsers.newSAXParser().getXMLReader();
                StringWriter result = new StringWriter();
                TransformerFactory.newInstance().newTransformer(new StreamSource(xsl))
                        .transform(new SAXSource(reader, new InputSource(new StringReader(content))), new StreamResult(result));
                content = result.toString();
            } catch (Exception e) {
                throw e instanceof IOException ? (IOException) e : new IOException("XSL failed: " + xslResource, e);
            }
        }
        item.setStringContent(content);
        return item;
    }
}

/*
 * Holds process-wide settings for the parser in an eagerly built singleton. On class load it
 * configures log4j from prop/log4j.xml, then fetches the package logger and loads
 * prop/conf.properties from the classpath. Other classes reach the logger and properties through
 * getInstance, and share the string constants for encodings, extensions and separators.
 */
package it.telravex.areatesti.bgt.parserdoc;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class Context {

    /**
     * Applies a log4j XML configuration from a URL; when no URL is found it only logs an error on
     * the root logger and applies no configuration.
     */
    private static class Log4jConfigurator {
        public void setup(URL xmlFilename) {
            if (xmlFilename != null) {
                DOMConfigurator.configure(xmlFilename);
            }
            else {
                Logger.getRootLogger().error("Log4j configuration not found");
            }
        }
    }

    /**
     * Built when the class is first initialised, so the logging and properties setup in the
     * constructor runs once per class loader.
     */
    private static Context instance = new Context();
    private Logger log;
    private Properties config;

    public Properties getConfig() {
        return config;
    }

    public final static String NEWLINE = System.getProperty("line.separator");
    public final static String PATH_SEP = "/";
    public final static String PDF_EXT = ".pdf";
    public final static String PROP_CONFIG_PROP_XML = "prop/config.prop.xml";

    public static final String DEF_ENCODING = "UTF-8";
    public static final String ISO88591 = "ISO8859_1";
    public static final String UTF8 = "UTF-8";
    public static final String WINDOWS_1256_ARABIC = "Windows-1256";
    public static final String WINDOWS_CP1252_LATIN1 = "Cp1252";
    public static final String XHTML_EXT = ".xhtml";
    public static final String XML_DECL = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    public static Context getInstance() {
        return instance;
    }

    private Context() {
        // Configures log4j first so the logger fetched on the next line already uses the XML
        // settings.
        setLog();
        log = Logger.getLogger("it.telravex.areatesti.bgt.parserdoc");
        config = new Properties();
        try (InputStream in = Context.class.getClassLoader().getResourceAsStream("prop/conf.properties")) {
            config.load(in);
        } catch (IOException e) {
            log.error("Problem in fetching configuration!");
        }
    }

    public Logger getLogger() {
        return log;
    }

    private void setLog() {
        URL url = Thread.currentThread().getContextClassLoader().getResource("prop/log4j.xml");
        Log4jConfigurator logConf = new Log4jConfigurator();
        logConf.setup(url);
    }
}

// Stand-in for the ebook maker's Context (the host program that loads the plugins is not here):
// only the members that the plugins call.
package it.telravex.areatesti.ebook.scriba;

import java.net.URL;

import org.apache.log4j.Logger;
import org.apache.log4j.xml.DOMConfigurator;

public class Context {
    private static final Context instance = new Context();

    public boolean jtidyLogActive = false;

    private final Logger log;

    private Context() {
        URL conf = Context.class.getClassLoader().getResource("prop/log4j.xml");
        if (conf != null) {
            DOMConfigurator.configure(conf);
        }
        log = Logger.getLogger("it.telravex.areatesti.ebook.scriba");
    }

    public static Context getInstance() {
        return instance;
    }

    public Logger getLogger() {
        return log;
    }
}

// Stand-in for the ebook maker's metadata list (the host program is not here).
package it.telravex.areatesti.ebook.scriba.scf.bean;

import java.util.Map;

public class MetadataList {
    private final Map<String, String> metas;

    public MetadataList(Map<String, String> metas) {
        this.metas = metas;
    }

    /** The meta's value, or null. */
    public String searchMetaContent(String name) {
        return metas.get(name);
    }
}

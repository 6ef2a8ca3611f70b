// Stand-in for the ebook maker's content item (the host program is not here): the constructor the
// plugins call and the members that the plugins, PackageMaker and PluginRunner use. The
// arguments that nothing reads are taken and not kept.
package it.telravex.areatesti.ebook.scriba.scf.bean;

import java.nio.charset.StandardCharsets;
import java.util.Map;

public class ContentItem {
    private final String packagePath;
    private final String fileName;
    private final String title;
    private final String contentUrl;
    private final String mediaType;
    private byte[] byteContent;
    private String stringContent;
    private boolean neededTidy;
    private boolean neededXsl;
    private String phXhtmlPageForPdf;
    private Map<String, String> mapToSubstInXhtmlPhForPdf;

    public ContentItem(String packagePath, String fileName, String id, String title, String contentUrl, String unread6,
            String mediaType, String unread8, String unread9, String unread10, boolean unread11, boolean unread12,
            boolean unread13, boolean unread14, boolean unread15) {
        this.packagePath = packagePath;
        this.fileName = fileName;
        this.title = title;
        this.contentUrl = contentUrl;
        this.mediaType = mediaType;
    }

    public String getPackagePath() {
        return packagePath;
    }

    public String getFileName() {
        return fileName;
    }

    public String getTitle() {
        return title;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getMediaType() {
        return mediaType;
    }

    public byte[] getByteContent() {
        return byteContent;
    }

    public void setByteContent(byte[] byteContent) {
        this.byteContent = byteContent;
    }

    /** The string set, else the bytes decoded as UTF-8. */
    public String getStringContent() {
        if (stringContent == null && byteContent != null) {
            return new String(byteContent, StandardCharsets.UTF_8);
        }
        return stringContent;
    }

    public void setStringContent(String stringContent) {
        this.stringContent = stringContent;
    }

    public boolean isNeededTidy() {
        return neededTidy;
    }

    public void setNeededTidy(boolean neededTidy) {
        this.neededTidy = neededTidy;
    }

    public boolean isNeededXsl() {
        return neededXsl;
    }

    public void setNeededXsl(boolean neededXsl) {
        this.neededXsl = neededXsl;
    }

    public String getPhXhtmlPageForPdf() {
        return phXhtmlPageForPdf;
    }

    public void setPhXhtmlPageForPdf(String phXhtmlPageForPdf) {
        this.phXhtmlPageForPdf = phXhtmlPageForPdf;
    }

    public Map<String, String> getMapToSubstInXhtmlPhForPdf() {
        return mapToSubstInXhtmlPhForPdf;
    }

    public void setMapToSubstInXhtmlPhForPdf(Map<String, String> mapToSubstInXhtmlPhForPdf) {
        this.mapToSubstInXhtmlPhForPdf = mapToSubstInXhtmlPhForPdf;
    }
}

// Stand-in for the ebook maker's output types (the host program is not here).
package it.telravex.areatesti.ebook.scriba;

public enum EbookType {
    EPUB,
    PDF
}

/*
 * Runs the telravex ebook plugins end to end on pages written into a temporary folder, with an H2
 * TCP server started on the configured port and loaded with the schema script plus one bill phase.
 * run builds each plugin through its Object[] constructor and hands it one content item; page
 * writes a page and returns its file URI; content keeps just the first item's text. The tests
 * check tidied output for EPUB and PDF, table reshaping, the error page, the press review date
 * fallback and the filtered report.
 */
package it.telravex.areatesti.ebook.scriba.plugin.telravex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.telravex.areatesti.bgt.parserdoc.Context;
import it.telravex.areatesti.bgt.parserdoc.ParserdocTest;
import it.telravex.areatesti.bgt.parserdoc.db.Ambiente;
import it.telravex.areatesti.bgt.parserdoc.db.DbConnector;
import it.telravex.areatesti.ebook.scriba.EbookType;
import it.telravex.areatesti.ebook.scriba.plugin.base.AbstractPlugin;
import it.telravex.areatesti.ebook.scriba.scf.bean.ContentItem;
import it.telravex.areatesti.ebook.scriba.scf.bean.MetadataList;

import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import org.h2.tools.RunScript;
import org.h2.tools.Server;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PluginsTest {
    @TempDir
    static Path dir;
    static Server database;

    /** The H2 stand-in at the configured port, with the senaprod schema and phase 1 of bill 77. */
    @BeforeAll
    static void startDatabase() throws Exception {
        String port = Context.getInstance().getConfig().getProperty("HOST_PORT");
        // -ifNotExists lets the first connection create the database inside the temporary folder;
        // the port comes from the same HOST_PORT property the program's configuration holds.
        database = Server.createTcpServer("-tcpPort", port, "-ifNotExists", "-baseDir", dir.toString()).start();
        try (Connection connection = new DbConnector(Ambiente.PROD).getConnection()) {
            // The script path is relative to the working directory the tests run in.
            RunScript.execute(connection, new FileReader("stubs/senaprod.sql"));
            // Legislature 19, phase "1" and agenda item 77 are the values the filtered-report test
            // relies on; 77 is the id of REPORT's first debate.
            insert(connection, "INSERT INTO senaprod.ite_t_fase (id_fase, num_leg, ramo, num_fase) VALUES (?, ?, ?, ?)", 5001, 19, "S", "1");
            insert(connection, "INSERT INTO senaprod.ite_t_oggettotrattazione (id_ogg_tratt, id_atto, tipo_atto) VALUES (?, ?, ?)", 77, 5001, 1);
        }
    }

    static void insert(Connection connection, String sql, Object... values) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                // JDBC parameters count from 1, so value i binds to placeholder i + 1.
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    @AfterAll
    static void stopDatabase() {
        database.stop();
    }

    /** Makes the plugin with initArgs and runs it on one item, as the ebook maker does. */
    static List<ContentItem> run(Class<? extends AbstractPlugin> type, EbookType ebookType, String url,
            Map<String, String> pluginArgs, Map<String, String> metas) throws Exception {
        // The cast to Object makes the array the single Object[] argument instead of being spread
        // as newInstance's varargs.
        AbstractPlugin plugin = type.getConstructor(Object[].class).newInstance((Object) new Object[] { ebookType, pluginArgs });
        ContentItem item = new ContentItem("", "content.xhtml", "content", "Content", url, null, "application/xhtml+xml",
                null, null, null, false, true, false, false, false);
        return plugin.elaborateContent(item, new MetadataList(metas));
    }

    static String page(String name, String html) throws Exception {
        Path file = dir.resolve(name);
        // Written as ISO-8859-1, so each accented letter is one byte and the "Città" checks depend
        // on the plugins decoding it in a matching way.
        Files.write(file, html.getBytes(StandardCharsets.ISO_8859_1));
        return file.toUri().toString();
    }

    static String content(Class<? extends AbstractPlugin> type, EbookType ebookType, String url) throws Exception {
        return run(type, ebookType, url, Map.of(), Map.of()).get(0).getStringContent();
    }

    @Test
    void recordPluginsGiveTheTidiedAndTransformedPage() throws Exception {
        // Two nested divs are added ahead of the report: the EPUB output must keep the inner div,
        // while the PDF output must contain no "<div" at all.
        String url = page("reso.html", ParserdocTest.REPORT.replace("<body>", "<body><div><div>Città</div></div>"));
        for (Class<? extends AbstractPlugin> type : List.of(SchedaDocPlugin.class, SchedaSenPlugin.class, ResoStenoPlugin.class)) {
            String xhtml = content(type, EbookType.EPUB, url);
            assertTrue(xhtml.startsWith("<?xml") && xhtml.contains("<div>Città</div>") && xhtml.contains("perché sì"), type.getName());
        }
        String pdf = content(ResoStenoPlugin.class, EbookType.PDF, url);
        assertTrue(pdf.contains("Città") && !pdf.contains("<div"));
    }

    @Test
    void schedaDdlReshapesTheFirstTabellaTableForPdf() throws Exception {
        String url = page("ddl.html", "<html><head><title>Scheda</title></head><body>"
                + "<div class=\"RSSlink\">rss</div><div id=\"ExpClose_t1\">espandi</div><div class=\"vaiTop\">top</div>"
                + "<table id=\"tabellaIter\"><colgroup><col></colgroup><tr><td>Fase</td><td>Data</td><td>Nota</td></tr></table>"
                + "<table id=\"tabellaAltro\"><tr><td>a</td><td>b</td><td>c</td></tr></table></body></html>");

        String pdf = content(SchedaDdlPlugin.class, EbookType.PDF, url);
        // The first table's cells get a width of 25%, and its third column and colgroup go; the
        // second table keeps its third cell "c"; the RSS, expand and top-link divs are dropped.
        assertTrue(pdf.contains("<td width=\"25%\">Fase</td>") && pdf.contains("<td>c</td>"));
        assertFalse(pdf.contains("Nota") || pdf.contains("colgroup") || pdf.contains("rss") || pdf.contains("espandi")
                || pdf.contains("top</div>"));
        // The EPUB output still has the column, so the reshaping applies to PDF only.
        assertTrue(content(SchedaDdlPlugin.class, EbookType.EPUB, url).contains("Nota"));
    }

    @Test
    void aPageThatCannotBeReadGivesTheErrorPage() throws Exception {
        String missing = dir.resolve("missing.html").toUri().toString();
        for (Class<? extends AbstractPlugin> type : List.of(SchedaDocPlugin.class, SchedaDdlPlugin.class, ResoStenoFilteredPlugin.class,
                RassegnaStampaDynamicPlugin.class)) {
            // The numLegSen metadata is passed for every plugin; each one must still give exactly
            // one item whose content names the missing URL.
            List<ContentItem> items = run(type, EbookType.PDF, missing, Map.of(), Map.of("numLegSen", "19"));
            assertEquals(1, items.size());
            assertTrue(items.get(0).getStringContent().contains(missing), type.getName());
        }
    }

    @Test
    void pressReviewFallsBackToYesterdaysIndex() throws Exception {
        String yesterday = LocalDate.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyMMdd"));
        String row = "<tr><td class=\"NewsDataTD\">16/12&nbsp;</td><td class=\"NewsDataTD\">Il Foglio</td><td class=\"NewsDataTD\">3</td>"
                + "<td class=\"NewsDataTD\"><a href=\"art/%d.pdf\">Titolo %d</a></td><td class=\"NewsDataTD\">Rossi</td>"
                + "<td class=\"NewsDataTD\">Bianchi</td><td class=\"NewsDataTD\">f</td></tr>";
        // The file carries yesterday's date while the URL carries the placeholder, and no page
        // exists for today, so the content can only come from the plugin trying yesterday's date.
        String url = page("idx" + yesterday + ".html", "<html><body>"
                + "<table class=\"NewsFormTable\"><tr><td>Rassegna del giorno</td></tr></table>"
                + "<table class=\"NewsFormTable\"><tr><td class=\"NewsCaptionTD\">Politica-Interna</td></tr></table>"
                + "<table class=\"NewsFormTable\"><tr><th>Data</th></tr>" + String.format(row, 1, 1) + String.format(row, 2, 2)
                + "</table></body></html>").replace(yesterday, "%YYMMDD%");

        List<ContentItem> items = run(RassegnaStampaDynamicPlugin.class, EbookType.PDF, url, Map.of(), Map.of());

        // Four items: the day's cover page, the "Politica-Interna" section, and one item for each
        // of the two article rows.
        assertEquals(4, items.size());
        assertTrue(items.get(0).getStringContent().contains("Rassegna del giorno"));
        assertEquals("01-PoliticaInterna", items.get(1).getPackagePath());
        ContentItem second = items.get(3);
        // "Titolo 2" becomes "Titolo_2" because each run of non-alphanumeric characters is turned
        // into one underscore.
        assertEquals("Titolo_2-Item-n2.pdf", second.getFileName());
        // The trailing &nbsp; in "16/12&nbsp;" is gone from the date.
        assertEquals("16/12", second.getMapToSubstInXhtmlPhForPdf().get("%data%"));
        // The relative href "art/2.pdf" is resolved against the page's folder, with the
        // placeholder replaced by yesterday's date.
        assertEquals(url.substring(0, url.lastIndexOf('/')).replace("%YYMMDD%", yesterday) + "/art/2.pdf",
                second.getMapToSubstInXhtmlPhForPdf().get("%link%"));
    }

    @Test
    void filteredReportKeepsOnlyThePhasesDebate() throws Exception {
        String url = page("filtered.html", ParserdocTest.REPORT);
        Map<String, String> legislature = Map.of("numLegSen", "19");

        String xhtml = run(ResoStenoFilteredPlugin.class, EbookType.PDF, url, Map.of("plugin-arg-numfase", "1"), legislature).get(0)
                .getStringContent();
        assertTrue(xhtml.contains("perché sì") && xhtml.contains("Allegato A."));
        assertFalse(xhtml.contains("città") || xhtml.contains("aperta") || xhtml.contains("Allegato B.") || xhtml.contains("<div"));
        // Three markers: for item 78's debate, the general block and annex B; only item 77's
        // debate and annex A remain.
        assertEquals(3, xhtml.split("Omissis\\.\\.\\.").length - 1);

        String unknownPhase = run(ResoStenoFilteredPlugin.class, EbookType.EPUB, url, Map.of("plugin-arg-numfase", "9"), legislature)
                .get(0).getStringContent();
        // Phase 9 is not in the database, so the page comes back exactly as written.
        assertEquals(ParserdocTest.REPORT, unknownPhase);
        // Without the numLegSen metadata the page also comes back unchanged, even with a known
        // phase.
        assertEquals(ParserdocTest.REPORT,
                run(ResoStenoFilteredPlugin.class, EbookType.EPUB, url, Map.of("plugin-arg-numfase", "1"), Map.of()).get(0).getStringContent());

        String noFilter = run(ResoStenoFilteredPlugin.class, EbookType.EPUB, url,
                Map.of("plugin-arg-numfase", "1", "plugin-arg-nofilter", "True"), legislature).get(0).getStringContent();
        // With nofilter set, both debates stay, but annex B is still removed.
        assertTrue(noFilter.contains("perché sì") && noFilter.contains("città") && !noFilter.contains("Allegato B."));
    }
}

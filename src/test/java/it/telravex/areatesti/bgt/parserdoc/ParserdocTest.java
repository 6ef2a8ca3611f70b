/*
 * Tests the report pipeline on the shared REPORT fixture: ProcessorResoXmler on a temporary folder
 * of CP1252 files, DdlExtractor with a length threshold, ProcessorDDLExtractor without a phase,
 * and DbManager without a connection. REPORT is also read by the plugin tests.
 */
package it.telravex.areatesti.bgt.parserdoc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.telravex.areatesti.bgt.parserdoc.db.Ambiente;
import it.telravex.areatesti.bgt.parserdoc.db.DbManager;
import it.telravex.areatesti.bgt.parserdoc.extractor.DdlExtractor;
import it.telravex.areatesti.bgt.parserdoc.filter.dll.reso.base.DDLFilter;
import it.telravex.areatesti.bgt.parserdoc.model.Fase;
import it.telravex.areatesti.bgt.parserdoc.processors.ProcessorDDLExtractor;
import it.telravex.areatesti.bgt.parserdoc.processors.ProcessorResoXmler;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class ParserdocTest {
    /**
     * One general block, debates on agenda items 77 and 78, and annexes A and B; the accented
     * words check that the text survives the change of encoding.
     */
    public static final String REPORT = "<html><head><title>Seduta</title></head><body>\n"
            + "<GENBL><p>La seduta è aperta.</p></GENBL>\n"
            + "<DDL idOggTratt=\"77\"><p>Disegno di legge: perché sì.</p></DDL>\n"
            + "<DDL idOggTratt=\"78\"><p>Seguito della discussione: città.</p></DDL>\n"
            + "<ALLEGATO lettera=\"A\"><p>Allegato A.</p></ALLEGATO>\n"
            + "<ALLEGATO lettera=\"B\"><p>Allegato B.</p></ALLEGATO>\n</body></html>";

    @Test
    void xmlerWritesEachReportAsWellFormedXhtmlKeepingItsSemanticTags(@TempDir Path dir) throws Exception {
        Charset cp1252 = Charset.forName(Context.WINDOWS_CP1252_LATIN1);
        Files.write(dir.resolve("a.htm"), REPORT.getBytes(cp1252));
        // The second report has another item id and puts "$1" and a backslash in its text,
        // characters with a special meaning in regex replacement strings, so the final check
        // proves they come through literally.
        Files.write(dir.resolve("b.html"), REPORT.replace("77", "90").replace("sì", "sì $1 \\").getBytes(cp1252));

        new ProcessorResoXmler(false).processText(dir.toString(), Context.WINDOWS_CP1252_LATIN1);

        for (String name : new String[] { "a.xhtml", "b.xhtml" }) {
            File out = dir.resolve(name).toFile();
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            // Turning off external DTD loading keeps the parse offline; the parse throws on XML
            // that is not well formed, which fails the test.
            factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            factory.newDocumentBuilder().parse(out);
            String xhtml = Files.readString(out.toPath(), StandardCharsets.UTF_8);
            assertTrue(xhtml.startsWith(Context.XML_DECL));
            assertTrue(xhtml.contains("perché sì") && xhtml.contains("città") && xhtml.contains("<GENBL>"));
            assertTrue(xhtml.contains("<ALLEGATO lettera=\"B\">") && xhtml.contains("<DDL idOggTratt=\"78\">"));
        }
        // Files.readString without a charset reads UTF-8, the encoding the processor writes.
        String b = Files.readString(dir.resolve("b.xhtml"));
        assertTrue(b.contains("<DDL idOggTratt=\"90\">") && b.contains("sì $1 \\"));
    }

    @Test
    void otherDebatesShorterThanTheThresholdStay() {
        Fase fase = new Fase();
        fase.setIdOggTratt("77");
        // Item 79's debate is 300 characters, longer than the threshold of 200 passed below, while
        // item 78's is short; the assertions expect the long one cut and the short one kept.
        String longDebate = "<DDL idOggTratt=\"79\"><p>" + "x".repeat(300) + "</p></DDL>";
        DdlExtractor extractor = new DdlExtractor(REPORT.replace("</body>", longDebate + "</body>"),
                new DDLFilter[] { new DDLFilter(fase) }, 200, false);

        String html = extractor.extract()[0];

        assertTrue(html.contains("perché sì") && html.contains("città"));
        assertFalse(html.contains("xxx"));
        assertTrue(extractor.isModified());
    }

    @Test
    void withoutAPhaseOnlyTheGeneralBlocksAndAnnexBGo() {
        // A null phase skips the database entirely, so this test needs no server.
        String xhtml = new ProcessorDDLExtractor(19, false, false).processTestoPerFase(REPORT, null);

        assertTrue(xhtml.contains("perché sì") && xhtml.contains("città") && xhtml.contains("Allegato A."));
        assertFalse(xhtml.contains("Allegato B.") || xhtml.contains("aperta"));
        // Two "Omissis..." markers: one where the general block was and one where annex B was;
        // neither debate is cut.
        assertEquals(2, xhtml.split("Omissis\\.\\.\\.").length - 1);
    }

    @Test
    void nothingCutGivesNoFilteredVersion() {
        // With the general block gone and annex B relabelled "BB", the report has nothing left to
        // cut, so isModified is false and the result is null.
        String report = REPORT.replaceAll("<GENBL>.*</GENBL>", "").replace("lettera=\"B\"", "lettera=\"BB\"");

        assertNull(new ProcessorDDLExtractor(19, false, false).processTestoPerFase(report, null));
    }

    @Test
    void getFaseWithoutConnectionGivesNull() {
        // No initConnection call was made, so the lookup has no connection to use.
        assertNull(new DbManager(Ambiente.PROD).getFase(19, "1"));
    }
}

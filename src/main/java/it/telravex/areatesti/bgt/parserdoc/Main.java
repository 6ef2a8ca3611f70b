/*
 * Runs the Aula text processor once over a fixed local directory of source texts, reading them as
 * Cp1252.
 */
package it.telravex.areatesti.bgt.parserdoc;

import it.telravex.areatesti.bgt.parserdoc.processors.ProcessorResoXmler;

public class Main {

    private static final String AULA_TEXTS = "C:\\Lavoro\\Lavoro\\BGT\\ParserDocBgt\\testset\\Testi\\ResAula";

    public static void main(String[] args) {
        ProcessorResoXmler processorResoXmler = new ProcessorResoXmler(false);
        processorResoXmler.processText(AULA_TEXTS, Context.WINDOWS_CP1252_LATIN1);

    }
}

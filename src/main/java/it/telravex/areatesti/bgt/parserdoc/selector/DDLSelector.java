/*
 * Builds a map of Fase objects keyed by phase number, walking the given text with the supplied
 * EstremiDDLFilter and keeping only the matches the filter accepts.
 */
package it.telravex.areatesti.bgt.parserdoc.selector;

import it.telravex.areatesti.bgt.parserdoc.filter.dll.reso.EstremiDDLFilter;
import it.telravex.areatesti.bgt.parserdoc.model.Fase;

import java.util.HashMap;
import java.util.regex.Matcher;

public class DDLSelector {

	private EstremiDDLFilter filter;
	private String text;
	private int numDDLBLBlocks;
	
	final static String OMISSIS = "\n<p>Omissis...</p>\n";
	
	public DDLSelector(String text, EstremiDDLFilter filter){
		this.text  = text;
		this.filter = filter;
	}
	
	/*
	 * Raccoglie le fasi individuate dal filtro, indicizzate per numero di fase.
	 */
    public HashMap<String, Fase>  select() {
    	HashMap<String,Fase> fasi = new HashMap<>();
    	String text = this.text;
    	// The matcher is taken once before the loop, and its group 1 is read after each
    	// filter.select() call.
    	Matcher matcher = filter.match(text);
    	while (filter.hasMoreSelections()) {
    		filter.select();
    		if (filter.checkNumFase()) {  // il gruppo 1 è il numero di fase
    			Fase fase = new Fase();
    			fase.setNumFase(matcher.group(1));
    			// A repeated phase number replaces the earlier entry, so the last match wins.
    			fasi.put(fase.getNumFase(), fase);
    		}
    	}
		return fasi;
    }
	public int getNumDDLBLBlocks() {
		return numDDLBLBlocks;
	}
}

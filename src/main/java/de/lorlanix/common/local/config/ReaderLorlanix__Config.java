package de.lorlanix.common.local.config;

import de.lorlanix.framework.core.AVErrorHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Runs "lorlanix --config" and collects detect elements keyed by prefix, with '-' replaced by '_'.
 */
public class ReaderLorlanix__Config {
    
    private Runtime runtime = Runtime.getRuntime();
    private Hashtable hashtable = null;
    private Process process = null;
    
    public ReaderLorlanix__Config() {
        hashtable = new Hashtable();
        try {
            process = runtime.exec("lorlanix --config");
            BufferedReader reader =  new BufferedReader(
			new InputStreamReader(process.getInputStream()));
            boolean prefixe = false;
            String line = "";
            // Only LORLANIX_DETECT lines after the LORLANIX_SELECTABLE_DETECT line are read; lines
            // for prefixes not listed there are dropped in readLineElements.
            while(line != null) {
                if (prefixe == false) {
                    if (line.startsWith("LORLANIX_SELECTABLE_DETECT")) {
                        prefixe = isPrefixAvailable(line); 
                    }
                    
                } else {
                    if (line.startsWith("LORLANIX_DETECT")) {
                        readLineElements(line); 
                    }        
                }
                line = reader.readLine();
                
            }
            
        
        } catch (IOException ex) {
            AVErrorHandler.getHandler().postErrorString(this, "Error - LORLANIX_DETECT line in lorlanix --config " + ex);
        }
        int counter = 1;
        for (Enumeration enumr = hashtable.keys(); enumr.hasMoreElements(); counter++) {
            enumr.nextElement();
        }
        
        if (process != null) {
            process.destroy();
        }
    }
    
    public Hashtable getPrefixValues() {
        return hashtable;    
    }
    
    
    /**
     * Expects "LORLANIX_DETECT_<PREFIX>_<MARK>=value": the prefix is the first token minus its last
     * five characters (underscore and 4-letter mark), the mark is the last four. Short tokens
     * throw and are reported through the error handler.
     */
    private void readLineElements(String line) {
        try {
            String str = line.substring(16);
            StringTokenizer tokenizer = new StringTokenizer(str, "= ");

            String prefix = null;
            String marke = null;
            if (tokenizer.hasMoreElements()) {
                String str2 = (String)tokenizer.nextElement();
                int leng = str2.length();
                prefix = str2.substring(0, leng - 5);
                marke = str2.substring(leng - 4, leng);       
        
            }
            if (tokenizer.hasMoreElements()) {
                // the value is the rest of the line after the separator, spaces included
                String value = tokenizer.nextToken("").substring(1).trim();
                Object object = hashtable.get(prefix);
                if (object != null) {
                    LorlanixDetectElement elem = (LorlanixDetectElement)object;
                    hashtable.remove(prefix);
                    elem.setValue(marke, value);
                    hashtable.put(prefix, elem);    
                }
                   
            }
        } catch (Exception ex) {
             AVErrorHandler.getHandler().postErrorString(this, ex.getClass().getName() + line);
        }
    }
    
    /**
     * Everything after the 26-character key and its separator is a ':'-separated prefix list; each
     * prefix gets an empty element.
     */
    private boolean isPrefixAvailable(String line) {
        String prefixlist = line.substring(27);
        StringTokenizer tokenizer = new StringTokenizer(prefixlist, ":");
        while (tokenizer.hasMoreTokens()) {
            String prefix = tokenizer.nextToken();
            prefix = converChar(prefix);
            LorlanixDetectElement lineElement = new LorlanixDetectElement(prefix);
            hashtable.put(prefix, lineElement);
        }
        return true;
    }
    
    private String converChar(String prefix) {
        String newprefix = prefix.replace('-', '_');
        
        return newprefix;    
    }
    
    
}

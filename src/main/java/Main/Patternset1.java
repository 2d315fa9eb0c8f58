/*
 * Reads comma-separated integer patterns from Pattern1.properties in the working directory and
 * serves them in turn. The constructor takes Combination as the count and parses each PatternNrow
 * value into a Vector of Integers wrapped in a Patterny1. getNextPattern walks that array with the
 * count cursor, and removePatterns empties each loaded vector.
 */
package Main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class Patternset1 {
    private Patterny1[] ptrn;
    private int count = 0;
    Patternset1(){
        Reader read = null;
	
	try {
		
		Properties res = new Properties();
		read = new FileReader(new File("Pattern1.properties"));
		try {
			res.load(read);
		} catch(Exception exc) {
			JOptionPane.showMessageDialog(null, "PropetyFile Not found");
		}	
		// Row keys start at 1, so Combination=2 needs Pattern1row and Pattern2row. A missing
		// Combination, as after a failed load, makes parseInt throw NumberFormatException.
		int combination = Integer.parseInt(res.getProperty("Combination"));
		ptrn = new Patterny1[combination];
		for(int i=0;i<combination;i++)
        	{
        		String pattern = res.getProperty("Pattern"+(i+1)+"row");
        		StringTokenizer strIntegerTokens=new StringTokenizer(pattern,",");
                        Vector vecTokens = new Vector();
                        while (strIntegerTokens.hasMoreElements()) {
                            // Tokens are not trimmed, so "1, 2" yields " 2" and the Integer
                            // constructor throws NumberFormatException. Empty tokens are skipped
                            // by StringTokenizer.
                            vecTokens.addElement(new Integer(strIntegerTokens.nextToken()));
                    }
                        ptrn[i] = new  Patterny1();
                        ptrn[i].setPattern(vecTokens);
                }
        	
		ResourceBundle.clearCache();
	}
	catch(FileNotFoundException ex) 
	{
		// A missing file is logged and thrown on, so no set is built without patterns.
		Logger.getLogger(Patternset1.class.getName()).log(Level.SEVERE, null, ex);
		throw new UncheckedIOException(ex);
	}

	finally 
	{ 
		try{if(read != null) read.close();}
		catch(IOException ex)
		{
			Logger.getLogger(Patternset1.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
    }
    
   /**
    * Patterns come back in array order; once all are used, flg=false returns null and leaves count
    * at ptrn.length.
    */
   Patterny1 getNextPattern(boolean flg){
        if(count < ptrn.length){
			return ptrn[count++];
        }
       else if(flg){
			// As in the string sets, count becomes 1, so ptrn[1] follows the wrapped ptrn[0].
			count = 1;
			return ptrn[0];
        }
        else{
            return null;
        }
    }   
    
    /**
     * The array keeps its entries, so later getNextPattern calls return patterns with empty
     * vectors.
     */
    void removePatterns(){
        for(int cntt = 0;cntt<ptrn.length;cntt++){
            ptrn[cntt].closeThis();
        }
    }
}

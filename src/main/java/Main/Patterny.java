/*
 * Holds one pattern's tokens as a Vector of strings and steps through them with a cursor.
 */
package Main;

import java.util.Vector;

public class Patterny {
    private Vector set;
    private int count = 0;
    Patterny(){
        
    }
    
    public void setPattern(Vector set){
        this.set =set;    
    }
    
    public Vector getPattern(){
        return set;
    }
    
    /**
     * Past the end it returns "" and resets, so ["a","b"] gives a, b, "", a.
     */
    public String getNextElement(){
        if(count < set.size()){
            return (String)set.get(count++);
        }
        else{
            reset();
            return "";
        }
    }    
    
    public void reset(){
        count = 0;
    }
    
    public void closeThis(){
        set.removeAllElements();
    }
}

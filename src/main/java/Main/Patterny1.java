/*
 * Holds one pattern's tokens as a Vector of Integers and steps through them with a cursor.
 */
package Main;

import java.util.Vector;

public class Patterny1 {
    private Vector set;
    private int count = 0;
    Patterny1(){
        
    }
    
    public void setPattern(Vector set){
        this.set =set;    
    }
    
    public Vector getPattern(){
        return set;
    }
    
    /**
     * Past the end it returns -1 and resets, so a stored -1 cannot be told apart from the end
     * marker.
     */
    public int getNextElement(){
        if(count < set.size()){
            return (Integer)set.get(count++);
        }
        else{
            reset();
            return -1;
        }
    }    
    
    public void reset(){
        count = 0;
    }
    
    public void closeThis(){
        set.removeAllElements();
    }
}

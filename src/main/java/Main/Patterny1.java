package Main;

import java.util.Vector;

public class Patterny1 {
    private Vector set1;
    private int count1 = 0;
    Patterny1(){
        
    }
    
    public void setPattern1(Vector set){
        // Keeps the caller's vector, so closeThis1 empties it for the caller too.
        set1 =set;    
    }
    
    public Vector getPattern1(){
        return set1;
    }
    
    /**
     * The sequence [4,7] yields 4, 7, -1, 4.
     */
    public int getNextElement1(){
        if(count1 < set1.size()){
            return (Integer)set1.get(count1++);
        }
        else{
            reset1();
            return -1;
        }
    }    
    
    public void reset1(){
        count1 = 0;
    }
    
    public void closeThis1(){
        set1.removeAllElements();
    }
}

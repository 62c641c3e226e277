/*
 * Holds a growable, ordered list of objects with a substrate type fixed by the constructor and a
 * settable cut line; each list method passes straight to an internal Vector, so index rules and
 * exceptions are Vector's.
 */
import java.io.Serializable;
import java.util.Vector;

public class SVector implements Serializable {
  
  private int cutline;
  private int substrate;
  
  public SVector(int type) { substrate = type; }
  
  /**
   * Starts with room for 10 elements and grows by 5 when full.
   */
  private Vector stepvect = new Vector(10, 5);
  
  public void add(Object obj) { stepvect.addElement(obj); }
  
  public void insertAt(Object obj, int index) {
    stepvect.insertElementAt(obj, index);
  }
  
  public void removeAt(int index) { stepvect.removeElementAt(index); }
  
  public int getsize() { return stepvect.size(); }
  
  public void trimtosize() { stepvect.trimToSize(); }
  
  public void set(Object obj, int index) {
    stepvect.setElementAt(obj, index);
  }
  
  public Object get(int index) { return stepvect.elementAt(index); }
  
  public int getcutline() { return cutline; }
  
  public void setcutline(int cl) { cutline = cl; }
  
  public int getsubstrate() { return substrate; }
  
}

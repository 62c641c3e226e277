import java.io.Serializable;

class Step implements Serializable {

  public Step(int colornum) { mask = new Mask(colornum); }
  
  private int stepcode = 0;
  /* The stepcode tells what operation is performed in this step. */
  
  private int depth = 0;
  /* The depth is a number which corresponds to the thickness (in 
     nanometers) of the step. It can represent the depth of oxide
     growth, the depth of material deposition, or the distance down
     to which a substance is implanted or diffused. */

  private int concentration = 0;
  /* The concentration is a number which corresponds to the concentration
     of dopants implanted into this layer. */

  private boolean clearfield = true;
  /* The clearfield boolean tells whether this pattern step uses
     a clear field or darkfield mask. */

  private Mask mask;
  /* The mask used when this step patterns a layer. */
  
  public int getstepcode() { return stepcode; }
  
  public void setstepcode(int sc) { stepcode = sc; }
  
  public int getdepth() { return depth; }
  
  public int getdepthnm() {
    
    int d = 0;
    if (stepcode == 1) {
      if (depth <= 4) d = (depth*10) + 10;
      else if (depth == 5) d = 75;
      else if (depth > 5) d = (depth-5)*100;
    }
    else if (stepcode == 2 || stepcode == 3 || stepcode == 4 || stepcode == 5) {
      d = (depth*125) + 125;
    }
    else if (stepcode == 6 || stepcode == 7) d = (depth*250) + 250;
    return d;
    
  }
  
  public void setdepth(int d) { depth = d; }
  
  public int getconcentration() { return concentration; }
  
  public int getconcentrationsqcm() {
    
    int c = 0;
    if (stepcode == 6) c = -(concentration + 1);
    else if (stepcode == 7) c = concentration + 1;
    return c;
    
  }
  
  public void setconcentration(int c) { concentration = c; }
  
  public boolean getclearfield() { return clearfield; }
  
  public void setclearfield(boolean f) { clearfield = f; }
  
  public boolean masknecessary() {
    
    return (stepcode >= 8 && stepcode < 12);
    
  }
  
  public Mask getmask() { return mask; }
  
  public String toString() {
    
    String temp = new String();
    switch (stepcode) {
    case 0 :
      temp = "None ";
      break;
    case 1 :
      temp = "Grow Oxide ";
      break;
    case 2 :
      temp = "Deposit Oxide ";
      break;
    case 3 :
      temp = "Deposit Polysilicon ";
      break;
    case 4 :
      temp = "Deposit Aluminum ";
      break;
    case 5 :
      temp = "Deposit Photoresist ";
      break;
    case 6 :
      temp = "Implant Donors ";
      break;
    case 7 :
      temp = "Implant Acceptors ";
      break;
    case 8 :
      temp = "Pattern Oxide ";
      break;
    case 9 :
      temp = "Pattern Polysilicon ";
      break;
    case 10 :
      temp = "Pattern Metal ";
      break;
    case 11 :
      temp = "Pattern Photoresist ";
      break;
    case 12 :
      temp = "Strip Photoresist ";
    }

    if (stepcode == 6 || stepcode == 7) {
      temp = temp + " with a concentration of 10^" + Math.abs(getconcentrationsqcm())
	+ " per sq cm, and anneal ";
    }

    if (stepcode >= 1 && stepcode <= 4 || stepcode == 6 || stepcode == 7) {
      temp = temp + "to a depth of " + getdepthnm() + " nm";    
    }

    if (masknecessary()) {
      if (clearfield) temp = temp + "using clearfield mask";
      else temp = temp + "using darkfield mask";
    }

    return temp;
    
  }
  
}

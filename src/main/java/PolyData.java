/*
 * Keeps a stack of wafer layers as two parallel vectors, one of polygons and one of integer type
 * codes, sharing one index. Every add and removal must touch both. The constructor adds a
 * substrate at index 0, then fills in its outline. Type codes choose label and colour: negative is
 * N-type with exponent -type, zero neutral, 1 to 19 P-type, and the four constants mark other
 * materials.
 */
import java.awt.Color;
import java.awt.Polygon;
import java.util.Vector;

public class PolyData {
	public PolyData(int substrate, int xratio, int yratio) {

		addlayer(substrate);   // layer substrate

		// The first 181 points run rightwards along y=2, the next 181 run back leftwards along
		// y=-2*yratio, closing a strip; xratio 8 gives x from 0 to 360 in steps of 2, while xratio
		// below 4 yields zero width through integer division.
		int tempx[] = new int[362];
		int tempy[] = new int[362];
		for (int i=0; i<=180; i++) {
			tempx[i]=(xratio/4)*i;
		}
		for (int i=0; i<=180; i++) {
			tempx[i+181]=(xratio/4)*180-(xratio/4)*i;
		}
		for (int i=0; i<=180; i++) {
			tempy[i]=+2;
		}
		for (int i=0; i<=180; i++) {
			tempy[i+181]=-2*yratio;
		}

		setlayer(new Polygon(tempx,tempy,362),0);
	}

	Vector layervector = new Vector(5,5);
	Vector typevector = new Vector(5,5);

	public Polygon getlayer(int layer) {
		return (Polygon) layervector.elementAt(layer);
	}

	/**
	 * setElementAt only replaces an existing slot, which is why the constructor adds the layer
	 * before setting it.
	 */
	public void setlayer(Polygon polyg, int layer) {
		layervector.setElementAt(polyg,layer);
	}

	public void addlayer(int type) {
		layervector.addElement(new Polygon());
		typevector.addElement(new Integer(type));
	}

	public void addlayer(int type, Polygon poly) {
		layervector.addElement(poly);
		typevector.addElement(new Integer(type));
	}


	public int size() {
		return layervector.size();
	}

	public int getlayertype(int layer) {
		return ((Integer)typevector.elementAt(layer)).intValue();
	}

	public String getlayertypestring(int layer) {
		int type = getlayertype(layer);
		String typestring = new String();
		if (type < 0) {
			typestring = new StringBuffer("N-type Si, concentration 10^").append(-type).toString();
		}
		else if (type == 0) {
			typestring = "Neutral Si";
		}
		else if (type > 0 && type<20) {
			typestring = new StringBuffer("P-type Si, concentration 10^").append(type).toString();
		}
		else if (type == polysilicon) {
			typestring = "Polysilicon";
		}
		else if (type == metal) {
			typestring = "Metal";
		}
		else if (type == oxide) {
			typestring = "Oxide";
		}
		else if (type == photoresist) {
			typestring = "Photoresist";
		}

		return typestring;
	}

	public Color getlayercolor(int layer) {
		int type = getlayertype(layer);
		Color typecolor = new Color(0,0,0);
		if (type < 0) {
			// A deeper N doping lowers red by 11 per exponent step, so type -5 gives red 200.
			typecolor = new Color(255-11*(-type),255,0);
		}
		else if (type == 0) {
			typecolor = new Color(255,255,0);
		}
		else if (type > 0 && type<20) {
			typecolor = new Color(255,255-11*(type),0);
		}
		else if (type == polysilicon) {
			typecolor = new Color(221,0,221);
		}
		else if (type == metal) {
			typecolor = new Color(0,255,255);
		}
		else if (type == oxide) {
			// Each lower oxide layer darkens the grey by 24, so the second oxide gets 231.
			int temp = oxidelayernumber(layer);
			typecolor = new Color(255-24*temp,255-24*temp,255-24*temp);
		}
		else if (type == photoresist) {
			typecolor = new Color(150,100,50);
		}

		return typecolor;
	}



	private int oxidelayernumber(int layer) {
		int num=0;
		for (int i=0; i<layer; i++) {
			if (getlayertype(i) == oxide) {
				num++;
			}
		}
		return num;
	}



	public final static int polysilicon = 1000;
	public final static int metal = 2000;
	public final static int oxide = 3000;
	public final static int photoresist = 4000;

	/**
	 * Removing from both vectors keeps polygons and types aligned by index.
	 */
	public void removelayer(int layer) {
		layervector.removeElementAt(layer);
		typevector.removeElementAt(layer);
	}
}

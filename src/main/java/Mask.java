/*
 * Holds one serializable 45 by 45 grid of bits for a mask, plus a colour index that getcolor maps
 * to one of ten AWT colours and a pattern index.
 */
import java.awt.Color;
import java.io.Serializable;
import java.util.BitSet;

class Mask implements Serializable {
	public Mask(int colornum) {
		// Wraps the number into 0 to 9, so mask 12 gets index 2 (blue); a negative number stays
		// negative and getcolor gives black.
		maskcolorindex=(colornum % 10);
		maskpatternindex=0;
	}

	public boolean getbit(int x, int y) {
	    // Bits are stored column by column, x*45+y, so (2,3) is bit 93; a y above 44 reaches into
	    // the next column.
	    return maskarray.get(x*45+y);
	}

	public void setbit(boolean b, int x, int y) {
		if (b)
			maskarray.set(x*45+y);
		else
			maskarray.clear(x*45+y);
	}

	public int getcolorindex() {
		return maskcolorindex;
	}

	/**
	 * Not wrapped like the constructor; any index outside 0 to 9 makes getcolor return black.
	 */
	public void setcolorindex(int c) {
		maskcolorindex=c;
	}

	public Color getcolor() {
		Color color=new Color(0,0,0);
		if (maskcolorindex==0) color=Color.green;
		else if (maskcolorindex==1) color=Color.red;
		else if (maskcolorindex==2) color=Color.blue;
		else if (maskcolorindex==3) color=Color.gray;
		else if (maskcolorindex==4) color=Color.pink;
		else if (maskcolorindex==5) color=Color.white;
		else if (maskcolorindex==6) color=Color.orange;
		else if (maskcolorindex==7) color=Color.cyan;
		else if (maskcolorindex==8) color=Color.magenta;
		else if (maskcolorindex==9) color=Color.yellow;
		return color;
	}

	public int getpatternindex() {
		return maskpatternindex;
	}
	public void setpatternindex(int p) {
		maskpatternindex=p;
	}

	private BitSet maskarray=new BitSet(45*45);
	private int maskcolorindex;
	private int maskpatternindex;
}

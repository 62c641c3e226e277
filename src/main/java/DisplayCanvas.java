/*
 * Draws a chip cross section on an AWT canvas: a scale axis along the bottom and left, a materials
 * key in the left margin, and the coloured layer polygons of a PolyData. getcrosssection passes a
 * step vector to CalculateCS, stores the returned polygons and requests a repaint. update renders
 * through paint into an off-screen image and can overlay a PatternFilter copy. setsizes must be
 * called after a resize so the offsets and scale ratios match the canvas.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.FilteredImageSource;

public class DisplayCanvas extends Canvas {

	public DisplayCanvas() {
		setBackground(Color.black);
		drawcut=false;
		repaint();
	}
	public Dimension getMinimumSize() {
		return new Dimension(620,180);
	}
	public void update(Graphics g) {
	// Draw off-screen, then overlay the pattern filter to hatch metal and polysilicon if enabled
		Image newimage=createImage(getSize().width,getSize().height);
		Graphics newgraphics=newimage.getGraphics();
		paint(newgraphics);
		g.drawImage(newimage,0,0,null);
		if (pattern){
			FilteredImageSource ip=new FilteredImageSource(newimage.getSource(),new PatternFilter());

			Image nextimage=createImage(ip);
			MediaTracker Tracker = new MediaTracker(this);
			int PatternFilterID=1;
			Tracker.addImage(nextimage,PatternFilterID);
			try {
				// Blocks until the filtered image has been produced, so drawImage receives its
				// pixels; an interrupt is swallowed and drawing goes on.
				Tracker.waitForID(PatternFilterID);
			} catch(InterruptedException t){};
			g.drawImage(nextimage,0,0,null);
		}
		newgraphics.dispose();
	}
	public void paint(Graphics g) {
		g.translate(dx,dy);
		drawgrid(g);
		drawkey(g);
		// Stored polygons are always redrawn; drawcut alone leads to the "not calculated" message
		// when polydata is null.
		if (drawcut || polydata!=null) {
			drawcrosssection(g);
			drawcut=false;
		}
		g.translate(-dx,-dy);
		printing=false;
	}

	private void drawgrid(Graphics g) {
		g.setColor(Color.white);
		g.drawLine(-1,-dy,-1,1);
		g.drawLine(-1,2,45*xratio,2);
		// One tick every xratio pixels across 45 units, with every fifth tick longer; with xratio
		// 25, the long ticks fall at 0, 125, 250 and so on.
		for (int i=0; i<45*xratio; i+=xratio) {
			if (i%(xratio*5)==0)
				g.drawLine(i,2,i,6);
			else
				g.drawLine(i,2,i,4);
		}
		// Ticks run up the left axis every yratio pixels, counting negative from the baseline.
		for (int i=0; i>-dy; i-=yratio) {
			g.drawLine(-1,i,-4,i);
		}
	}

	private void drawcrosssection(Graphics g) {
		if (polydata!=null) {
			int size=polydata.size();
			for (int i=0; i<size; i++) {
				g.setColor(polydata.getlayercolor(i));
				g.fillPolygon(polydata.getlayer(i));
			}
		} else
			g.drawString("the cross section has not been calculated",20,-20);
	}

	public void getcrosssection(SVector stepvector, int stepnum) {
		drawcrosssection(CalculateCS.Calculate(stepvector,stepnum,xratio,yratio));
	}

	public void drawcrosssection(PolyData pd) {
		drawcut=true;
		polydata=pd;
		repaint();
	}

	/**
	 * Paints straight onto the caller's Graphics, with no off-screen buffer and no pattern
	 * overlay.
	 */
	public void requestprint(Graphics g) {
		drawcut=true;
		printing=true;
		paint(g);
	}

	private void drawkey(Graphics g) {

		g.setFont(new Font("SansSerif",Font.BOLD,12));
        g.setColor(Color.lightGray);
		int fontheight=g.getFontMetrics().getAscent();
		// Key rows start at the top edge (-dy) and move down by the font ascent.
		int therow=-dy+fontheight;
		g.drawString("Materials",-68,therow);

		therow+=fontheight;
		g.drawString("Key",-50,therow);
		therow=therow+fontheight+3;

		g.setFont(new Font("SansSerif",Font.PLAIN,10));
		fontheight=g.getFontMetrics().getMaxAscent()+1;

		g.setColor(new Color(0,255,0));
		g.fillRect(-72,therow+3-fontheight,13,fontheight-3);
		g.drawString("N-type Si",-56,therow);
		// The unlabelled swatches step the colour between their labelled neighbours.
		therow+=fontheight;
		g.setColor(new Color(125,255,0));
		g.fillRect(-72,therow+3-fontheight,13,fontheight-3);
		therow+=fontheight;
		g.setColor(new Color(255,255,0));
		g.fillRect(-72,therow+3-fontheight,13,fontheight-3);
		g.drawString("Neutral Si",-56,therow);
		therow+=fontheight;
		g.setColor(new Color(255,125,0));
		g.fillRect(-72,therow+3-fontheight,13,fontheight-3);
		therow+=fontheight;
		g.setColor(new Color(255,0,0));
		g.fillRect(-72,therow+3-fontheight,13,fontheight-3);
		g.drawString("P-type Si",-56,therow);

		fontheight=g.getFontMetrics().getHeight();
		therow=therow+fontheight+3;

		g.setColor(new Color(231,231,231));
		g.fillRect(-72,therow+3-fontheight,4,fontheight-3);
		g.setColor(new Color(207,207,207));
		g.fillRect(-68,therow+3-fontheight,5,fontheight-3);
		g.setColor(new Color(183,183,183));
		g.fillRect(-63,therow+3-fontheight,4,fontheight-3);
		g.setColor(Color.lightGray);
		g.drawString("Oxide",-56,therow);
		therow+=fontheight;
		g.setColor(new Color(221,0,221));

		g.fillRect(-72,therow+3-fontheight,13,fontheight-3);
		g.setColor(new Color(222,0,222));
		g.drawString("Polysilicon",-56,therow);
		therow+=fontheight;
		g.setColor(new Color(0,255,255));
		g.fillRect(-72,therow+3-fontheight,13,fontheight-3);
		g.setColor(new Color(0,254,254));
		g.drawString("Metal",-56,therow);
		therow=therow+fontheight+3;
		g.setColor(Color.lightGray);
		g.drawString("Width:Height",-70,therow);
		therow+=fontheight;
		g.drawString("ratio is ~1:2",-67,therow);
	}

	public void setsizes() {
		int width = getSize().width;
		int height = getSize().height;
		dy=height-10;
		// Six vertical units fill the height; xratio is rounded down to a multiple of 4, e.g.
		// width 700 gives 626/45 = 13, then 12.
		yratio=dy/6;
		xratio=(width-dx)/45;
		xratio-=(xratio % 4);
	}

	public void setpatterning(boolean p) {
		pattern=p;
	}

	/**
	 * Width of the left margin that holds the key, which is drawn at negative x.
	 */
	private int dx=74;
	private int dy=170;
	private int xratio=25;
	private int yratio=12;
	private int pixels[];
	private PolyData polydata;
	private boolean drawcut;
	private boolean pattern=false;
	private boolean printing=false;
}

/*
 * Implements an AWT canvas for editing masks on a 45-by-45 cell grid, with a colour key of the
 * steps in a left margin and a cut-line marker in the top and left margins. Mouse events are
 * translated by the margin offset, then either toggle single cells, stretch a rubber-band
 * rectangle that fills a block of cells on release, or pick a cut line stored in the step vector.
 * Painting draws the key, grid ticks, the masks of every step up to the current one and the
 * cut-line marker, and `notifystepchange` picks which step's mask is edited and whether editing is
 * allowed. `boxsize`, `currentmask`, `currentRect` and `oldRect` are shared between the mouse
 * handlers and the drawing code.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class MaskCanvas extends Canvas implements MouseMotionListener {

  /**
   * The step vector needs at least one step, because the last index is used as the starting step;
   * `notifystepchange` then loads that step's mask and active flag.
   */
  public MaskCanvas(SVector sv) {
    setBackground(Color.black);
    drawmode = true;
    stepvector = sv;
    currentstepnumber = stepvector.getsize()-1;

    addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent evt) {
        MaskCanvas.this.mouseClicked(evt);
      }
      public void mousePressed(MouseEvent evt) {
        MaskCanvas.this.mousePressed(evt);
      }
      public void mouseReleased(MouseEvent evt) {
        MaskCanvas.this.mouseReleased(evt);
      }
    }
    );
    addMouseMotionListener(this);
    validate();
    notifystepchange(currentstepnumber);
  }

  public Dimension getMinimumSize() {
    return new Dimension(310,240);
  }


  /**
   * Clicks inside the grid set the cell under the pointer, e.g. with boxsize 5 a click at (130,20)
   * becomes (50,6) after the margin shift and sets cell (10,1). Clicks in the strip above the grid
   * store the column index (e.g. x 25 gives 5), and clicks in the 14-pixel strip left of the grid
   * store 1000 plus the row index.
   */
  public void mouseClicked(MouseEvent evt) {
    int x = evt.getX();
    int y = evt.getY();
    x-=dx;  y-=dy;
    if (active && x>=0 && y>=0 && x<45*boxsize && y<45*boxsize)  {
      currentmask.setbit(drawmode,x/boxsize,y/boxsize);
    }
    if (x>0 && y<0 && x<45*boxsize) { // set new y cutline
      stepvector.setcutline(x/boxsize);
    }
    if (x<0 && x>-14 && y>0 && y<45*boxsize) { // set new x cutline
      stepvector.setcutline(1000+y/boxsize);
    }
    repaint();
  }//end mouse Clicked

  public void mouseMoved(MouseEvent evt) {
    int x = evt.getX();
    int y = evt.getY();
    x-=dx;  y-=dy;

    // The hand cursor covers the same two cut-line strips that the click and release handlers act
    // on, and the crosshair shows only when the current step allows editing.
    if ((x>0 && y<0 && x<45*boxsize) || (x<0 && x>-14 && y>0 && y<45*boxsize)) {
      setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
    else if (x>=0 && y>=0 && y<=45*boxsize && x<=45*boxsize && active) {
      setCursor(Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
    }
    else {
      setCursor(Cursor.getDefaultCursor());
    }
  }

  public void mousePressed(MouseEvent e) {

    if (active) {
      int x = e.getX();
      int y = e.getY();
      x-=dx;  y-=dy;
      if (x>=0 && y>=0 && y<=45*boxsize && x<=45*boxsize) {
        // Snaps the anchor to the top-left corner of the pressed cell, e.g. x 23 with boxsize 5
        // becomes 20; a zero-size rectangle marks a drag in progress.
        currentRect = new Rectangle(x-(x%boxsize), y-(y%boxsize), 0, 0);
      }
    }

  } // end mousePressed

  public void mouseDragged(MouseEvent e) {

    if (active && currentRect != null) {
      int limit;
      int x = e.getX();
      int y = e.getY();
      x-=dx;  y-=dy;
      // Snaps the pointer to a cell corner so width and height stay whole multiples of boxsize.
      x-=(x)%boxsize;
      y-=(y)%boxsize;

      // Pulling to or past the top or left edge uses -1, so the normalised rectangle reaches cell
      // 0: anchor 10 and x -1 give width -11, normalised to x 0 and width 11, covering cells 0 and
      // 1.
      if (x<=0) x=-1;
      if (y<=0) y=-1;

      // Capping at 45*boxsize lets the block reach the last cell, 44, without passing the grid
      // edge.
      limit = 45*boxsize;
      if (x>limit) x=limit;
      if (y>limit) y=limit;

      updateSize(x, y);
    }
  } // end MouseDragged

  public void mouseReleased(MouseEvent e) {

    // With no rectangle in progress (press outside the grid or editing inactive), releasing over a
    // cut-line strip also sets the cut line, so a press-drag-release along the strip works like a
    // click.
    if (currentRect==null) {
      int x = e.getX();
      int y = e.getY();
      x-=dx;  y-=dy;
      if (x>0 && y<0 && x<45*boxsize) { // set new y cutline
        stepvector.setcutline(x/boxsize);
      }
      if (x<0 && x>-14 && y>0 && y<45*boxsize) { // set new x cutline
        stepvector.setcutline(1000+y/boxsize);
      }
      repaint();
    }

    if (active && currentRect!=null) {
      // The block is filled first, then `currentRect` is cleared so `drawrectangle` drops
      // `oldRect`; the repaint wipes the remaining XOR outline.
      setblock(currentRect);
      currentRect=null;
      drawrectangle();
      repaint();
    }

  } // end mouseReleased

  /**
   * Redraws the XOR outline only when the drag moves to a different cell corner, so drag events
   * inside one cell cause no drawing.
   */
  private void updateSize(int x, int y) {
    boolean redraw=false;

    if ((x-currentRect.x != currentRect.width) || (y-currentRect.y != currentRect.height)) {
      redraw=true;
    }
    currentRect.setSize(x-currentRect.x,y-currentRect.y);
    if (redraw) drawrectangle();
  }

  public void showcompletecutline() {
    drawcompletecutline = true;
    repaint();
  }

  /**
   * Forces the full cut line into this one paint on the given graphics.
   */
  public void requestprint(Graphics g) {
    drawcompletecutline = true;
    paint(g);
  }

  /**
   * Paints into an off-screen image of the canvas size and copies it in one call, replacing the
   * default clear-then-paint to avoid flicker.
   */
  public void update(Graphics g) {  // double buffering
    Image bufferimage = createImage(getSize().width,getSize().height);
    Graphics buffergraphics = bufferimage.getGraphics();
    paint(buffergraphics);
    g.drawImage(bufferimage, 0, 0, null);
    buffergraphics.dispose();
  }

  public void paint(Graphics g) {
    // Everything below is drawn in grid coordinates, with the key and cut-line markers at negative
    // coordinates inside the margins.
    g.translate(dx,dy);
    drawkey(g);
    drawgridlines(g);
    drawmask(g);
    drawcutline(g);

    // The full cut line lasts for one paint only, after `showcompletecutline` or `requestprint`.
    drawcompletecutline=false;

    g.setColor(Color.gray);
    g.drawLine(-dx,getSize().height-dy-1,getSize().width-dx,getSize().height-dy-1);

    g.translate(-dx,-dy);
  }

  /**
   * Draws in XOR mode on the live canvas, so drawing the previous outline again erases it before
   * the new one is drawn. `oldRect` keeps the anchor from the first call and only its size is
   * updated; when `currentRect` is null, `oldRect` is reset for the next drag.
   */
  private void drawrectangle() {  // xor rectangle mode
    Graphics g = getGraphics();
    g.translate(dx,dy);
    g.setColor(currentmask.getcolor().darker());
    g.setXORMode(Color.black);

    if (currentRect != null) {	  //Draw a new one.
      if (oldRect !=null) {
        Rectangle box = getDrawableRect(oldRect);
        g.drawRect(box.x, box.y, box.width-1, box.height-1);  // undraw old rectangle
      }
      else {
        oldRect = new Rectangle(currentRect.x,currentRect.y,currentRect.width,currentRect.height);
      }
      Rectangle box = getDrawableRect(currentRect);
      g.drawRect(box.x, box.y, box.width-1, box.height-1);    // draw new rectangle
      oldRect.width=currentRect.width;
      oldRect.height=currentRect.height;
    }
    else {
      oldRect=null;
    }

    g.setPaintMode();
    g.dispose();
  }

  /**
   * Draws the top and left borders with a tick at every cell, longer ticks at every fifth cell.
   */
  private void drawgridlines(Graphics g) {
    g.setColor(Color.darkGray);
    g.drawLine(-1,-1,-1,45*boxsize);
    g.drawLine(-1,-1,45*boxsize,-1);

    for (int i=0; i<45*boxsize; i+=boxsize) {
      if (i%(boxsize*5)==0) {
        g.drawLine(-1,i,-5,i);
        g.drawLine(i,-1,i,-5);
      }
      else {
        g.drawLine(-1,i,-3,i);
        g.drawLine(i,-1,i,-3);
      }
    }
  }

  /**
   * Masks are layered in step order, so later steps paint over earlier ones. `currentmask` is
   * reassigned as the loop runs, so after a paint it refers to the last step up to the current one
   * that needs a mask.
   */
  private void drawmask(Graphics g) {
    for (int i=0; i<=currentstepnumber; i++) {
      if (((Step)(stepvector.get(i))).masknecessary()) {
        currentmask = ((Step)(stepvector.get(i))).getmask();
        g.setColor(currentmask.getcolor());
        for (int j=0; j<45; j++) {
          for (int k=0; k<45; k++) {
            if (currentmask.getbit(j,k)) {
              // Pattern indices 0 to 6 match the swatches drawn by `drawkey`; other indices draw
              // nothing for a set cell.
              switch (currentmask.getpatternindex()) {
                case 0: // solid fill
                  g.fillRect(boxsize*j,boxsize*k,boxsize,boxsize);
                  break;
                case 1: // diagonal
                  g.drawLine(boxsize*j + boxsize/4,boxsize*k,boxsize*j+boxsize, boxsize*k+boxsize-boxsize/4);
                  g.drawLine(boxsize*j,boxsize*k + boxsize/4,boxsize*j+boxsize-boxsize/4, boxsize*k+boxsize);
                  break;
                case 2: // |
                  g.drawLine(boxsize*j, boxsize*k,boxsize*j,boxsize*k+boxsize);
                  g.drawLine(boxsize*j+boxsize-1, boxsize*k,boxsize*j+boxsize-1,boxsize*k+boxsize);
                  break;
                case 3: // -
                  g.drawLine(boxsize*j,boxsize*k, boxsize*j+boxsize, boxsize*k);
                  g.drawLine(boxsize*j,boxsize*k+boxsize-1, boxsize*j+boxsize, boxsize*k+boxsize-1);
                  break;
                case 4: // +
                  g.drawLine(boxsize*j+boxsize/2, boxsize*k,boxsize*j+boxsize/2,boxsize*k+boxsize);
                  g.drawLine(boxsize*j,boxsize*k + boxsize/2, boxsize*j+boxsize, boxsize*k + boxsize/2);
                  break;
                case 5: // X
                  g.drawLine(boxsize*j, boxsize*k,boxsize*j+boxsize, boxsize*k+boxsize);
                  g.drawLine(boxsize*j, boxsize*k+boxsize,boxsize*j+boxsize, boxsize*k);
                  break;
                case 6: // .
                  g.fillRect(boxsize*j+boxsize/4, boxsize*k+boxsize/4, boxsize/2, boxsize/2);
                  break;
              }
            }
          }
        }
      }
    }
  }

  /**
   * Sets every cell wholly inside the normalised rectangle. E.g. boxsize 5, x 10, width 15 covers
   * cells 2 to 4; a press and release without a drag gives width 0, widened to 1, which covers no
   * cell, so single cells come from `mouseClicked`.
   */
  private void setblock(Rectangle rect) {
    rect = getDrawableRect(rect);

    int xend = (rect.x+rect.width)/boxsize;
    int yend = (rect.y+rect.height)/boxsize;

    for (int x=rect.x/boxsize; x<xend; x++) {
      for (int y=rect.y/boxsize; y<yend; y++) {
        currentmask.setbit(drawmode,x,y);
      }
    }

  }

  /**
   * Turns a negative width or height into a positive one ending at the anchor, e.g. x 20 and width
   * -10 become x 11 and width 10, and clips it at 0. A zero size becomes 1 so the outline and cell
   * loops still have a valid rectangle.
   */
  private Rectangle getDrawableRect(Rectangle originalRect) {
    int x = originalRect.x;
    int y = originalRect.y;
    int width = originalRect.width;
    int height = originalRect.height;

    if (width < 0) {
      width = -width;
      x = x - width + 1;
      if (x<0) {
        width+=x;
        x=0;
      }
    }
    if (height < 0) {
      height = -height;
      y = y - height + 1;
      if (y<0) {
        height+=y;
        y=0;
      }
    }

    if (width==0) width = 1;
    if (height==0) height = 1;

    return new Rectangle(x,y,width,height);
  }

  /**
   * Lists each step up to the current one that needs a mask: a label for step codes 8 to 11, a
   * swatch of its pattern and its field type, all in the left margin.
   */
  private void drawkey(Graphics g) {
    int y=2;
    g.setFont(new Font("SansSerif",Font.BOLD,12));
    g.setColor(Color.lightGray);
    g.drawString("Mask Key",-70,0);
    g.setFont(new Font("SansSerif",Font.PLAIN,10));
    int height = g.getFontMetrics().getHeight();
    Step tempstep;
    String tempstring;
    for (int i=0; i<=currentstepnumber; i++) {
      tempstep = (Step)stepvector.get(i);
      if (tempstep.masknecessary()) {
        g.setColor(tempstep.getmask().getcolor());
        tempstring = new StringBuffer("Step ").append(i+1).append(", ").toString();
        switch (tempstep.getstepcode()) {
          case 8:
            g.drawString(new StringBuffer(tempstring).append("oxide").toString(),-79,y+height);
            break;
          case 9:
            g.drawString(new StringBuffer(tempstring).append("poly").toString(),-79,y+height);
            break;
          case 10:
            g.drawString(new StringBuffer(tempstring).append("metal").toString(),-79,y+height);
            break;
          case 11:
            g.drawString(new StringBuffer(tempstring).append("photo").toString(),-79,y+height);
            break;
        }
        // Each entry is advanced by a line even when the step code has no label, so entries keep
        // their spacing.
        y+=height;
        switch (tempstep.getmask().getpatternindex()) {
          case 0: // solid fill
            g.fillRect(-74,y+3,13,height-3);
            break;
          case 1: // diagonal
            g.drawLine(-63,y+3,-61,y+5);
            g.drawLine(-65,y+3,-61,y+7);
            g.drawLine(-68,y+3,-61,y+10);
            g.drawLine(-70,y+3,-61,y+12);
            g.drawLine(-73,y+3,-63,y+13);
            g.drawLine(-74,y+4,-65,y+13);
            g.drawLine(-74,y+7,-68,y+13);
            g.drawLine(-74,y+9,-70,y+13);
            g.drawLine(-74,y+12,-73,y+13);
            break;
          case 2: // |
            g.drawLine(-74,y+3,-74,y+13);
            g.drawLine(-70,y+3,-70,y+13);
            g.drawLine(-69,y+3,-69,y+13);
            g.drawLine(-65,y+3,-65,y+13);
            g.drawLine(-64,y+3,-64,y+13);
            g.drawLine(-60,y+3,-60,y+13);
            break;
          case 3: // -
            g.drawLine(-74,y+3,-61,y+3);
            g.drawLine(-74,y+7,-61,y+7);
            g.drawLine(-74,y+8,-61,y+8);
            g.drawLine(-74,y+12,-61,y+12);
            break;
          case 4: // +
            g.drawLine(-72,y+3,-72,y+13);
            g.drawLine(-67,y+3,-67,y+13);
            g.drawLine(-62,y+3,-62,y+13);
            g.drawLine(-74,y+5,-60,y+5);
            g.drawLine(-74,y+10,-60,y+10);
            break;
          case 5: // X
            g.drawLine(-75,y+3,-65,y + 13);
            g.drawLine(-70,y+3,-60,y + 13);
            g.drawLine(-65,y+3,-60,y + 8);

            g.drawLine(-75,y+13,-65,y + 3);
            g.drawLine(-70,y+13,-60,y + 3);
            g.drawLine(-65,y+13,-60,y + 8);

            g.drawLine(-75,y+8,-70,y + 13);
            g.drawLine(-75,y+8,-70,y + 3);
            break;
          case 6: // .
            g.fillRect(-73,y+5,2,2);
            g.fillRect(-68,y+5,2,2);
            g.fillRect(-63,y+5,2,2);
            g.fillRect(-73,y+10,2,2);
            g.fillRect(-68,y+10,2,2);
            g.fillRect(-63,y+10,2,2);
            break;
        }
        if (tempstep.getclearfield()) {
          g.drawString("clear field",-57,y+height);
        }
        else {
          g.drawString("dark field",-57,y+height);
        }
        y = y+height+1;
      }
    }
  }

  /**
   * Decodes the stored cut line: values from 1000 up mark row (value - 1000), drawn as a
   * horizontal line with an arrow in the left margin; smaller values mark a column, drawn as a
   * vertical line with an arrow above the grid. E.g. boxsize 5, 1010 gives y 52, and 5 gives x 28.
   */
  private void drawcutline(Graphics g) {
    int cutline = stepvector.getcutline();
    int array1[] = {-1,-1,-10,-7,-7,-10};
    int array2[] = new int[6];
    g.setColor(new Color(200, 0, 250));
    int tempcl;
    if (cutline>=1000) {
      tempcl = (cutline-1000)*boxsize+boxsize/2;
      array2[0] = tempcl;
      array2[1] = 1+tempcl;
      array2[2] = 5+tempcl;
      array2[3] = 1+tempcl;
      array2[4] = tempcl;
      array2[5] = tempcl-4;
      g.fillPolygon(array1,array2,6);
      if (drawcompletecutline) {
        g.drawLine(0,tempcl,45*boxsize,tempcl);
      }
    }
    else {
      tempcl = cutline*boxsize+1+boxsize/2;
      array2[0] = tempcl;
      array2[1] = 1+tempcl;
      array2[2] = 5+tempcl;
      array2[3] = 1+tempcl;
      array2[4] = tempcl;
      array2[5] = tempcl-4;
      // Swapping the two coordinate arrays turns the left-margin arrow into the same arrow rotated
      // to point down from the top margin.
      g.fillPolygon(array2,array1,6);
      if (drawcompletecutline) {
        g.drawLine(tempcl,0,tempcl,45*boxsize);
      }
    }
  }

  public void notifystepchange(int stepnum) {
    // Switching to another step resets drawing to setting cells rather than clearing them.
    if (currentstepnumber != stepnum) {   // if moving between masks
      setdrawmode(true);
    }

    currentmask = ((Step) stepvector.get(stepnum)).getmask();
    setactive(((Step) stepvector.get(stepnum)).masknecessary());
    repaint();
    // The step number is stored after `repaint` is requested; the paint it schedules runs later
    // and sees the new value.
    currentstepnumber = stepnum;
  }

  public void setdrawmode(boolean mode) {
    drawmode = mode;
  }

  public void setactive(boolean b) {
    active = b;
  }


  /**
   * Fits the largest square cell that lets 45 cells fit in both directions after the margins, e.g.
   * a 400 by 300 canvas gives 320/45 = 7 and 286/45 = 6, so boxsize 6.
   */
  public void setboxsize() {
    int width = getSize().width;
    int height = getSize().height;
    width-=dx; height-=dy;
    if (width/45<height/45) {
      boxsize=width/45;
    }
    else {
      boxsize=height/45;
    }
  }

  /**
   * The left margin holds the key and the row cut-line arrow; the top margin holds the column
   * arrow.
   */
  private int dx=80, dy=14;  //translation for key
  private boolean drawmode, drawcompletecutline=false;
  private boolean active;
  private Mask currentmask;
  private Rectangle currentRect, oldRect;
  private SVector stepvector;
  private int currentstepnumber;
  /**
   * Pixels per grid cell; every mouse coordinate is divided by it to get a cell index.
   */
  private int boxsize=5;
}

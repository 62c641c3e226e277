import java.awt.image.RGBImageFilter;

/**
 * Re-colours two exact RGB values in a pattern, ignoring alpha when matching; other pixels pass
 * through unchanged.
 */
public class PatternFilter extends RGBImageFilter {
	public PatternFilter() {
		canFilterIndexColorModel = false;
	}//end constructor.

	public int filterRGB(int x,int y,int rgb) {
		int returncolor = rgb;

		if ( ( (y-x)%7 ) == 0) {
			//match the metal color
			if ( (rgb & 0xffffff) == 0x00ffff) {
				returncolor = 0xff0099bb;
			}
		}//end sub pattern changer.


		int xt = x%10;
		int yt = y%10;

		// Two 2x2 dots per 10-pixel tile, at offsets 0 and 5.
		if ( ((xt <= 1) && (yt <= 1)) ||
			 ( ((xt == 5) || (xt == 6)) && ((yt == 5) ||(yt == 6)) ) ) {
			//match the polysilicon color
			if ( (rgb & 0xffffff) == 0x00dd00dd) {
				returncolor = 0xffbbeebb;
			}
		}//end sub pattern changer.

		return returncolor;
	}//end rgb filter.
}

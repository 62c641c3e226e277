/*
 * Builds a chip cross-section by replaying a list of process steps onto layered polygons.
 * Calculate walks the steps from the first through stepnum and, by step code, deposits a film,
 * implants dopant, etches through a mask along a cut line, or strips photoresist. Each deposited
 * layer is a 362-point polygon. Its first 181 points trace the bottom from left to right and its
 * last 181 trace the top back from right to left, so points k and 361-k share an x. Calculate sets
 * the static xspace and yratio, and every helper reads them, so the helpers give meaningful
 * results only within a Calculate call.
 */
import java.awt.Polygon;

public class CalculateCS {
	public static PolyData Calculate(SVector stepvector, int stepnum, int xspac, int yspac) {
		Step step;
		PolyData polydata = new PolyData(stepvector.getsubstrate(),xspac, yspac);
		// yratio is nanometres per pixel of height: with yspac 40 it is 25, so a 500 nm film
		// becomes 20 pixels.
		yratio=1000/yspac;
		xspace=xspac;
		// stepnum is inclusive, so stepnum 0 replays only the first step.
		for (int i=0;i<=stepnum;i++) {
			step = (Step) stepvector.get(i);
			int stepcode=step.getstepcode();
			if (stepcode == 1 || stepcode == 2) {  //Silicon Dioxide
				deposit(PolyData.oxide, step.getdepthnm(), polydata);
			} else
			if (stepcode == 3) { //Polysilicon
				deposit(PolyData.polysilicon, step.getdepthnm(), polydata);
			} else
			if (stepcode == 4) { //Aluminum
				deposit(PolyData.metal, step.getdepthnm(), polydata);
			} else
			if (stepcode == 5) { //Photoresist
				deposit(PolyData.photoresist, step.getdepthnm(), polydata);
			} else
			if (stepcode == 6) { //Phosphorous Ion Implantation
				// Photoresist is stripped after each implant, so no resist carries into the next
				// step.
				implant(step.getconcentrationsqcm(),step.getdepthnm(),polydata);
				strip(PolyData.photoresist,polydata);
			} else
			if (stepcode == 7) { //Boron Ion Implantation
				implant(step.getconcentrationsqcm(),step.getdepthnm(),polydata);
				strip(PolyData.photoresist,polydata);
			} else
			if (stepcode == 8) { //Silicon Dioxide
				// Etching starts at the topmost layer, index size()-1, and recurses down toward
				// the substrate.
				etchrecursive(PolyData.oxide, polydata,stepvector.getcutline(), step.getmask(), step.getclearfield(), polydata.size()-1);
			} else
			if (stepcode == 9) { //Polysilicon
				etchrecursive(PolyData.polysilicon, polydata,stepvector.getcutline(), step.getmask(), step.getclearfield(), polydata.size()-1);
			} else
			if (stepcode == 10) { //Aluminum
				etchrecursive(PolyData.metal, polydata,stepvector.getcutline(), step.getmask(), step.getclearfield(), polydata.size()-1);
			} else
			if (stepcode == 11) { //Photoresist
				etchrecursive(PolyData.photoresist, polydata,stepvector.getcutline(), step.getmask(), step.getclearfield(), polydata.size()-1);
			} else
			if (stepcode == 12) { //Photoresist
				strip(PolyData.photoresist, polydata);
			}
		}
		return polydata;
	}

	private static void deposit(int material, int depth, PolyData polydata) {
		// The 362 points are 181 along the bottom and 181 back along the top, one every xspace/4
		// pixels. With xspace 12 a layer spans 180 times 3 = 540 pixels, the width of 45 mask
		// cells.
		int xarray[]=new int[362];
		int yarray[]=new int[362];
		int pixdepth;
		int i, layerindex;
		Polygon sublayer;

		// Existing photoresist is stripped before every deposit, including a new photoresist
		// deposit.
		strip(PolyData.photoresist,polydata);  //strip away photoresist.

		//first, find array groups
		for (i=0; i<=180; i++) {
			xarray[i]=(xspace/4)*i;
		}
		for (i=0; i<=180; i++) {
			xarray[i+181]=(xspace/4)*180-(xspace/4)*i;
		}
		layerindex=polydata.size();
		// Finds the layer to build on: the topmost one whose type is 20 or more, or the substrate
		// at index 0 if there is none. This skips doping layers, which implant gives types from
		// -19 to 19.
		while (--layerindex > 0 && polydata.getlayertype(layerindex) < 20) {}
		sublayer = polydata.getlayer(layerindex);
		// The new bottom copies the top surface of that layer point for point; a smaller y is
		// higher on screen.
		for (i=0; i<=180; i++) {
			yarray[i]=sublayer.ypoints[361-i];
		}
		pixdepth=depth/yratio;
		// A film thinner than one pixel is still drawn one pixel thick.
		if (pixdepth == 0) pixdepth=1;
		yarray[361]=yarray[0]-pixdepth;
		yarray[360]=yarray[1]-pixdepth;

		//deposit underneath
		for (i=2; i<179; i++) {
			if (yarray[i+2] < yarray[i]) {
				if (yarray[i+1] < yarray[i]) {
					yarray[361-i] = yarray[i] - ((yarray[i] - yarray[i+1]) + pixdepth);
				} else {
					yarray[361-i] = yarray[i] - (3 * (yarray[i] - yarray[i+2])/4 + pixdepth);
				}
			}
			else if (yarray[i-2] < yarray[i]) {
				if (yarray[i-1] < yarray[i]) {
					yarray[361-i] = yarray[i] - ((yarray[i] - yarray[i-1]) + pixdepth);
				} else {
					yarray[361-i] = yarray[i] - (3 * (yarray[i] - yarray[i-2])/4 + pixdepth);
				}
			}
			else {
				yarray[361-i] = yarray[i] - pixdepth;
			}
		}
		yarray[182]=yarray[179]-pixdepth;
		yarray[181]=yarray[180]-pixdepth;

		polydata.addlayer(material,new Polygon(xarray,yarray,362));
	}

	/**
	 * Walks the layers from the given index downward by recursion. Each layer of the etched
	 * material loses its thickness, with its top pulled onto its bottom, at every mask cell whose
	 * bit differs from clearfield and where the surface just above is exposed. A cutline of 1000
	 * or more reads bits as getbit(i, cutline-1000); a smaller cutline reads getbit(cutline, i).
	 */
	private static void etchrecursive(int material, PolyData polydata, int cutline, Mask mask, boolean clearfield, int layer) {
		Polygon sublayer;

		if (polydata.getlayertype(layer) == material) {
			sublayer = polydata.getlayer(layer);
			if (cutline>=1000) { //leaving leg for x values
				cutline-=1000;
				// Each of the 45 mask cells covers four bottom points, 4i to 4i+3, paired with the
				// top points 361-4i down to 358-4i.
				for (int i=0;i<45;i++) { //keep left as x index and right as y index.
					if (mask.getbit(i,cutline) && !clearfield || !mask.getbit(i,cutline) && clearfield) {
						// Each probe sits one pixel above the top point and one pixel to the side.
						// The point collapses only if nothing but this same layer covers it.
						if (isExposed(sublayer.xpoints[361-(i*4)]-1,sublayer.ypoints[361-(i*4)]-1,polydata,layer)) sublayer.ypoints[361-(i*4)]=sublayer.ypoints[i*4];
						if (isExposed(sublayer.xpoints[361-(i*4)-1],sublayer.ypoints[361-(i*4)-1]-1,polydata,layer)) sublayer.ypoints[361-(i*4)-1]=sublayer.ypoints[(i*4)+1];
						if (isExposed(sublayer.xpoints[361-(i*4)-2],sublayer.ypoints[361-(i*4)-2]-1,polydata,layer)) sublayer.ypoints[361-(i*4)-2]=sublayer.ypoints[(i*4)+2];
						if (isExposed(sublayer.xpoints[361-(i*4)-3]+1,sublayer.ypoints[361-(i*4)-3]-1,polydata,layer)) sublayer.ypoints[361-(i*4)-3]=sublayer.ypoints[(i*4)+3];
					}
				}
				// Top point 181, which shares its x with bottom point 180, follows mask cell 44.
				if (mask.getbit(44,cutline) && !clearfield || !mask.getbit(44,cutline) && clearfield) {
					if (isExposed(sublayer.xpoints[181]-1,sublayer.ypoints[181]-1,polydata,layer)) sublayer.ypoints[181]=sublayer.ypoints[180];
				}
				sublayer.ypoints[361]=sublayer.ypoints[360];
				// cutline is restored so the recursive call below still sees the 1000-offset form.
				cutline+=1000;
			} else {  //leaving legs for y values.
			for (int i=0;i<45;i++) {
					if (mask.getbit(cutline,i) && !clearfield || !mask.getbit(cutline,i) && clearfield) {
						if (isExposed(sublayer.xpoints[361-(i*4)]-1,sublayer.ypoints[361-(i*4)]-1,polydata,layer)) sublayer.ypoints[361-(i*4)]=sublayer.ypoints[i*4];
						if (isExposed(sublayer.xpoints[361-(i*4)-1]-1,sublayer.ypoints[361-(i*4)-1]-1,polydata,layer)) sublayer.ypoints[361-(i*4)-1]=sublayer.ypoints[(i*4)+1];
						if (isExposed(sublayer.xpoints[361-(i*4)-2]+1,sublayer.ypoints[361-(i*4)-2]-1,polydata,layer)) sublayer.ypoints[361-(i*4)-2]=sublayer.ypoints[(i*4)+2];
						if (isExposed(sublayer.xpoints[361-(i*4)-3]+1,sublayer.ypoints[361-(i*4)-3]-1,polydata,layer)) sublayer.ypoints[361-(i*4)-3]=sublayer.ypoints[(i*4)+3];
					}
				}

				if (mask.getbit(cutline,44) && !clearfield || !mask.getbit(cutline,44) && clearfield) {
					if (isExposed(sublayer.xpoints[181]-1,sublayer.ypoints[181]-1,polydata,layer)) sublayer.ypoints[181]=sublayer.ypoints[180];
				}
				sublayer.ypoints[361]=sublayer.ypoints[360];
			}
		}

		if (layer>0) {
			etchrecursive(material, polydata,cutline, mask, clearfield, layer-1);
		}

		// After the lower layers are done, a layer of type above 20 is handled wherever it has
		// zero thickness. At those points it is dropped onto the top of the nearest lower layer of
		// the etched material, above the substrate, where that surface is exposed. Films that
		// covered the etched layer thereby follow it down into the opening.
		if (polydata.getlayertype(layer)>20) {
			int nextlayer=layer-1;
			while (nextlayer>0 && polydata.getlayertype(nextlayer) != material) nextlayer--;
			if (nextlayer >0) {
				Polygon sublayer2;
				sublayer = polydata.getlayer(layer);
				sublayer2 = polydata.getlayer(nextlayer);
				for (int i=0;i<=180;i++) {
					if (sublayer.ypoints[361-i] == sublayer.ypoints[i]) {
						if (isExposed(sublayer2.xpoints[361-i], sublayer2.ypoints[361-i]-1,polydata,nextlayer)) {
							sublayer.ypoints[i]=sublayer2.ypoints[361-i];
							sublayer.ypoints[361-i]=sublayer2.ypoints[361-i];
						}
					}
				}
			}
		}
	}

	/**
	 * Adds one doping region for each stretch of exposed substrate, found by scanning x from 1 to
	 * 45*xspace. A stretch starts where a point 80 nm above the surface is uncovered and runs
	 * while a point 2 pixels above stays uncovered. The region reaches pixdepth/2 beyond each end
	 * and takes the 12-point outline.
	 */
	private static void implant(int concentration, int depth, PolyData polydata) {
		Polygon substrate;
		int subsheight, pixdepth;
		int xarray[], yarray[];
		int oldconcentration, newconc;
		double oldconc, conc;
		substrate=polydata.getlayer(0);
		// The surface height is read from point 361 of the substrate and used for the whole width.
		subsheight=substrate.ypoints[361];
		pixdepth=depth/yratio;
		yarray= new int[] {subsheight,subsheight,subsheight+(3*pixdepth)/10,subsheight+pixdepth/2,subsheight+(75*pixdepth)/100,subsheight+(9*pixdepth)/10,subsheight+pixdepth,subsheight+pixdepth,subsheight+(9*pixdepth)/10,subsheight+(75*pixdepth)/100,subsheight+pixdepth/2,subsheight+(3*pixdepth)/10};
		for (int i=1;i<45*xspace;i++) {
			if (isExposed(i,subsheight-80/yratio,polydata,0)) {
				xarray=new int[12];
				xarray[0]=i-pixdepth/2;
				while (isExposed(i,subsheight-2,polydata,0) && i<45*xspace) i++;
				xarray[1]=i+pixdepth/2;
				if ((xarray[1]-xarray[0])/2<pixdepth) pixdepth=(xarray[1]-xarray[0])/2;
				xarray[2]=xarray[1]-pixdepth/10;
				xarray[3]=xarray[1]-(3*pixdepth)/10;
				xarray[4]=xarray[1]-pixdepth/2;
				xarray[5]=xarray[1]-(4*pixdepth)/5;
				xarray[6]=xarray[1]-pixdepth;
				xarray[7]=xarray[0]+pixdepth;
				xarray[8]=xarray[0]+(4*pixdepth)/5;
				xarray[9]=xarray[0]+pixdepth/2;
				xarray[10]=xarray[0]+(3*pixdepth)/10;
				xarray[11]=xarray[0]+pixdepth/10;
				for (int j=0;j<12;j++) {
					if (xarray[j]<0) xarray[j]=0;
					if (xarray[j]>45*xspace) xarray[j]=45*xspace;
					if (yarray[j]>0) yarray[j]=0;
				}
				// The existing doping is the type of the topmost layer containing the region's
				// midpoint 2 pixels below the surface, or the substrate's type when no layer above
				// it does. Types here are signed base-10 exponents of concentration.
				oldconcentration=polydata.getlayertype(containedby((xarray[1]+xarray[0])/2,subsheight+2,polydata));
				if (oldconcentration >= 0) {
					oldconc=Math.pow(10,oldconcentration);
				} else {
					oldconc = -Math.pow(10,-oldconcentration);
				}
				// The per-square-centimetre dose exponent is spread over the implant depth in
				// centimetres, depth*10^-7, giving a volume concentration: exponent 12 over 100 nm
				// gives 10^12/10^-5 = 10^17.
				if (concentration >= 0) {
					conc=Math.pow(10,concentration)/(depth*Math.pow(10,-7));
				} else {
					conc=-(Math.pow(10,-concentration)/(depth*Math.pow(10,-7)));
				}
				// The signed sum is turned back into a rounded signed exponent, 0 when its
				// magnitude is below 1, and capped at plus or minus 19. For example, an existing
				// -16 plus a new 10^17 gives 9*10^16, whose logarithm 16.95 rounds to 17.
				if (oldconc+conc >= 1) {
					newconc=(int) Math.rint(Math.log(oldconc+conc)/Math.log(10));
				} else if (oldconc+conc <= -1) {
					newconc=-(int) Math.rint(Math.log(-(oldconc+conc))/Math.log(10));
				} else {
					newconc=0;
				}
				if (newconc > 19) newconc=19;
				if (newconc < -19) newconc=-19;
				polydata.addlayer(newconc,new Polygon(xarray,yarray,12));
			}
		}
	}

	/**
	 * Removes layers of the given type while walking the list from index 0 upward.
	 */
	private static void strip(int type, PolyData polydata) {
		for (int i=0;i<polydata.size();i++) {
			if (polydata.getlayertype(i) == type) {
				polydata.removelayer(i);
			}
		}
	}

	/**
	 * A point is exposed when no layer above the substrate contains it, or when it lies in the
	 * given layer and moving straight up out of that layer reaches open space. A point inside any
	 * other covering layer is not exposed.
	 */
	private static boolean isExposed(int x, int y, PolyData polydata, int layer) {
		boolean e=false;
		int inlayer;
		inlayer=containedby(x,y,polydata);
		if (inlayer <= 0) {
			e=true;
		} else {
			if (inlayer == layer) {
				int i = 1;
				while (inlayer==layer) {
					inlayer=containedby(x,y-i,polydata);
					i++;
				}
				if (inlayer <= 0) e=true;
			}
		}
		return e;
	}

	// topmost layer containing the point, or 0 if none above the substrate does
	private static int containedby(int x, int y, PolyData polydata) {
		int i;
		boolean e=true;
		for (i=polydata.size();i>0 && e;i--) {
			e = !polydata.getlayer(i-1).contains(x,y);
		}
		return i;
	}
	/**
	 * These defaults hold only until Calculate sets both fields from its arguments.
	 */
	private static int xspace=12;
	private static int yratio=24;
}

/*
 * Builds step lists directly and runs CalculateCS.Calculate through the last step. It then checks
 * the PolyData layers: which polygon points are etched, where implants lie, which layer types
 * appear, and how indexes convert to nanometres and concentrations. Codes follow the step choice,
 * for example 1 for grow oxide and 6 for implant donors.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Polygon;
import java.awt.Rectangle;
import org.junit.Test;

/* The rules that the cross-section and the step settings rest on. */
public class RulesTest {

  private SVector v;

  private Step add(int code, int depth, int concentration) {
    // The step takes the current list size, so its number matches its index.
    Step s = new Step(v.getsize());
    s.setstepcode(code);
    s.setdepth(depth);
    s.setconcentration(concentration);
    v.add(s);
    return s;
  }

  /* A pattern step whose mask holds squares 10 to 14 and 44 of row 5, or of column 5 on a vertical cut. */
  private void pattern(int code, boolean clear, int cutline) {
    Step s = add(code, 0, 0);
    s.setclearfield(clear);
    for (int i : new int[] {10, 11, 12, 13, 14, 44}) {
      if (cutline >= 1000) s.getmask().setbit(true, i, 5);
      else s.getmask().setbit(true, 5, i);
    }
    v.setcutline(cutline);
  }

  private PolyData calculate() { return CalculateCS.Calculate(v, v.getsize() - 1, 12, 25); }

  /* Whether the layer is etched down to its floor at a point along the cut (4 points a square). */
  private boolean etched(Polygon p, int point) { return p.ypoints[361 - point] == p.ypoints[point]; }

  /* The first implanted region's left and right edges, or null when none was added. */
  private Rectangle implanted(PolyData pd) {
    for (int i = 1; i < pd.size(); i++) {
      // Layer 0 is skipped, and a type below 20 marks an implanted region.
      if (pd.getlayertype(i) < 20) return pd.getlayer(i).getBounds();
    }
    return null;
  }

  @Test public void darkFieldEtchesTheDrawnSquaresAndClearFieldTheRest() {
    int[] cut = {1005, 5};
    for (int c : cut) {
      for (boolean clear : new boolean[] {false, true}) {
        v = new SVector(6);
        add(1, 10, 0);
        pattern(8, clear, c);
        Polygon oxide = calculate().getlayer(1);
        String at = "cut " + c + (clear ? " clear" : " dark");
        // Point 49 lies in square 12, inside the drawn squares 10 to 14, and point 13 lies in
        // square 3, outside them.
        assertEquals(at, !clear, etched(oxide, 12 * 4 + 1));
        assertEquals(at, clear, etched(oxide, 3 * 4 + 1));
        assertEquals(at, !clear, etched(oxide, 180));
      }
    }
  }

  @Test public void implantIsBlockedByOxideAndPhotoresistButNotByThinOxide() {
    v = new SVector(6);
    add(1, 10, 0);
    add(6, 0, 13);
    assertEquals(null, implanted(calculate()));

    v = new SVector(6);
    add(1, 4, 0);
    add(6, 0, 13);
    // Oxide at index 10 blocks the implant, but index 4 (50 nm) lets it through across a width of
    // 540.
    assertEquals(540, implanted(calculate()).width);

    v = new SVector(6);
    add(5, 7, 0);
    pattern(11, false, 1005);
    add(6, 0, 13);
    Rectangle r = implanted(calculate());
    // The opening at squares 10 to 14 spans pixels 120 to 180. Each implant edge may lie at most
    // half a square, 6 pixels, outside it.
    assertTrue(r.x >= 10 * 12 - 6 && r.x < 10 * 12);
    assertTrue(r.x + r.width > 15 * 12 && r.x + r.width <= 15 * 12 + 6);
  }

  @Test public void donorsGiveNTypeAndAcceptorsPType() {
    // Each case gives the substrate, step code, concentration index and expected type. At index 0
    // the layer keeps the substrate's own type.
    int[][] cases = {{6, 6, 13, -19}, {-6, 7, 13, 19}, {6, 6, 0, 6}, {-6, 7, 0, -6}};
    for (int[] c : cases) {
      v = new SVector(c[0]);
      add(c[1], 0, c[2]);
      PolyData pd = calculate();
      assertEquals(2, pd.size());
      assertEquals(c[3], pd.getlayertype(1));
    }
  }

  @Test public void photoresistIsStrippedByStripImplantAndDeposit() {
    int[] next = {12, 6, 2};
    for (int code : next) {
      v = new SVector(6);
      add(5, 7, 0);
      assertEquals(PolyData.photoresist, calculate().getlayertype(1));
      add(code, 0, 0);
      PolyData pd = calculate();
      for (int i = 0; i < pd.size(); i++) {
        assertFalse("after step " + code, pd.getlayertype(i) == PolyData.photoresist);
      }
    }
  }

  @Test public void stepIndexesGiveNanometresAndConcentrations() {
    // Each case gives the step code, depth index and expected nanometres.
    int[][] cases = {
      {1, 0, 10}, {1, 4, 50}, {1, 5, 75}, {1, 6, 100}, {1, 15, 1000},
      {2, 0, 125}, {4, 7, 1000}, {5, 7, 1000}, {6, 0, 250}, {7, 9, 2500}, {8, 3, 0}};
    v = new SVector(6);
    for (int[] c : cases) {
      assertEquals(c[2], add(c[0], c[1], 0).getdepthnm());
    }
    assertEquals(-14, add(6, 0, 13).getconcentrationsqcm());
    assertEquals(1, add(7, 0, 0).getconcentrationsqcm());
    assertEquals(0, add(1, 0, 13).getconcentrationsqcm());
    assertTrue(add(11, 0, 0).masknecessary());
    assertFalse(add(12, 0, 0).masknecessary());
  }
}

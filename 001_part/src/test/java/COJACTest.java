import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.event.ActionEvent;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;
import javax.media.j3d.GeometryArray;
import javax.swing.SwingUtilities;
import org.junit.Test;

/** COJAC's jobs on the sample geometry, read through G3 (the libG3 stand-in); needs a display. */
public class COJACTest
{
  private COJAC cojac;

  private void openGeometry() throws Exception
  {
    cojac = new COJAC("test", "geometry/sample.g3");
    SwingUtilities.invokeAndWait(new Runnable() { public void run()
    {
      cojac.readGeometry();
      cojac.createDetectorTree();
    }});
  }

  @Test
  public void sampleBuildsVolumesAndPrunedTree() throws Exception
  {
    openGeometry();
    assertEquals(20, cojac.volShapes.length);
    // TRAK is a TUBE: 16 segments of 4 quads of 4 vertices
    assertEquals(256, ((GeometryArray)cojac.volShapes[4].getGeometry()).getVertexCount());
    // Detail 3 with only Tracker ticked: the top, level 1 without O names, and TRAK at level 2
    assertEquals(Arrays.asList("CMSE", "DETR", "TRAK"), cojac.detectorNames);
    // VCAL is a CONE 100 10 120 10 150: outer radius 120 at -dz, 150 at +dz
    GeometryArray cone = (GeometryArray)cojac.volShapes[9].getGeometry();
    double[] xyz = new double[3 * cone.getVertexCount()];
    cone.getCoordinates(0, xyz);
    for (int i = 0; i < xyz.length; i += 3)
      if (Math.hypot(xyz[i], xyz[i + 1]) > 130) assertTrue(xyz[i + 2] > 0);
  }

  /** File > Open Geometry once more puts the new detector graph in place of the old one. */
  @Test
  public void openGeometryAgainReplacesTheDetector() throws Exception
  {
    openGeometry();
    final int children = cojac.detectorBG.numChildren();
    SwingUtilities.invokeAndWait(new Runnable() { public void run()
    {
      cojac.new eventHandler().actionPerformed(new ActionEvent(cojac, 0, "Open Geometry"));
    }});
    assertEquals(children, cojac.detectorBG.numChildren());
  }

  /** Detector shapes have no user data; Dump writes them with their vertices. */
  @Test
  public void dumpWritesShapesWithoutUserData() throws Exception
  {
    openGeometry();
    final StringWriter out = new StringWriter();
    SwingUtilities.invokeAndWait(new Runnable() { public void run()
    {
      cojac.dumpfile = new PrintWriter(out);
      cojac.Dump(cojac.objRoot);
      cojac.dumpfile.close();
    }});
    String dump = out.toString();
    assertTrue(dump, dump.contains("Shape3D Type : class javax.media.j3d.Shape3D\n Vertices : 256\n Format   : 3\n"));
    assertTrue(dump, dump.contains("\n120.0 0.0 -270.0\n"));
  }
}

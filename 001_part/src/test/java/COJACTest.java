import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

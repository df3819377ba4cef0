import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreeModel;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** COJAC's event jobs: tags stored by StoreTags in another JVM, and dumppart.txt; needs a display. */
public class EventTest
{
  @Rule
  public TemporaryFolder dir = new TemporaryFolder();

  private COJAC cojac;

  private void run(Runnable r) throws Exception
  {
    SwingUtilities.invokeAndWait(r);
  }

  private void openGeometry() throws Exception
  {
    cojac = new COJAC("test", "geometry/sample.g3");
    run(new Runnable() { public void run()
    {
      cojac.readGeometry();
      cojac.createDetectorTree();
    }});
  }

  @Test
  public void readSingleEventAddsItsLines() throws Exception
  {
    openGeometry();
    run(new Runnable() { public void run() { cojac.createEvent("Full"); }});
    assertEquals(7, cojac.eventBG.numChildren());
    // Tag data shows at most 5 particles
    run(new Runnable() { public void run() { cojac.createEvent("Tag"); }});
    assertEquals(5, cojac.eventBG.numChildren());
  }

  @Test
  public void federationListsTagsAndDrawsAnEvent() throws Exception
  {
    File boot = dir.newFile("Tags.boot");
    Process p = new ProcessBuilder("java", "-Djava.library.path=" + System.getProperty("java.library.path"),
        "-cp", System.getProperty("java.class.path"), "StoreTags", boot.getPath(), "data/tags.txt")
        .inheritIO().start();
    assertEquals(0, p.waitFor());
    openGeometry();
    cojac.federation = boot.getPath();
    run(new Runnable() { public void run() { cojac.createEventTree(); }});
    TreeModel events = cojac.eventTree.getModel();
    Object top = events.getRoot();
    assertEquals(2, events.getChildCount(top));
    assertEquals("Run 101", events.getChild(top, 0).toString());
    assertEquals(6, events.getChildCount(events.getChild(top, 0)));
    assertEquals("Event 4", events.getChild(events.getChild(top, 1), 3).toString());

    // run 101 event 1 has 3 jets and 3 particles
    run(new Runnable() { public void run() { cojac.selectEvent(101, 1); }});
    assertEquals(6, cojac.eventBG.numChildren());
    assertEquals("3 Jets", cojac.LJets.getText());

    // Start Network Test: 177 bytes a tag, so 1 kByte reads 6 tags
    run(new Runnable() { public void run() { assertTrue(cojac.accumulateEvents(1)); }});
    assertTrue(cojac.LMessage.getText(), cojac.LMessage.getText().startsWith("Read 1 kBytes"));
  }
}

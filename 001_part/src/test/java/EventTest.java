import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Scanner;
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

  /** Taken before any test: G3, which openGeometry loads, sets the property to "." */
  private static final String LIBRARY_PATH = System.getProperty("java.library.path");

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

  /** The output of main of class cls run in another JVM (a process opens one federation). */
  private static String java(String cls, String a, String b) throws Exception
  {
    Process p = new ProcessBuilder("java", "--add-exports", "java.desktop/sun.awt=ALL-UNNAMED", "-Djava.library.path=" + LIBRARY_PATH,
        "-cp", System.getProperty("java.class.path"), cls, a, b).redirectErrorStream(true).start();
    String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next();
    assertEquals(out, 0, p.waitFor());
    return out;
  }

  /**
   * File > Open Federation on boot file args[0], then Start Network Test: prints the number of
   * runs listed and the test's message.
   */
  public static void main(String[] args) throws Exception
  {
    final EventTest t = new EventTest();
    try
    {
      t.openGeometry();
      t.cojac.federation = args[0];
      t.run(new Runnable() { public void run() { t.cojac.createEventTree(); }});
      TreeModel events = t.cojac.eventTree.getModel();
      System.out.println("runs: " + events.getChildCount(events.getRoot()));
      t.run(new Runnable() { public void run() { t.cojac.accumulateEvents(1); }});
      System.out.println(t.cojac.LMessage.getText());
    }
    finally
    {
      System.exit(0);
    }
  }

  /** With no tags the network test reads nothing and ends. */
  @Test(timeout = 60000)
  public void emptyTagFileStillRegistersTag() throws Exception
  {
    File boot = dir.newFile("Empty.boot");
    java("StoreTags", boot.getPath(), dir.newFile("none.txt").getPath());
    String out = java("EventTest", boot.getPath(), "");
    assertTrue(out, out.contains("runs: 0"));
    assertTrue(out, out.contains("Read 0 kBytes"));
  }

  @Test
  public void federationListsTagsAndDrawsAnEvent() throws Exception
  {
    File boot = dir.newFile("Tags.boot");
    java("StoreTags", boot.getPath(), "data/tags.txt");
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

/*
 * Runs a Swing window around a Java 3D canvas that draws a detector geometry and event data inside
 * it. Shapes, placements and rotation matrices are read through geantReader. readGeometry turns
 * them into Shape3D objects, and the recursive traverseNodes hangs them under detectorBG.
 * traverseNodes also fills a JTree and four index-aligned Vectors, which the tree handlers use to
 * hide, show or restyle each component. Event graphics live in eventBG, which is replaced whole by
 * createEvent (a text file), selectEvent (one Tag from a database container) or accumulateEvents
 * (a timed bulk scan). Everything hangs below CMSTrans, whose transform the view buttons rewrite.
 */
import com.dorvevik.db.DatabaseNotFoundException;
import com.dorvevik.db.DatabaseOpenException;
import com.dorvevik.db.app.Connection;
import com.dorvevik.db.app.Iterator;
import com.dorvevik.db.app.SchemaPolicy;
import com.dorvevik.db.app.Session;
import com.dorvevik.db.app.ooContObj;
import com.dorvevik.db.app.ooDBObj;
import com.dorvevik.db.app.ooFDObj;
import com.dorvevik.db.app.ooObj;
import com.sun.j3d.utils.behaviors.picking.PickRotateBehavior;
import com.sun.j3d.utils.geometry.Sphere;
import com.sun.j3d.utils.universe.SimpleUniverse;

import java.awt.BorderLayout;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import javax.media.j3d.Alpha;
import javax.media.j3d.Appearance;
import javax.media.j3d.Background;
import javax.media.j3d.Behavior;
import javax.media.j3d.BoundingSphere;
import javax.media.j3d.BranchGroup;
import javax.media.j3d.ColoringAttributes;
import javax.media.j3d.DirectionalLight;
import javax.media.j3d.Font3D;
import javax.media.j3d.FontExtrusion;
import javax.media.j3d.GeometryArray;
import javax.media.j3d.Group;
import javax.media.j3d.Light;
import javax.media.j3d.LineArray;
import javax.media.j3d.Material;
import javax.media.j3d.Node;
import javax.media.j3d.PolygonAttributes;
import javax.media.j3d.SceneGraphObject;
import javax.media.j3d.Shape3D;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.TransparencyAttributes;
import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;
import javax.vecmath.Color3f;
import javax.vecmath.Matrix3d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector3f;

import ncsa.j3d.ui.record.RecordableCanvas3D;

/**
 * Frame that is also the Runnable of the background thread started in start(); all handlers and
 * helpers share its fields.
 */
public class COJAC extends javax.swing.JFrame implements Runnable {
  /**
   * Created by start(); stop() clears this reference.
   */
  public Thread thread ;
  /**
   * True while twistBG is attached to CMSTrans; flipped by the Idle/Freeze button.
   */
  public boolean  twisting = false;
  /**
   * True while lightsBG is attached. In Java 3D only appearances with a Material are lit, so the
   * light affects solid detector shapes and selectEvent's towers, not the wireframe shapes.
   */
  public boolean  lighting = false;

  /**
   * Geometry source, opened with the file name in the constructor; every volume, shape, rotation
   * and sub-node query in readGeometry, createDetectorTree and traverseNodes goes through it.
   */
  public G3 geantReader=null;
  /**
   * Set by readGeometry once all volumes are converted; createDetectorTree reads the geometry
   * itself while this is still false.
   */
  boolean geometryRead=false;

  // Geometry info
  Matrix3d[] rotM;
  /**
   * One Shape3D per 0-based volume number; traverseNodes tries to place the same object for every
   * placement of a volume and falls back to a copy when it already has a parent.
   */
  Shape3D[] volShapes=null;
 
  /**
   * Count of components accepted by the last traversal, reset by createDetectorTree and
   * incremented once per accepted sub-node.
   */
  public int nDetector=0;
  /**
   * Passed as maxLevel to traverseNodes; the ++Details and --Details buttons change it, and
   * --Details never lets it go below 2.
   */
  public int detailLevel=3;
  /**
   * Distinct first letters of volume names, in the order readGeometry first meets them;
   * createDetectorMenu makes one menu item per letter.
   */
  public String detectorInitials = "";
  /**
   * The position of a volume's first letter in this string selects its colour slot; letters not
   * found use the extra last slot.
   */
  public String appInitials="SPGQOCBTMRYHEV";
  // Array of appearances, one for solid and one for wireframe, one extra the rest.
  public int nDets=appInitials.length()+1;
  /**
   * Indexed by colour slot; itemStateChanged swaps shapes between these two arrays and the
   * right-click handler restores entries from the wire array.
   */
  public Appearance[] solidAppearance= new Appearance[nDets]; 
  public Appearance[] wireAppearance = new Appearance[nDets]; 

  /**
   * Gets ",Name" appended for each component traverseNodes accepts; createDetectorTree does not
   * reset it.
   */
  public String visibleDetectors= "";

   // ASCII Dump creation ...
  PrintWriter dumpfile = null;


  // Input file for single event data
  String datafile="dumppart.txt";

  // Event selected 
  String        federation = "Tags.boot";	/* default boot file--    */
  /**
   * Filled by createEventTree. TagCO still being null means the federation, database or container
   * was not found, and accumulateEvents then retries the open.
   */
  public ooFDObj 	TagFD = null;
  public ooDBObj 	TagDB = null;
  public ooContObj 	TagCO = null;
  public ooObj          event = null;

  /**
   * Set up in createEventTree and kept for the later scans of TagCO made by accumulateEvents and
   * selectEvent.
   */
  public Connection     connection;
  public Session        session;
  public SchemaPolicy   policy;

  int                   CurrentEvent = 0;
  int                   CurrentRun   = 0;

  Event                 thisEvent=null; 
  /**
   * Network test size in kBytes; the radio buttons set 100, 1000, 10000 or 100000, and
   * accumulateEvents multiplies it by 1000 to get a byte target.
   */
  int                   networkSize=100;

  /* Swing style GUI Variables */
  Container 	     	frameContainer;
  /**
   * Rebuilt by createDetectorTree on every traversal; the renderer and handlers look its nodes up
   * by identity in detectorTNs.
   */
  JTree        		geometryTree;
  /**
   * Built by createEventTree with Events / Run N / Event M levels, which valueChanged parses back
   * into numbers.
   */
  JTree        		eventTree;
  /**
   * PEventTree holds the download controls, the event count and the event tree, and PGeometryTree
   * holds the geometry tree; both must exist before createEventTree or createDetectorTree add to
   * them.
   */
  JPanel          	PEventTree;
  JPanel          	PGeometryTree;
  JScrollPane 		scrollPaneEvent; 
  JScrollPane 		scrollPaneGeometry; 

  JMenuBar 	     	menuBar;  
  /**
   * Rebuilt on each geometry rebuild; the old menu is removed first so the bar keeps a single
   * Solids menu.
   */
  JMenu 	     	detectorMenu=null;
  JLabel	     	LEventNumber;
  JLabel	     	LRunNumber;
  JLabel      	 	LTrackCount;
  JLabel      	 	LJets;
  JLabel      	 	LParticles;
  JLabel      	 	LPhotons;
  JLabel      	 	LTrackerCount;
  JLabel      	 	LEcalCount;
  JLabel      	 	LHcalCount;
  JLabel      	 	LMuonCount;
  JLabel      	 	LEcalClusterCount;
  JLabel      	 	LHcalClusterCount;
  /**
   * Status line written by most methods and handed to the twist behaviour; it must exist before
   * createSceneGraph, which writes to it.
   */
  JLabel      	 	LMessage;

  JButton	     	BNext;
  JButton	     	BPrev;
  JButton             	BSide;
  JButton             	BEnd;
  JButton             	BLeft;
  JButton             	BRight;
  JButton             	BZoomIn;
  JButton             	BZoomOut;
  JButton             	BLights;
  JButton             	BIdle;
  JButton             	BDump;
  JButton             	BJPEG;
  JButton		BDetailsP;
  JButton		BDetailsM;
  JButton		BRescan;
  JButton		BNetwork;

  /**
   * Read only during traversal, so changing a checkbox takes effect on the next Rescan, detail
   * change or Open Geometry, each of which rebuilds the graph.
   */
  JCheckBox	     	CBoxBeam;
  JCheckBox	     	CBoxTrak;
  JCheckBox	     	CBoxEcal;
  JCheckBox	     	CBoxHcal;
  JCheckBox	     	CBoxMuon;
  JCheckBox	     	CBoxVcal;

  JCheckBoxMenuItem  	XTracker;
  JCheckBoxMenuItem  	XEcal;
  JCheckBoxMenuItem  	XHcal;
  JCheckBoxMenuItem  	XCoil;
  JCheckBoxMenuItem  	XVfcal;
  JCheckBoxMenuItem  	XMuon;

  /**
   * Created in createViewer; itemStateChanged only logs changes to these items.
   */
  JCheckBoxMenuItem  	XTracker_Raw;
  JCheckBoxMenuItem  	XEcal_Raw;
  JCheckBoxMenuItem  	XHcal_Raw;
  JCheckBoxMenuItem  	XCoil_Raw;
  JCheckBoxMenuItem  	XVfcal_Raw;
  JCheckBoxMenuItem  	XMuon_Raw;

  JCheckBoxMenuItem  	XTrackFits;

  /* 3D Variables */
  SimpleUniverse   	Universe;
  /**
   * View platform transform, stored by createScene after the nominal viewing position is set.
   */
  TransformGroup 	viewTransform;
  Shape3D		dummyShape;
  BranchGroup	   	objRoot;       // Root of our complete graph
  /**
   * Replaced by createDetectorBG on every rebuild; its children are the per-component branch
   * groups made by traverseNodes.
   */
  BranchGroup	   	detectorBG=null;   // Root of our Detector graph
  /**
   * The four Vectors are index-aligned: entry i in each refers to the same component (its name,
   * its BranchGroup, its tree node and the group it hangs from), so every insertion must add to
   * all four.
   */
  java.util.Vector detectorNames; // Names of sub detectors at nodes
  java.util.Vector detectorBGs;  // Branchgroups of sub dtetectors
  java.util.Vector detectorTNs;  // Treenodes of sub dtetectors
  java.util.Vector parentBGs;    // Parent Branchgroups of sub detectors
  /**
   * Replaced whole by createEvent, selectEvent and accumulateEvents; the old group is detached
   * first, so only one set of event graphics shows at a time.
   */
  BranchGroup	   	eventBG=null;      // Root of our Event graph
  /**
   * Holds the twist behaviour; attaching it under CMSTrans starts the motion and detaching it
   * stops it.
   */
  BranchGroup    	twistBG=null;      // Rotating transforms
  BranchGroup    	lightsBG=null;	   // Light Sources
  /**
   * Parent of the detector, event, light, twist and background nodes; the view buttons rewrite its
   * transform, so all of these move together.
   */
  TransformGroup 	CMSTrans;	   // Root Transform Group for whole CMS
  Transform3D    	t3d;		   // Overall transform for all objects

  /**
   * Sphere of radius 5000 at the origin, set in createSceneGraph and used for scheduling and
   * influence bounds.
   */
  BoundingSphere 	bounds;
  /**
   * Created in createViewer before createScene, because the universe is built on it.
   */
  RecordableCanvas3D    canvasCMS;
  Font3D         	f3d;		// Font for text
  String         	fontName="Helvetica";
  Scrollbar 		SZoom;

  /**
   * Uses the first argument as the geometry file name, or "cms120.rz" when none is given.
   */
  public static void main(String[] args) 
  {
    if (args.length < 1) new COJAC("The CMS ORCA JAVA ANALYSIS COMPONENT Application","cms120.rz");
    else new COJAC("The CMS ORCA JAVA ANALYSIS COMPONENT Application",args[0]);
  }
 
  /**
   * Opens the geometry reader, builds the shared appearances, then starts the thread and the GUI.
   * setupAppearances has to come before any geometry read, because readGeometry hands
   * wireAppearance entries to each shape.
   */
  public COJAC(String title, String filename) 
  {
    super(title);
    setSize(1200,750);
    System.out.println("COJAC with "+filename);
    // The background thread is not a daemon and has no exit condition, so closing the window must
    // call System.exit to end the process.
    addWindowListener (new WindowAdapter () {public void windowClosing (WindowEvent e) {System.exit(0);}});
    geometryRead=false;
    geantReader=new G3();
    geantReader.open(filename);
    setupAppearances();
    start();
  }
/**
 * Starts the idle thread at minimum priority, then builds the whole GUI on the calling thread.
 */
public void start() 
{
    
    thread=new Thread(this);
    thread.setPriority(Thread.MIN_PRIORITY);
    thread.setName("COJAC");
    thread.start();
    buildGUI();
}
/**
 * Sleeps in 100 ms steps with no exit condition and does no other work; interruptions are ignored.
 */
public void run()
{
  while(true)
  {
    try
    {
      Thread.sleep(100l);
    }
    catch (Exception e)
    {
    }
  }
}
public synchronized void stop() 
{thread = null;}

/**
 * Replaces eventBG with a new group, then scans Tag objects until a byte budget of 1000*kBytes is
 * counted, charging a fixed 177 bytes per non-null Tag. Returns false when no container can be
 * opened or the scan yields no iterator. Example: kBytes 100 gives a target of 100000, reached
 * after 565 tags (565*177 = 100005).
 */
boolean accumulateEvents(int kBytes)
{
  if (TagCO==null)
  {
    // Opens the database on first use; if TagCO is still null after that, the test cannot run.
    createEventTree();
    if (TagCO==null) return false;
  }
  Event evt=null;
  int kBytesRead=0;
  int Target=1000*kBytes;
  
  Tag tag;
  // Fixed per-object size estimate: 15+120+14+28 = 177 bytes.
  int bytesPerObject=15+30*4+14+7*4;
  Color3f eCol;
  // One light-blue appearance shared by every marker sphere made in this run.
  Appearance appear=new Appearance();
  ColoringAttributes colAttr= new ColoringAttributes();
  eCol=new Color3f(0.5f,0.5f,1.0f);
  colAttr.setColor(eCol);
  appear.setColoringAttributes(colAttr);
  if (eventBG!=null) 
  {
    eventBG.detach();
    eventBG=null;
    System.gc();
  }
  // This group goes live under CMSTrans before any sphere is added, which is why
  // ALLOW_CHILDREN_EXTEND is set along with detach and child access.
  eventBG = new BranchGroup();
  eventBG.setCapability(BranchGroup.ALLOW_DETACH);
  eventBG.setCapability(Group.ALLOW_CHILDREN_READ);
  eventBG.setCapability(Group.ALLOW_CHILDREN_WRITE);
  eventBG.setCapability(Group.ALLOW_CHILDREN_EXTEND);
  CMSTrans.addChild(eventBG);
  long t1=System.currentTimeMillis();

  System.out.print("Fetching "+kBytes+" kBytes of Tag objects ");
  int nTags=0;
  // The outer loop restarts the scan from the first Tag whenever a pass ends short of the target,
  // so a small container is read several times over.
  while(kBytesRead<Target)
  {
    System.out.print("|"); 
    Iterator it=TagCO.scan("Tag");
    if (it==null) return false; 
    // Remembered so that a pass adding nothing (no non-null Tag) breaks the outer loop instead of
    // scanning forever.
    int bytesBefore=kBytesRead;
    while(it.hasNext())
    {
      tag=(Tag)it.next();
      if (tag!=null)
      {
        kBytesRead+=bytesPerObject;
        // kBytesRead holds bytes despite its name; a dot is printed only when the running total is
        // an exact multiple of 1000.
        if ((kBytesRead%1000)==0) System.out.print(".");
        nTags++;
        double jetE=tag.getJetE(0);
        // A marker sphere is made only for a Tag whose running count is a multiple of 100 and
        // whose first jet energy is positive; all other Tags only count toward the budget.
        if (jetE>0)
        if ((nTags%100)==0)
        {
          // Distance proportional to jet energy, 1000*E/50: E = 50 gives 1000 and E = 5 gives 100.
          float scale=1000.0f*(float)jetE/50.0f;
          double thetaL=tag.getJetTheta(0);
          double phiL=tag.getJetPhi(0);
          // The marker sits in direction (theta, phi): x = scale*cos phi, y = scale*sin phi, z =
          // scale/tan theta, so theta near 90 degrees puts it close to z = 0.
          float tanth = (float)Math.tan(thetaL);
          float sinphi=(float)Math.sin(phiL);
          float cosphi=(float)Math.cos(phiL);
          float px=scale*cosphi;
          float py=scale*sinphi;
          float pz=scale/tanth;
          Group graph=new BranchGroup();
          TransformGroup TG1=new TransformGroup();
          graph.addChild(TG1);
          Transform3D Sphere_t3d = new Transform3D();
          // Starts from a copy of CMSTrans's current transform and adds the jet offset to its
          // translation.
          CMSTrans.getTransform(Sphere_t3d); 
          Vector3d Sphere_v3d=new Vector3d();
          Sphere_t3d.get(Sphere_v3d);
          Sphere_v3d.x+=px;
          Sphere_v3d.y+=py;
          Sphere_v3d.z+=pz;
          Sphere_t3d.setTranslation(Sphere_v3d);
          TG1.setTransform(Sphere_t3d);
          // Radius 10, primitive flag 1 (generate normals) and 10 divisions, using the shared
          // appearance.
          Sphere eventSphere = new Sphere(10.0f,1,10,appear);
          TG1.addChild(eventSphere);
          eventBG.addChild(graph);
        }
        // Stops mid-scan as soon as the budget is met.
        if (kBytesRead>=Target) break;
      }
    }
    if (kBytesRead==bytesBefore) break;
  }
  long t2=System.currentTimeMillis();
  // Bytes per millisecond equals kBytes per second when k is 1000; because this is float division,
  // an elapsed time of 0 ms gives Infinity or NaN rather than an exception.
  float rate=(float)kBytesRead/(float)(t2-t1);
  System.out.println("\nRead "+(kBytesRead/1000)+
                                              " kBytes at "+rate+" kBytes/sec");
  LMessage.setText("Read "+(kBytesRead/1000)+" kBytes at "+rate+" kBytes/sec");
  return true;
}

/**
 * Connects to the federation named by the boot file, forbids schema class creation and change,
 * begins a transaction, and looks up TagDB and its "Tag Container". It then lists at most 1000
 * Tags as run and event nodes in a new JTree inside PEventTree. Each early return leaves TagCO as
 * it was, which is why callers test it for null.
 */
void createEventTree()
{
  Tag tag=null;
  int         mode;
  int         threads;

  // open mode and thread policy codes
  mode = 1;
  // These open-mode and thread-policy codes are passed to the connection and session as given.
  threads = 1;
 
  // open a connection to the federation
  try
  {
    connection = Connection.open(federation, mode);
  }
  catch (DatabaseNotFoundException e)
  {
    System.err.println("Federated Database "+federation+" not found");
    return;
  }
  catch (DatabaseOpenException e2)
  {
    // An already-open federation is reported and execution carries on with whatever the connection
    // field already holds.
    System.out.println("Connection to federated database " 
                               + federation + " already open.");
  }
  System.out.println("Connection to Federated Database "+federation+" established");

  // create a session on the connection
  session  = new Session();
 
  // establish policies for the connection/session
  policy = connection.getSchemaPolicy();
  policy.setCreateClassAllowed (false);
  policy.setChangeClassAllowed (false);
  policy.setFieldAccessControlEnforced (false);
  policy.setVerbose (true);
  policy.setPolicyLocked();

  session.setOpenMode(mode);
  session.setThreadPolicy(threads);
  if (session.getThreadPolicy() == 0)
  {
    System.out.println("Database policy is unrestricted!!!");
  }

  // initiate a transaction
  session.begin();
  // The transaction must be begun before the FD, database and container are fetched through the
  // session.
  TagFD=session.getFD();
  TagFD.dumpCatalog();
  if (TagFD.hasDB("TagDB"))
  {
    TagDB=TagFD.lookupDB("TagDB");
    if (TagDB.hasContainer("Tag Container"))
    {
      TagCO=TagDB.lookupContainer("Tag Container");
    }
    else
    {
      System.err.println("No Tag container found");
      return;
    }
  }
  else
  {
    System.err.println("No Tag database found");
    return;
  }
  // The footer label starts at zero and is rewritten with the final count after the scan.
  Container P1 =new JPanel(new GridLayout(1,1));    

  JLabel     E1 = new JLabel("0 Events Available");
  P1.add(E1);

  PEventTree.add(P1, BorderLayout.SOUTH);
  scrollPaneEvent = new JScrollPane();

  DefaultMutableTreeNode top = new DefaultMutableTreeNode("Events");
  DefaultMutableTreeNode runNode=null;
  DefaultMutableTreeNode evtNode=null;

  // A new run node starts whenever a Tag's run number differs from the previous Tag's, so runs 1,
  // 1, 2, 1 give three run nodes: Run 1 with two events, Run 2, then Run 1 again.
  int currentRun=-1;
  int nTags=0;
  int tagRun=0;
  int tagEvent=0;

  Iterator it=TagCO.scan("Tag");
  if (it==null) return;
  while(it.hasNext())
  {
    tag=(Tag)it.next();
    if (tag!=null)
    {
      nTags++;
      tagEvent=tag.getEventNumber();
      tagRun=tag.getRunNumber();
      if (tagRun!=currentRun)
      {
        runNode=new DefaultMutableTreeNode("Run "+tagRun);
        top.add(runNode);
        currentRun=tagRun;
      }
      evtNode=new DefaultMutableTreeNode("Event "+tagEvent);
      runNode.add(evtNode);
      if ((nTags%100)==0) System.out.print(".");
      // Caps the tree at 1000 event nodes; a dot is printed for every 100.
      if (nTags>=1000) break;
    }
  }
  System.out.println(" ");
  E1.setText(nTags+" Events Available");
  eventTree =new JTree(top);
  // The renderer tells the trees apart by comparing with cojac.eventTree, so that field is
  // assigned just above, before the renderer is used.
  treeRenderer eventRenderer=new treeRenderer(this);
  eventTree.setCellRenderer(eventRenderer);
  eventHandler eh4=new eventHandler();
  eventTree.addTreeSelectionListener(eh4);
  // Adding to the viewport makes the tree its view.
  scrollPaneEvent.getViewport().add(eventTree);  
  PEventTree.add(scrollPaneEvent,BorderLayout.CENTER);

  return;
}

/**
 * Reads datafile. The first line holds run and event numbers, and each later line "Px Py Pz E Id"
 * becomes one coloured segment from the origin in a new eventBG. With format "Tag" at most five
 * segment lines are read; any other format reads to end of file.
 */
void createEvent(String format)
{
   // Read the data from a file and make graph
  int nTracks=0;
  BufferedReader in=null;
  try 
  {
    in=new BufferedReader(new InputStreamReader(new FileInputStream(datafile)));
    String line;
    line=in.readLine();
    StringTokenizer st=new StringTokenizer(line);
    String token;
    token =st.nextToken(); int Run=Integer.valueOf(token).intValue();
    token =st.nextToken(); int Event=Integer.valueOf(token).intValue();
    LEventNumber.setText("Event "+Event);
    LRunNumber.setText("Run "+Run);
    if (eventBG!=null) eventBG.detach();
    // This group is filled completely and attached at the end, so it needs no
    // ALLOW_CHILDREN_EXTEND.
    eventBG = new BranchGroup();
    eventBG.setCapability(BranchGroup.ALLOW_DETACH);
    eventBG.setCapability(Group.ALLOW_CHILDREN_READ);
    eventBG.setCapability(Group.ALLOW_CHILDREN_WRITE);
    // Tag data shows at most 5 particles
    while(((line=in.readLine())!=null)&&((!format.equals("Tag"))||(nTracks<5)))
    {
      st=new StringTokenizer(line);
      token =st.nextToken(); double Px=Double.valueOf(token).doubleValue();
      token =st.nextToken(); double Py=Double.valueOf(token).doubleValue();
      token =st.nextToken(); double Pz=Double.valueOf(token).doubleValue();
      token =st.nextToken(); double E=Double.valueOf(token).doubleValue();
      System.out.println("Particle/jet "+Px+" "+Py+" "+Pz+" "+E);
      token =st.nextToken(); int Id=Integer.valueOf(token).intValue();
      LineArray     particle      = new LineArray(2,LineArray.COORDINATES);
      // Geometry read/write capability bits
      particle.setCapability(LineArray.ALLOW_COLOR_WRITE);
      particle.setCapability(LineArray.ALLOW_COORDINATE_WRITE);
      particle.setCapability(LineArray.ALLOW_COORDINATE_READ);
      particle.setCapability(LineArray.ALLOW_COUNT_READ);
      particle.setCapability(LineArray.ALLOW_FORMAT_READ);
	    
      double[] vtx=new double[6];
      vtx[0]=0.0; vtx[1]=0.0; vtx[2]=0.0;
      // Transverse components are scaled by 100 but Pz only by 10: Px = 1, Py = 0, Pz = 1 gives an
      // end point of (100, 0, 10).
      vtx[3]=100.*Px; vtx[4]=100.*Py; vtx[5]=10.*Pz;
      particle.setCoordinates(0, vtx);
      float fEcut=30.0f;
      // Colour runs from blue at E = 0 to red at E >= 30: E = 15 gives (0.5, 0, 0.5), and E = 45
      // is clamped to (1, 0, 0).
      float eScale=(float)(E/fEcut);
      float red=eScale;
      if (red>1.0f) red=1.0f;
      float green=0.0f;
      float blue=1.0f-red;

      Appearance appear=new Appearance();
      // Each segment gets its own appearance with 0.3 transparency in FASTEST mode.
      TransparencyAttributes tAttr=new TransparencyAttributes(TransparencyAttributes.FASTEST,0.3f);
      appear.setTransparencyAttributes(tAttr);
  
      ColoringAttributes colAttr= new ColoringAttributes();
      Color3f eCol=new Color3f(red,green,blue);
      colAttr.setColor(eCol);
      appear.setColoringAttributes(colAttr);
      Shape3D shape=new Shape3D(particle,appear);
	         
      eventBG.addChild(shape);
      nTracks++;
    }

  }
  catch (Exception e)
  {
    // Any read or parse error lands here, including an empty file, whose null first line makes the
    // tokenizer throw. An error on the first line leaves the previous event showing. A later error
    // returns after the old eventBG was detached and before the new one is attached, so no event
    // is shown.
    System.err.println("Error reading "+datafile);
    return;
  }
  finally
  {
    // Runs on both the normal and the error path, so the file is always closed once opened.
    if (in!=null) try { in.close(); } catch (Exception ex) {}
  }

  // Reached only when the whole file was read; the new group is attached last, after all segments
  // are in it.
  LParticles.setText(""+nTracks+" Particles");
  CMSTrans.addChild(eventBG);
  return;
}

/**
 * One JLabel reused for every cell of both trees; it returns itself after setting text and colour,
 * so each call must set the foreground again. Event tree cells are black. Geometry cells are blue,
 * or gray when the component's BranchGroup user data is a string other than "Visible".
 */
static class treeRenderer extends JLabel implements TreeCellRenderer 
{
  private COJAC cojac;
  treeRenderer(COJAC cojac)
  {this.cojac=cojac;}

  public Component getTreeCellRendererComponent(JTree tree, Object value, 
                                                 boolean selected, boolean expanded, 
                                                 boolean leaf, int row, 
                                                 boolean hasFocus) 
  {
    // Distinguishes the trees by comparing with the owner's eventTree field.
    if (tree.equals(cojac.eventTree))
    {
      setForeground(Color.black);
      String stringValue = value.toString();
      setText(stringValue);
    }
    else
    {
// Leaf Nodes will give name of detector component
      DefaultMutableTreeNode node     = (DefaultMutableTreeNode) value;
      String stringValue = value.toString();
      setForeground(Color.blue);
      BranchGroup bgSearch=null;
      // The "Detectors" root has no entry in detectorTNs and stays blue.
      if (!stringValue.equals("Detectors"))
      {
        // Vector.indexOf uses equals, which DefaultMutableTreeNode inherits from Object, so this
        // is an identity lookup into the index-aligned vectors.
        int ndx=cojac.detectorTNs.indexOf(node);
        if (ndx!=-1)
        {bgSearch=(BranchGroup)cojac.detectorBGs.elementAt(ndx);
        if (bgSearch!=null) 
        {
          String state=(String)bgSearch.getUserData();
          if ((state!=null)&&(!state.equals("Visible")))
          setForeground(Color.gray);
        }
        else System.out.println("No BG!");
        }
      }
      setText(stringValue);
    }
    return this;
  }
}

/**
 * Builds the Raw Data menu, header labels, detector checkboxes, button grid, download-size radios
 * and the 3D canvas, lays them out around the canvas, shows the frame and calls createScene.
 * menuBar must already exist, and LMessage and canvasCMS are created here before createScene uses
 * them.
 */
void createViewer()
{
// GUI Elements
  Container ContR =new JPanel(new GridLayout(3,1));
  PEventTree =new JPanel(new BorderLayout());
  PGeometryTree =new JPanel(new BorderLayout());

  JMenu 	rawDataMenu;

  
  rawDataMenu = new JMenu("Raw Data");
  JPopupMenu popup = rawDataMenu.getPopupMenu();
  // Heavyweight popups are needed for menus to draw over the heavyweight Java 3D canvas; this
  // static call affects popups created afterwards.
  JPopupMenu.setDefaultLightWeightPopupEnabled(false);
  menuBar.add(rawDataMenu);

  XTracker_Raw=new JCheckBoxMenuItem("Hits",false);
  // Each item gets its own handler instance; the handlers keep no state of their own and all work
  // on the enclosing frame's fields.
  XTracker_Raw.addItemListener(new eventHandler());  
  rawDataMenu.add(XTracker_Raw);  

  XEcal_Raw=new JCheckBoxMenuItem("Crystals",false);
  XEcal_Raw.addItemListener(new eventHandler());  
  rawDataMenu.add(XEcal_Raw);  

  XHcal_Raw=new JCheckBoxMenuItem("Cells",false);
  XHcal_Raw.addItemListener(new eventHandler());  
  rawDataMenu.add(XHcal_Raw);  

  XVfcal_Raw=new JCheckBoxMenuItem("VCells",false);
  XVfcal_Raw.addItemListener(new eventHandler());  
  rawDataMenu.add(XVfcal_Raw);  

  XMuon_Raw=new JCheckBoxMenuItem("MHits",false);
  XMuon_Raw.addItemListener(new eventHandler());  
  rawDataMenu.add(XMuon_Raw);  

  // Label
  Container containL =new JPanel();
  containL.setLayout(new GridLayout(2,1));
  Container containL1 =new JPanel();
  // Two rows are fixed, so GridLayout widens to six columns to fit the eleven labels.
  containL1.setLayout(new GridLayout(2,5));
  LEventNumber=new JLabel("No Event"); 
  containL1.add(LEventNumber); 
  LRunNumber  =new JLabel("No Run");   
  containL1.add(LRunNumber);   
  LJets       =new JLabel("No Jets"); 
  containL1.add(LJets); 
  LParticles  =new JLabel("No Particles"); 
  containL1.add(LParticles); 
  LTrackCount =new JLabel("No Tracks");
  containL1.add(LTrackCount);  
  LTrackerCount =new JLabel("No Tracker digits");
  containL1.add(LTrackerCount);  
  LEcalCount =new JLabel("No ECAL cells");
  containL1.add(LEcalCount);  
  LHcalCount =new JLabel("No HCAL cells");
  containL1.add(LHcalCount);  
  LEcalClusterCount =new JLabel("No ECAL clusters");
  containL1.add(LEcalClusterCount);  
  LHcalClusterCount =new JLabel("No HCAL clusters");
  containL1.add(LHcalClusterCount);  
  LMuonCount =new JLabel("No Muon digits");
  containL1.add(LMuonCount);  

  containL.add(containL1);

  // Checkboxes
  Container containB2 =new JPanel();
  containB2.setLayout(new GridLayout(1,6));
  CBoxBeam=new JCheckBox("Beam Tube",false);
  containB2.add(CBoxBeam);
  // Only the tracker is on by default, so the first traversal keeps just TRAK at level 2.
  CBoxTrak=new JCheckBox("Tracker",true);
  containB2.add(CBoxTrak);
  CBoxEcal=new JCheckBox("ECAL",false);
  containB2.add(CBoxEcal);
  CBoxHcal=new JCheckBox("HCAL",false);
  containB2.add(CBoxHcal);
  CBoxMuon=new JCheckBox("Muon",false);
  containB2.add(CBoxMuon);
  CBoxVcal=new JCheckBox("VCAL",false);
  containB2.add(CBoxVcal);

  containL.add(containB2);

// Buttons 
  Container containB1;
  eventHandler eh3= new eventHandler();  

  containB1 =new JPanel();
  // Seven rows by two columns for thirteen buttons, leaving one empty cell.
  containB1.setLayout(new GridLayout(7,2));
  BSide=new JButton("Side View");
  BSide.addActionListener(eh3);
  containB1.add(BSide);  
  BEnd =new JButton("End View");
  BEnd.addActionListener(eh3);
  containB1.add(BEnd);  
  BLeft =new JButton("Left");
  BLeft.addActionListener(eh3);
  containB1.add(BLeft);  
  BRight =new JButton("Right");
  BRight.addActionListener(eh3);
  containB1.add(BRight);  
  BZoomIn =new JButton("Zoom In");
  BZoomIn.addActionListener(eh3);
  containB1.add(BZoomIn);  
  BZoomOut =new JButton("Zoom Out");
  BZoomOut.addActionListener(eh3);
  containB1.add(BZoomOut);

  BLights =new JButton("Lights On");
  BLights.addActionListener(eh3);
  containB1.add(BLights);  
  BIdle =new JButton("Idle");
  BIdle.addActionListener(eh3);
  containB1.add(BIdle);  
  BDump =new JButton("Dump");
  BDump.addActionListener(eh3);
  containB1.add(BDump);  
  BJPEG =new JButton("JPEG");
  BJPEG.addActionListener(eh3);
  containB1.add(BJPEG);  
  BDetailsP =new JButton("++Details");
  BDetailsP.addActionListener(eh3);
  containB1.add(BDetailsP);
  BDetailsM =new JButton("--Details");
  BDetailsM.addActionListener(eh3);
  containB1.add(BDetailsM);
  BRescan =new JButton("Rescan");
  BRescan.addActionListener(eh3);
  containB1.add(BRescan);

 Container Panel1=new JPanel(new BorderLayout());

 JLabel txt=new JLabel("Select download size");
 txt.setHorizontalTextPosition(SwingConstants.CENTER);
 Panel1.add(txt,BorderLayout.NORTH);
 
 Container Panel3=new JPanel(new GridLayout(2,2));
 ButtonGroup group1 = new ButtonGroup();
 // Radio labels are matched by text in actionPerformed, so renaming one needs the same change
 // there.
 AbstractButton button = new JRadioButton("100 kBytes",true);
 button.addActionListener(eh3);
 Panel3.add(button);
 group1.add(button);

 button = new JRadioButton("1 MBytes",false);
 button.addActionListener(eh3);
 Panel3.add(button);
 group1.add(button);

 button = new JRadioButton("10 MBytes",false);
 button.addActionListener(eh3);
 Panel3.add(button);
 group1.add(button);

 button = new JRadioButton("100 MBytes",false);
 button.addActionListener(eh3);
 Panel3.add(button);
 group1.add(button);

 Panel1.add(Panel3,BorderLayout.CENTER);

 BNetwork =new JButton("Start Network Test");
 BNetwork.addActionListener(eh3);
 Panel1.add(BNetwork,BorderLayout.SOUTH);

  // Message line
  LMessage=new JLabel(" "); 

  // The canvas is created and placed before setVisible and createScene, since the universe is
  // built on it.
  canvasCMS = new RecordableCanvas3D(null,true);
  canvasCMS.captureInPostRender(true);
  canvasCMS.setDirectoryName("");
  canvasCMS.setFilePrefix("Frame");
  frameContainer.add(canvasCMS,BorderLayout.CENTER); // Canvas goes centre
  frameContainer.add(containL,BorderLayout.NORTH);
  frameContainer.add(LMessage,BorderLayout.SOUTH);
  PEventTree.add(Panel1,BorderLayout.NORTH);
  ContR.add(containB1);
  ContR.add(PEventTree);
  ContR.add(PGeometryTree);
  frameContainer.add(ContR,BorderLayout.WEST);

  setVisible(true);
  // The scene graph is built only after the frame is visible.
  createScene();

}
/**
 * Replaces the Solids menu with one unchecked "Detector X" item per letter of detectorInitials;
 * itemStateChanged reads the letter back from position 9 of the label, so "Detector E" yields "E".
 */
void createDetectorMenu()
{
  JCheckBoxMenuItem XBox;
  // Removing the old menu first keeps a single Solids menu after repeated rebuilds.
  if (detectorMenu!=null) menuBar.remove(detectorMenu);
  detectorMenu = new JMenu("Solids");
  System.out.println("Adding menu for "+detectorInitials);
  for (int n=0; n<detectorInitials.length(); n++)
  {
    String baseName = "Detector "+detectorInitials.substring(n,n+1);
    XBox=new JCheckBoxMenuItem(baseName,false);
    XBox.addItemListener(new eventHandler());
    detectorMenu.add(XBox);  
  }
  menuBar.add(detectorMenu);
  // Use heavyweight popups
  JPopupMenu popup = detectorMenu.getPopupMenu();
  JPopupMenu.setDefaultLightWeightPopupEnabled(false);
}
/**
 * Detaches a branch group tree depth-first, children before the group itself. Children are walked
 * from last to first so that detaching one does not shift the indices still to visit. Only
 * BranchGroup children are detached and counted, so a group that also holds transform groups or
 * shapes prints the message. Exceptions, such as a child without ALLOW_DETACH, are swallowed and
 * the loop goes on.
 */
void destroyGeometry(BranchGroup bg)
{
  int nChildren=bg.numChildren();
  int nDestroyed=0;
  for (int i=nChildren-1; i >=0; i--)
  {
    try
    {
      Node child = bg.getChild(i);
      if (child instanceof BranchGroup)
      {
        ((BranchGroup)child).detach();
        destroyGeometry((BranchGroup)child);
        nDestroyed++;
      }
    }
    catch (Exception e)
    {
    }
  }
  if (nDestroyed < nChildren) 
  System.out.println("Not all children destroyed for "+bg);
  bg.detach();
  bg=null;
}
/**
 * Builds the scene graph, wraps the canvas in a SimpleUniverse at the nominal viewing position,
 * and makes the graph live with addBranchGraph; after that, every change to a node needs
 * capability bits set on it beforehand.
 */
void createScene()	
{
  BranchGroup scene = createSceneGraph();
  if (scene==null) LMessage.setText("Unable to create Scene Graph");
  else
  {
    // SimpleUniverse a fast way to add view behaviors
    Universe= new SimpleUniverse(canvasCMS);
    // Get the viewer from the universe and set the viewing position
    Universe.getViewingPlatform().setNominalViewingTransform();
    viewTransform = Universe.getViewingPlatform().getViewPlatformTransform();
    // Add the scene graph
    Universe.addBranchGraph(scene);

  }
}
// Event Handlers

public class eventHandler implements  ActionListener, ItemListener,AdjustmentListener,TreeSelectionListener,MouseListener
{
  public eventHandler() 
  {super();}         // Default Constructor

  public void mouseClicked(MouseEvent e) 
  {
  }
  public void mouseEntered(MouseEvent e) 
  {
  }
  public void mouseExited(MouseEvent e) 
  {
  }

  /**
   * A right press alone (modifiers exactly BUTTON3_MASK, so no keys held) toggles each Shape3D
   * directly under the clicked component's group. The shape switches between a fully transparent
   * appearance, tagged "NULLED OUT" in its user data, and the wire appearance of its colour slot.
   * The shapes need ALLOW_APPEARANCE_WRITE, set in readGeometry, because the graph is live.
   */
  public void mousePressed(MouseEvent e) 
  {
    int modifiers = e.getModifiers();
    if (modifiers == InputEvent.BUTTON1_MASK) {}
    if (modifiers == InputEvent.BUTTON2_MASK) {}
    if (modifiers == InputEvent.BUTTON3_MASK) 
    {
      System.out.println("Right button clicked");
      // Toggle the shapes of the clicked volume between hidden and wireframe
      TreePath clickPath=geometryTree.getPathForLocation(e.getX(),e.getY());
      // A press outside any row gives a null path.
      if (clickPath == null) return;
      DefaultMutableTreeNode nodeSel = (DefaultMutableTreeNode)clickPath.getLastPathComponent();
      if (nodeSel == null) return; 
      String stringValue = nodeSel.toString();
      System.out.println("Click on --> "+stringValue);
      Appearance appear;
      Group subBG=null;
      Node node=null;
      BranchGroup parentBG=null;
      // Nodes absent from detectorTNs, such as the root, are ignored.
      int ndx=detectorTNs.indexOf(nodeSel);
      if (ndx!=-1) subBG=(BranchGroup)detectorBGs.elementAt(ndx); 
      else return;
      if (ndx!=-1) parentBG=(BranchGroup)parentBGs.elementAt(ndx); 

      // The first letter picks the colour slot the same way readGeometry does, so the restored
      // wire appearance uses the slot the shape started with.
      String shortName=stringValue.substring(0,1);
      ndx=appInitials.indexOf(shortName);
      if ((ndx<0)||(ndx>=nDets-1)) ndx=nDets-1;
      System.out.println(" appearance index "+ndx);
      appear=wireAppearance[ndx];
      // A new appearance is made on each click; BLENDED transparency of 1.0 hides the shape while
      // leaving it in the graph.
      appear = new Appearance();
      TransparencyAttributes ta = new TransparencyAttributes();
      ta.setTransparencyMode(TransparencyAttributes.BLENDED);
      ta.setTransparency(1.0f);
      appear.setTransparencyAttributes(ta);

      int nChildren;
      nChildren=subBG.numChildren();
      for (int i=0; i<nChildren; i++)
      {
        node=subBG.getChild(i);
        if (node instanceof Shape3D)
        {
          System.out.println("Setting shape "+(Shape3D)node);
          // User data serves as the toggle state: null means currently shown, "NULLED OUT" means
          // hidden.
          if ((node.getUserData())==null)
          {
            ((Shape3D)node).setAppearance(appear);
            node.setUserData("NULLED OUT");
          }
          else
          {
            ((Shape3D)node).setAppearance(wireAppearance[ndx]);
            node.setUserData(null);
          }
        }
      }
    }
    if (modifiers == (InputEvent.BUTTON1_MASK|InputEvent.BUTTON3_MASK)) 
    {System.out.println("Left and right button clicked together");}
  }

  public void mouseReleased(MouseEvent e) 
  {
  }

  /**
   * Handles both trees. For the event tree, a selection three levels deep ("Events", "Run N",
   * "Event M") is parsed and passed to selectEvent. For the geometry tree, the selected
   * component's group is detached from or re-attached to its recorded parent, with
   * "Visible"/"Invisible" user data tracking which. Both branches reset the selection to row 0, so
   * clicking the same node again counts as a new selection. The event fired by that reset returns
   * early because its path has fewer than two elements.
   */
  public void valueChanged(TreeSelectionEvent e) 
  {
    
    TreePath clickPath=e.getPath();
    String stringValue;
    stringValue=clickPath.getPathComponent(0).toString();
    if (stringValue.equals("Events"))
    {
      int nPathComp = clickPath.getPathCount();
      if (nPathComp != 3) return;
      // Resetting to the root here lets the same event be chosen again later.
      eventTree.setSelectionRow(0);
      stringValue = clickPath.getPathComponent(1).toString();
      // "Run " is 4 characters and "Event " is 6, so "Run 12" gives 12 and "Event 345" gives 345.
      int selectRun=Integer.valueOf(stringValue.substring(4)).intValue();
      stringValue = clickPath.getPathComponent(2).toString();
      int selectEvent=Integer.valueOf(stringValue.substring(6)).intValue();
      System.out.println("Selecting event "+selectEvent+" from run "+selectRun);
      selectEvent(selectRun,selectEvent);
      return;
    }
    int nPathComp = clickPath.getPathCount();
    if (nPathComp <=1) return;
    DefaultMutableTreeNode nodeSel = (DefaultMutableTreeNode)clickPath.getLastPathComponent();
    if (nodeSel == null) return; 
    stringValue = nodeSel.toString();
    System.out.println(nPathComp+" nodes, Click on --> "+stringValue);
    boolean selected=geometryTree.isPathSelected(clickPath);
    BranchGroup subBG=null;
    BranchGroup parentBG=null;
    int ndx=detectorTNs.indexOf(nodeSel);
    if (ndx!=-1)
    subBG=(BranchGroup)detectorBGs.elementAt(ndx); 
    else return;
    if (ndx!=-1)
    parentBG=(BranchGroup)parentBGs.elementAt(ndx); 
    // Reset before the checks below, so even a failed toggle leaves the root selected.
    geometryTree.setSelectionRow(0);
    if (subBG==null) 
    {
      System.out.println("Child "+ndx+" "+(String)detectorNames.elementAt(ndx)+" is null");
      return;
    }
    if (parentBG==null) 
    {
      System.out.println("Child "+ndx+" "+(String)detectorNames.elementAt(ndx)+" has no parent");
      return;
    }
    String obstate=(String)subBG.getUserData();
    // Null user data counts as Visible, so the first click on such a group detaches it.
    if (obstate==null)
    {
      System.out.println("Child has no userdata - setting invisible");
      obstate=new String("Visible");
    }
    boolean visible=false;
    if (obstate.equals("Visible")) visible=true;
    
    // Detaching needs ALLOW_DETACH on the component group, and re-adding needs
    // ALLOW_CHILDREN_EXTEND on its live parent; traverseNodes sets both. The renderer greys the
    // row once the user data reads Invisible.
    if (visible)
    {
      System.out.println("Detaching Volume "+stringValue);
      subBG.detach();
      subBG.setUserData("Invisible");
    }
    else
    {
      System.out.println("Attaching Volume "+stringValue);
      parentBG.addChild(subBG);
      subBG.setUserData("Visible");
    }
  }
  
  /**
   * Only logs the event.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) 
  {
    System.out.println(e);
    e.getValue();
  }
  /**
   * For "Detector X" items, sets every Shape3D directly under each component whose name starts
   * with X to the solid appearance of X's colour slot when checked, and to the wire one when
   * unchecked. Other items, such as the raw-data ones, are only logged.
   */
  public void itemStateChanged(ItemEvent e) 
  {
    System.out.println(e);
    // An AWT Checkbox reports its label string as the item, which the cast below cannot handle, so
    // such events are dropped.
    if (e.getSource() instanceof Checkbox) return;
    AbstractButton check = (AbstractButton) e.getItem();
    String cmd =check.getText(); 
    int status=e.getStateChange(); boolean visible=false;
    if (status==ItemEvent.SELECTED) visible=true;
    System.out.println("itemStateChanged "+cmd);
    if (cmd.startsWith("Detector "))
    {
      String detFull="Traverse tree for "+cmd;
      // "Detector " is 9 characters long, so position 9 holds the initial.
      String shortName= cmd.substring(9,10);
      int ndx=appInitials.indexOf(shortName);
      if ((ndx<0)||(ndx>=nDets-1)) ndx=nDets-1;
      detFull+=" appearance index "+ndx;
      System.out.println(detFull);
      Appearance appear = wireAppearance[ndx];
      if (visible) appear = solidAppearance[ndx];
      Node        node;
      Group       subBG;
      int nChildren;
      String test;
      for (int i=0;i<detectorBGs.size();i++)
      {
        test=(String) detectorNames.elementAt(i);
        // Matches on the first letter only, so every volume sharing an initial changes together.
        if ((test.substring(0,1)).equals(shortName))
        {
          System.out.println("Found matching detector "+test);
          subBG=(BranchGroup)detectorBGs.elementAt(i);
          nChildren=subBG.numChildren();
          for (int j=0; j<nChildren; j++)
          {
            node=subBG.getChild(j);
            if (node instanceof Shape3D)
            {
              ((Shape3D)node).setAppearance(appear);
            }
          }
        }
      }
    }
  }
  /**
   * Dispatches on the command text of the button or menu item, so labels and these strings must
   * stay in step. Menu commands, radio buttons and the network test return at once. The remaining
   * button commands fall through to the second chain, and unknown commands clear the status line.
   */
  public void actionPerformed(ActionEvent e)
  {
    double	  scale;

    String cmd = new String(e.getActionCommand());
    System.out.println(cmd);
    
    // Parse menu or button command
    if (cmd.equals("Open Federation"))
    {
      createEventTree();
      return;
    }
    else if (cmd.equals("Read Single Event Tag Data"))
    {
      createEvent("Tag");
      return;
    }
    else if (cmd.equals("Read Single Event Full Data"))
    {
      createEvent("Full");
      return;
    }
    else if (cmd.equals("Open Geometry"))
    {
      // Re-reads all shapes and rotation matrices, then discards the detector graph, attaches an
      // empty detectorBG and refills it through createDetectorTree; the new group is live before
      // it is filled, which its extend capability allows.
      readGeometry();
      if (detectorBG!=null)
      {
        destroyGeometry(detectorBG);
        createDetectorBG();
        CMSTrans.addChild(detectorBG);
      }
      createDetectorTree();
      createDetectorMenu();
      return;
    }
    else if (cmd.equals("Exit"))
    {
      // destroy only stops the thread; System.exit ends the process.
      destroy();
      System.exit(0);
    }
    // Get network data request
    else if (e.getSource() instanceof JRadioButton)
    {
      JRadioButton source = (JRadioButton)e.getSource();
      String s=source.getText();
      // Sizes are in kBytes; an unknown label falls back to 100.
      if (s.equals("100 kBytes")) networkSize=100;
      else if (s.equals("1 MBytes"))
        networkSize=1000;
      else if (s.equals("10 MBytes"))
        networkSize=10000;
      else if (s.equals("100 MBytes")) networkSize=100000;
      else networkSize=100;
      return;
    }
    else if (e.getSource() instanceof JCheckBoxMenuItem)
    {
      return;
    }
    else if (cmd.equals("Start Network Test"))
    {
      LMessage.setText("Starting Network Test ...");
      // Runs on the event dispatch thread, so the window does not repaint until the scan finishes.
      accumulateEvents(networkSize);
      return;
    }

// Buttons here
    if (cmd.equals("Side View"))   
    {
      // rotZ replaces the whole matrix, clearing translation and scale, so the old scale is read
      // first and restored; any Left/Right shift is lost. After two Zoom In presses (scale 1.44),
      // Side View keeps 1.44.
      Transform3D TSide=new Transform3D();
      CMSTrans.getTransform(TSide);
      scale=TSide.getScale();
      TSide.rotZ(Math.PI/2.0);
      TSide.setScale(scale);
      CMSTrans.setTransform(TSide);
    }
    else if (cmd.equals("End View"))   
    {
      Transform3D TEnd=new Transform3D();
      CMSTrans.getTransform(TEnd);
      scale=TEnd.getScale();
      // Same pattern about the y axis: the rotation replaces the matrix, and only the scale is
      // carried over.
      TEnd.rotY(Math.PI/2.0);
      TEnd.setScale(scale);
      CMSTrans.setTransform(TEnd);
    }
    else if (cmd.equals("Left"))   
    {
      Transform3D TLeft=new Transform3D();
      Vector3d    trans=new Vector3d();
      CMSTrans.getTransform(TLeft); TLeft.get(trans); 
      // Shifts 100 units along z in CMSTrans's frame; after rotGroup's quarter turn and 0.0003
      // scale, that is 0.03 along the view's x axis, whatever the zoom.
      trans.z=trans.z-100.0;
      TLeft.setTranslation(trans);
      CMSTrans.setTransform(TLeft);
    }
    else if (cmd.equals("Right"))   
    {
      Transform3D TRight=new Transform3D();
      Vector3d    trans=new Vector3d();
      CMSTrans.getTransform(TRight); TRight.get(trans); 
      trans.z=trans.z+100.0;
      TRight.setTranslation(trans);
      CMSTrans.setTransform(TRight);
    }
    else if (cmd.equals("Zoom In"))   
    {
      Transform3D TZoomIn=new Transform3D();
      CMSTrans.getTransform(TZoomIn);
      double sc=TZoomIn.getScale(); 
      LMessage.setText("Old zoom scale "+sc);
      // Each press multiplies the scale by 1.2 (1.0, 1.2, 1.44); Zoom Out divides by 1.2, so the
      // two undo each other.
      TZoomIn.setScale(sc*1.2);
      CMSTrans.setTransform(TZoomIn);
    }
    else if (cmd.equals("Zoom Out"))   
    {
      Transform3D TZoomOut=new Transform3D();
      CMSTrans.getTransform(TZoomOut);
      double sc=TZoomOut.getScale();
      LMessage.setText("Old zoom scale "+sc);
      TZoomOut.setScale(sc/1.2);
      CMSTrans.setTransform(TZoomOut);
    }
    else if (cmd.equals("Lights On")|cmd.equals("Lights Off"))   
    {
      // Toggles on the lighting flag rather than the label; lightsBG needs ALLOW_DETACH and
      // CMSTrans needs ALLOW_CHILDREN_EXTEND for the group to move in and out of the live graph.
      if (lighting)
      {
        BLights.setText("Lights On"); 
        lightsBG.detach(); lighting=false;
      }
      else
      {
        BLights.setText("Lights Off"); 
        CMSTrans.addChild(lightsBG); lighting=true;
      }
    }
    else if (cmd.equals("Idle")|cmd.equals("Freeze"))
    {
      // Same toggle pattern as the lights, keyed on twisting; twistBG was given ALLOW_DETACH for
      // this.
      if (twisting) 
      {
        BIdle.setText("Idle"); 
        twistBG.detach();
      }
      else
      {
        BIdle.setText("Freeze"); 
        CMSTrans.addChild(twistBG);
      }
      twisting=!twisting;
    }
    else if (cmd.equals("JPEG"))
    {
      canvasCMS.takeSnapshot("COJAC.jpg");
    }
    else if (cmd.equals("Dump"))   
    {
      // Opens SceneGraph.txt afresh unless already open (FileWriter truncates it), writes the
      // graph from objRoot, then closes it, so each Dump overwrites the previous file.
      if (dumpfile==null)
      {
        try
        {
          dumpfile = new PrintWriter(new FileWriter("SceneGraph.txt"));
        }
        catch (Exception ex)
        {
          System.err.println("Error creating dumpfile!");
          return;
        }
      }
      Dump(objRoot);
      dumpfile.close();
      dumpfile=null;
      System.out.println("Finished Dump");
    }
    else if (cmd.equals("Rescan"))
    {
      // Rebuilds the detector graph, tree and menu from the shapes already read, using the current
      // checkboxes and detail level; the shapes are not re-read.
      if (detectorBG!=null)
      {
        destroyGeometry(detectorBG);

        createDetectorBG();

        CMSTrans.addChild(detectorBG);

        createDetectorTree();
        createDetectorMenu();
      }
      System.gc();
      LMessage.setText("New details");
    }
    else if (cmd.equals("++Details"))   
    {
      // No upper bound; each step lets the traversal go one level deeper.
      detailLevel++;
      LMessage.setText("Increasing detail to "+detailLevel);
// Trash the branch graph
// Recreate ALL visible detectors

      if (detectorBG!=null)
      {
        destroyGeometry(detectorBG);

        createDetectorBG();

        CMSTrans.addChild(detectorBG);

        createDetectorTree();
        createDetectorMenu();

      }
      System.gc();
      LMessage.setText("New details");
    }
    else if (cmd.equals("--Details"))   
    {
      detailLevel--;
      LMessage.setText("Decreasing detail to "+detailLevel);
      // The minimum is 2: from 2 the level drops to 1, is restored, and nothing is rebuilt.
      if (detailLevel<=1)
      {
        detailLevel++;
        LMessage.setText("Minimum detail already!");
        return;
      }

// Trash the branch graph
      if (detectorBG!=null)
      {
        destroyGeometry(detectorBG);

        createDetectorBG();

        CMSTrans.addChild(detectorBG);

        createDetectorTree();
        createDetectorMenu();

      }
      System.gc();
      LMessage.setText("New details");
    }
    else
      LMessage.setText(" ");
  }
}

/**
 * Recursively writes each readable Shape3D under grp to dumpfile: its type (the class of its user
 * data if any, else of the shape), vertex count, vertex format and one "x y z" line per vertex. A
 * group without ALLOW_CHILDREN_READ is skipped with its whole subtree, and dumpfile must already
 * be open.
 */
void Dump(Group grp)
{
  GeometryArray       tgeom;
  int ver;
  if (! grp.getCapability(Group.ALLOW_CHILDREN_READ))
  {
    return;
  }
  int nChildren=grp.numChildren();
  for (int i=0; i<nChildren; i++)
  {
    SceneGraphObject child=grp.getChild(i);
    if (child instanceof Group) Dump((Group)child);
    if (child instanceof Shape3D)
    {
      if (((Shape3D)child).getCapability(Shape3D.ALLOW_GEOMETRY_READ))
      {
        tgeom=(GeometryArray)(((Shape3D)child).getGeometry());
        // Count, coordinate and format read capability bits
        if ((tgeom.getCapability(GeometryArray.ALLOW_COUNT_READ))&&
          (tgeom.getCapability(GeometryArray.ALLOW_COORDINATE_READ))&&
          (tgeom.getCapability(GeometryArray.ALLOW_FORMAT_READ)))
        {
          // User data takes precedence, so a shape tagged "NULLED OUT" by a right-click reports
          // java.lang.String.
          dumpfile.println("Shape3D Type : "+
                                   ((child.getUserData()!=null)?child.getUserData():child).getClass());
          System.out.println("Type "+((child.getUserData()!=null)?child.getUserData():child).getClass());

          dumpfile.println(" Vertices : "+
                                   tgeom.getVertexCount());
          dumpfile.println(" Format   : "+tgeom.getVertexFormat());
          int nVtx=tgeom.getVertexCount();
          // Three doubles per vertex: a two-vertex LineArray from createEvent fills six entries
          // and prints two lines.
          double[] gCoord=new double[3*nVtx];
          tgeom.getCoordinates(0, gCoord);
          ver=0;
          // Java evaluates operands left to right, so the three increments in each println read x,
          // y and z in order.
          while(ver<3*nVtx)        
          {dumpfile.println(gCoord[ver++]+" "+gCoord[ver++]+" "+gCoord[ver++]);}
        }
        else
        System.out.println("No coordinate read for "+
                                   ((SceneGraphObject)grp.getChild(i)).getUserData().getClass());
      }
      else if (((SceneGraphObject)grp.getChild(i)).getUserData()!=null)
      System.out.println("No geometry read for "+
                                   ((SceneGraphObject)grp.getChild(i)).getUserData().getClass());
      else
      System.out.println("No geometry read for "+
                                   ((SceneGraphObject)grp.getChild(i)).getClass());
    }
  }
}

/**
 * Sets up the content pane layout and the File menu, whose item labels are the commands
 * actionPerformed matches, then calls createViewer; menuBar must exist first, because createViewer
 * adds the Raw Data menu to it.
 */
void buildGUI()	{

// GUI Elements
  frameContainer=getContentPane();
  frameContainer.setLayout(new BorderLayout());
  frameContainer.setBackground(Color.lightGray);

// Menu
  menuBar= new JMenuBar();
  JMenu fileMenu;
  JMenuItem  openGeant;
  JMenuItem  openFederation;
  JMenuItem  openTagOnly;
  JMenuItem  openFullEvent;
  JMenuItem  Exit;
  fileMenu=new JMenu("File");
  openFederation=new JMenuItem("Open Federation");
  eventHandler eh0= new eventHandler();  
  openFederation.addActionListener(eh0);
  fileMenu.add(openFederation);
  openTagOnly=new JMenuItem("Read Single Event Tag Data");
  eventHandler eh5= new eventHandler();  
  openTagOnly.addActionListener(eh5);
  fileMenu.add(openTagOnly);
  openFullEvent=new JMenuItem("Read Single Event Full Data");
  eventHandler eh6= new eventHandler();  
  openFullEvent.addActionListener(eh6);
  fileMenu.add(openFullEvent);
  openGeant=new JMenuItem("Open Geometry");
  eventHandler eh1= new eventHandler();
  openGeant.addActionListener(eh1);
  fileMenu.add(openGeant);
  fileMenu.add(new JSeparator());
  Exit=new JMenuItem("Exit");
  eventHandler eh3= new eventHandler();
  Exit.addActionListener(eh3);
  fileMenu.add(Exit);
  menuBar.add(fileMenu);
  setJMenuBar(menuBar);
  createViewer();
  setVisible(true);
}

/**
 * Makes a new empty detector root and stores it in the field without attaching it, so callers add
 * it to CMSTrans. Detach lets destroyGeometry remove it, child read lets traversals list its
 * children, and extend lets createDetectorTree add components after it is live.
 */
public void createDetectorBG()
{
  detectorBG = new BranchGroup();
  detectorBG.setCapability(BranchGroup.ALLOW_DETACH);
  detectorBG.setCapability(Group.ALLOW_CHILDREN_READ);
  detectorBG.setCapability(Group.ALLOW_CHILDREN_WRITE);
  detectorBG.setCapability(Group.ALLOW_CHILDREN_EXTEND);
}
/**
 * Builds one wireframe and one solid Appearance per colour slot. Each slot has its own
 * ColoringAttributes and Material. All wire appearances share pa1, all solid ones share pa2, and
 * all thirty share one TransparencyAttributes, so changing a shared object would affect every
 * slot.
 */
public void setupAppearances()
{
  System.out.println("Setting up appearances for "+nDets+" names: "+appInitials);
  int i;

  Color3f c[]=new Color3f[nDets];
  // Colour i belongs to the letter at position i of appInitials, and c[14] (white) to unknown
  // letters; 'E' sits at position 12 and gets (0.8, 0.5, 0.2).
  c[0] = new Color3f(1.0f,0.0f,0.0f);
  c[1] = new Color3f(0.0f,1.0f,0.0f);
  c[2] = new Color3f(0.0f,0.0f,1.0f);
  c[3] = new Color3f(1.0f,1.0f,0.0f);
  c[4] = new Color3f(1.0f,0.0f,1.0f);
  c[5] = new Color3f(0.0f,1.0f,1.0f);
  c[6] = new Color3f(0.5f,0.0f,0.0f);
  c[7] = new Color3f(0.0f,0.5f,0.0f);
  c[8] = new Color3f(0.0f,0.0f,0.5f);
  c[9] = new Color3f(0.8f,1.0f,1.0f);
  c[10]= new Color3f(1.0f,0.8f,1.0f);
  c[11]= new Color3f(1.0f,1.0f,0.8f);
  c[12]= new Color3f(0.8f,0.5f,0.2f);
  c[13]= new Color3f(0.2f,0.5f,0.8f);
  c[14]= new Color3f(1.0f,1.0f,1.0f);


  PolygonAttributes pa1 = new PolygonAttributes();  // wireframe
  pa1.setPolygonMode(PolygonAttributes.POLYGON_LINE);
  // CULL_NONE draws back faces too, so the far sides and insides of the see-through volumes show.
  pa1.setCullFace(PolygonAttributes.CULL_NONE);

  PolygonAttributes pa2 = new PolygonAttributes(); // solid
  pa2.setPolygonMode(PolygonAttributes.POLYGON_FILL); 
  pa2.setCullFace(PolygonAttributes.CULL_NONE);

  TransparencyAttributes tAttr=new TransparencyAttributes();
  tAttr.setTransparencyMode(TransparencyAttributes.BLENDED);
  // 0.3 transparency with blending, shared by every detector appearance.
  tAttr.setTransparency(0.3f);

  ColoringAttributes colAttr[]= new ColoringAttributes[nDets];
  Material matAttr[]=new Material[nDets];

  for (i=0; i<nDets; i++)
  {
    colAttr[i]= new ColoringAttributes();
    colAttr[i].setColor(c[i]);
    // Only solid appearances get a Material, so only they respond to the directional light; wire
    // shapes keep their flat ColoringAttributes colour.
    matAttr[i]=new Material();
    matAttr[i].setEmissiveColor(c[i]);
    // 128 is the top of Java 3D's shininess range.
    matAttr[i].setShininess(128.0f);
    matAttr[i].setLightingEnable(true);

    wireAppearance[i] = new Appearance();
    wireAppearance[i].setPolygonAttributes(pa1); // want wireframe
    wireAppearance[i].setTransparencyAttributes(tAttr); // want transp
    wireAppearance[i].setColoringAttributes(colAttr[i]); // want colour

    solidAppearance[i] = new Appearance();
    solidAppearance[i].setPolygonAttributes(pa2); // want solid
    solidAppearance[i].setTransparencyAttributes(tAttr); // want transp
    solidAppearance[i].setColoringAttributes(colAttr[i]); // want colour
    solidAppearance[i].setMaterial(matAttr[i]); // want material
  }
}
/**
 * Converts the reader's rotation table into rotM, and each volume's shape name and parameters into
 * one Shape3D in volShapes, using the colour slot of the volume's first letter. It also records
 * new initials in detectorInitials. Volumes without parameters become a zero-size BRIK, and an
 * unknown shape name ends the process.
 */
public void readGeometry()
{
  float degToRad=(float)Math.PI/180.0f;

  // A new scroll pane on each read; createDetectorTree places the geometry tree in it, so it must
  // exist before that call.
  scrollPaneGeometry = new JScrollPane();

  int Volume, nVolumes;
  nVolumes=geantReader.getNumVolumes();
  String Name, Shape;

  int nRotMatrices;
  nRotMatrices=geantReader.getNumRotations();
  System.out.println("There are "+nRotMatrices+" Rotation Matrices in the file");

// Build rotation matrices from the stored angles
  rotM= new Matrix3d[nRotMatrices];
  for (int irot=0;irot<nRotMatrices;irot++)
  {
    double [] angles = new double[6];
    // Room for 100 values; the reader's return value is the count actually filled.
    float [] ang= new float[100]; // need to check which are set ?!
    int nAngles=geantReader.getRotation(irot,ang);
    // An entry with fewer than six angles stays null in rotM.
    if (nAngles>=6)
    {
      for (int ia=0;ia<6;ia++)
      {
        angles[ia]=(double)degToRad*(double)ang[ia]; 
      }

      // Each row is the unit vector with polar angle angles[2k] and azimuth angles[2k+1]: (sin t
      // cos p, sin t sin p, cos t). Angles 90,0 / 90,90 / 0,0 degrees give rows (1,0,0), (0,1,0),
      // (0,0,1), the identity up to rounding.
      Vector3d v0 = new Vector3d(Math.sin(angles[0])*Math.cos(angles[1]),
                                         Math.sin(angles[0])*Math.sin(angles[1]),
                                         Math.cos(angles[0]));
      Vector3d v1 = new Vector3d(Math.sin(angles[2])*Math.cos(angles[3]),
                                         Math.sin(angles[2])*Math.sin(angles[3]),
                                         Math.cos(angles[2]));
      Vector3d v2 = new Vector3d(Math.sin(angles[4])*Math.cos(angles[5]),
                                         Math.sin(angles[4])*Math.sin(angles[5]),
                                         Math.cos(angles[4]));

      Matrix3d mrot;
      mrot = new Matrix3d();
      mrot.setRow(0,v0);
      mrot.setRow(1,v1);
      mrot.setRow(2,v2);
      rotM[irot]= mrot;
    }
    else System.out.println("Insufficient parameters for Rotation matrix "+irot);
  }
  System.out.println("Created "+geantReader.getNumRotations()+" rotation matrices");

  volShapes= new Shape3D[nVolumes];

  System.out.println("There are "+nVolumes+" Volumes in the file");
  int n_zero=0;
  String zeroB="";
  for (Volume=0; Volume<nVolumes; Volume++)
  {
    Name=geantReader.getVolumeName(Volume);
    Shape=geantReader.getShapeName(Volume);
    float ShSize[]= new float[100]; // need to check which are set ?!
    int nPar=geantReader.getShapeParams(Volume,ShSize);
    // Appends each new initial once, keeping the order of first appearance.
    if (detectorInitials.indexOf(Name.substring(0,1))==-1)
    detectorInitials+=Name.substring(0,1);
// Key is initial letter of Volume Name - give indexed colors
    int nKey=0;
    // "ECAL" starts with 'E', found at position 12, so it uses slot 12; a letter not in
    // appInitials uses slot 14.
    nKey=appInitials.indexOf(Name.substring(0,1));
    if ((nKey<0)||(nKey>=nDets-1)) nKey=nDets-1;
    volShapes[Volume]=null;
    // A zero-parameter volume still gets a shape, so later lookups in volShapes find one; its name
    // is collected in zeroB for one summary line.
    if (nPar<=0)
    {
      n_zero++;
      zeroB=zeroB+Name+" ";
      Shape="BRIK";
      ShSize[0]=0.0f;
      ShSize[1]=0.0f;
      ShSize[2]=0.0f;
      System.out.println("Volume "+Name+" shape "+Shape+" Colour "+nKey+" with "+nPar+" params");
    }
    Appearance appear;
    if(nKey<nDets-1)
    {
      appear=wireAppearance[nKey];
    }
    else
    {appear=wireAppearance[nDets-1];}


    // Parameters are inner radius, outer radius and half-length (z runs from -Dz to +Dz). TUBS
    // adds start and end angles in degrees, turned into a start and a positive span: start 300 and
    // end 60 make the end 420 and the span 120.
    if ((Shape.equals("TUBE"))||(Shape.equals("TUBS")))
    {
      float tub_Rmin   =ShSize[0];
      float tub_Rmax   =ShSize[1];
      float tub_Dz     =ShSize[2];
      float tub_Start=0.0f,tub_Length=360.0f;
      if (Shape.equals("TUBS"))
      {
        tub_Start= ShSize[3];
        tub_Length=ShSize[4];
        if (tub_Length<tub_Start) tub_Length+=360.0f;
        tub_Length=tub_Length-tub_Start;
      }
      float rmin[]=new float[2];
      float rmax[]=new float[2];
      float z[]=new float[2];
      z[0]=-tub_Dz; z[1]=tub_Dz;
      rmin[0]=tub_Rmin; rmin[1]=tub_Rmin;
      rmax[0]=tub_Rmax; rmax[1]=tub_Rmax;
      // The tube is drawn as a polycone with two z planes and the same radii at both.
      polyCone grapher=new polyCone(16,degToRad*(tub_Start),degToRad*(tub_Length),
      2,rmin,rmax,z,appear);
      Shape3D shape=grapher.getChild();
      // Appearance read and write let itemStateChanged and the right-click handler restyle the
      // live shape; geometry read lets Dump list its vertices.
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      volShapes[Volume]=shape;
    }
    else if (Shape.equals("CONE"))
    {
      float  rmin[]= new float[2];
      float  rmax[]= new float[2];
      float  z[]=new float[2];
      float Dz =ShSize[0];
      float rlo=ShSize[1];
      float rho=ShSize[2];
      float rli=ShSize[3];
      float rhi=ShSize[4];
      polyCone grapher;
      // Parameters 1 and 2 give the inner and outer radius at -Dz; 3 and 4 give them at +Dz.
      z[0]=-Dz; z[1]=Dz;
      rmin[0]=rlo;
      rmax[0]=rho;
      rmin[1]=rli;
      rmax[1]=rhi;
      grapher=new polyCone(16,degToRad*(0),degToRad*(360.0f),
      2,rmin,rmax,z,appear);
      Shape3D shape=grapher.getChild();
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      volShapes[Volume]=shape;
    }
    else if ((Shape.equals("PCON"))||(Shape.equals("PGON")))
    {
      // PCON parameters are start angle, span and plane count, then (z, rmin, rmax) triples from
      // index 3. PGON inserts a count at index 2, which replaces the default 20 as polyCone's
      // first argument, and starts its triples at index 4. Example PCON 0, 360, 2, -100, 10, 50,
      // 100, 10, 50 gives planes at z = -100 and 100 with radii 10 to 50.
      int   nAng=20;
      float phi=ShSize[0];
      float ang=ShSize[1];
      int   nZ  =(int)ShSize[2];
      int ind=3;
      if (Shape.equals("PGON"))
      {
        nAng=(int)ShSize[2];
        nZ  =(int)ShSize[3];
        ind=4;
      }
      float rmin[]=new float[nZ];
      float rmax[]=new float[nZ];
      float z[]=new float[nZ];
      int i;
      // ShSize holds 100 values, so a plane count above 32 for PCON or 31 for PGON reads past the
      // array and throws.
      for (i=0; i<nZ; i++)
      {
        z[i]    =ShSize[ind];
        rmin[i] =ShSize[ind+1];
        rmax[i] =ShSize[ind+2];
        ind+=3;
      }
      polyCone grapher;
      grapher=new polyCone(nAng,degToRad*(phi),degToRad*(ang),
      nZ,rmin,rmax,z,appear);
      Shape3D shape=grapher.getChild();
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      volShapes[Volume]=shape;
    }
    else if (Shape.equals("BRIK"))
    {
      // The three BRIK values are passed to brick unchanged.
      float Dx  =ShSize[0];
      float Dy  =ShSize[1];
      float Dz  =ShSize[2];
      brick grapher;
      grapher=new brick(Dx,Dy,Dz,appear); 
      Shape3D shape=grapher.getChild();
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      volShapes[Volume]=shape;
    }
    else if (Shape.equals("TRAP"))
    {
      // Eleven TRAP values; the angle values Th, Ph, Alp1 and Alp2 are converted from degrees
      // before being passed on.
      float Dz  =ShSize[0];
      float Th  =ShSize[1];
      float Ph  =ShSize[2];
      float H1  =ShSize[3];
      float Bl1 =ShSize[4];
      float Tl1 =ShSize[5];
      float Alp1=ShSize[6];
      float H2  =ShSize[7];
      float Bl2 =ShSize[8];
      float Tl2 =ShSize[9];
      float Alp2=ShSize[10];
      gentrapezoid grapher;
      grapher=new gentrapezoid(Dz,degToRad*(Th),degToRad*(Ph),
      H1,Bl1,Tl1,degToRad*(Alp1),
      H2,Bl2,Tl2,degToRad*(Alp2),
      appear); 
      Shape3D shape=grapher.getChild();
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      volShapes[Volume]=shape;
    }
    else if (Shape.equals("TRD1"))
    {
      // Four TRD1 values, passed to trapezoid unchanged.
      float Dx1 =ShSize[0];
      float Dx2 =ShSize[1];
      float Dy  =ShSize[2];
      float Dz  =ShSize[3];
      trapezoid grapher;
      grapher=new trapezoid(Dx1,Dx2,Dy,Dz,appear); 
      Shape3D shape=grapher.getChild();
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
      shape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
      shape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
      volShapes[Volume]=shape;
    }
    else 
    {
      System.out.println("\nUNTREATED SHAPE CLASS "+Shape);
      // An unhandled shape name ends the whole process.
      System.exit(0);
    }
  }
  if (n_zero>0)
  System.out.println(""+n_zero+" volumes with zero parameters: "+zeroB);
  // Set only after every volume has been converted.
  geometryRead=true;
}
/**
 * Builds the geometry JTree and the detector graph together. Volume 0 is taken as the top volume
 * and becomes the single child of "Detectors", and traverseNodes places accepted sub-nodes under
 * detectorBG. The four index-aligned Vectors are reset and refilled here, so detectorBG should be
 * a fresh group from createDetectorBG.
 */
public void createDetectorTree()
{
  int Volume;
  String Name,Com,Shape;
  // Geometry is read first if needed, since traverseNodes takes its shapes from volShapes.
  if (!geometryRead) readGeometry(); // create volume shapes

  detectorBG.setUserData("Visible");
  BranchGroup subBG;
  DefaultMutableTreeNode top = new DefaultMutableTreeNode("Detectors");
  DefaultMutableTreeNode subDetector=null;
  DefaultMutableTreeNode parent;
// Traverse BG tree starting at top level volume and making branch groups and tree view 

// Set up data containers
  detectorBGs=new java.util.Vector(1000);
  detectorTNs=new java.util.Vector(1000);
  detectorNames=new java.util.Vector(1000);
  parentBGs=new java.util.Vector(1000);

  Volume=0;
  int nodeNo=0;
  
  nDetector=0;

  Name=geantReader.getVolumeName(Volume);
  // Volume 0's own group takes index 0 in all four vectors; the traversal below hangs first-level
  // components on detectorBG rather than on this group.
  subBG = new BranchGroup();
  subBG.setCapability(BranchGroup.ALLOW_DETACH);
  subBG.setCapability(Group.ALLOW_CHILDREN_READ);
  subBG.setCapability(Group.ALLOW_CHILDREN_WRITE);
  subBG.setCapability(Group.ALLOW_CHILDREN_EXTEND);
  subBG.setUserData("Visible");
  detectorBG.addChild(subBG);
  subDetector=new DefaultMutableTreeNode(Name);
  detectorBGs.addElement(subBG);
  detectorTNs.addElement(subDetector);
  parentBGs.addElement(detectorBG);
  detectorNames.addElement(Name);
  top.add(subDetector);
  parent=subDetector;
  nDetector=0;
  Com="> ";
  nodeNo=0;

  Shape=geantReader.getShapeName(Volume);
  System.out.println(Com+Name+" "+nDetector+" ("+Shape+")");

  // Starts at level 0 with detailLevel as the limit; "-"+Com adds one dash per level to the log
  // lines.
  traverseNodes(Volume,detectorBG,parent,nodeNo,
  "-"+Com,detailLevel);
           
  nDetector++;

  geometryTree = new JTree(top);
  // Single selection, so each click yields one path for valueChanged.
  geometryTree.getSelectionModel().setSelectionMode(
  TreeSelectionModel.SINGLE_TREE_SELECTION);
  geometryTree.putClientProperty("JTree.lineStyle","Angled");

  treeRenderer renderer=new treeRenderer(this);
  geometryTree.setCellRenderer(renderer);
  eventHandler eh3=new eventHandler();
  geometryTree.addTreeSelectionListener(eh3);
  geometryTree.addMouseListener(eh3);

  // Adding to the viewport swaps the new tree in as its view.
  scrollPaneGeometry.getViewport().add(geometryTree);  
  PGeometryTree.add(scrollPaneGeometry,BorderLayout.CENTER);

  System.out.println("Detector Initials: "+detectorInitials);
  return;
}

/**
 * Recursive placement. For volume nodeNo, it fetches sub-node volume numbers, positions and
 * rotation references from the reader, then filters them by level. For each accepted sub-node it
 * adds a tree node and a subBranch holding the shape and a TransformGroup with the placement, then
 * recurses into the detBranch inside that TransformGroup. nodeLevel is the depth, 0 at the top
 * call.
 */
public void traverseNodes(int nodeNo, BranchGroup mother,
                  DefaultMutableTreeNode subDetector, int nodeLevel, 
                  String Com, int maxLevel) // Recursively go down nodes
{
  int i;
  int nLevels;
  String Name, Shape;
  nodeLevel++;
  // With maxLevel 3, the top call goes 0 to 1 and proceeds, a child call goes 1 to 2 and proceeds,
  // and a grandchild call goes 2 to 3 and returns at once.
  if (nodeLevel>=maxLevel)
  {nodeLevel--;return;}
  nLevels=geantReader.getNumSubNodes(nodeNo);

// Prune nodes here
  double x, y, z;                   // Position of this node
  int ro;			    // Rotation matrix ref
  int shNum;
  BranchGroup detBranch;
  Group subBranch;
  TransformGroup TransBranch;
  // A volume with no sub-nodes returns without changes.
  if (nLevels<=0) {nodeLevel--;return;}
  else
  {
    Name=geantReader.getVolumeName(nodeNo);
    int []      subNode=new int[nLevels];
    int []      subROT=new int[nLevels];  // Rotation matrix refs
    float []    subNode_x=new float[nLevels]; // Positions
    float []    subNode_y=new float[nLevels]; // Positions
    float []    subNode_z=new float[nLevels]; // Positions
    // A count mismatch from the reader ends the process.
    if (geantReader.getSubNodes(nodeNo,subNode,subNode_x, 
    subNode_y, subNode_z, subROT) != nLevels)
    {
      System.err.println("Error reading sub nodes at Volume="+nodeNo);
      System.exit(0);
    }
    for (i=0;i<nLevels;i++)
    {
      shNum=subNode[i];
      shNum=shNum-1; // returned numbers are 1 upwards
      Name=geantReader.getVolumeName(shNum);
      boolean found;
// Cut particular levels according to checkbox selection 
      found=false;
      // Level 1 drops every volume whose name starts with "O".
      if (nodeLevel==1)
      {
        if (Name.startsWith("O")) continue;
      }
      // Level 2 keeps only the container volumes whose checkbox is on; the ECAL and HCAL boxes
      // both keep CALO, and with no box checked nothing at this level survives.
      if (nodeLevel==2)
      {
        if (!found) if (CBoxEcal.isSelected()) if (Name.equals("CALO")) found=true;
        if (!found) if (CBoxHcal.isSelected()) if (Name.equals("CALO")) found=true;
        if (!found) if (CBoxTrak.isSelected()) if (Name.equals("TRAK")) found=true;
        if (!found) if (CBoxBeam.isSelected()) if (Name.equals("BEAM")) found=true;
        if (!found) if (CBoxMuon.isSelected()) if (Name.equals("MUON")) found=true;
        if (!found) if (CBoxVcal.isSelected()) if (Name.equals("VCAL")) found=true;
        if (!found) continue;
      }
      // Level 3, reached only at detail 4 or more, keeps everything if Tracker, Beam, Muon or VCAL
      // is checked; otherwise ECAL keeps only "ECAL" and HCAL keeps names starting with "H".
      if (nodeLevel==3)
      {
        if (CBoxEcal.isSelected()) if (Name.equals("ECAL")) found=true;
        if (CBoxHcal.isSelected()) if (Name.startsWith("H")) found=true;
        if (CBoxTrak.isSelected()) found=true;
        if (CBoxBeam.isSelected()) found=true;
        if (CBoxMuon.isSelected()) found=true;
        if (CBoxVcal.isSelected()) found=true;
        if (!found) continue;
      }

      // New detector Component found - increment count
      visibleDetectors+=(","+Name);
      nDetector++;

      // Get rotation/position of new sub node
         x=(double)subNode_x[i];
         y=(double)subNode_y[i];
         z=(double)subNode_z[i];

         // A reference of 0 becomes -1 and means translation only.
         ro=subROT[i]; ro=ro-1; // construction: 1 upwards

         Shape=geantReader.getShapeName(shNum);
         System.out.println(Com+Name+" "+nDetector+" ("+Shape+" @ "+x+" "+y+" "+z+" irot "+subROT[i]+")");
         LMessage.setText(Com+Name+" "+nDetector+" ("+Shape+" @ "+x+" "+y+" "+z+" irot "+subROT[i]+")");

        DefaultMutableTreeNode node =
              new DefaultMutableTreeNode(Name);
        detectorTNs.addElement(node);
        subDetector.add(node);
  
        // detBranch holds no shape itself; it is the mother for the next level, so children
        // inherit this placement through TransBranch.
        detBranch = new BranchGroup();
        detBranch.setCapability(BranchGroup.ALLOW_DETACH);
        detBranch.setCapability(Group.ALLOW_CHILDREN_READ);
        detBranch.setCapability(Group.ALLOW_CHILDREN_WRITE);
        detBranch.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        detBranch.setUserData("Visible");
        TransBranch = new TransformGroup();
        TransBranch.addChild(detBranch); 
        // Translation is set first; setRotation then replaces only the rotational part and keeps
        // that translation.
        Transform3D Trans3D1 = new Transform3D();
        Vector3d Trans3d1 = new Vector3d(x,y,z); 
        Trans3D1.setTranslation(Trans3d1);
        if (ro>=0) Trans3D1.setRotation(rotM[ro]); 
        TransBranch.setTransform(Trans3D1);
        // subBranch is the group the tree handlers detach and re-attach, so hiding it removes this
        // shape and everything below it.
        subBranch=new BranchGroup();
        subBranch.setCapability(BranchGroup.ALLOW_DETACH);
        subBranch.setCapability(Group.ALLOW_CHILDREN_READ);
        subBranch.setCapability(Group.ALLOW_CHILDREN_WRITE);
        subBranch.setCapability(Group.ALLOW_CHILDREN_EXTEND);
        subBranch.addChild(TransBranch);
        try
        {
          Shape3D tempShape=volShapes[shNum];
        if (tempShape!=null) subBranch.addChild(tempShape);
        else System.out.println("Shape is NULL!");
        }
        catch (Exception ee)
        {
          // Shape already has a parent - add a copy instead
          Shape3D tempShape2=volShapes[shNum];
          Shape3D tempShape=new Shape3D(tempShape2.getGeometry(),tempShape2.getAppearance());
          tempShape.setCapability(Shape3D.ALLOW_APPEARANCE_READ);
          tempShape.setCapability(Shape3D.ALLOW_APPEARANCE_WRITE);
          tempShape.setCapability(Shape3D.ALLOW_GEOMETRY_READ);
          subBranch.addChild(tempShape);
        }
        mother.addChild(subBranch);
        // These three, with detectorTNs above, keep the four vectors aligned at the same index.
        detectorBGs.addElement(subBranch);
        detectorNames.addElement(Name);
        parentBGs.addElement(mother);

      traverseNodes(shNum,detBranch,node,nodeLevel,"-"+Com,maxLevel);
    }
  }
  // Runs only when mother itself is recorded in detectorBGs; the group is then detached, compiled
  // and put back under the parent recorded for it.
  i=detectorBGs.indexOf(mother);
  if (i>=0)
  {
    LMessage.setText("Compiling BranchGroup for "+geantReader.getVolumeName(nodeNo));
    Group parentBG=(BranchGroup)parentBGs.elementAt(i);
    mother.detach();
    mother.compile();
    parentBG.addChild(mother);
    LMessage.setText("Done");
  }
  nodeLevel--;
  return;
}
/**
 * Builds objRoot, rotGroup and CMSTrans, and hangs an empty detectorBG, a black background, a
 * mouse Y-rotation behaviour and a pick-rotate behaviour on them. The twist and light groups are
 * prepared but attached only when their buttons are pressed. Every capability set here must be set
 * before addBranchGraph makes the graph live.
 */
public BranchGroup createSceneGraph() 
{

  LMessage.setText("Creating SceneGraph");
// BranchGroup objRoot: overall scene tree
  objRoot = new BranchGroup();
  objRoot.setCapability(BranchGroup.ALLOW_DETACH);
  objRoot.setCapability(Group.ALLOW_CHILDREN_READ);
  objRoot.setCapability(Group.ALLOW_CHILDREN_EXTEND);
  objRoot.setCapability(Group.ALLOW_CHILDREN_WRITE);
 
// rotGroup turns the x axis of the detector toward the viewer
// so the beam runs right to left on the view screen
  TransformGroup rotGroup = new TransformGroup();
  t3d = new Transform3D();
  // rotY of 90 degrees maps a detector point (0, 0, 1000) to (1000, 0, 0), and the 0.0003 scale
  // turns that into 0.3.
  t3d.rotY(Math.PI/2.0);
  t3d.setScale(0.0003);
  rotGroup.setTransform(t3d);
  objRoot.addChild(rotGroup);

  CMSTrans=new TransformGroup();
  // Transform read and write serve the view buttons and behaviours, pick reporting lets the pick
  // behaviour find this group, and child read/write/extend let detector, event, light and twist
  // groups come and go while live.
  CMSTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_READ);
  CMSTrans.setCapability(TransformGroup.ALLOW_TRANSFORM_WRITE);
  CMSTrans.setCapability(Node.ENABLE_PICK_REPORTING);
  CMSTrans.setCapability(Group.ALLOW_CHILDREN_READ);
  CMSTrans.setCapability(Group.ALLOW_CHILDREN_WRITE);
  CMSTrans.setCapability(Group.ALLOW_CHILDREN_EXTEND);
  rotGroup.addChild(CMSTrans);

 	// Bounds for the background, behaviours and lights
  bounds = new BoundingSphere(new Point3d(0.0,0.0,0.0), 5000.0);

// detectorBG is the Root of our sub detector part of the graph
  detectorBG=null;
  // detectorBG is cleared just above, so this always makes a new group.
  createDetectorBG();
  CMSTrans.addChild(detectorBG);

   // Background 
  f3d=new Font3D(new Font(fontName, Font.PLAIN, 52), new FontExtrusion());
  Color3f bgColor = new Color3f(0.0f, 0.0f, 0.0f);
  Background bg = new Background(bgColor);
  bg.setApplicationBounds(bounds);
  CMSTrans.addChild(bg);

// Create Regulated twisting behaviour for objects
  twistBG = new BranchGroup();
  twistBG.setCapability(BranchGroup.ALLOW_DETACH);
  // Loops forever (-1). Each cycle is 2000 ms rising, 200 ms at one, 2000 ms falling and 200 ms at
  // zero, 4400 ms in all, with 1000 ms ramps easing each change.
  Alpha twisterAlpha = new Alpha(-1,Alpha.INCREASING_ENABLE | Alpha.DECREASING_ENABLE,0,0,
                                 2000, 1000, 200,			 
                                 2000, 1000, 200);
  // Given CMSTrans and LMessage; it is scheduled only while twistBG is attached.
  Behavior twister=new TwistBehavior(twisterAlpha, CMSTrans, LMessage);
  twister.setSchedulingBounds(bounds);
  twistBG.addChild(twister);
  // Create a light behavior sub tree
 // have a dummy BranchGroup into which to place the lights
  lightsBG = new BranchGroup();
  lightsBG.setCapability(BranchGroup.ALLOW_DETACH);

  //create a color for this light
  Color3f lightColor1 = new Color3f(1.0f, 1.0f, 1.0f);
  //direction in which the light travels
  Vector3f lightDirection1 = new Vector3f(-1.0f, 0.0f, -1.0f);
  Light directionalLight = new DirectionalLight(lightColor1, lightDirection1);
  directionalLight.setInfluencingBounds(bounds);
  lightsBG.addChild(directionalLight);
  lighting=false;

  // Picking starts at objRoot, and CMSTrans carries the pick-reporting and transform-write bits
  // this behaviour needs to turn it.
  PickRotateBehavior pickRotate=new PickRotateBehavior(objRoot, canvasCMS,
                                             bounds);
  objRoot.addChild(pickRotate);

  MouseRotateY mRotY=new MouseRotateY();
  mRotY.setTransformGroup(CMSTrans); 
  CMSTrans.addChild(mRotY);
  mRotY.setSchedulingBounds(bounds);
 
  return objRoot;
}

/**
 * Scans TagCO from the start for the Tag with the given run and event numbers. If one is found, it
 * replaces eventBG with up to five jet towers and up to five particle towers built from that Tag.
 * Each loop stops at the first entry with non-positive energy. TagCO must be set, which holds
 * whenever the event tree exists.
 */
public void selectEvent(int selectRun, int selectEvent)
{
  Tag tag=null;

  Iterator it=TagCO.scan("Tag");
  if (it==null) return;
  boolean found=false;

  int TagEventNumber=0;
  int TagRunNumber=0;

  while(it.hasNext())
  {
    tag=(Tag)it.next();
    if (tag==null) continue;
    TagEventNumber=tag.getEventNumber();
    TagRunNumber=tag.getRunNumber();
    if ((TagRunNumber==selectRun)&&(TagEventNumber==selectEvent))
    {
      found=true;
      break;
    }
  }
  // No match leaves the labels and graphics unchanged.
  if (!found) return;
  System.out.println("Found event!");

// Set header fields
  LEventNumber.setText("Event "+selectEvent);
  LRunNumber.setText("Run "+selectRun);

  // The new group is filled before it is attached at the end, so it needs no extend capability.
  if (eventBG!=null) eventBG.detach();
  eventBG = new BranchGroup();
  eventBG.setCapability(BranchGroup.ALLOW_DETACH);
  eventBG.setCapability(Group.ALLOW_CHILDREN_READ);
  eventBG.setCapability(Group.ALLOW_CHILDREN_WRITE);
  float eScale;
// Jets - cones
  float jetLength=1000.0f;
  float coneHeight=1.5f;
  float coneRadius=0.045f;
  float jetRegionRh=0.045f;
  int nJet=0;
  for(int i=0; i<5; i=i+1)
  {
    double E=tag.getJetE(i);
    if (E>0.0)
    {
      nJet++;
      double thetaL=tag.getJetTheta(i);
      double phiL=tag.getJetPhi(i);
      float theta = (float)thetaL;
      float tanth = (float)Math.tan(thetaL);
      float phi = (float)phiL;
      float sinphi=(float)Math.sin(phiL);
      float cosphi=(float)Math.cos(phiL);
      float px=jetLength*cosphi;
      float py=jetLength*sinphi;
    
      float pz=jetLength/tanth;
      float red;
      red=1.0f;
      float fEcut=100.0f;
      // Jet colour runs from (0, 1, 1) at E = 0 to white at E >= 100: E = 40 gives (0.4, 1, 1).
      if (E<fEcut)red=(float)(E/fEcut);
      float green=1.0f;

      Appearance appear=new Appearance();
      Material material= new Material();
      PolygonAttributes polyAttr = new PolygonAttributes();
      polyAttr.setPolygonMode(PolygonAttributes.POLYGON_LINE);
      polyAttr.setCullFace(PolygonAttributes.CULL_NONE);
      appear.setPolygonAttributes(polyAttr);

      TransparencyAttributes tAttr=new TransparencyAttributes(TransparencyAttributes.FASTEST,0.3f);
      appear.setTransparencyAttributes(tAttr);
  
      ColoringAttributes colAttr= new ColoringAttributes();
      Color3f eCol=new Color3f(red,green,green);
      colAttr.setColor(eCol);
      material.setEmissiveColor(eCol);
      appear.setColoringAttributes(colAttr);
      appear.setMaterial(material);

      Tower jetThis=new Tower(theta,phi,jetLength,2.0f,2.0f,coneHeight,
      2.0f*coneRadius,2.0f*jetRegionRh,appear);

      Shape3D jet=jetThis.getChild();      // Get the Shape3D
      if (jet!=null) eventBG.addChild(jet);
    }
    else break;
  }
  LJets.setText(""+nJet+" Jets");

// Particles - towers
  float eRadius=500.0f;
  int nElectrons=0;
  for(int i=0; i<5; i=i+1)
  {
    double E=tag.getPartE(i);
    if (E>0.0)
    {
      nElectrons++;
      double thetaL=tag.getPartTheta(i);
      double phiL=tag.getPartPhi(i);
      float theta = (float)thetaL;
      float tanth = (float)Math.tan(thetaL);
      float phi = (float)phiL;
      float sinphi=(float)Math.sin(phiL);
      float cosphi=(float)Math.cos(phiL);
      float px=eRadius*cosphi;
      float py=eRadius*sinphi;
    
      float pz=eRadius/tanth;
      float red=0.0f;
      float green,blue;
      green=1.0f;
      float fEcut=100.0f;
      // Particle colour has red 0, blue 1 and green E/100 capped at 1: E = 25 gives (0, 0.25, 1).
      if (E<fEcut)green=(float)(E/fEcut);
      blue=1.0f;

      Appearance appear=new Appearance();
      Material material= new Material();
      PolygonAttributes polyAttr = new PolygonAttributes();
      polyAttr.setPolygonMode(PolygonAttributes.POLYGON_FILL);
      appear.setPolygonAttributes(polyAttr);

      TransparencyAttributes tAttr=new TransparencyAttributes(TransparencyAttributes.FASTEST,0.3f);
      appear.setTransparencyAttributes(tAttr);
  
      ColoringAttributes colAttr= new ColoringAttributes();
      Color3f eCol=new Color3f(red,green,blue);
      colAttr.setColor(eCol);
      material.setEmissiveColor(eCol);
      appear.setColoringAttributes(colAttr);
      appear.setMaterial(material);

      Tower partThis=new Tower(theta,phi,eRadius,2.0f,2.0f,coneHeight,
      2.0f*jetRegionRh,2.0f*jetRegionRh,appear);

      Shape3D part=partThis.getChild();      // Get the Shape3D
      if (part!=null) eventBG.addChild(part);
    }
    else break;
  }
  LParticles.setText(""+nElectrons+" Particles");

  // Attached only after all towers are in place.
  CMSTrans.addChild(eventBG);
}

/**
 * Only stops the background thread reference.
 */
public void destroy() 
{
 	stop();
}
/**
 * Returns a fixed descriptive string.
 */
public String getAppletInfo() 
{
  return "COJAC by Sample Author";
}
}

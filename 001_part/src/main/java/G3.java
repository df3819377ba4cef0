/* -------------------------------------- Interface to native routines -------------------*/

public class G3{

/**
 * Static, so every instance shares it; while it is false, each accessor skips the native call and
 * returns 0 or null.
 */
static boolean opened;

static {

     System.setProperty("java.library.path",".");
     // A file with the platform's library name for G3 (for example libG3.so on Linux or G3.dll on
     // Windows) in the working directory is loaded by absolute path; if there is none, the JVM
     // searches its library path.
     java.io.File local = new java.io.File(System.mapLibraryName("G3"));
     if (local.isFile())
       System.load(local.getAbsolutePath());
     else
       System.loadLibrary("G3");
     opened=false;

  }

 /**
  * The native routines number volumes and rotation matrices from 1; the instance methods below
  * take a 0-based index and pass i+1, so index 0 reaches native item 1.
  */
 static native int OPENRZFILE(String FileName, int Rec);
 static native int GETNUMVOLU();                       //Number of volumes
 static native int GETNUMSUBNODES(int Root);            //Number of SubNodes
 /**
  * The native code fills the caller's arrays and returns how many entries hold data, which is why
  * test prints only nsub[0] to nsub[count-1].
  */
 static native int GETSUBNODES(int Root, int[] nsub ,float[] x, float[] y, float[] z, 
                               int[] nc);
 static native String GETNAMEVOLU(int Root);                        //Volume name
 static native String GETSHAPEVOLU(int Root);                       //Volume shape name
 static native int  GETSHAP(int Root, float[] parameters);  //Shape parameters
 static native int  GETNUMROTM();   //Number of rotation matrices
 static native int  GETROTM(int NRot, float[] ROTM);        //Get a rotation matrix

 
/*--------------------------------------------------------------------------------------*/
  
public boolean open(String filename)
 {
   // A native status of 0 means success, and 1<<12 (4096) is passed as the record argument; a
   // nonzero status returns false without clearing opened, so a file opened by an earlier call
   // stays in use.
   if(OPENRZFILE(filename, 1<<12)==0)
    { opened = true;
      return opened; 
    }
 return false;    
 }

public int getNumVolumes()
 {
    return !opened?0:GETNUMVOLU();
 }

public int getNumRotations()
 {
    return !opened?0:GETNUMROTM();
 }

public  int getNumSubNodes(int i)
 { 
    return !opened?0:GETNUMSUBNODES(i+1);
 }

public int getRotation(int i, float[] mat)
 { 
   return !opened?0:GETROTM(i+1, mat);
 }

public String getVolumeName(int i)
 {  
  return !opened?null:GETNAMEVOLU(i+1);
 }

public int getShapeParams(int i, float[] params)
 {
    return !opened?0:GETSHAP(i+1, params);  
 }

public String getShapeName(int i)
 {
    return !opened?null:GETSHAPEVOLU(i+1);  
 }

public int getSubNodes(int i, int[] list, float[] trax, float[] tray, float[] traz, int[] matrix)
 {
  return !opened?0:GETSUBNODES(i+1, list, trax, tray, traz, matrix);
 }

public static void main(String args[])
 {
    test();
 }

public static void test()
 {
 float trax[] = new float[1000];
 float tray[] = new float[1000];
 float traz[] = new float[1000];
 int nc[] = new int[1000];
 int nsub[] = new int[1000];
 float params[] = new float[100];
 int nsubnodes;


 System.out.println("OPEN = "+OPENRZFILE("cms113.rz", 1<<12)); //1<<12 = 4096   
 System.out.println("Volumes = "+GETNUMVOLU());
 System.out.println("Rotations = "+GETNUMROTM());

  // test calls the natives directly, skipping the opened guard, so it uses 1-based volume numbers
  // 1 through 10 on a fixed file name looked up in the working directory.
  for(int i=1; i<=10; i++)
  {
  int numpar;
  System.out.print("Volume "+i + " " + GETNAMEVOLU(i));
  params[0]=999.9f;
  numpar = GETSHAP(i, params);
  System.out.print(" with "+numpar+" parameters ...");
  System.out.print(" Type '"+GETSHAPEVOLU(i)+"' ");
   
  for(int par = 0; par < numpar; par++)
    System.out.print(params[par]+" ");
  System.out.println(" ");

    nsubnodes = GETSUBNODES(i, nsub, trax, tray, traz, nc);
    System.out.println("   "+nsubnodes+" subnodes");
    for(int n = 0; n < nsubnodes; n++) System.out.println(nsub[n]);
  }
 } 

};

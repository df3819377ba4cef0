import com.dorvevik.db.app.ooObj;

/**
* Event tag stored in the federation: run and event number and the first five jets and
* particles (energy, theta, phi). A slot with energy 0 is empty; filled slots come first.
*/

public class Tag extends ooObj
{
  private int runNumber;
  private int eventNumber;
  private float[] jetE, jetTheta, jetPhi;
  private float[] partE, partTheta, partPhi;

  /**
   * Each array holds five slots.
   */
  public Tag(int runNumber, int eventNumber, float[] jetE, float[] jetTheta, float[] jetPhi,
             float[] partE, float[] partTheta, float[] partPhi)
  {
    this.runNumber=runNumber;
    this.eventNumber=eventNumber;
    this.jetE=jetE;
    this.jetTheta=jetTheta;
    this.jetPhi=jetPhi;
    this.partE=partE;
    this.partTheta=partTheta;
    this.partPhi=partPhi;
  }

  public int getRunNumber()       { fetch(); return runNumber; }
  public int getEventNumber()     { fetch(); return eventNumber; }
  public float getJetE(int i)     { fetch(); return jetE[i]; }
  public float getJetTheta(int i) { fetch(); return jetTheta[i]; }
  public float getJetPhi(int i)   { fetch(); return jetPhi[i]; }
  public float getPartE(int i)    { fetch(); return partE[i]; }
  public float getPartTheta(int i){ fetch(); return partTheta[i]; }
  public float getPartPhi(int i)  { fetch(); return partPhi[i]; }
}

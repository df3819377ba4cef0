import java.util.Enumeration;

import javax.media.j3d.Alpha;
import javax.media.j3d.Behavior;
import javax.media.j3d.Transform3D;
import javax.media.j3d.TransformGroup;
import javax.media.j3d.WakeupOnElapsedFrames;
import javax.swing.JLabel;
import javax.vecmath.Matrix3d;

/**
* Rotate one object
*/

public class TwistBehavior extends Behavior 
{
    Alpha alpha;
    TransformGroup tg;
    Transform3D t1;
    Matrix3d mat1, rotx, roty, rotz;
    double direction_scale = 1.0d;
    double dphi = Math.PI/300;
    double lastTime = 0;  //only for framerate
    int  nsteps = 0;
    JLabel LFps;        //only for framerate

    /**
     * Zero elapsed frames wakes the behaviour every frame; the condition is one-shot, so
     * processStimulus re-arms it at the end.
     */
    WakeupOnElapsedFrames w = new WakeupOnElapsedFrames(0);

    /**
     * Code run when behaviour is initialized
     */
    public void initialize() 
  {
	alpha.setStartTime(System.currentTimeMillis());
    wakeupOn(w);
  }

    /**
     * Called on each wakeup: updates the frame rate label, scales and rotates the object
     */
    public void processStimulus(Enumeration criteria) 
  {
     nsteps++;                       
     if(nsteps % 10 == 0)            //********** only for framerate
     {                               //********** only for framerate
     double now = System.currentTimeMillis(); //************* only for framerate
     float framerate=0.0f;                    //************* only for framerate
    if(now>lastTime)                          //************* only for framerate
     framerate =10000.0f/(float)(now-lastTime);  //*********** only for framerate
     lastTime=now;                               //*********** only for framerate 
     if(LFps.isValid())
     LFps.setText("Frame Rate = "+framerate+" frames/sec");  //******** only for framerate
     }

     // Every 70 frames each axis gets a random rotation sign and the scale direction flips; 70 is
     // a multiple of 10, so the frame-rate count stays aligned after the reset.
     if(nsteps == 70)
      {                          
       if(Math.random()<0.5)
        rotx.rotX(-dphi);
        else 
        rotx.rotX(dphi);

       if(Math.random()<0.5)
        roty.rotY(-dphi);
        else 
        roty.rotY(dphi);

       if(Math.random()<0.5)
        rotz.rotZ(-dphi);
        else 
        rotz.rotZ(dphi);

       direction_scale = -direction_scale;
       nsteps = 0;
      } 
         
     tg.getTransform(t1);
     // The scale moves 0.007 per frame, 0.49 over a 70-frame run, then reverses.
     double scale = t1.getScale()+ direction_scale*0.007;
     t1.setScale(scale);

     t1.getRotationScale(mat1);           //get rotation matrix
     // Applied every frame on top of the current rotation, so dphi = pi/300 adds 0.6 degrees per
     // axis per frame.
     mat1.mul(rotx);                      //Rot 's matrices
     mat1.mul(roty);                      
     mat1.mul(rotz);
     t1.setRotationScale(mat1);
     tg.setTransform(t1);
     wakeupOn(w);
  }

    public TwistBehavior(Alpha alpha, TransformGroup tg, JLabel L) 
  {
    this.tg = tg;
    this.alpha = alpha;
    t1 = new Transform3D();
    mat1 = new Matrix3d();
    rotx = new Matrix3d();
    // Initial rotation signs, used until the first 70-frame switch.
    rotx.rotX(dphi);
    roty = new Matrix3d();
    roty.rotY(-dphi);
    rotz = new Matrix3d();
    rotz.rotZ(-dphi);
    LFps=L;
    nsteps=0;
  }
}

/*
 * Builds a Java 3D shape for one eta-phi tower spanning theta±dtheta and phi±dphi. Its inner face
 * lies on the plane z=Z when |eta| exceeds etasplit, otherwise on the cylinder of radius R, and
 * the solid extends outward by size along each corner's direction. Eight corners are computed
 * first, then reordered into 24 quad vertices with normals, and getChild returns the finished
 * shape.
 */
import javax.media.j3d.Appearance;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Vector3f;

/**
* Draw a tower scaling according to eta-phi and 3D position
*/
class Tower 
{
  private Shape3D stower;
  private float[] qverts;
  private int vertCount = 0;
  private int normalcount = 0;
  private Vector3f[] normals;
  private float R;
  private float Z;
  private float etasplit;
  private float dphi = 0.0175f;  //size phi tower
  private float deta = 0.0175f;  //it is the same as phi if not specified
  private float mag;          
  private float xn, yn, zn;


 public Tower(float theta, float phi, float size, float r, float z, float etasplit,
               float dphi, float deta, Appearance a)
  {
  R=r;
  Z=z;
  this.etasplit=etasplit;
  this.dphi=dphi;
  this.deta=deta;

  // eta = -ln(tan(theta/2)); theta=pi/2 gives eta=0, which takes the R surface.
  float eta= (float) -Math.log(Math.tan(0.5f*theta));
  float vx[] = new float[8];
  float vy[] = new float[8];
  float vz[] = new float[8];
    
  // Turns the eta half-width into a theta half-width; at theta=pi/2 with deta=0.0175, dtheta is
  // also 0.0175.
  float dtheta=deta*(float)Math.sin(theta);
  int n=0;

  // Even n is an inner corner and n+1 its outer partner; the pairs 0-1, 2-3, 4-5 and 6-7 are
  // (theta-,phi-), (theta-,phi+), (theta+,phi-) and (theta+,phi+).
  for(int i=-1;i<2;i+=2)
    for(int ii=-1;ii<2;ii+=2)
     {
     float tth = theta + i*dtheta;
     float pp = phi + ii*dphi;
     float tanth=(float) Math.tan(tth);
     float sinth=(float) Math.sin(tth);
     float costh=(float) Math.cos(tth);
     float sinp=(float) Math.sin(pp);
     float cosp=(float) Math.cos(pp);
     if(Math.abs(eta) > etasplit)
      {  vx[n]=Z*tanth*cosp; vy[n]=Z*tanth*sinp; vz[n] = Z;            //Z surface
       }
     else
      {  vx[n]=R*cosp; vy[n]=R*sinp; vz[n]=R/tanth;                   //R surface
      }
     vx[n+1] = vx[n] + size*sinth*cosp;
     vy[n+1] = vy[n] + size*sinth*sinp;
     vz[n+1] = vz[n] + size*costh;
     n+=2;
   }
  
// Four side faces come first, then the outer face 1,3,7,5 and the inner face 0,2,6,4.
int map[]={0,1,3,2,
           2,3,7,6,
           6,7,5,4,
           4,5,1,0,
           1,3,7,5,
           0,2,6,4};
  
 vertCount=24*3;
  qverts=new float[vertCount];
  for(int i=0;i<24;i++)
     {
     int ib=3*i;
     int ia=map[i];
     qverts[ib]=vx[ia];
     // y and z are stored swapped, so the input z axis becomes the scene's y axis.
     qverts[ib+1]=vz[ia];
     qverts[ib+2]=vy[ia];
     } 


 QuadArray qa = new QuadArray(vertCount/3,
						    QuadArray.COORDINATES | QuadArray.NORMALS);
	 qa.setCapability(QuadArray.ALLOW_COORDINATE_WRITE);
	 qa.setCapability(QuadArray.ALLOW_COLOR_WRITE);
	 qa.setCapability(QuadArray.ALLOW_COORDINATE_READ);
	 qa.setCapability(QuadArray.ALLOW_COUNT_READ);
	 qa.setCapability(QuadArray.ALLOW_FORMAT_READ);

	 qa.setCoordinates(0, qverts);

  normals = new Vector3f[vertCount/3];

  // Each normal is the vertex position scaled to unit length, and it stays zero for a vertex at
  // the origin.
  for(int i=0; i<vertCount; i+=3)
  {
  Vector3f normal=new Vector3f(0.0f, 0.0f, 0.0f);
  mag=qverts[i]*qverts[i]
	 +qverts[i+1]*qverts[i+1]
	 +qverts[i+2]*qverts[i+2];
  if(mag!=0.0)
			{ mag=1.0f/(float)Math.sqrt(mag);
			  xn=qverts[i]*mag;
			  yn=qverts[i+1]*mag;
			  zn=qverts[i+2]*mag;
			  normal=new Vector3f(xn, yn, zn);
			}
	normals[normalcount] = normal;
	qa.setNormal(normalcount, normal);
 	normalcount++;
  }

	stower = new Shape3D(qa,a);
  }

  public Shape3D getChild()
  {
    return stower; 
  }

 
}

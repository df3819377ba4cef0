/*
 * Builds a Java 3D shape for a six-faced solid lying between the planes z=-thickness and
 * z=+thickness. Each end face is a trapezoid that can be sheared, and its centre can be shifted by
 * the tilt of the axis. Eight corner coordinates are computed first, then copied into six
 * four-vertex quads that get per-vertex normals before the shape is made. getChild returns the
 * shape.
 */
import javax.media.j3d.Appearance;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Vector3f;

/**
* Draw a general trapezoid
*/
class gentrapezoid 
{
  private Shape3D strapezoid;
  private float[] qverts;
  private int vertCount = 0;
  private int normalcount = 0;
  private Vector3f[] normals;
  private float mag;          
  private float xn, yn, zn;

 public gentrapezoid(float thickness, float theta, float phi, float y1, float x1, float x2,
                     float alp1, float y2, float x3, float x4, float alp2, Appearance a)
  {
   vertCount=24*3;
   qverts=new float[vertCount];
   // Axis tilt: a point at height z moves by z·tan(theta)·cos(phi) in x and by
   // z·tan(theta)·sin(phi) in y.
   float dzdx=(float)Math.tan(theta)*(float)Math.cos(phi);
   float dzdy=(float)Math.tan(theta)*(float)Math.sin(phi);
   float dx1dy1=(float)Math.tan(alp1);
   float dx2dy2=(float)Math.tan(alp2);

   float x[]=new float[8];
   float y[]=new float[4];
   float z[]=new float[8];
   // On the -z face, y runs from -y1 to y1 and the x half-width is x1 at y=-y1 and x2 at y=+y1,
   // sheared by tan(alp1). The +z face uses y2, x3, x4 and alp2 in the same way. Corners 0-3 lie
   // on the -z face and corners 4-7 on the +z face.
   z[0]=-thickness;
   z[1]=+thickness;
   y[0]=-y1+z[0]*dzdy;
   y[1]=y1+z[0]*dzdy;
   y[2]=-y2+z[1]*dzdy;
   y[3]=y2+z[1]*dzdy;
   // Example: with theta=alp1=0, thickness=1, y1=2, x1=1 and x2=3, the -z face corners are
   // (-1,-2,-1), (1,-2,-1), (3,2,-1) and (-3,2,-1).
   x[0]=z[0]*dzdx-dx1dy1*y1-x1;
   x[1]=z[0]*dzdx-dx1dy1*y1+x1;
   x[2]=z[0]*dzdx+dx1dy1*y1-x2;
   x[3]=z[0]*dzdx+dx1dy1*y1+x2;
   x[4]=z[1]*dzdx-dx2dy2*y2-x3;
   x[5]=z[1]*dzdx-dx2dy2*y2+x3;
   x[6]=z[1]*dzdx+dx2dy2*y2-x4;
   x[7]=z[1]*dzdx+dx2dy2*y2+x4;
    
   // The quads run in this order: -z face, +x side, -y side, -x side, +y side, +z face.
   qverts[ 0]=x[0];qverts[ 1]=y[0];qverts[ 2]=z[0];
   qverts[ 3]=x[1];qverts[ 4]=y[0];qverts[ 5]=z[0];
   qverts[ 6]=x[3];qverts[ 7]=y[1];qverts[ 8]=z[0];
   qverts[ 9]=x[2];qverts[10]=y[1];qverts[11]=z[0];
   qverts[12]=x[1];qverts[13]=y[0];qverts[14]=z[0];
   qverts[15]=x[3];qverts[16]=y[1];qverts[17]=z[0];
   qverts[18]=x[7];qverts[19]=y[3];qverts[20]=z[1];
   qverts[21]=x[5];qverts[22]=y[2];qverts[23]=z[1];
   qverts[24]=x[1];qverts[25]=y[0];qverts[26]=z[0];
   qverts[27]=x[5];qverts[28]=y[2];qverts[29]=z[1];
   qverts[30]=x[4];qverts[31]=y[2];qverts[32]=z[1];
   qverts[33]=x[0];qverts[34]=y[0];qverts[35]=z[0];
   qverts[36]=x[0];qverts[37]=y[0];qverts[38]=z[0];
   qverts[39]=x[4];qverts[40]=y[2];qverts[41]=z[1];
   qverts[42]=x[6];qverts[43]=y[3];qverts[44]=z[1];
   qverts[45]=x[2];qverts[46]=y[1];qverts[47]=z[0];
   qverts[48]=x[3];qverts[49]=y[1];qverts[50]=z[0];
   qverts[51]=x[2];qverts[52]=y[1];qverts[53]=z[0];
   qverts[54]=x[6];qverts[55]=y[3];qverts[56]=z[1];
   qverts[57]=x[7];qverts[58]=y[3];qverts[59]=z[1];
   qverts[60]=x[5];qverts[61]=y[2];qverts[62]=z[1];
   qverts[63]=x[4];qverts[64]=y[2];qverts[65]=z[1];
   qverts[66]=x[6];qverts[67]=y[3];qverts[68]=z[1];
   qverts[69]=x[7];qverts[70]=y[3];qverts[71]=z[1];


 QuadArray qa = new QuadArray(vertCount/3,
						    QuadArray.COORDINATES | QuadArray.NORMALS);
	 qa.setCapability(QuadArray.ALLOW_COORDINATE_WRITE);
	 qa.setCapability(QuadArray.ALLOW_COLOR_WRITE);
	 qa.setCapability(QuadArray.ALLOW_COORDINATE_READ);
	 qa.setCapability(QuadArray.ALLOW_COUNT_READ);
	 qa.setCapability(QuadArray.ALLOW_FORMAT_READ);

	 qa.setCoordinates(0, qverts);

  normals = new Vector3f[vertCount/3];

  // Each normal is the vertex position scaled to unit length, and it stays zero where a vertex
  // sits at the origin.
  for(int i=0; i<vertCount; i+=3)
  {
  Vector3f n=new Vector3f(0.0f, 0.0f, 0.0f);
  mag=qverts[i]*qverts[i]
	 +qverts[i+1]*qverts[i+1]
	 +qverts[i+2]*qverts[i+2];
  if(mag!=0.0)
			{ mag=1.0f/(float)Math.sqrt(mag);
			  xn=qverts[i]*mag;
			  yn=qverts[i+1]*mag;
			  zn=qverts[i+2]*mag;
			  n=new Vector3f(xn, yn, zn);
			}
	normals[normalcount] = n;
	qa.setNormal(normalcount, n);
 	normalcount++;
  }


	strapezoid = new Shape3D(qa,a);
  }

  public Shape3D getChild()
  {
    return strapezoid; 
  }

 
}

/*
 * Builds a Java 3D shape for an axis-aligned box centred on the origin, with half-lengths x2, y2
 * and z2, and getChild returns it. The 24 vertices form six quads listed face by face, each vertex
 * gets a normal, and the Shape3D is created last with the given Appearance.
 */
import javax.media.j3d.Appearance;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;
import javax.vecmath.Vector3f;

/**
* Draw a parallelepiped
*/
class brick 
{
  private Shape3D sbrick;
  private float[] qverts;
  private int vertCount = 0;
  private int normalcount = 0;
  private Vector3f[] normals;
  private float mag;          
  private float xn, yn, zn;

 public brick(float x2, float y2, float z2, Appearance a)
  {
   vertCount=24*3;
   qverts=new float[vertCount];
   // Negating the half-lengths gives the opposite corner: x2=2 spans x from -2 to 2.
   float x1=-x2; float y1=-y2; float z1=-z2;

   // The quads run in this order: face z=z1, x=x2, y=y1, x=x1, y=y2, z=z2.
   qverts[ 0]=x1;qverts[ 1]=y1;qverts[ 2]=z1;
   qverts[ 3]=x2;qverts[ 4]=y1;qverts[ 5]=z1;
   qverts[ 6]=x2;qverts[ 7]=y2;qverts[ 8]=z1;
   qverts[ 9]=x1;qverts[10]=y2;qverts[11]=z1;
   qverts[12]=x2;qverts[13]=y1;qverts[14]=z1;
   qverts[15]=x2;qverts[16]=y2;qverts[17]=z1;
   qverts[18]=x2;qverts[19]=y2;qverts[20]=z2;
   qverts[21]=x2;qverts[22]=y1;qverts[23]=z2;
   qverts[24]=x2;qverts[25]=y1;qverts[26]=z1;
   qverts[27]=x2;qverts[28]=y1;qverts[29]=z2;
   qverts[30]=x1;qverts[31]=y1;qverts[32]=z2;
   qverts[33]=x1;qverts[34]=y1;qverts[35]=z1;
   qverts[36]=x1;qverts[37]=y1;qverts[38]=z1;
   qverts[39]=x1;qverts[40]=y1;qverts[41]=z2;
   qverts[42]=x1;qverts[43]=y2;qverts[44]=z2;
   qverts[45]=x1;qverts[46]=y2;qverts[47]=z1;
   qverts[48]=x1;qverts[49]=y2;qverts[50]=z1;
   qverts[51]=x2;qverts[52]=y2;qverts[53]=z1;
   qverts[54]=x2;qverts[55]=y2;qverts[56]=z2;
   qverts[57]=x1;qverts[58]=y2;qverts[59]=z2;
   qverts[60]=x1;qverts[61]=y1;qverts[62]=z2;
   qverts[63]=x2;qverts[64]=y1;qverts[65]=z2;
   qverts[66]=x2;qverts[67]=y2;qverts[68]=z2;
   qverts[69]=x1;qverts[70]=y2;qverts[71]=z2;

 QuadArray qa = new QuadArray(vertCount/3,
						    QuadArray.COORDINATES | QuadArray.NORMALS);
	 qa.setCapability(QuadArray.ALLOW_COORDINATE_WRITE);
	 qa.setCapability(QuadArray.ALLOW_COLOR_WRITE);
	 qa.setCapability(QuadArray.ALLOW_COORDINATE_READ);
	 qa.setCapability(QuadArray.ALLOW_COUNT_READ);
	 qa.setCapability(QuadArray.ALLOW_FORMAT_READ);

	 qa.setCoordinates(0, qverts);

  normals = new Vector3f[vertCount/3];

  // Each normal is the vertex position scaled to unit length, so the four corners of one face
  // point different ways; for half-lengths 1,1,1 each normal is (±0.577,±0.577,±0.577). A vertex
  // at the origin keeps a zero normal.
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


	sbrick = new Shape3D(qa,a);
  }

  public Shape3D getChild()
  {
    return sbrick; 
  }

 
}

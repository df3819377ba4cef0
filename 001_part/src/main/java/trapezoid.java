/*
 * Builds a Java 3D Shape3D of a closed six-sided prism whose x-width changes from one z end to the
 * other. The constructor writes 24 fixed vertices, grouped as six quads, into a flat array. It
 * then loads them into a QuadArray and gives each vertex a unit normal pointing from the origin
 * toward it. getChild returns the shape once construction is done.
 */
import javax.media.j3d.Appearance;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;

class trapezoid {
 private Shape3D strapezoid;  // Shape built from quads
   private float[] qverts;
 private int vertCount = 0;
   private int normalcount = 0;
   private javax.vecmath.Vector3f[] normals;
   private float mag, xn, yn, zn;
 /**
 * Constructor
 */
    public trapezoid(float x1, float x2, float y1, float y2, Appearance ap) {
// creates a trapezoidal prism with half-width x1 at z = -y2, half-width x2 at z = y2
// ..and half-height y1.

    vertCount = 72;
                  // Twenty-four vertices of three floats each make six quads.
                  qverts = new float[vertCount];
                  float xx1 = -x1;
float xx2 = x1;
float xx3 = -x2;
float xx4 = x2;
float yy1 = -y1;
float yy2 = y1;
float zz1 = -y2;
float zz2 = y2;
// Quad 0 is the z = -y2 end, spanning x from -x1 to x1.
qverts[0] = xx1;
qverts[1] = yy1;
qverts[2] = zz1;

qverts[3] = xx2;
qverts[4] = yy1;
qverts[5] = zz1;

qverts[6] = xx2;
qverts[7] = yy2;
qverts[8] = zz1;

qverts[9] = xx1;
qverts[10] = yy2;
qverts[11] = zz1;

// Quad 1 is the slanted +x side, from x1 at z = -y2 to x2 at z = y2.
qverts[12] = xx2;
qverts[13] = yy1;
qverts[14] = zz1;

qverts[15] = xx2;
qverts[16] = yy2;
qverts[17] = zz1;

qverts[18] = xx4;
qverts[19] = yy2;
qverts[20] = zz2;

qverts[21] = xx4;
qverts[22] = yy1;
qverts[23] = zz2;

// Quad 2 is the y = -y1 face.
qverts[24] = xx2;
qverts[25] = yy1;
qverts[26] = zz1;

qverts[27] = xx4;
qverts[28] = yy1;
qverts[29] = zz2;

qverts[30] = xx3;
qverts[31] = yy1;
qverts[32] = zz2;

qverts[33] = xx1;
qverts[34] = yy1;
qverts[35] = zz1;

// Quad 3 mirrors quad 1 on the -x side.
qverts[36] = xx1;
qverts[37] = yy1;
qverts[38] = zz1;

qverts[39] = xx3;
qverts[40] = yy1;
qverts[41] = zz2;

qverts[42] = xx3;
qverts[43] = yy2;
qverts[44] = zz2;

qverts[45] = xx1;
qverts[46] = yy2;
qverts[47] = zz1;

// Quad 4 is the y = y1 face.
qverts[48] = xx1;
qverts[49] = yy2;
qverts[50] = zz1;

qverts[51] = xx2;
qverts[52] = yy2;
qverts[53] = zz1;

qverts[54] = xx4;
qverts[55] = yy2;
qverts[56] = zz2;

qverts[57] = xx3;
qverts[58] = yy2;
qverts[59] = zz2;

// Quad 5 is the z = y2 end, spanning x from -x2 to x2.
qverts[60] = xx3;
qverts[61] = yy1;
qverts[62] = zz2;

qverts[63] = xx4;
qverts[64] = yy1;
qverts[65] = zz2;

qverts[66] = xx4;
qverts[67] = yy2;
qverts[68] = zz2;

qverts[69] = xx3;
qverts[70] = yy2;
qverts[71] = zz2;

// Set the individual vertex parameters
                  QuadArray quads = new QuadArray(vertCount/3,
                         QuadArray.COORDINATES  | QuadArray.NORMALS
);

quads.setCapability(QuadArray.ALLOW_COORDINATE_WRITE);
quads.setCapability(QuadArray.ALLOW_COLOR_WRITE);
quads.setCapability(QuadArray.ALLOW_COORDINATE_READ);
quads.setCapability(QuadArray.ALLOW_COUNT_READ);
quads.setCapability(QuadArray.ALLOW_FORMAT_READ);

                  quads.setCoordinates(0, qverts);

// each normal points from the origin towards its vertex

normals = new javax.vecmath.Vector3f[vertCount/3];
for(int j=0;j<vertCount;j += 3) {
javax.vecmath.Vector3f normal = new javax.vecmath.Vector3f(0.0f,0.0f,0.0f);

// Example: with x1 = y1 = y2 = 1, vertex (-1, -1, -1) gives mag 3 and a normal of -1/√3 on each
// axis.
mag = qverts[j]*qverts[j] + qverts[j+1]*qverts[j+1] + qverts[j+2]*qverts[j+2];
// Only a vertex exactly at the origin keeps the zero normal, which requires some of x1, x2, y1 or
// y2 to be zero.
if (mag != 0.0) {
mag = 1.0f/(float)Math.sqrt(mag);
xn = qverts[j] * mag;
yn = qverts[j+1] * mag;
zn = qverts[j+2] * mag;
normal = new javax.vecmath.Vector3f(xn,yn,zn);
}
normals[normalcount] = normal;
quads.setNormal(normalcount, normal);
normalcount++;
}
 strapezoid = new Shape3D(quads, ap);

  }

    public Shape3D getChild() {
       return strapezoid;
     }
 }

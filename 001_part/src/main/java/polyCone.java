/*
 * Builds a Java 3D Shape3D approximating a swept solid from a profile, for example a cone or ring,
 * made of flat quads. The constructor loops over angular segments and profile steps and writes
 * four quads per cell into a flat coordinate array. It then loads that array into a QuadArray and
 * gives each vertex a normal pointing away from the origin. Geometry exists only after
 * construction, and getChild hands out the finished shape.
 */
import javax.media.j3d.Appearance;
import javax.media.j3d.QuadArray;
import javax.media.j3d.Shape3D;

class polyCone {
 /**
  * Holds the finished geometry; it is set once, at the end of the constructor.
  */
 private Shape3D scone;  // Shape built from quads
   /**
    * Flat x, y, z coordinates, three floats per vertex and four vertices per quad, in the order
    * the quads are drawn.
    */
   private float[] qverts;
 /**
  * Index of the next free float in qverts; after the loops it equals the array length.
  */
 private int vertCount = 0;
   private int normalcount = 0;
   private javax.vecmath.Vector3f[] normals;
   private float mag, xn, yn, zn;
 /**
 * Constructor
 */
    public polyCone(int nQuads, float start, float arc, int npoints, float radius[],
                  float r2[], float height[], Appearance ap) {
// creates a polygonal surface of nQuads segments sweeping an arc (in radians)
// from the angle start; for each of the npoints-1 profile steps, radius and r2 give
// the two radii and height the z value of the step

// sine and cosine of both edges of a segment are used to calculate the vertices
                  float ainc = arc/nQuads;
            // Each (segment, profile step) cell emits 4 quads of 4 vertices, so 16 vertices of 3
            // floats. For example nQuads=4 and npoints=3 give 4*16*2*3 = 384 floats, i.e. 128
            // vertices and 32 quads.
            qverts = new float[(nQuads) * 16 * (npoints - 1) * 3];

vertCount = 0;


for(int i =0;i< nQuads;i++) {

                 // Segment i spans [a, aa]. With start=0, arc=π/2 and nQuads=4, ainc is π/8 and
                 // segment 1 covers π/8 to π/4.
                 float a = start + i * ainc;
                  float aa = a + ainc;

                  // sa holds the cosine and ca the sine; below they scale radii into x and y
                  // respectively.
                  float sa = (float)Math.cos(a);

                  float ca = (float)Math.sin(a);

                  float saa = (float)Math.cos(aa);

                  float caa = (float)Math.sin(aa);

// Step n joins profile entries n and n+1, so radius, r2 and height must each hold at least npoints
// values.
for(int n=0; n<npoints-1;n++) {

                         // Corners 1 to 4 run (radius, a), (radius, aa), (r2, aa), (r2, a) so each
                         // face is a closed loop; the p-suffixed copies use profile entry n+1.
                         float x1 = radius[n] * sa;
                         float y1 = radius[n] * ca;

                         float x2 = radius[n] * saa;
                         float y2 = radius[n] * caa;

float x3 = r2[n] * saa;
                         float y3 = r2[n] * caa;

float x4 = r2[n] * sa;
                         float y4 = r2[n] * ca;

float x1p = radius[n+1] * sa;
                         float y1p = radius[n+1] * ca;

                         float x2p = radius[n+1] * saa;
                         float y2p = radius[n+1] * caa;

                         float x3p = r2[n+1] * saa;
                         float y3p = r2[n+1] * caa;

                         float x4p = r2[n+1] * sa;
                         float y4p = r2[n+1] * ca;

                         float z1 = height[n];
                         float z2 = height[n+1];

                         // face at height[n]
                         qverts[vertCount++] = x1;
                         qverts[vertCount++] = y1;
                         qverts[vertCount++] = z1;

                         qverts[vertCount++] = x2;
                         qverts[vertCount++] = y2;
                         qverts[vertCount++] = z1;

                         qverts[vertCount++] = x3;
                         qverts[vertCount++] = y3;
                         qverts[vertCount++] = z1;

                        qverts[vertCount++] = x4;
                         qverts[vertCount++] = y4;
                         qverts[vertCount++] = z1;

                         // face at height[n+1]
qverts[vertCount++] = x1p;
                         qverts[vertCount++] = y1p;
                         qverts[vertCount++] = z2;

                         qverts[vertCount++] = x2p;
                         qverts[vertCount++] = y2p;
                         qverts[vertCount++] = z2;

                         qverts[vertCount++] = x3p;
                         qverts[vertCount++] = y3p;
                         qverts[vertCount++] = z2;

                         qverts[vertCount++] = x4p;
                         qverts[vertCount++] = y4p;
                         qverts[vertCount++] = z2;

                         // wall along radius
qverts[vertCount++] = x1p;
                         qverts[vertCount++] = y1p;
                         qverts[vertCount++] = z2;

                         qverts[vertCount++] = x2p;
                         qverts[vertCount++] = y2p;
                         qverts[vertCount++] = z2;

                         qverts[vertCount++] = x2;
                         qverts[vertCount++] = y2;
                         qverts[vertCount++] = z1;

                         qverts[vertCount++] = x1;
                         qverts[vertCount++] = y1;
                         qverts[vertCount++] = z1;

                         // wall along r2
                         qverts[vertCount++] = x4p;
                         qverts[vertCount++] = y4p;
                         qverts[vertCount++] = z2;

                         qverts[vertCount++] = x3p;
                         qverts[vertCount++] = y3p;
                         qverts[vertCount++] = z2;

                         qverts[vertCount++] = x3;
                         qverts[vertCount++] = y3;
                         qverts[vertCount++] = z1;

qverts[vertCount++] = x4;
                         qverts[vertCount++] = y4;
                         qverts[vertCount++] = z1;
  }

}

// Set the individual vertex parameters
                  QuadArray quads = new QuadArray(vertCount/3,
                         QuadArray.COORDINATES
                         | QuadArray.NORMALS
);

// Coordinates stay readable and writable after the shape goes live, so callers can reshape the
// quads in place.
quads.setCapability(QuadArray.ALLOW_COORDINATE_WRITE);
quads.setCapability(QuadArray.ALLOW_COLOR_WRITE);
quads.setCapability(QuadArray.ALLOW_COORDINATE_READ);
quads.setCapability(QuadArray.ALLOW_COUNT_READ);
quads.setCapability(QuadArray.ALLOW_FORMAT_READ);

                  // Copies all vertexCount/3 vertices starting at vertex 0.
                  quads.setCoordinates(0, qverts);

// each normal points from the origin towards its vertex

normalcount = 0;
normals = new javax.vecmath.Vector3f[vertCount/3];
for(int j=0;j<vertCount;j += 3) {
javax.vecmath.Vector3f normal = new javax.vecmath.Vector3f(0.0f,0.0f,0.0f);
// Squared distance of the vertex from the origin; normals are radial, not per-face.
mag = qverts[j]*qverts[j] + qverts[j+1]*qverts[j+1] + qverts[j+2]*qverts[j+2];
// A vertex at the origin would divide by zero, so it keeps the all-zero normal made above.
if (mag != 0.0) {
// Example: vertex (3, 4, 0) gives mag 25, scale 1/5 and normal (0.6, 0.8, 0).
mag = 1.0f/(float)Math.sqrt(mag);
xn = qverts[j] * mag;
yn = qverts[j+1] * mag;
zn = qverts[j+2] * mag;
normal = new javax.vecmath.Vector3f(xn,yn,zn);
}
// One normal per vertex, indexed in the same order as the coordinates.
normals[normalcount] = normal;
quads.setNormal(normalcount, normal);
normalcount++;
}

 scone = new Shape3D(quads, ap);

  }

    public Shape3D getChild() {
       return scone;
     }

}

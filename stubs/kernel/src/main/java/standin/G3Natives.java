/*
 * Stand-in for the native geometry reader "G3" (libG3): the natives of the default-package class
 * G3 in 001_part. The bridge built as libG3.so calls the public static method here with the same
 * name and parameter types as each native. The real library read a binary detector geometry file;
 * this one reads a plain text file of its own, described below.
 *
 * Geometry file format
 * --------------------
 * One entry per line, fields separated by blanks or tabs. '#' starts a comment that runs to the
 * end of the line; blank lines are ignored. Lengths are in centimetres, angles in degrees.
 *
 *   ROTATION <n> <theta1> <phi1> <theta2> <phi2> <theta3> <phi3>
 *       Rotation matrix number n. Matrices are numbered 1, 2, 3, ... in the order of the file and
 *       n must be that number. Each (theta, phi) pair is one row of the matrix that turns a
 *       daughter's own coordinates into its mother's, as the unit vector
 *       (sin theta cos phi, sin theta sin phi, cos theta). Example: 90 90  90 180  0 0.
 *
 *   VOLUME <name> <shape> [<parameter> ...]
 *       A volume. Volumes are numbered 1, 2, 3, ... in the order of the file; volume 1 is the top
 *       of the tree. name and shape are single words (COJAC draws the shapes BRIK, TUBE, TUBS,
 *       CONE, PCON, PGON, TRAP and TRD1). The parameters follow the shape, at most 100:
 *         BRIK dx dy dz                              (half-lengths)
 *         TUBE rmin rmax dz
 *         TUBS rmin rmax dz phi1 phi2
 *         CONE dz rmin1 rmax1 rmin2 rmax2
 *         PCON phi1 dphi nz  then nz triples z rmin rmax
 *         PGON phi1 dphi nsides nz  then nz triples z rmin rmax
 *         TRAP dz theta phi h1 bl1 tl1 alpha1 h2 bl2 tl2 alpha2
 *         TRD1 dx1 dx2 dy dz
 *       A volume may have no parameters.
 *
 *   DAUGHTER <name> <x> <y> <z> <rotation>
 *       Places the volume called name inside the last VOLUME above this line, at (x, y, z) in
 *       that volume's coordinates, turned by rotation matrix number <rotation> (0 for none). The
 *       daughter volume may be defined before or after; one volume may be placed many times.
 *
 * The second argument of OPENRZFILE (a record length for the binary format) is not used.
 */
package standin;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class G3Natives {

    /** Most parameters a volume may have: COJAC hands GETSHAP a float[100]. */
    static final int MAX_PARAMETERS = 100;

    static class Daughter {
        String name;
        int volume;
        float x, y, z;
        int rotation;
    }

    static class Volume {
        String name;
        String shape;
        float[] parameters;
        List<Daughter> daughters = new ArrayList<Daughter>();
    }

    /** The geometry of the last file opened; empty until one opens. */
    static List<Volume> volumes = new ArrayList<Volume>();
    static List<float[]> rotations = new ArrayList<float[]>();

    /** Reads the file; 0 when it was read, 1 when it could not be (the reason goes to stderr). */
    public static synchronized int OPENRZFILE(String FileName, int Rec) {
        try {
            read(FileName);
            return 0;
        } catch (IOException e) {
            System.err.println("G3: cannot read " + FileName + ": " + e.getMessage());
            return 1;
        }
    }

    public static synchronized int GETNUMVOLU() {
        return volumes.size();
    }

    public static synchronized int GETNUMSUBNODES(int Root) {
        return volume(Root).daughters.size();
    }

    /**
     * Fills, for each daughter of volume Root, its volume number, position and rotation matrix
     * number (0 for none), and returns how many there are.
     */
    public static synchronized int GETSUBNODES(int Root, int[] nsub, float[] x, float[] y,
            float[] z, int[] nc) {
        List<Daughter> daughters = volume(Root).daughters;
        for (int i = 0; i < daughters.size(); i++) {
            Daughter d = daughters.get(i);
            nsub[i] = d.volume;
            x[i] = d.x;
            y[i] = d.y;
            z[i] = d.z;
            nc[i] = d.rotation;
        }
        return daughters.size();
    }

    public static synchronized String GETNAMEVOLU(int Root) {
        return volume(Root).name;
    }

    public static synchronized String GETSHAPEVOLU(int Root) {
        return volume(Root).shape;
    }

    /** Copies the shape parameters of volume Root into parameters and returns their count. */
    public static synchronized int GETSHAP(int Root, float[] parameters) {
        float[] p = volume(Root).parameters;
        System.arraycopy(p, 0, parameters, 0, p.length);
        return p.length;
    }

    public static synchronized int GETNUMROTM() {
        return rotations.size();
    }

    /** Copies the six angles of rotation matrix NRot into ROTM and returns 6. */
    public static synchronized int GETROTM(int NRot, float[] ROTM) {
        if (NRot < 1 || NRot > rotations.size())
            throw new IllegalArgumentException("no rotation matrix " + NRot + " (there are "
                    + rotations.size() + ")");
        float[] angles = rotations.get(NRot - 1);
        System.arraycopy(angles, 0, ROTM, 0, angles.length);
        return angles.length;
    }

    static Volume volume(int number) {
        if (number < 1 || number > volumes.size())
            throw new IllegalArgumentException("no volume " + number + " (there are "
                    + volumes.size() + ")");
        return volumes.get(number - 1);
    }

    static void read(String fileName) throws IOException {
        List<Volume> vols = new ArrayList<Volume>();
        List<float[]> rots = new ArrayList<float[]>();
        Map<String, Integer> numbers = new HashMap<String, Integer>();
        BufferedReader in = new BufferedReader(new InputStreamReader(
                new FileInputStream(fileName), "UTF-8"));
        try {
            Volume current = null;
            String line;
            int lineNo = 0;
            while ((line = in.readLine()) != null) {
                lineNo++;
                int hash = line.indexOf('#');
                if (hash >= 0)
                    line = line.substring(0, hash);
                line = line.trim();
                if (line.length() == 0)
                    continue;
                String[] f = line.split("\\s+");
                String where = fileName + ":" + lineNo + ": ";
                try {
                    if (f[0].equals("ROTATION")) {
                        if (f.length != 8)
                            throw new IOException(where + "ROTATION needs a number and 6 angles");
                        if (Integer.parseInt(f[1]) != rots.size() + 1)
                            throw new IOException(where + "rotation " + f[1] + " should be number "
                                    + (rots.size() + 1));
                        rots.add(floats(f, 2, 6));
                    } else if (f[0].equals("VOLUME")) {
                        if (f.length < 3)
                            throw new IOException(where + "VOLUME needs a name and a shape");
                        if (f.length - 3 > MAX_PARAMETERS)
                            throw new IOException(where + "more than " + MAX_PARAMETERS
                                    + " parameters");
                        if (numbers.containsKey(f[1]))
                            throw new IOException(where + "volume " + f[1] + " defined twice");
                        current = new Volume();
                        current.name = f[1];
                        current.shape = f[2];
                        current.parameters = floats(f, 3, f.length - 3);
                        vols.add(current);
                        numbers.put(current.name, vols.size());
                    } else if (f[0].equals("DAUGHTER")) {
                        if (current == null)
                            throw new IOException(where + "DAUGHTER before any VOLUME");
                        if (f.length != 6)
                            throw new IOException(where
                                    + "DAUGHTER needs a name, x, y, z and a rotation number");
                        Daughter d = new Daughter();
                        d.name = f[1];
                        d.x = Float.parseFloat(f[2]);
                        d.y = Float.parseFloat(f[3]);
                        d.z = Float.parseFloat(f[4]);
                        d.rotation = Integer.parseInt(f[5]);
                        current.daughters.add(d);
                    } else {
                        throw new IOException(where + "unknown entry " + f[0]);
                    }
                } catch (NumberFormatException e) {
                    throw new IOException(where + "not a number: " + e.getMessage());
                }
            }
        } finally {
            in.close();
        }
        // Daughters may name volumes defined further down, so they are resolved at the end.
        for (Volume v : vols) {
            for (Daughter d : v.daughters) {
                Integer n = numbers.get(d.name);
                if (n == null)
                    throw new IOException(fileName + ": volume " + v.name + " has daughter "
                            + d.name + ", which is not defined");
                if (d.rotation < 0 || d.rotation > rots.size())
                    throw new IOException(fileName + ": daughter " + d.name + " of " + v.name
                            + " uses rotation " + d.rotation + ", which is not defined");
                d.volume = n.intValue();
            }
        }
        volumes = vols;
        rotations = rots;
    }

    static float[] floats(String[] f, int from, int count) {
        float[] values = new float[count];
        for (int i = 0; i < count; i++)
            values[i] = Float.parseFloat(f[from + i]);
        return values;
    }
}

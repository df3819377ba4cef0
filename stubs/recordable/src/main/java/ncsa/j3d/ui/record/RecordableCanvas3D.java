/*
 * Stand-in for ncsa.j3d.ui.record.RecordableCanvas3D, an outside Java 3D canvas that saves what
 * it renders as picture files. Only what COJAC calls is here: the canvas stays on-screen, and
 * takeSnapshot writes the next rendered frame as a JPEG file (ImageIO).
 */
package ncsa.j3d.ui.record;

import com.sun.j3d.utils.universe.SimpleUniverse;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import javax.imageio.ImageIO;
import javax.media.j3d.Canvas3D;
import javax.media.j3d.ImageComponent;
import javax.media.j3d.ImageComponent2D;
import javax.media.j3d.Raster;
import javax.media.j3d.View;
import javax.vecmath.Point3f;

public class RecordableCanvas3D extends Canvas3D {

    /** How long takeSnapshot waits for the frame to be written, in milliseconds. */
    static final long WAIT = 5000;

    private boolean inPostRender;
    private String directoryName = "";
    private String filePrefix = "Frame";
    private int frameNumber = 0;
    /** The file the next rendered frame goes to, or null when none is asked for. */
    private File pending;

    /**
     * An on-screen canvas. A null configuration means SimpleUniverse's preferred one;
     * captureInPostRender is the initial choice of captureInPostRender.
     */
    public RecordableCanvas3D(GraphicsConfiguration config, boolean captureInPostRender) {
        super(config != null ? config : SimpleUniverse.getPreferredConfiguration());
        inPostRender = captureInPostRender;
    }

    /** true: frames are read in postRender, before the buffer swap; false: in postSwap. */
    public void captureInPostRender(boolean inPostRender) {
        this.inPostRender = inPostRender;
    }

    /** The folder the pictures go to; "" is the current folder. */
    public void setDirectoryName(String directoryName) {
        this.directoryName = directoryName;
    }

    /** The start of the file names that takeSnapshot(null) numbers: prefix0001.jpg, ... */
    public void setFilePrefix(String filePrefix) {
        this.filePrefix = filePrefix;
    }

    /**
     * Writes the next rendered frame to the file name (in the directory set) as a JPEG, asking
     * the view for that frame, and waits up to 5 seconds for it to be written. A null name is
     * the file prefix followed by the next number.
     */
    public void takeSnapshot(String name) {
        if (name == null)
            name = filePrefix + String.format("%04d", ++frameNumber) + ".jpg";
        File file = directoryName == null || directoryName.length() == 0
                ? new File(name) : new File(directoryName, name);
        synchronized (this) {
            pending = file;
        }
        View view = getView();
        if (view != null)
            view.repaint();
        long end = System.currentTimeMillis() + WAIT;
        synchronized (this) {
            long left;
            while (pending == file && (left = end - System.currentTimeMillis()) > 0) {
                try {
                    wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    public void postRender() {
        if (inPostRender)
            capture();
    }

    public void postSwap() {
        if (!inPostRender)
            capture();
    }

    /** Reads the canvas into an image and writes it to the pending file, if there is one. */
    private void capture() {
        File file;
        synchronized (this) {
            file = pending;
        }
        if (file == null)
            return;
        Dimension size = getSize();
        if (size.width > 0 && size.height > 0) {
            ImageComponent2D image = new ImageComponent2D(ImageComponent.FORMAT_RGB,
                    new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB));
            Raster raster = new Raster(new Point3f(-1.0f, -1.0f, -1.0f), Raster.RASTER_COLOR,
                    0, 0, size.width, size.height, image, null);
            getGraphicsContext3D().readRaster(raster);
            BufferedImage read = raster.getImage().getImage();
            // JPEG has no alpha: copy into plain RGB whatever type the raster came back as.
            BufferedImage rgb = new BufferedImage(size.width, size.height,
                    BufferedImage.TYPE_INT_RGB);
            rgb.getGraphics().drawImage(read, 0, 0, null);
            try {
                if (!ImageIO.write(rgb, "jpg", file))
                    System.err.println("No JPEG writer for " + file);
            } catch (IOException e) {
                System.err.println("Cannot write " + file + ": " + e.getMessage());
            }
        } else {
            System.err.println("Canvas not shown: no picture for " + file);
        }
        synchronized (this) {
            if (pending == file) {
                pending = null;
                notifyAll();
            }
        }
    }
}

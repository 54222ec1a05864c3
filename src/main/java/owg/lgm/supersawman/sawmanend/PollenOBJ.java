/*
 * Spawns and animates one pollen particle that drifts, climbs and is drawn as a small textured
 * square. On creation it gets a random heading and speed. It is then destroyed if it lies outside
 * a cone in front of the camera object chosen by the global camera flag, or if it is more than 640
 * units from that camera. Each step pulls it back toward its start point, raises z at a wandering
 * rate, and repeats the cone test plus a height cutoff. Rendering only appends six vertices to the
 * PollenBuffer instance's primitive, so that instance must exist whenever render runs.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.D3DPrimitive;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

/**
 * __Pollen_obj__2
 *
 */
public class PollenOBJ extends Entity {

// =============================================================================================

    public double z;

// =============================================================================================

    private static final float[] tnw; static {
    	// Texture coordinates for the square's corners: north-west (0,0) to south-east (1,1), so
    	// the full texture spans the square.
    	tnw = new float[]{0,0};
    }
    private static final float[] tne; static {
    	tne = new float[]{1,0};
    }
    private static final float[] tsw; static {
    	tsw = new float[]{0,1};
    }
    private static final float[] tse; static {
    	tse = new float[]{1,1};
    }

    public PollenOBJ(double x, double y) {
        this(x, y, 1, false, false, true, "pollenSPR", null);
    }

    public PollenOBJ(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

// == ON CREATE EVENT ==========================================================================

    public double zah;
    /**
     * Camera class used for the lookup; it is picked again in both create and step, so a change of
     * the global flag applies on the next step.
     */
    Class<? extends Obj3DP> CAMERAobj;

    @Override
    public void createEvent() {
        zah = 0;
        motion_set(GMLib.random(360),4+GMLib.random(4));
        if (SuperSawmanGlobals.global.camera==0) CAMERAobj = Environmentobj1.class;
        else CAMERAobj = Alternatecamera.class;
        Obj3DP CAMERAvar = GMLib.instance(CAMERAobj); // CAMERA id as new variable
        Cam cam = GMLib.instance(Cam.class);
        // Compares the camera-to-Cam heading with the camera-to-pollen heading; a cosine below
        // 0.66 (about 49 degrees off that line) removes the particle.
        if (Math.cos(Math.PI/180.0 * (-GMLib.point_direction(CAMERAvar.x, CAMERAvar.y, cam.x, cam.y) + GMLib.point_direction(CAMERAvar.x, CAMERAvar.y, x, y) )) < .66)this.destroy();
        if (GMLib.point_distance(x,y,CAMERAvar.x,CAMERAvar.y) > 640)this.destroy();
        z = 10;
    }

// == STEP EVENT ===============================================================================
    
    @Override
    public void step() {
        // z climbs by zah, which starts at 0, so the first step does not move it vertically.
        z += zah;
        // A pull of 0.1 per step toward xstart/ystart gradually bends the initial 4 to 8 speed
        // back toward the spawn point.
        motion_add(GMLib.point_direction(x,y,xstart,ystart), .1);
        // zah random-walks around 1.5: below it gains up to 0.2, at or above it loses up to 0.2,
        // so the climb rate settles near 1.5 per step.
        if (zah < 1.5) {
            zah += GMLib.random(.2);
        } else {
            zah += -GMLib.random(.2);
        }
        if (SuperSawmanGlobals.global.camera==0) CAMERAobj = Environmentobj1.class;
        else CAMERAobj = Alternatecamera.class;
        Obj3DP CAMERAvar = GMLib.instance(CAMERAobj); // CAMERA id as new variable

        Cam cam = GMLib.instance(Cam.class);
        if (Math.cos(Math.PI/180.0 * (-GMLib.point_direction(CAMERAvar.x, CAMERAvar.y, cam.x, cam.y) + GMLib.point_direction(CAMERAvar.x, CAMERAvar.y, x, y) )) < .66)this.destroy();
        // Removes the particle once it is more than 32 units above the camera's z.
        if (z > CAMERAvar.z+32) this.destroy();
    }

// == DRAW EVENT ===============================================================================

    @Override
    public void render() {
        // Corners of a 4x4 square centred on (x,y), drawn flat at height z.
        double nwx = x-2,
        nwy = y-2,
        nex = x+2,
        ney = y-2,
        swx = x-2,
        swy = y+2,
        sex = x+2,
        sey = y+2;

        D3DPrimitive pb = GMLib.instance(PollenBuffer.class).pollenBuffer;
        // Two triangles, NW-SE-NE and NW-SW-SE, share the NW-SE diagonal, and each vertex has the
        // upward normal (0,0,1).
        pb.vertex(nwx,nwy,z,0,0,1,tnw[0], tnw[1], -1, 1);
        pb.vertex(sex,sey,z,0,0,1,tse[0], tse[1], -1, 1);
        pb.vertex(nex,ney,z,0,0,1,tne[0], tne[1], -1, 1);
        pb.vertex(nwx,nwy,z,0,0,1,tnw[0], tnw[1], -1, 1);
        pb.vertex(swx,swy,z,0,0,1,tsw[0], tsw[1], -1, 1);
        pb.vertex(sex,sey,z,0,0,1,tse[0], tse[1], -1, 1);
    }

// =============================================================================================
}

/*
 * Places a billboard tree that grows to a random size and turns to face the active camera.
 * Creation spawns twenty PollenOBJ particles at the starting spot. It then makes up to 49 jumps to
 * random points in a 960 by 1280 area while its current spot is not free. Each step grows size and
 * points dir across the line to the camera instance. Render draws a textured wall whose height and
 * width scale with size.
 */
package owg.lgm.supersawman.sawmanend;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

/**
 * __Tree_obj__2
 *
 */
public class TreeOBJ extends Entity {

// =============================================================================================

    public double size;
    public double dir;
    public double maxsize;

// =============================================================================================

    public TreeOBJ(double x, double y) {
        this(x, y, 0, false, false, true, "TreesSpr", "FlowMask");
    }

    public TreeOBJ(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

// == ON CREATE EVENT ==========================================================================

    @Override
    public void createEvent() {
        size = 1;
        maxsize = 8+GMLib.random(8);
        image_speed = 0;
        image_index = GMLib.random(image_number());
        dir = 0;
        // Pollen is created before the placement loop, so particles start at the tree's initial
        // position even when the tree is moved afterwards.
        for (int i = 0; i < 20; ++i) {
            GMLib.instance_create(x+(0),y+(0),PollenOBJ.class);
        }
        for (int i = 0; i < (7*7); ++i) {
            // After 49 tries the tree stays at its last random spot even if that spot is still
            // occupied.
            if (place_empty(x+(0),y+(0)) == false) {
                x = GMLib.random(960);
                y = GMLib.random(1280);
            }
        }
    }

// == STEP EVENT ===============================================================================
    
    @Override
    public void step() {
        if (size < maxsize) {
            // The increment 5/(1+size) shrinks as the tree grows: 1 goes to 3.5, then to about
            // 4.61. The last increment can carry size past maxsize.
            size += 5 / (1+size);
        }
        if (SuperSawmanGlobals.global.camera==0) {
            Environmentobj1 e = GMLib.instance(Environmentobj1.class);
            // Adding 90 turns the wall perpendicular to the line toward the camera, so the sprite
            // faces it.
            dir = GMLib.point_direction(x,y,e.x,e.y)+90;
        } else {
            Alternatecamera e = GMLib.instance(Alternatecamera.class);
            dir = GMLib.point_direction(x,y,e.x,e.y)+90;
        }
    }

// == DRAW EVENT ===============================================================================

    @Override
    public void render() {
        // Height is 6 times size and half-width is 1.5 times size, so at size 8 the wall is 48
        // tall and 24 wide.
        double az = size * 6;
        double ax = GMLib.lengthdir_x(size,dir)*1.5;
        double ay = GMLib.lengthdir_y(size,dir)*1.5;;
        // image_index was set randomly once and image_speed is 0, so each tree keeps one frame;
        // the cast truncates the fractional index.
        GMLib.d3d_draw_wall(x-ax,y-ay,az,x+ax,y+ay,0,sprite.textures[(int)image_index],1,1);
    }

// =============================================================================================
}

/*
 * Leaves a fat giant's corpse that adds 6 to the global score, falls by a free-space check each
 * step and is removed once below the room. A touching Sawhead pushes it by a twentieth of its
 * velocity, and Ground contact bounces it. A spinning Sawarm whose blade point comes within 16
 * pixels of a point on its upper body splits it into two Deadfraction pieces, one on each side of
 * the arm's line, after which the corpse destroys itself. Unlike the banana, the cut line is
 * anchored two-thirds of the way from the sprite's top to its origin.
 */
package owg.lgm.supersawman.death;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawarm;
import owg.lgm.supersawman.Sawhead;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.util.math.Trig;

/**
 * Represents a death of a fat giant
 */
public class Deadfat extends Entity implements Collider {

    public Deadfat(double x, double y) {
        this(x, y, 0, false, false, true, "fatgiantdead", null);
    }

    public Deadfat(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    @Override
    public void createEvent() {
        GMLib.sound_play("bloodsound2");
        image_speed = 0.3;
        friction = 0.1;
        // A split adds 10 more for each of its two pieces, 26 in all.
        SuperSawmanGlobals.global.score += 6;
    }

    @Override
    public void step() {
        if (place_free(x, y + vspeed + 1)) {
            vspeed += 0.34;
        } else {
            vspeed = 0;
        }
        if (y > GMLib.room_height()) {
            destroy();
        }
    }
    @Override
    public void handleCollisions() {
        for (Sawhead t : getCollisions(Sawhead.class)) {
            hspeed += t.hspeed / 20;
            vspeed += t.vspeed / 20;
        }
        for (Sawarm t : getCollisions(Sawarm.class)) {
            if (t.image_speed > 0) {
                // The test point sits a quarter of the origin's height above y (halved twice),
                // e.g. sprite_yoffset 80 puts it 20 pixels up, and must be under 16 from the spot
                // 32 pixels along the arm's image_angle.
                if (Trig.dist(x, y - sprite_yoffset() / 2 / 2, t.x + GMLib.lengthdir_x(32, t.image_angle), t.y + GMLib.lengthdir_y(32, t.image_angle)) < 16) {
                    // The side of the arm's origin selects a branch; both place the pieces at (x,
                    // y), and the dir + 270 used here points the same way as the dir - 90 used in
                    // the other.
                    if (x > t.x) {
                        Deadfraction i;
                        i = GMLib.instance_create(x, y, Deadfraction.class);
                        i.sprite = sprite;
                        double dir = t.image_angle;
                        // dist is width plus height, e.g. 48 + 96 = 144 for a 48 by 96 sprite, so
                        // from an origin inside the sprite each quad reaches past the sprite's
                        // edges whatever the cut angle.
                        double dist = sprite_width() + sprite_height();
                        i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir + 180));
                        // The cut line passes through (sprite_xoffset, 0.667 times sprite_yoffset)
                        // instead of the origin, e.g. an origin at y 90 puts it near 60; 0.667f is
                        // a float, so the product carries the float's rounding into the double.
                        i.y1 = sprite_yoffset() * 0.667f + GMLib.lengthdir_y(dist, (dir + 180));
                        i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir);
                        i.y2 = sprite_yoffset() * 0.667f + GMLib.lengthdir_y(dist, dir);
                        // The far corners add the offsets again on top of x2,y2 and x1,y1, then
                        // step dist toward dir + 90, so this piece lies on that side and is
                        // launched the same way.
                        i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir + 90));
                        i.y4 = sprite_yoffset() * 0.667f + i.y2 + GMLib.lengthdir_y(dist, (dir + 90));
                        i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir + 90));
                        i.y3 = sprite_yoffset() * 0.667f + i.y1 + GMLib.lengthdir_y(dist, (dir + 90));
                        i.setSpeed(3 + GMLib.random(4));
                        i.setDirection(t.image_angle + 90);
                        i.vspeed -= 3;
                        i = GMLib.instance_create(x, y, Deadfraction.class);
                        i.sprite = sprite;
                        dir = t.image_angle;
                        dist = sprite_width() + sprite_height();
                        i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir + 180));
                        i.y1 = sprite_yoffset() * 0.667f + GMLib.lengthdir_y(dist, (dir + 180));
                        i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir);
                        i.y2 = sprite_yoffset() * 0.667f + GMLib.lengthdir_y(dist, dir);
                        i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir + 270));
                        i.y4 = sprite_yoffset() * 0.667f + i.y2 + GMLib.lengthdir_y(dist, (dir + 270));
                        i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir + 270));
                        i.y3 = sprite_yoffset() * 0.667f + i.y1 + GMLib.lengthdir_y(dist, (dir + 270));
                        i.setSpeed(3 + GMLib.random(4));
                        i.setDirection(t.image_angle + 270);
                        i.vspeed -= 3;
                    } else {
                        Deadfraction i;
                        i = GMLib.instance_create(x, y, Deadfraction.class);
                        i.sprite = sprite;
                        double dir = t.image_angle;
                        double dist = sprite_width() + sprite_height();
                        i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir + 180));
                        i.y1 = sprite_yoffset() * 0.667f + GMLib.lengthdir_y(dist, (dir + 180));
                        i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir);
                        i.y2 = sprite_yoffset() * 0.667f + GMLib.lengthdir_y(dist, dir);
                        i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir + 90));
                        i.y4 = sprite_yoffset() * 0.667f + i.y2 + GMLib.lengthdir_y(dist, (dir + 90));
                        i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir + 90));
                        i.y3 = sprite_yoffset() * 0.667f + i.y1 + GMLib.lengthdir_y(dist, (dir + 90));
                        i.setSpeed(3 + GMLib.random(4));
                        i.setDirection(t.image_angle + 90);
                        i.vspeed -= 3;
                        i = GMLib.instance_create(x, y, Deadfraction.class);
                        i.sprite = sprite;
                        dir = t.image_angle;
                        dist = sprite_width() + sprite_height();
                        i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir + 180));
                        i.y1 = sprite_yoffset() * 0.667f +  GMLib.lengthdir_y(dist, (dir + 180));
                        i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir);
                        i.y2 = sprite_yoffset() * 0.667f + GMLib.lengthdir_y(dist, dir);
                        i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir - 90));
                        i.y4 = sprite_yoffset() * 0.667f + i.y2 + GMLib.lengthdir_y(dist, (dir - 90));
                        i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir - 90));
                        i.y3 = sprite_yoffset() * 0.667f + i.y1 + GMLib.lengthdir_y(dist, (dir - 90));
                        i.setSpeed(3 + GMLib.random(4));
                        i.setDirection(t.image_angle + 270);
                        i.vspeed -= 3;
                    }
                    // Destroying and returning ends collision handling for this corpse in this
                    // step, so no other arm splits it and no Ground bounce runs.
                    destroy();
                    return;
                }
            }
        }
        for (Ground t : getCollisions(Ground.class)) {
            move_bounce_solid(false);
        }
    }
}

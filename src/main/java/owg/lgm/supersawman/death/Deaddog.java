/*
 * Leaves a dog corpse that adds 4 to the global score, falls by a free-space check each step and
 * is removed once below the room. A touching Sawhead pushes it by a tenth of its velocity, and
 * Ground contact bounces it. A spinning Sawarm whose blade point comes within 16 pixels of the
 * corpse's origin replaces it with two Deadfraction2 pieces, one per side of the arm's line,
 * before the corpse destroys itself.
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
 * Represents a death of a dog
 */
public class Deaddog extends Entity implements Collider {

    public Deaddog(double x, double y) {
        this(x, y, 0, false, false, true, "deathdogdead", null);
    }

    public Deaddog(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    @Override
    public void createEvent() {
        GMLib.sound_play("bloodsound2");
        image_speed = 0.3;
        friction = 0.1;
        SuperSawmanGlobals.global.score += 4;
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
            // A tenth of the head's velocity, twice the share the banana and fat corpses take, so
            // a head at vspeed 8 adds 0.8.
            hspeed += t.hspeed / 10;
            vspeed += t.vspeed / 10;
        }
        for (Sawarm t : getCollisions(Sawarm.class)) {
            if (t.image_speed > 0) {
                // Unlike the banana and fat corpses, the distance is taken from the origin (x, y)
                // itself, and there is no side test, so both pieces spawn at (x, y).
                if (Trig.dist(x, y, t.x + GMLib.lengthdir_x(32, t.image_angle), t.y + GMLib.lengthdir_y(32, t.image_angle)) < 16) {
                    Deadfraction2 i;
                    i = GMLib.instance_create(x, y, Deadfraction2.class);
                    i.sprite = sprite;
                    double dir = t.image_angle;
                    // Both pieces reach width + height from the origin, so each covers its whole
                    // side of the cut wherever the origin lies.
                    double dist = sprite_width() + sprite_height();
                    // Here x1,y1 lies along dir and x2,y2 along dir + 180, the reverse of the
                    // banana and fat corpses, and the far corners x3,y3 and x4,y4 extend from them
                    // by dist toward dir + 90, adding the offset once more.
                    i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir));
                    i.y1 = sprite_yoffset() + GMLib.lengthdir_y(dist, (dir));
                    i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir + 180);
                    i.y2 = sprite_yoffset() + GMLib.lengthdir_y(dist, dir + 180);
                    i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir + 90));
                    i.y3 = sprite_yoffset() + i.y1 + GMLib.lengthdir_y(dist, (dir + 90));
                    i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir + 90));
                    i.y4 = sprite_yoffset() + i.y2 + GMLib.lengthdir_y(dist, (dir + 90));
                    i.setSpeed(3 + GMLib.random(4));
                    i.setDirection(t.image_angle + 90);
                    i.vspeed -= 3;
                    i = GMLib.instance_create(x, y, Deadfraction2.class);
                    i.sprite = sprite;
                    dir = t.image_angle;
                    dist = sprite_width() + sprite_height();
                    i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir));
                    i.y1 = sprite_yoffset() + GMLib.lengthdir_y(dist, (dir));
                    i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir + 180);
                    i.y2 = sprite_yoffset() + GMLib.lengthdir_y(dist, dir + 180);
                    // The second piece covers the opposite side, dir + 270, and is launched that
                    // way.
                    i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir + 270));
                    i.y3 = sprite_yoffset() + i.y1 + GMLib.lengthdir_y(dist, (dir + 270));
                    i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir + 270));
                    i.y4 = sprite_yoffset() + i.y2 + GMLib.lengthdir_y(dist, (dir + 270));
                    i.setSpeed(3 + GMLib.random(4));
                    i.setDirection(t.image_angle + 270);
                    i.vspeed -= 3;
                    // Returning right after destroy stops the loop, so a second arm cannot split
                    // the same corpse and the Ground bounce is skipped.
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

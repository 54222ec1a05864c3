/*
 * Leaves a banana corpse that adds 5 to the global score, falls by a free-space check each step
 * and is removed once it is below the room. A touching Sawhead nudges it by a twentieth of its
 * velocity, and Ground contact bounces it. A spinning Sawarm whose blade point comes near splits
 * it into two Deadfraction pieces, each copying its sprite and taking the quad on one side of the
 * arm's line, after which the corpse destroys itself.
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
 * Represents a death of a banana
 */
public class Deadbanaan extends Entity implements Collider {

    public Deadbanaan(double x, double y) {
        this(x, y, 0, false, false, true, "banaandead", null);
    }

    public Deadbanaan(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    @Override
    public void createEvent() {
        GMLib.sound_play("bloodsound2");
        image_speed = 0.3;
        friction = 0.1;
        // Each Deadfraction adds 10 when created, so a banana that gets split yields 5 + 10 + 10 =
        // 25 in all.
        SuperSawmanGlobals.global.score += 5;
    }

    @Override
    public void step() {
        // Tests one pixel past the next step's fall; while that spot is free vspeed grows by 0.34
        // per step (3.4 after ten steps from rest), and it drops to 0 as soon as something blocks
        // it.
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
        // Each touching Sawhead adds a twentieth of its velocity, so a head at hspeed 10 adds 0.5
        // per step of contact.
        for (Sawhead t : getCollisions(Sawhead.class)) {
            hspeed += t.hspeed / 20;
            vspeed += t.vspeed / 20;
        }
        for (Sawarm t : getCollisions(Sawarm.class)) {
            if (t.image_speed > 0) {
                // The test point sits half the origin's height above y and must be under 16 from
                // the spot 32 pixels along image_angle; e.g. arm at (100,100), angle 0,
                // lengthdir_x(32, 0) = 32 gives (132,100), and a corpse at (140,110) with
                // sprite_yoffset 20 tests (140,100), 8 away, so it splits.
                if (Trig.dist(x, y - sprite_yoffset() / 2, t.x + GMLib.lengthdir_x(32, t.image_angle), t.y + GMLib.lengthdir_y(32, t.image_angle)) < 16) {
                    if (x > t.x) {
                        Deadfraction i;
                        i = GMLib.instance_create(x, y - 16, Deadfraction.class);
                        i.sprite = sprite;
                        double dir = t.image_angle;
                        // Corners are in sprite pixels: x1,y1 and x2,y2 lie dist from the origin
                        // in opposite directions along the arm and span the cut line, while x3,y3
                        // and x4,y4 step dist off them at right angles (adding the offset once
                        // more), in the 1-2-3-4 order Deadfraction draws as a strip; dist is 80
                        // for a 32 by 48 sprite.
                        double dist = sprite_width() + sprite_height();
                        i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir + 180));
                        i.y1 = sprite_yoffset() + GMLib.lengthdir_y(dist, (dir + 180));
                        i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir);
                        i.y2 = sprite_yoffset() + GMLib.lengthdir_y(dist, dir);
                        i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir + 90));
                        i.y4 = sprite_yoffset() + i.y2 + GMLib.lengthdir_y(dist, (dir + 90));
                        i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir + 90));
                        i.y3 = sprite_yoffset() + i.y1 + GMLib.lengthdir_y(dist, (dir + 90));
                        // Speed 3 plus GMLib.random(4) is set along dir + 90, away from the cut on
                        // this piece's side, then vspeed is lowered by 3 for an upward kick
                        // against step's 0.34 gravity.
                        i.setSpeed(3 + GMLib.random(4));
                        i.setDirection(t.image_angle + 90);
                        i.vspeed -= 3;
                        i = GMLib.instance_create(x, y, Deadfraction.class);
                        i.sprite = sprite;
                        dir = t.image_angle;
                        dist = sprite_width() + sprite_height();
                        i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir + 180));
                        i.y1 = sprite_yoffset() + GMLib.lengthdir_y(dist, (dir + 180));
                        i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir);
                        i.y2 = sprite_yoffset() + GMLib.lengthdir_y(dist, dir);
                        i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir + 270));
                        i.y4 = sprite_yoffset() + i.y2 + GMLib.lengthdir_y(dist, (dir + 270));
                        i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir + 270));
                        i.y3 = sprite_yoffset() + i.y1 + GMLib.lengthdir_y(dist, (dir + 270));
                        i.setSpeed(3 + GMLib.random(4));
                        i.setDirection(t.image_angle + 270);
                        i.vspeed -= 3;
                    } else {
                        Deadfraction i;
                        i = GMLib.instance_create(x, y - 16, Deadfraction.class);
                        i.sprite = sprite;
                        double dir = t.image_angle;
                        double dist = sprite_width() + sprite_height();
                        i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir + 180));
                        i.y1 = sprite_yoffset() + GMLib.lengthdir_y(dist, (dir + 180));
                        i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir);
                        i.y2 = sprite_yoffset() + GMLib.lengthdir_y(dist, dir);
                        i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir + 90));
                        i.y4 = sprite_yoffset() + i.y2 + GMLib.lengthdir_y(dist, (dir + 90));
                        i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir + 90));
                        i.y3 = sprite_yoffset() + i.y1 + GMLib.lengthdir_y(dist, (dir + 90));
                        i.setSpeed(3 + GMLib.random(4));
                        i.setDirection(t.image_angle + 90);
                        i.vspeed -= 3;
                        i = GMLib.instance_create(x, y, Deadfraction.class);
                        i.sprite = sprite;
                        dir = t.image_angle;
                        dist = sprite_width() + sprite_height();
                        i.x1 = sprite_xoffset() + GMLib.lengthdir_x(dist, (dir + 180));
                        i.y1 = sprite_yoffset() + GMLib.lengthdir_y(dist, (dir + 180));
                        i.x2 = sprite_xoffset() + GMLib.lengthdir_x(dist, dir);
                        i.y2 = sprite_yoffset() + GMLib.lengthdir_y(dist, dir);
                        // dir - 90 points the same way as dir + 270, so this piece takes the same
                        // side as the other branch's second piece.
                        i.x4 = sprite_xoffset() + i.x2 + GMLib.lengthdir_x(dist, (dir - 90));
                        i.y4 = sprite_yoffset() + i.y2 + GMLib.lengthdir_y(dist, (dir - 90));
                        i.x3 = sprite_xoffset() + i.x1 + GMLib.lengthdir_x(dist, (dir - 90));
                        i.y3 = sprite_yoffset() + i.y1 + GMLib.lengthdir_y(dist, (dir - 90));
                        i.setSpeed(3 + GMLib.random(4));
                        i.setDirection(t.image_angle + 270);
                        i.vspeed -= 3;
                    }
                    // Returning right after destroy stops the loop, so no second arm splits the
                    // corpse again and the Ground bounce below is skipped this step.
                    destroy();
                    return;
                }
            }
        }
        // A corpse that was not split bounces once for each Ground instance it overlaps.
        for (Ground t : getCollisions(Ground.class)) {
            move_bounce_solid(false);
        }
    }
}

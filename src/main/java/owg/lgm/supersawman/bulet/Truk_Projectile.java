/*
 * A homing projectile that launches straight up at vspeed -8. Once above y = -64 it turns 5
 * degrees per step toward the Sawman until it comes back below y = 0. A moving Sawhead or
 * animating Sawarm destroys it with an Explosion and a sound. Touching Ground destroys it without
 * them. An empty outsideRoom lets it travel above the room top, which the homing switch depends
 * on. destroyEvent spawns ExplosionMogen.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Collider;
import owg.lgm.GMLib;
import owg.lgm.gl.BlendMode;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.ExplosionMogen;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawarm;
import owg.lgm.supersawman.Sawhead;
import owg.lgm.supersawman.Sawman;

public class Truk_Projectile extends BUSobjobjobj implements Collider{

    public Truk_Projectile(double x, double y){
        // Depth 0, not persistent, sprite Truk_MiniM45, no mask.
        this(x, y, 0, false, false, true, "Truk_MiniM45", null);
    }

    public Truk_Projectile(double _x, double _y, int _depth, boolean _persistent, boolean _solid, boolean _visible, String _sprite, String _mask){
        super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
    }

    // 1 while homing on the player: set once above the room top, cleared once back below y = 0
    public int mog;

    public @Override void createEvent(){
        GMLib.sound_play("megasound");
        vspeed = -8;
        // Starts in straight flight. Homing begins only after the climb passes y = -64.
        mog = 0;
        
    }

    public @Override void destroyEvent(){
        GMLib.instance_create(x + 0, y + 0, ExplosionMogen.class);
    }

    public @Override void step(){
        // dir is read even when not homing, so the sprite angle below still follows the current
        // heading.
        double dir = getDirection();
        if(GMLib.instance_exists(Sawman.class)){
            if(mog == 1){
                Sawman pl = GMLib.instance(Sawman.class);
                
                // The angles are compared as plain numbers and the heading moves a fixed 5 degrees
                // toward the target. For example, a heading of 90 with the target at 120 becomes
                // 95.
                if(dir < GMLib.point_direction(x, y, pl.x, pl.y)){
                    dir += 5;
                }else{
                    dir += -5;
                }

                setDirection(dir);
            }
        }
        // For example, a heading of 90 gives an image_angle of 315.
        image_angle = dir + 225;

        // Between y = -64 and y = 0 neither test fires, so the mode stays as it was. A climbing
        // projectile keeps flying straight until it is above -64, and a descending one keeps
        // homing until it is below 0.
        if(y > 0 && mog == 1){
            mog = 0;
        }

        if(y < -64 && mog == 0){
            mog = 1;
        }
    }

    public @Override void render(){
        GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend, image_alpha);
        BlendMode.ADD.set();
        GMLib.draw_ellipse_color(x + -32, y + -32, x + 32, y + 32, 0, 0x804000, false);
        BlendMode.NORMAL.set();
    }

    /**
     * Left empty, so leaving the room neither removes the projectile nor interrupts homing.
     */
    public @Override void outsideRoom(){
    }

    public @Override void handleCollisions(){
        for(Sawhead we : getCollisions(Sawhead.class)){
            // Only a moving head destroys it; a still head does not.
            if(we.getSpeed() > 0){
                destroy();
                GMLib.instance_create(x + 0, y + 0, Explosion.class);
                GMLib.sound_play("throwsound1");
                return;
            }
        }
        
        for(Sawarm se : getCollisions(Sawarm.class)){
            if(se.image_speed > 0){
                destroy();
                GMLib.instance_create(x + 0, y + 0, Explosion.class);
                GMLib.sound_play("throwsound1");
                return;
            }
        }        

        for(Ground g : getCollisions(Ground.class)){
            // Any Ground contact ends it immediately, with no Explosion or sound from this method.
            destroy();
            return;
        }
    }
}

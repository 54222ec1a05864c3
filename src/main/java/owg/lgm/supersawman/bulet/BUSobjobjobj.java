/*
 * A drifting shot aimed at the player. On creation it heads toward a point 48 pixels above the
 * Sawman at speed 6, with a few degrees of random spread. It then curves as vspeed grows each
 * step. It is destroyed when its position is not free or when it leaves the room, and destroyEvent
 * spawns an Explosion where it ends. Takwarf and Truk_Projectile extend it.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.BlendMode;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.Sawman;

public class BUSobjobjobj extends Entity{

    public BUSobjobjobj(double x, double y){
        // Short form: depth 0, not persistent, visible, not solid, no mask.
        this(x, y, 0, false, true, false, "MB_1_38", null);
    }

    public BUSobjobjobj(double _x, double _y, int _depth, boolean _persistent, boolean _visible, boolean _solid, String _sprite, String _mask){
        super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
    } 

    public @Override void createEvent(){

        // With no Sawman present, motion_set is skipped and only image_angle is copied from
        // whatever direction the instance already has.
        if(GMLib.instance_exists(Sawman.class)){
            Sawman pl = GMLib.instance(Sawman.class);
            // The spread is minus 7 plus random(14). For example, a random value of 3.5 aims 3.5
            // degrees below the direct line to the target.
            motion_set(
                GMLib.point_direction(x, y, pl.x, pl.y - 48) - 7 + GMLib.random(14),
                6
            );
        }
        image_angle = getDirection();
    }

    public @Override void destroyEvent(){
        GMLib.instance_create(x + 0, y + 0, Explosion.class);
    }

    public @Override void step(){
        // Any blocking overlap at its own position ends the shot on the step it is detected.
        if(!place_free(x + 0, y + 0)){
            destroy();
        }
        // Added every step, so after 20 steps vspeed has grown by 1 and the path bends further
        // downward.
        vspeed += 0.05;
    }

    public @Override void render(){
        // Additive blending is switched back to NORMAL right after the draw so that later draws
        // are unaffected.
        BlendMode.ADD.set();
        GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend, image_alpha);
        BlendMode.NORMAL.set();
    }

    public @Override void outsideRoom(){
        destroy();
    }
}

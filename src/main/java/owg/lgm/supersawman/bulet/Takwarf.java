/*
 * A spinning debris shot aimed near the player. It heads at speed 8 toward a point 72 pixels above
 * the Sawman with up to 40 degrees of spread either way. It rotates 7 degrees per step and bends
 * downward, while its speed is held at 8. A Sawhead pushes it along the head's motion, an
 * animating Sawarm chips it and spawns a Brick per hit until life runs out, and Ground bounces it.
 * It overrides all five events defined by BUSobjobjobj, and destroyEvent spawns ExplosionMogen.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Collider;
import owg.lgm.GMLib;
import owg.lgm.gl.BlendMode;
import owg.lgm.supersawman.Brick;
import owg.lgm.supersawman.ExplosionMogen;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawarm;
import owg.lgm.supersawman.Sawhead;
import owg.lgm.supersawman.Sawman;

public class Takwarf extends BUSobjobjobj implements Collider{


    /**
     * Hits the tile can take from an animating Sawarm before it breaks.
     */
    double life;

    public Takwarf(double x, double y){
        // Depth -90, not persistent, sprite dachstain, no mask.
        this(x, y, -90, false, false, true, "dachstain", null);
    }


    public Takwarf(double _x, double _y, int _depth, boolean _persistent, boolean _solid, boolean _visible, String _sprite, String _mask){
        super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
    } 


    public @Override void createEvent(){

        if(GMLib.instance_exists(Sawman.class)){
            Sawman pl = GMLib.instance(Sawman.class);
            motion_set(
                GMLib.point_direction(x, y, pl.x, pl.y - 72) - 40 + GMLib.random(80),
                8
            );
        }
        image_angle = getDirection();
        GMLib.sound_play("taksteinsound");

        // Counting down from 3, the fourth arm hit takes life to -1 and destroys it. Every hit,
        // including the last, also spawns a Brick.
        life = 3;
    }


    public @Override void destroyEvent(){
        GMLib.instance_create(x + 0, y + 0, ExplosionMogen.class);
    }


    public @Override void step(){
        image_angle += 7;
        // Adding vspeed and then forcing the speed back to 8 changes only the direction. For
        // example, moving right at 8 becomes slightly downward at the same speed of 8.
        vspeed += 0.2;
        setSpeed(8);
    }


    public @Override void render(){
        // The sprite is drawn normally, then a 64-pixel ellipse is added on top.
        GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend, image_alpha);
        BlendMode.ADD.set();
        GMLib.draw_ellipse_color(x + -32, y + -32, x + 32, y + 32, 0, 0xFFFFFF, false);
        BlendMode.NORMAL.set();
    }


    public @Override void outsideRoom(){
        destroy();
    }


    public @Override void handleCollisions(){
        for(Sawhead we : getCollisions(Sawhead.class)){
            // A quarter of the head's speed is added along the head's direction, for example 3 for
            // a head at speed 12. The next step rescales the speed to 8, so the lasting effect is
            // on direction.
            motion_add(we.getDirection(), we.getSpeed()/4);
        }

        for(Sawarm se : getCollisions(Sawarm.class)){
            if(se.image_speed > 0){
                // The Brick is spawned before the life check, so the breaking hit still produces
                // one.
                GMLib.instance_create(x + 0, y + 0, Brick.class);
                life -= 1;
                if(life < 0){
                    destroy();
                    GMLib.instance_create(x + 0, y + 0, ExplosionMogen.class);
                    GMLib.sound_play("throwsound1");
                    return;
                }
                
            }
        }

        for(Ground g : getCollisions(Ground.class)){
            // The tile is bounced once per overlapping Ground, with a landing sound each time.
            move_bounce_solid(false);
            GMLib.sound_play("landsound1");
        }

    }

}

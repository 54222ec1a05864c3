/*
 * A sturdier Evilball launched at a fixed direction of 160 at speed 3 instead of at the player,
 * with the same gravity and upward vspeed. It survives six qualifying hits and explodes on the
 * seventh. Ground bounces cap its speed at 5. Its own createEvent never sets alarm 0, so the
 * inherited alarm explosion is not scheduled here.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Collider;
import owg.lgm.GMLib;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawarm;
import owg.lgm.supersawman.Sawhead;

public class Evilball2 extends Evilball implements Collider{


    /**
     * Remaining hit points. The ball is destroyed once this drops below 0.
     */
    double life;

    public Evilball2(double x, double y){
        // Short form: depth 0, not persistent, sprite evilball, no mask.
        this(x, y, 0, false, false, true, "evilball", null);
    }

    
    public Evilball2(double _x, double _y, int _depth, boolean _persistent, boolean _solid, boolean _visible, String _sprite, String _mask){
        super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
    }

    public @Override void createEvent(){
        // 160 degrees points left and slightly up. After vspeed is replaced by -2, hspeed stays at
        // 3*cos 160, about -2.82.
        motion_set(
            160,
            3
        );
        gravity = 0.2;
        gravity_direction = 270;

        vspeed = -2;
        // The hits take life through 5, 4, 3, 2, 1, 0 and then -1, so the seventh hit destroys it.
        life = 6;

    }

    public @Override void outsideRoom(){
        destroy();
    }


    public @Override void handleCollisions(){
        for(Sawhead we : getCollisions(Sawhead.class)){
            if(we.getSpeed() > 0){
                // Each collision pass with a moving head removes one life, so a head that stays in
                // contact for several passes drains several.
                life -= 1;
                if(life < 0){
                    destroy();
                    GMLib.instance_create(x + 0, y + 0, Explosion.class);
                    GMLib.sound_play("throwsound1");
                    return;
                }
                
            }
        }
        
        for(Sawarm se : getCollisions(Sawarm.class)){
            if(se.image_speed > 0){
                // Arm hits count against the same life as head hits.
                life -= 1;
                if(life < 0){
                    destroy();
                    GMLib.instance_create(x + 0, y + 0, Explosion.class);
                    GMLib.sound_play("throwsound1");
                    return;
                }
                
            }
        }        

        for(Ground g : getCollisions(Ground.class)){
            move_bounce_solid(false);
            GMLib.sound_play("landsound1");
            // The bounce keeps its direction but is limited in magnitude. For example, a speed of
            // 7 after a bounce becomes 5.
            if(getSpeed() > 5){
                setSpeed(5);
            }
        }
    }
}

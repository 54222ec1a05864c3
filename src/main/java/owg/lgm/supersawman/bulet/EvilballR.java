/*
 * A mirror of Evilball2 launched at direction 20 instead of 160, so it lobs right rather than
 * left. It has the same gravity, upward vspeed, seven-hit life and speed cap of 5 on ground
 * bounces. Its createEvent also leaves alarm 0 unset.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Collider;
import owg.lgm.GMLib;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawarm;
import owg.lgm.supersawman.Sawhead;

public class EvilballR extends Evilball implements Collider{

    /**
     * Hit points, starting at 6. This class keeps them public.
     */
    public double life;

    public EvilballR(double x, double y){
        // Short form: depth 0, not persistent, sprite evilball, no mask.
        this(x, y, 0, false, false, true, "evilball", null);
    }

    public EvilballR(double _x, double _y, int _depth, boolean _persistent, boolean _solid, boolean _visible, String _sprite, String _mask){
        super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
    }

    public @Override void createEvent(){
        // 20 degrees points right and slightly up. With vspeed then set to -2, hspeed is 3*cos 20,
        // about 2.82.
        motion_set(
            20,
            3
        );
        gravity = 0.2;
        gravity_direction = 270;

        vspeed = -2;
        // Counting down from 6, the seventh qualifying hit pushes life to -1 and destroys the
        // ball.
        life = 6;
    }

    public @Override void outsideRoom(){
        destroy();
    }


    public @Override void handleCollisions(){
        for(Sawhead we : getCollisions(Sawhead.class)){
            if(we.getSpeed() > 0){
                // Each collision pass with a moving head costs one life, even while the same head
                // stays in contact.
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
                // Arm hits share the same counter as head hits.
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
            // For example, a bounce that leaves speed 6.5 is cut to 5, with the direction
            // unchanged.
            if(getSpeed() > 5){
                setSpeed(5);
            }
        }
    }
}

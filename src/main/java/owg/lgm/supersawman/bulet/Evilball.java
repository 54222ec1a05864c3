/*
 * A bouncing ball thrown at the player. It is aimed 32 pixels above the Sawman at speed 8, then
 * given an upward vspeed and gravity. It bounces off Ground. It explodes when alarm 0 fires, or
 * when it is hit by a moving Sawhead or an animating Sawarm. Collisions are checked head, then
 * arm, then ground, and the method returns as soon as the ball is destroyed, so a destroyed ball
 * cannot also bounce. Evilball2 and EvilballR extend it.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.supersawman.Explosion;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawarm;
import owg.lgm.supersawman.Sawhead;
import owg.lgm.supersawman.Sawman;

public class Evilball extends Entity implements Collider{

    public Evilball(double x, double y){
        this(x, y, 0, false, true, false, "evilball", null);
    }

    public Evilball(double _x, double _y, int _depth, boolean _persistent, boolean _visible, boolean _solid, String _sprite, String _mask){
        super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
    }

    public void createEvent(){
        // pl is used without an instance_exists check, so a Sawman is expected to exist when the
        // ball is created.
        Sawman pl = GMLib.instance(Sawman.class);

        motion_set(
            GMLib.point_direction(x, y, pl.x, pl.y - 32),
            8
        );
        gravity = 0.2;
        gravity_direction = 270;

        // 11*15 = 165 until alarm 0 makes the ball explode on its own.
        alarm[0] = 11*15;

        // This overwrites the vertical part set by motion_set, while hspeed keeps the aimed value.
        // For example, aiming straight right gives hspeed 8 and vspeed -2, an upward lob.
        vspeed = -2;

    }

    public void outsideRoom(){
        destroy();
    }

    public @Override void alarmTriggered(int alarmIndex){
        switch(alarmIndex){
            case 0:
                // The Explosion and sound are placed at the ball's last position.
                destroy();
                GMLib.instance_create(x + 0, y + 0, Explosion.class);
                GMLib.sound_play("throwsound1");
                break;



            default:
                super.alarmTriggered(alarmIndex);
                break;
        }
    }

    public @Override void handleCollisions(){

        for(Sawhead we : getCollisions(Sawhead.class)){
            // A head with speed 0 does not harm the ball; only a moving head does.
            if(we.getSpeed() > 0){
                destroy();
                GMLib.instance_create(x + 0, y + 0, Explosion.class);
                GMLib.sound_play("throwsound1");
                return;
            }
        }
        
        for(Sawarm se : getCollisions(Sawarm.class)){
            // An arm whose animation is running counts as a hit; a paused arm passes through.
            if(se.image_speed > 0){
                destroy();
                GMLib.instance_create(x + 0, y + 0, Explosion.class);
                GMLib.sound_play("throwsound1");
                return;
            }
        }        

        // This runs once per overlapping Ground instance, playing the landing sound each time.
        for(Ground g : getCollisions(Ground.class)){
            move_bounce_solid(false);
            GMLib.sound_play("landsound1");
        }
    }
}

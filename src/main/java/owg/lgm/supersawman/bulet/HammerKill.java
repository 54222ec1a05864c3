/*
 * A half-transparent hammer effect that follows the Death_Egg_C instance. Each step it copies that
 * instance's velocity, trailing by 0.5 horizontally, and alarm 0 removes it 18 after creation. It
 * replaces the createEvent of Evilsmoke, so none of the smoke motion applies. An empty
 * animationEnd means reaching the end of the animation does not destroy it.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.GMLib;
import owg.lgm.supersawman.enema.Death_Egg_C;

public class HammerKill extends Evilsmoke{

    public HammerKill(double x, double y){
        this(x, y, 0, false, false, true, "Deathhammer", null);
    }

    public HammerKill(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String spr, String msk){
        super(x, y, depth, persistent, visible, solid, spr, msk);
    }

    public @Override void createEvent(){
        // 2*9 = 18 before the alarm destroys the effect.
        alarm[0] = 2*9;
        image_alpha = 0.5;
    }

    public @Override void animationEnd(){}

    public @Override void step(){
        // The instance is read every step without an existence check, so a Death_Egg_C is expected
        // to exist while this lives.
        Death_Egg_C dec = GMLib.instance(Death_Egg_C.class);
        // For example, if the egg moves at hspeed 3, the hammer moves at 2.5 and slowly falls
        // behind.
        hspeed = dec.hspeed - 0.5;
        vspeed = dec.vspeed;
    }

    public @Override void alarmTriggered(int alarmIndex){
        switch(alarmIndex){
            case 0:
                destroy();
                break;

            default:
                super.alarmTriggered(alarmIndex);
                break;
        }
    }

}

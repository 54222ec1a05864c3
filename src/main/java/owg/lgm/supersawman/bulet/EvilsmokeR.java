/*
 * A mirror of Evilsmoke with the same vertical motion, gravity and friction. Its hspeed is
 * random(6) without negation, so the puff drifts right. It also ends at animation end.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.GMLib;

public class EvilsmokeR extends Evilsmoke{

    public EvilsmokeR(double x, double y){
        // The parameter order is solid, then visible, so the parent receives visible true and
        // solid false.
        this(x, y, 0, false, false, true, "Evilsmog", null);
    }

    public EvilsmokeR(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String spr, String msk){
        super(x, y, depth, persistent, visible, solid, spr, msk);
    }

    public @Override void createEvent(){
        vspeed = 10;
        gravity = 0.2;
        gravity_direction = 90;
        friction = 0.1;
        // A value between 0 and 6, pointing right, where Evilsmoke points left.
        hspeed = GMLib.random(6);
    }

    public @Override void animationEnd(){
        destroy();
    }

}

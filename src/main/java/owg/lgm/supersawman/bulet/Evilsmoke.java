/*
 * A smoke puff that starts with vspeed 10, gravity 0.2 in direction 90, friction 0.1 and a random
 * leftward hspeed of up to 6. It destroys itself when its sprite animation ends.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Evilsmoke extends Entity{

    public Evilsmoke(double _x, double _y){
        // Short form: depth 0, not persistent, visible, not solid.
        this(_x, _y, 0, false, true, false, "Evilsmog", null);
    }

    public Evilsmoke(double x, double y, int depth, boolean persistent, boolean visible, boolean solid, String spr, String msk){
        super(x, y, depth, persistent, visible, solid, spr, msk);
    }

    public @Override void createEvent(){
        vspeed = 10;
        gravity = 0.2;
        gravity_direction = 90;
        friction = 0.1;
        // Negating random(6) gives a leftward drift between 0 and 6. EvilsmokeR drops the sign.
        hspeed = -GMLib.random(6);
    }

    public @Override void animationEnd(){
        destroy();
    }

}

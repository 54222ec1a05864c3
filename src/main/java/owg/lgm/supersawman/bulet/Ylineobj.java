/*
 * A short-lived streak launched in a random direction at speed 8 and rotated to face it. Friction
 * slows it, its alpha follows speed/8, and it destroys itself once its speed falls below 0.1.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Entity;
import owg.lgm.GMLib;

public class Ylineobj extends Entity{

    public Ylineobj(double x, double y){
        // The parameter order is solid, then visible, so the parent receives visible true and
        // solid false.
        this(x, y, 0, false, false, true, "Yline", null);
    }


    public Ylineobj(double _x, double _y, int _depth, boolean _persistent, boolean _solid, boolean _visible, String _sprite, String _mask){
        super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
    }


    public @Override void createEvent(){
        motion_set(
            GMLib.random(360),
            8
        );

        friction = 0.1;

        image_angle = getDirection();
        
    }
    
    public @Override void step(){
        double sp = getSpeed();
        // Alpha fades in step with speed, for example speed 4 gives alpha 0.5. The starting speed
        // of 8 gives full opacity.
        image_alpha = sp/8.0;
        // The threshold ends the streak once friction has brought it nearly to rest.
        if(sp < 0.1){
            destroy();
        }
    }

    
}

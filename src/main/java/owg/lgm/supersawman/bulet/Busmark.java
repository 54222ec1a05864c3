/*
 * A faint marker that flies toward a point 32 pixels above the Sawman at speed 6 and is rotated to
 * its heading. It starts at alpha 0.1, fades every step, and is drawn with subtractive blending.
 * Leaving the room is the only event that destroys it.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.BlendMode;
import owg.lgm.supersawman.Sawman;
import owg.util.color.ARGB;

public class Busmark extends Entity{

    public Busmark(double x, double y){
        // The full constructor takes solid before visible, so this passes solid false and visible
        // true on to the parent.
        this(x, y, 0, false, false, true, "BUSsign", null);
    }

    public Busmark(double _x, double _y, int _depth, boolean _persistent, boolean _solid, boolean _visible, String _sprite, String _mask){
        super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
    }

    public @Override void createEvent(){

        if(GMLib.instance_exists(Sawman.class)){
            Sawman pl = GMLib.instance(Sawman.class);
            motion_set(
                GMLib.point_direction(x, y, pl.x, pl.y - 32),
                6
            );
        }
        image_angle = getDirection();
        image_alpha = 0.1;

    }

    public @Override void step(){
        // Dividing by 1.05 each step leaves 0.1/1.05^n after n steps, for example about 0.061
        // after 10 steps. It never reaches zero, so fading does not end the instance.
        image_alpha /= 1.05;
    }

    public @Override void render(){
        BlendMode.SUBTRACT.set();
        // The blend colour is premultiplied by the current alpha, so the subtracted tint weakens
        // as the marker fades.
        GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, ARGB.premul(image_blend, (float) image_alpha), image_alpha);
        BlendMode.NORMAL.set();
    }

    public @Override void outsideRoom(){
        destroy();
    }
}

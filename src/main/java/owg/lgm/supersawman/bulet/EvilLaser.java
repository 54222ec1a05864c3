/*
 * A laser that moves left at 6 pixels per step while bobbing around its starting height, because
 * vspeed is pulled back toward ystart by 0.1 every step. It plays a sound on creation. It is drawn
 * as an additive ellipse beneath a subtracted sprite and is destroyed on leaving the room.
 */
package owg.lgm.supersawman.bulet;

import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.BlendMode;

public class EvilLaser extends Entity{

    public EvilLaser(double x, double y){
        // Depth -21. The parameter order is solid, then visible, so the parent receives visible
        // true and solid false.
        this(x, y, -21, false, false, true, "DeathLaser", null);
    }

    public EvilLaser(double _x, double _y, int _depth, boolean _persistent, boolean _solid, boolean _visible, String _sprite, String _mask){
        super(_x, _y, _depth, _persistent, _visible, _solid, _sprite, _mask);
    }

    public @Override void createEvent(){
        GMLib.sound_play("throwsound1");
        hspeed = -6;
        vspeed = 1;
    }

    public @Override void step(){
        // Above ystart (smaller y) the pull is downward, and at or below it the pull is upward.
        // The initial vspeed of 1 therefore wears down by 0.1 per step and reverses after about 10
        // steps, giving an oscillation.
        if(y < ystart){
            vspeed += 0.1;
        }else{
            vspeed += -0.1;
        }
    }

    public @Override void render(){
        BlendMode.ADD.set();
        // A filled 128-pixel ellipse centred on the laser, drawn additively before the sprite is
        // subtracted over it.
        GMLib.draw_ellipse_color(x + -64, y + -64, x + 64, y + 64, 0, 0xFFFFFF, false);
        BlendMode.SUBTRACT.set();
        GMLib.draw_sprite_ext(sprite, image_index, x, y, image_xscale, image_yscale, image_angle, image_blend, image_alpha);
        BlendMode.NORMAL.set();
    }

    public @Override void outsideRoom(){
        destroy();
    }
}

/*
 * Moves and draws one cut piece of a corpse: the eight corner fields hold a quadrilateral in
 * sprite pixels, which render maps onto the current frame as a textured triangle strip placed so
 * the sprite origin lands at (x, y). It falls, is pushed by a Sawhead at a tenth of its velocity
 * and bounces on Ground. It has no Sawarm handling, so it is not cut again.
 */
package owg.lgm.supersawman.death;

import owg.lgm.Collider;
import owg.lgm.Entity;
import owg.lgm.GMLib;
import owg.lgm.gl.PrimitiveType;
import owg.lgm.gl.Tex2D;
import owg.lgm.supersawman.Ground;
import owg.lgm.supersawman.Sawhead;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

/**
 * Represents a small chunk of an already dead enemy
 */
public class Deadfraction extends Entity implements Collider {

    double x1;
    double y1;
    double x2;
    double y2;
    double x3;
    double y3;
    double x4;
    double y4;

    public Deadfraction(double x, double y) {
        this(x, y, 0, false, false, true, "deathdogdead", null);
    }

    public Deadfraction(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    @Override
    public void createEvent() {
        GMLib.sound_play("bloodsound2");
        image_speed = 0.3;
        friction = 0.1;
        // Defaults cover the full frame of the sprite set at creation, (0,0), (w,0), (0,h), (w,h)
        // in strip order; the corpses overwrite them after instance_create returns.
        x1 = 0;
        y1 = 0;
        x2 = sprite.width;
        y2 = 0;
        x4 = sprite.width;
        y4 = sprite.height;
        x3 = 0;
        y3 = sprite.height;
        SuperSawmanGlobals.global.score += 10;
    }

    @Override
    public void step() {
        if (place_free(x, y + vspeed + 1)) {
            vspeed += 0.34;
        } else {
            vspeed = 0;
        }
        if (y > GMLib.room_height()) {
            destroy();
        }
    }

    @Override
    public void render() {
        GMLib.draw_set_color(0xFFFFFF);
        Tex2D spr = sprite.textures[(int)image_index];
        GMLib.draw_primitive_begin_texture(PrimitiveType.TRIANGLE_STRIP, spr);
        {
            // Each texture coordinate is the corner's pixel divided by the texture size, e.g. x1 =
            // 16 on a 64-wide texture gives u = 0.25, while the vertex itself goes to x -
            // sprite_xoffset() + x1 on screen.
            GMLib.draw_vertex_texture(x - sprite_xoffset() + x1, y - sprite_yoffset() + y1, ((x1  / spr.texWidth)), ((y1  / spr.texHeight)));
            GMLib.draw_vertex_texture(x - sprite_xoffset() + x2, y - sprite_yoffset() + y2, ((x2 / spr.texWidth)), ((y2  / spr.texHeight)));
            GMLib.draw_vertex_texture(x - sprite_xoffset() + x3, y - sprite_yoffset() + y3, ((x3  / spr.texWidth)), ((y3  / spr.texHeight)));
            GMLib.draw_vertex_texture(x - sprite_xoffset() + x4, y - sprite_yoffset() + y4, ((x4  / spr.texWidth)), ((y4 / spr.texHeight)));
        }
        GMLib.draw_primitive_end();
    }
    @Override
    public void handleCollisions() {
        for (Sawhead t : getCollisions(Sawhead.class)) {
            hspeed += t.hspeed / 10;
            vspeed += t.vspeed / 10;
        }
        for (Ground t : getCollisions(Ground.class)) {
            move_bounce_solid(false);
        }
    }
}

/*
 * Plays out a sewer-enemy explosion: on creation it adds 25 to the score, sets alarm 0 to 60 and
 * sets life to 0. Every step until that alarm fires it spawns a Smoke and a Brick and replays a
 * sound; when it fires, it removes itself and leaves a Biglisht at the same spot.
 */
package owg.lgm.supersawman.death;

import owg.lgm.GMLib;
import owg.lgm.Sprite;
import owg.lgm.supersawman.Biglisht;
import owg.lgm.supersawman.Brick;
import owg.lgm.supersawman.Enemycounter;
import owg.lgm.supersawman.Smoke;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;

/**
 * Explosion left behind when a sewer enemy dies
 */
public class Deadbussman extends Enemycounter {

    public Deadbussman(double x, double y) {
        this(x, y, 0, false, false, true, "mogenexplosion", null);
    }

    public Deadbussman(double x, double y, int depth, boolean persistent, boolean solid, boolean visible, String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    @Override
    public void createEvent() {
        SuperSawmanGlobals.global.score += 25;
        alarm[0] = 60;
        GMLib.sound_play("mogensound3");
        life = 0;
    }

    @Override
    public void step() {
        GMLib.instance_create(x, y, Smoke.class);
        GMLib.instance_create(x, y, Brick.class);
        GMLib.sound_play("bloodsound2");
    }

    @Override
    public void render() {
        // The explosion is drawn first and the deadsewer sprite over it, both at this instance's
        // frame index.
        GMLib.draw_sprite(Sprite.get("mogenexplosion"), image_index, x, y);
        GMLib.draw_sprite(Sprite.get("deadsewer"), image_index, x, y);
    }

    @Override
    public void alarmTriggered(int index) {
        switch (index) {
            case 0:
                destroy();
                GMLib.instance_create(x, y, Biglisht.class);
                break;
            default:
                // Any alarm other than 0 is left to the inherited handling.
                super.alarmTriggered(index);
        }
    }
}

/*
 * Plays the ending credits. Each step moves the object in a circle around (200, 200), bobs its z
 * around 130 and scrolls a credits text upward. Rendering draws a background and the text in an
 * orthographic 640x480 projection. Each key DOWN event sets alarm 0 to 2, which speeds the scroll
 * and changes the midi sample's frequency setting until the alarm fires. Creation and destruction
 * each paint the screen black and pause 33 ms; destruction also clears the global camera value.
 */
package owg.lgm.supersawman.sawmanend;

import owg.competent.CompetentAudio;
import owg.lgm.Background;
import owg.lgm.Fonts;
import owg.lgm.GMLib;
import owg.lgm.in.KeyEventType;
import owg.lgm.in.KeyListener;
import owg.lgm.in.VK;
import owg.lgm.supersawman.accessories.SuperSawmanConstants;
import owg.lgm.supersawman.accessories.SuperSawmanGlobals;
import owg.lgm.supersawman.accessories.SuperSawmanScripts;
import owg.util.exceptionless.Sleep;

public class Alternatecamera extends Obj3DP implements KeyListener {

    public double dier;
    public double bx;
    public double by;

    public double zsp;

    public String credits;

    public Alternatecamera(double x, double y) {
        this(x, y, -1, false, false, true, null, null);
    }

    public Alternatecamera(double x, double y, int depth, boolean persistent, boolean solid, boolean visible,
            String sprite, String mask) {
        super(x, y, depth, persistent, visible, solid, sprite, mask);
    }

    @Override
    public void createEvent() {
        // z starts at 170, above the 130 pivot used in step, so zsp first turns negative and z
        // swings about 130 with no damping.
        z = 170;
        dier = 0;
        zsp = 0;
        SuperSawmanScripts.beginOverdraw();
        GMLib.d3d_set_projection_ortho(0, 0, 640, 480, 0);
        GMLib.draw_set_color(GMLib.c_black);
        GMLib.draw_rectangle(0, 0, 640, 480, false);
        SuperSawmanScripts.endOverdraw();
        // Blocks the thread 33 ms after the black overdraw, before the object continues.
        Sleep.sleep(33);
        credits = "A game by the Grimtail\n\ngrimtail@mail.example\n\nhttp://grimtail.example/\n\n\n\n"
                + "Graphics:\n\nGrimtail, Pixelbird, Corwin,\n\nSega, Capcom, Artfox42,\n\nMirel, GreenHollowStudio\n\n\n\n"
                + "Sound Effects:\n\nGrimtail, Descent 2, RPGmaker2k RTP,\n\nCarmageddon 2, Sega(Sonic Team)\n\n\n\n" + "Music:\n\nGrimtail\n\n\n\n"
                + "Super Sawman, who is Hema Egg with a saw,\n\nhas eliminated the armies of the corrupted\n\nDeath Egg and its evil companion, Knuxh\u00e6"
                + "ma.\n\nThe city has been liberated from evil.\n\nBut he cannot stay, for there \n\nare many matters to attend to.\n\n\n\n"
                + "Created in 2007 using:\n\n-Game Maker 6.1 by Mark Overmars\n\n-Anvil Studio\n\n-Paint Shop Pro 6\n\n-Microsoft sound recorder\n\n\n\n"
                + "Ported to Java 8 in 2016 using:\n\nEclipse, LateralGM, Enigma, launch4j\n\nJOGL, Kryo, JOrbis, Javapng, image4j\n\n\n\n"
                + "THE END";
        // by starts at 480, the bottom edge of the ortho view; the text is drawn at by + 64, so it
        // begins below the screen.
        bx = 72;
        by = 480;
    }

    @Override
    public void destroyEvent() {
        SuperSawmanScripts.beginOverdraw();
        GMLib.d3d_set_projection_ortho(0, 0, 640, 480, 0);
        GMLib.draw_set_color(GMLib.c_black);
        GMLib.draw_rectangle(0, 0, 640, 480, false);
        SuperSawmanScripts.endOverdraw();
        Sleep.sleep(33);
        // Clears the global camera value when the credits end.
        SuperSawmanGlobals.global.camera = 0;
    }

    @Override
    public void dispose() {
        super.dispose();
        CompetentAudio.CA.setFrequency(SuperSawmanScripts.midi.samp, 0, 1);
    }

    @Override
    public void step() {

        // dier advances 0.2 per step, so one full circle of radius 364 takes 1800 steps if dier is
        // in degrees, as lengthdir_x/lengthdir_y take it.
        x = 200 + GMLib.lengthdir_x(364, dier);
        y = 200 + GMLib.lengthdir_y(364, dier);

        dier += 0.2;
        // zsp gains -0.02 per step above z = 130 and +0.02 at or below it, pulling z back toward
        // 130 from either side.
        z += zsp;
        if (z > 130)
            zsp += -0.02;
        else
            zsp += 0.02;

        // Scroll the credits; faster while a key is held
        by += -21.28 / Math.max(1, GMLib.fps());
        // Dividing by fps makes the scroll a per-second rate, 21.28 px/s, and Math.max(1, ...)
        // avoids dividing by zero. While alarm 0 is positive another 63.84 px/s is added, 85.12
        // px/s in total.
        if (alarm[0] > 0)
            by += -63.84 / Math.max(1, GMLib.fps());
        // From 480 down to -1950 is 2430 px, about 114 seconds at the normal rate.
        if (by < -1950)
            destroy();

    }

    @Override
    public void render() {
        GMLib.d3d_set_projection_ortho(0, 0, 640, 480, 0);

        GMLib.draw_set_color(GMLib.c_black);
        GMLib.draw_background(Background.get("TitleCred"), 32, by);

        GMLib.draw_set_font(Fonts.get(SuperSawmanConstants.font0));
        GMLib.draw_set_halign(GMLib.fa_left);
        // Black copies are drawn at bx and bx - 2, then the 0x80FFFF copy at bx - 1 on top, so
        // each glyph gets a dark edge on both sides.
        GMLib.draw_text(bx, by + 64, credits);
        GMLib.draw_text(bx - 2, by + 64, credits);
        GMLib.draw_set_color(0x80FFFF);
        GMLib.draw_text(bx - 1, by + 64, credits);
    }

    @Override
    public void alarmTriggered(int alarmIndex) {
        switch (alarmIndex) {
        case 0:
            // Alarm 0 fires two steps after the last DOWN event and calls setFrequency with 1, 1,
            // undoing the 3.6 set in keyEvent.
            CompetentAudio.CA.setFrequency(SuperSawmanScripts.midi.samp, 1, 1);
            break;
        default:
            super.alarmTriggered(alarmIndex);
        }
    }

    @Override
    public void keyEvent(KeyEventType type, VK key) {
        switch (type) {
        case DOWN:
            // setFrequency is called only while the alarm is idle, so repeated DOWN events don't
            // call it again; each one still resets the alarm to 2, keeping the fast scroll alive.
            if (alarm[0] <= 0) {
                CompetentAudio.CA.setFrequency(SuperSawmanScripts.midi.samp, 1, 3.6);
            }
            alarm[0] = 2;
            break;
        default:
            super.keyEvent(type, key);
        }
    }

}

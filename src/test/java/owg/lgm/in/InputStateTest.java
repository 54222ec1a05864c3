/*
 * Checks that held Shift, Ctrl and Alt keys map to their own InputEvent mask bits, that they
 * combine, and that releasing Shift clears its bit.
 */
package owg.lgm.in;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import com.jogamp.newt.event.InputEvent;
import com.jogamp.newt.event.KeyEvent;

class InputStateTest {
	@Test
	void modifiersTellShiftCtrlAndAltApart() {
		InputState in = new InputState();
		in.pressKey(KeyEvent.VK_SHIFT, (char) 0, 0, false);
		assertEquals(InputEvent.SHIFT_MASK, in.getModifiers());
		in.releaseKey(KeyEvent.VK_SHIFT);
		in.pressKey(KeyEvent.VK_CONTROL, (char) 0, 0, false);
		in.pressKey(KeyEvent.VK_ALT, (char) 0, 0, false);
		assertEquals(InputEvent.CTRL_MASK | InputEvent.ALT_MASK, in.getModifiers());
	}
}

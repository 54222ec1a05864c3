/*
 * Collects one frame of keyboard, mouse and window input. Callbacks such as pressKey, releaseKey
 * and the mouse methods set per-key and per-button bit flags and append PRESS and RELEASE entries
 * to two event queues, and the query methods read those flags. transfer hands off to a second
 * instance: only held bits, window state and pointer position carry over, and held items are
 * reported as DOWN events on this instance's queues.
 */
package owg.lgm.in;

import com.jogamp.newt.event.InputEvent;
import com.jogamp.newt.event.KeyEvent;

import java.util.Arrays;

/** helper class to get current input states */
public class InputState {
	/**
	 * Size of the keys and newtToVK tables; pressKey and releaseKey drop key codes outside 0 to
	 * 255.
	 */
	protected static final int maxKey = 256;
	/**key is down. for normal keys, key is considered down from PRESSED event to RELEASED. */
	protected static final byte DOWN_MASK = 0b001;
	/**key currently receiving press event*/
	protected static final byte PRESSING_MASK = 0b010;
	/**key currently receiving release event*/
	protected static final byte RELEASING_MASK = 0b100;

	//===key event===
	public final EventQueue<KeyEventType, VK> keyEvents = new EventQueue<KeyEventType, VK>();
	
	//===char event===
	protected final StringBuilder typedChars = new StringBuilder();
	
	//===key and mouse data===
	protected final byte[] keys = new byte[maxKey];
	/**
	 * Maps a NEWT key code to its VK and is filled by the constructor from each newtKey. A null
	 * slot queues no key events, but its bits in keys are still tracked.
	 */
	protected final VK[] newtToVK = new VK[maxKey];

	//===mouse events===
	public final EventQueue<MouseEventType, MB> mouseEvents = new EventQueue<MouseEventType, MB>();

	//===mouse data===
	protected final byte[] mouse;
	/**
	 * Indexed by button number 0 to 16 with only slots 1 to 3 filled, so buttons 4 to 16 update
	 * their bits in mouse without queuing events.
	 */
	protected final MB[] newtToMB;
	
	//===window states===
	protected int surfaceWidth;
	protected int surfaceHeight;
	protected boolean focused;
	protected boolean mouseInside;
	protected boolean mouseEntered;
	protected boolean mouseExited;

	//===mouse data===
	float scrollWheelAmountX;
	/**
	 * Sums of the wheel deltas since the last transfer; two events of 1.0 in one frame read 2.0.
	 */
	float scrollWheelAmountY;
	protected int mouseX;
	protected int mouseY;
	protected boolean mouseMoved;//false if not moved since last transfer

	//===methods===
	
	public InputState() {
		for (VK k : VK.values()) {
			newtToVK[k.newtKey] = k;
		}
		
		//mouse, buttons 1 to 16 (0 is no button)
		mouse = new byte[17];
		newtToMB = new MB[17];
		newtToMB[1] = MB.LEFT;
		newtToMB[2] = MB.MIDDLE;
		newtToMB[3] = MB.RIGHT;
		
		focused = false;
		mouseInside = false;
		mouseEntered = false;
		mouseExited = false;
	}
	public void pressKey(int keyCode, char keyChar, int modifiers, boolean isAutoRepeat) {
		// Characters are recorded before the range and repeat checks, so auto-repeated and
		// out-of-range keys still add to typedChars; a keyChar of 0 adds nothing.
		if (keyChar != 0) {
			typedChars.append(keyChar);
		}
		if (keyCode < 0 || keyCode >= maxKey) return;

		// Only the first press of a held key counts; repeats change no flags and queue no PRESS.
		if (isAutoRepeat || (keys[keyCode] & DOWN_MASK) != 0) return;

		if (newtToVK[keyCode] != null) {
			keyEvents.offer(KeyEventType.PRESS, newtToVK[keyCode]);
		}

		// Pressing A (code 65) from rest leaves keys[65] at 0b011, down and pressing.
		keys[keyCode] |= PRESSING_MASK;
		keys[keyCode] |= DOWN_MASK;
	}
	public void releaseKey(int keyCode) {
		if (keyCode < 0 || keyCode >= maxKey) return;
		
		if (newtToVK[keyCode] != null) {
			keyEvents.offer(KeyEventType.RELEASE, newtToVK[keyCode]);
		}
		// The pressing bit stays set, so a key pressed and released in one frame reads 0b110:
		// isKeyPressing and isKeyReleasing are true and isKeyDown is false.
		keys[keyCode] |= RELEASING_MASK;
		keys[keyCode] &= ~DOWN_MASK;
	}
	/**@return NEWT's modifier masks for held keys: shift (15) 0b1, ctrl (17) 0b10, alt (18) 0b1000 */
	public int getModifiers() {
		int modifiers = 0;
		if (isKeyDown(KeyEvent.VK_CONTROL)) {
			modifiers |= InputEvent.CTRL_MASK;
		}
		if (isKeyDown(KeyEvent.VK_ALT)) {
			modifiers |= InputEvent.ALT_MASK;
		}
		if (isKeyDown(KeyEvent.VK_SHIFT)) {
			modifiers |= InputEvent.SHIFT_MASK;
		}
		return modifiers;
	}
	/**
	 * Copies only the held bit of each key and button into next, dropping the one-frame pressing
	 * and releasing bits. DOWN events for held items go onto this instance's queues after its
	 * PRESS and RELEASE entries, and next's queues are emptied at the end.
	 */
	public void transfer(InputState next) {
		//preserve key down state
		for (int i = 0; i < maxKey; ++i) {
			next.keys[i] = (byte)(keys[i] & DOWN_MASK);
			
			if (next.keys[i] != 0 && newtToVK[i] != null) {
				keyEvents.offer(KeyEventType.DOWN, newtToVK[i]);
			}
		}
		
		//preserve button down state
		for (int i = 1; i <= 16; ++i) {//0 is no button
			next.mouse[i] = (byte)(mouse[i] & DOWN_MASK);
			
			if (next.mouse[i] != 0 && newtToMB[i] != null) {
				mouseEvents.offer(MouseEventType.DOWN, newtToMB[i]);
			}
		}
		
		// Typed chars, the enter and exit flags, movement and scroll start empty in next, while
		// size, focus, inside state and position carry over.
		next.typedChars.setLength(0);
		
		next.surfaceWidth = surfaceWidth;
		next.surfaceHeight = surfaceHeight;
		next.focused = focused;
		next.mouseInside = mouseInside;
		next.mouseEntered = false;
		next.mouseExited = false;
		
		next.mouseX = mouseX;
		next.mouseY = mouseY;
		next.mouseMoved = false;
		next.scrollWheelAmountX = 0;
		next.scrollWheelAmountY = 0;

		next.getKeyEvents().types.clear();
		next.getKeyEvents().ids.clear();
		next.getMouseEvents().types.clear();
		next.getMouseEvents().ids.clear();
	}
	public boolean isMouseInside() {
		return mouseInside;
	}
	public boolean getMouseEntered() {
		return mouseEntered;
	}
	public boolean getMouseExited() {
		return mouseExited;
	}
	public boolean isKeyDown(int keyCode) {
		if (keyCode < maxKey) {
			return (keys[keyCode] & DOWN_MASK) != 0;
		}
		return false;
	}
	public boolean isKeyPressing(int keyCode) {
		if (keyCode < maxKey) {
			return (keys[keyCode] & PRESSING_MASK) != 0;
		}
		return false;
	}
	public boolean isKeyReleasing(int keyCode) {
		if (keyCode < maxKey) {
			return (keys[keyCode] & RELEASING_MASK) != 0;
		}
		return false;
	}
	public float getScrollWheelAmountX() {
		return scrollWheelAmountX;
	}
	public float getScrollWheelAmountY() {
		return scrollWheelAmountY;
	}
	public boolean isMouseDown(int button) {
		if (button <= 16) {
			return (mouse[button] & DOWN_MASK) != 0;
		}
		return false;
	}
	public boolean isMousePressing(int button) {
		if (button <= 16) {
			return (mouse[button] & PRESSING_MASK) != 0;
		}
		return false;
	}
	public boolean isMouseReleasing(int button) {
		if (button <= 16) {
			return (mouse[button] & RELEASING_MASK) != 0;
		}
		return false;
	}
	public void moveMouse(int x, int y, int modifiers) {
		// Only the latest position is kept, and getMouseMoved stays true until transfer.
		mouseMoved = true;
		mouseX = x;
		mouseY = y;
	}
	public void dragMouse(int x, int y, int button, int modifiers) {
		mouseMoved = true;
		mouseX = x;
		mouseY = y;
	}
	public void mouseWheelMoved(float xAmount, float yAmount, int modifiers) {
		scrollWheelAmountX += xAmount;
		scrollWheelAmountY += yAmount;
	}
	public void pressMouseButton(int x, int y, int button, int modifiers) {
		// Every call queues PRESS, even for a button that is already held.
		if (button > 16) return;
		
		if (newtToMB[button] != null) {
			mouseEvents.offer(MouseEventType.PRESS, newtToMB[button]);
		}

		mouse[button] |= PRESSING_MASK;
		mouse[button] |= DOWN_MASK;
	}
	public void releaseMouseButton(int x, int y, int button, int modifiers) {
		if (button > 16) return;
		
		if (newtToMB[button] != null) {
			mouseEvents.offer(MouseEventType.RELEASE, newtToMB[button]);
		}
		
		mouse[button] |= RELEASING_MASK;
		mouse[button] &= ~DOWN_MASK;
	}
	public void mouseEntered(int x, int y, int modifiers) {
		mouseInside = true;
		mouseEntered = true;
	}
	public void mouseExited(int x, int y, int modifiers) {
		mouseInside = false;
		mouseExited = true;
	}
	public boolean getMouseMoved() {
		return mouseMoved;
	}
	public int getMouseX() {
		return mouseX;
	}
	public int getMouseY() {
		return mouseY;
	}
	public void setFocused(boolean focus) {
		this.focused = focus;
	}
	public boolean isFocused() {
		return focused;
	}
	public void setSurfaceSize(int w, int h) {
		this.surfaceWidth = w;
		this.surfaceHeight = h;
	}
	public int getSurfaceWidth() {
		return surfaceWidth;
	}
	public int getSurfaceHeight() {
		return surfaceHeight;
	}
	public EventQueue<KeyEventType, VK> getKeyEvents() {
		return keyEvents;
	}
	public EventQueue<MouseEventType, MB> getMouseEvents() {
		return mouseEvents;
	}
	public CharSequence getTypedChars() {
		return typedChars;
	}
	/**
	 * Drops the queued events and all key and button bits, but leaves typedChars, the pointer,
	 * scroll and window state unchanged.
	 */
	public void clear() {
		keyEvents.types.clear();
		keyEvents.ids.clear();
		mouseEvents.types.clear();
		mouseEvents.ids.clear();
		Arrays.fill(keys, (byte)0);
		Arrays.fill(mouse, (byte)0);
	}
}

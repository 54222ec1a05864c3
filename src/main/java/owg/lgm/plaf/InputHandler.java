/*
 * Collects NEWT keyboard, mouse and window events into two InputState buffers. Listener callbacks
 * write only to nextIOState while holding swapLock. Once per frame the engine calls swap, which
 * transfers state between the buffers and exchanges them, so the returned state stays fixed while
 * new events fill the other buffer. It also handles hotkeys (Ctrl+Enter, F4, F9), gamepad key
 * injection, and a polling wait for a given key.
 */
package owg.lgm.plaf;

import static owg.lgm.plaf.Engine.EN;

import com.jogamp.newt.event.InputEvent;
import com.jogamp.newt.event.KeyEvent;
import com.jogamp.newt.event.KeyListener;
import com.jogamp.newt.event.MouseAdapter;
import com.jogamp.newt.event.MouseEvent;
import com.jogamp.newt.event.WindowEvent;
import com.jogamp.newt.event.WindowListener;
import com.jogamp.newt.event.WindowUpdateEvent;
import com.jogamp.newt.opengl.GLWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import jogamp.opengl.util.pngj.ImageInfo;
import jogamp.opengl.util.pngj.PngWriter;

import owg.lgm.IImage;
import owg.lgm.in.InputState;
import owg.lgm.in.VK;
import owg.util.exceptionless.Sleep;

public class InputHandler extends MouseAdapter implements KeyListener, WindowListener
{
	/**
	 * swapLock guards both buffers, gamepadMode, reloaded and waitKey. The listener callbacks and
	 * the engine's frame loop both take it.
	 */
	protected final Object swapLock = new Object();
	protected InputState currentIOState;
	protected InputState nextIOState;
	protected boolean gamepadMode = false;
	/**
	 * When true, the next swap clears both buffers and gamepad mode, then resets this flag.
	 */
	protected boolean reloaded = false;

	protected VK waitKey;

	public InputHandler()
	{
		currentIOState = new InputState();
		nextIOState = new InputState();
	}

	public void init(GLWindow target)
	{
		nextIOState.setFocused(target.hasFocus());
		nextIOState.setSurfaceSize(target.getSurfaceWidth(), target.getSurfaceHeight());

		target.addKeyListener(this);
		target.addMouseListener(this);
		target.addWindowListener(this);
	}

	/**
	 * Creates a press or release for Ctrl, Alt and Shift from the modifier mask, so a modifier
	 * already held when the window gained focus is marked down by the first event that carries it.
	 * The lock is re-entrant, so callers already holding it are fine.
	 */
	public void updateModifiers(InputEvent e)
	{
		synchronized(swapLock)
		{
			int modifiers = e.getModifiers();

			boolean ctrl = (modifiers & InputEvent.CTRL_MASK) != 0;
			if(ctrl && !nextIOState.isKeyDown(KeyEvent.VK_CONTROL)) nextIOState.pressKey(KeyEvent.VK_CONTROL, (char) 0, modifiers, false);
			else if(!ctrl && nextIOState.isKeyDown(KeyEvent.VK_CONTROL)) nextIOState.releaseKey(KeyEvent.VK_CONTROL);

			boolean alt = (modifiers & InputEvent.ALT_MASK) != 0;
			if(alt && !nextIOState.isKeyDown(KeyEvent.VK_ALT)) nextIOState.pressKey(KeyEvent.VK_ALT, (char) 0, modifiers, false);
			else if(!alt && nextIOState.isKeyDown(KeyEvent.VK_ALT)) nextIOState.releaseKey(KeyEvent.VK_ALT);

			boolean shift = (modifiers & InputEvent.SHIFT_MASK) != 0;
			if(shift && !nextIOState.isKeyDown(KeyEvent.VK_SHIFT)) nextIOState.pressKey(KeyEvent.VK_SHIFT, (char) 0, modifiers, false);
			else if(!shift && nextIOState.isKeyDown(KeyEvent.VK_SHIFT)) nextIOState.releaseKey(KeyEvent.VK_SHIFT);
		}
	}

	@Override
	public void windowDestroyNotify(WindowEvent e)
	{
		// If treatCloseAsEscape is set, the game decides whether to quit; otherwise the engine
		// closes at once.
		if(EN.gameConfig.treatCloseAsEscape)
		{
			synchronized(swapLock)
			{
				//Closing the window is reported as a single tap of Escape
				nextIOState.pressKey(KeyEvent.VK_ESCAPE, (char) 0, nextIOState.getModifiers(), false);
				nextIOState.releaseKey(KeyEvent.VK_ESCAPE);
			}
		}
		else
		{
			EN.close();
		}
	}

	@Override
	public void windowGainedFocus(WindowEvent e)
	{
		synchronized(swapLock)
		{
			nextIOState.setFocused(true);
		}
	}

	@Override
	public void windowLostFocus(WindowEvent e)
	{
		synchronized(swapLock)
		{
			nextIOState.setFocused(false);
		}
	}

	@Override
	public void windowDestroyed(WindowEvent e)
	{
	}

	@Override
	public void windowMoved(WindowEvent e)
	{
	}

	@Override
	public void windowRepaint(WindowUpdateEvent e)
	{
	}

	@Override
	public void windowResized(WindowEvent e)
	{
		synchronized(swapLock)
		{
			// The size is read from the engine's window, not from the event.
			nextIOState.setSurfaceSize(EN.window.getSurfaceWidth(), EN.window.getSurfaceHeight());
		}
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// Auto-repeat releases are skipped so a held key stays down, while repeat presses still
		// reach keyPressed with their repeat flag.
		if((e.getModifiers() & InputEvent.AUTOREPEAT_MASK) == 0) //JOGL generates keypress+keyrelease events while a key is repeat pressing
			synchronized(swapLock)
			{
				updateModifiers(e);
				nextIOState.releaseKey(e.getKeySymbol());
			}
	}

	@Override
	public void keyPressed(KeyEvent e)
	{
		// These hotkeys are still recorded as ordinary presses below.
		if(e.isControlDown() && e.getKeyCode() == KeyEvent.VK_ENTER)
		{
			System.out.println("Animator restart");
			EN.animator.start();
		}
		else if(e.getModifiers() == 0 && e.getKeyCode() == KeyEvent.VK_F4)
		{
			// F4 and F9 act only with no modifiers at all.
			if(EN.gameConfig.letF4SwitchFullscreen) EN.animator.invokeOnAnimator(() -> { EN.setFullscreen(!EN.isFullscreen()); });
		}
		else if(e.getModifiers() == 0 && e.getKeyCode() == KeyEvent.VK_F9)
		{
			if(EN.gameConfig.letF9Screenshot)
				EN.window.invoke(false, gl ->
				{
					File f;
					int i = 0;
					do
					{
						f = new File(EN.dir, "screenshot" + (i++) + ".png");
					}
					while(f.exists());
					try(FileOutputStream os = new FileOutputStream(f))
					{
						IImage scr = EN.fbm.screenshot();
						ImageInfo inf = new ImageInfo(scr.width, scr.height, 8, scr.type == IImage.Type.RGBA);
						PngWriter pngw = new PngWriter(os, inf, f.getName());
						byte[] row = new byte[scr.width * scr.type.bytesPerComponent];
						for(int y = 0; y < scr.height; y++)
						{
							System.arraycopy(scr.data, y * row.length, row, 0, row.length);
							pngw.writeRowByte(row, y);
						}
						pngw.end();
					}
					catch(IOException err)
					{
						err.printStackTrace();
					}
					return true;
				});
		}
		synchronized(swapLock)
		{
			// A waiting waitUntilKey is released by any key for ANY_KEY, or otherwise by a
			// matching key symbol.
			if(waitKey != null)
			{
				if(waitKey == VK.ANY_KEY || waitKey.newtKey == e.getKeySymbol()) waitKey = null;
			}
			// Any keyboard press leaves gamepad mode.
			gamepadMode = false;
			nextIOState.pressKey(e.getKeySymbol(), e.getKeyChar(), e.getModifiers(), (e.getModifiers() & InputEvent.AUTOREPEAT_MASK) != 0);
			// This runs after pressKey, so pressing Ctrl marks VK_CONTROL down first and the
			// modifier check adds no second press.
			updateModifiers(e);
		}
	}

	@Override
	public void mouseDragged(MouseEvent e)
	{
		updateModifiers(e);
		synchronized(swapLock)
		{
			nextIOState.dragMouse(e.getX(), e.getY(), e.getButton(), e.getModifiers());
		}
	}

	@Override
	public void mouseMoved(MouseEvent e)
	{
		updateModifiers(e);
		synchronized(swapLock)
		{
			nextIOState.moveMouse(e.getX(), e.getY(), e.getModifiers());
		}
	}

	@Override
	public void mousePressed(MouseEvent e)
	{
		synchronized(swapLock)
		{
			updateModifiers(e);
			nextIOState.pressMouseButton(e.getX(), e.getY(), e.getButton(), e.getModifiers());
		}
	}

	@Override
	public void mouseEntered(MouseEvent e)
	{
		synchronized(swapLock)
		{
			updateModifiers(e);
			nextIOState.mouseEntered(e.getX(), e.getY(), e.getModifiers());
		}
	}

	@Override
	public void mouseExited(MouseEvent e)
	{
		synchronized(swapLock)
		{
			updateModifiers(e);
			nextIOState.mouseExited(e.getX(), e.getY(), e.getModifiers());
		}
	}

	@Override
	public void mouseReleased(MouseEvent e)
	{
		synchronized(swapLock)
		{
			updateModifiers(e);
			nextIOState.releaseMouseButton(e.getX(), e.getY(), e.getButton(), e.getModifiers());
		}
	}

	@Override
	public void mouseWheelMoved(MouseEvent e)
	{
		synchronized(swapLock)
		{
			updateModifiers(e);
			// The vertical rotation is negated; the horizontal one is passed through unchanged.
			nextIOState.mouseWheelMoved(e.getRotation()[0], -e.getRotation()[1], e.getModifiers());
		}
	}

	public void clear()
	{
		synchronized(swapLock)
		{
			currentIOState.clear();
			nextIOState.clear();
		}
	}

	public InputState swap()
	{
		synchronized(swapLock)
		{
			// The returned object is the buffer that listeners were writing to until now. Further
			// events go into the other buffer.
			nextIOState.transfer(currentIOState);

			InputState tmp = currentIOState;
			currentIOState = nextIOState;
			nextIOState = tmp;

			if(reloaded)
			{
				currentIOState.clear();
				nextIOState.clear();
				gamepadMode = false;
				reloaded = false;
			}

			return currentIOState;
		}
	}

	//Gamepad input switches to gamepad mode until the next keyboard key press.
	public void gamepadKeyPress(int vk)
	{
		synchronized(swapLock)
		{
			gamepadMode = true;
			nextIOState.pressKey(vk, (char) 0, 0, false);
		}
	}

	public void gamepadKeyRelease(int vk)
	{
		synchronized(swapLock)
		{
			nextIOState.releaseKey(vk);
		}
	}

	public boolean checkKeyDirect(short key)
	{
		synchronized(swapLock)
		{
			return nextIOState.isKeyDown(key);
		}
	}

	/**
	 * Polls every stepSize ms until the key arrives or timeout ms pass. Example: a step of 10 and
	 * a timeout of 1000 allow about 100 checks.
	 */
	public void waitUntilKey(int stepSize, int timeout, VK key)
	{
		synchronized(swapLock)
		{
			waitKey = key;
		}
		long startTime = System.currentTimeMillis();
		while(System.currentTimeMillis() - startTime < timeout)
		{
			synchronized(swapLock)
			{
				if(waitKey == null) break;
			}
			Sleep.sleep(stepSize);
		}
	}

	/**
	 * A name that starts with '_' loses only that first character, so "_5" becomes "5". A name
	 * without '_' is kept as is. Otherwise every '_' becomes a space, so "PAGE_UP" becomes "PAGE
	 * UP".
	 */
	public String toString(VK key)
	{
		String nm = key.name();
		int sep = nm.indexOf('_');
		if(sep == 0) return nm.substring(1);
		else if(sep == -1) return nm;
		return nm.replace('_', ' ');
	}
}

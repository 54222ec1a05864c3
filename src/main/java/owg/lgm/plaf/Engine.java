/*
 * Creates the game window and runs the game loop. The constructor turns "-key=value" arguments
 * into system properties, then opens a NEWT window with a GL2 (or GLES2) profile. It registers
 * this object as the window's GL listener and starts an animator. When a context exists, init
 * builds the shared unit-quad mesh, framebuffer manager, default font and library state, and
 * starts the first activity, a loading screen. Each display call takes a fresh input snapshot from
 * InputHandler and runs the current activity, which hands control to the next one by throwing
 * ActivityChangeException. Window changes are queued onto the animator with invokeOnAnimator.
 */
package owg.lgm.plaf;

import com.jogamp.common.util.IOUtil;
import com.jogamp.nativewindow.WindowClosingProtocol;
import com.jogamp.nativewindow.util.RectangleImmutable;
import com.jogamp.newt.Display;
import com.jogamp.newt.NewtFactory;
import com.jogamp.newt.Screen;
import com.jogamp.newt.opengl.GLWindow;
import com.jogamp.opengl.DebugGL2;
import com.jogamp.opengl.GL2ES1;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLEventListener;
import com.jogamp.opengl.GLProfile;
import com.jogamp.opengl.glu.GLU;
import com.jogamp.opengl.glu.gl2.GLUgl2;
import com.jogamp.opengl.util.GLBuffers;

import java.io.File;
import java.io.IOException;
import java.nio.FloatBuffer;

import owg.lgm.Activity;
import owg.lgm.Fonts;
import owg.lgm.GMLib;
import owg.lgm.GameConfig;
import owg.lgm.ResourceException;
import owg.lgm.gl.AttribArray;
import owg.lgm.gl.BufferUsage;
import owg.lgm.gl.DataType;
import owg.lgm.gl.DrawCommand;
import owg.lgm.gl.GLResource;
import owg.lgm.gl.Mesh;
import owg.lgm.gl.PrimitiveType;
import owg.lgm.gl.VertexAttribute;
import owg.lgm.gl.VertexBufferObjectF;
import owg.lgm.in.InputState;
import owg.lgm.in.VK;
import owg.lgm.loader.LoadingScreen;
import owg.lgm.room.ActivityChangeException;
import owg.lgm.room.ActivityChangeType;
import owg.lgm.room.Room;
import owg.lgm.room.RoomData;
import owg.lgm.util.FramebufferManager;
import owg.lgm.util.FramebufferManagerDummy;
import owg.lgm.util.FramebufferManagerImpl;
import owg.lgm.util.Reflect;
import owg.util.applicationdirectory.ApplicationDirectoryFinder;
import owg.util.autoname.AutoName;
import owg.util.printstreamlogger.PrintStreamLogger;

/**
 * Class handling invocation to the platform-specific OpenGL API. Exposes a variety of engine control properties, with
 * the actual OpenGL interface accessible at {@link #gl}.
 */
public class Engine implements GLEventListener
{
	/**
	 * Whether the target platform is a desktop platform (e.g. Windows, Linux, MacOS), usually in comparison with a
	 * mobile platform (e.g. Android).
	 */
	public static final boolean IS_DESKTOP = true;

	/**
	 * The engine instance.
	 */
	public static Engine EN;

	protected enum Status {INITIAL, RUNNING, ENDED};

	public final File dir = ApplicationDirectoryFinder.findApplicationDirectory(Engine.class);
	public final InputHandler ih;
	public InputState in;
	public final GameConfig gameConfig;
	public FramebufferManager fbm;
	public final Display display;
	public final Screen screen;
	public final GLWindow window;
	public final UltimateAnimator animator;
	protected volatile boolean windowSizeSet = false;
	protected volatile boolean windowDestroyed = false;
	protected boolean vSync = false;
	protected Status status = Status.INITIAL;
	public Activity act;
	public Mesh nwRect;

	public long time = 0;

	public Engine(GameConfig gCon, String[] args, Runnable startAction) throws IOException
	{
		// Leading dashes are skipped and the text before the first '=' becomes the property name,
		// so "--gl.vsync=true" sets gl.vsync to "true". Arguments without '=' are ignored.
		for(int i = 0; i < args.length; i++)
		{
			int st = 0;
			while(st < args[i].length() && args[i].charAt(st) == '-') st++;
			int sep = args[i].indexOf('=', st);
			if(sep == -1) continue;
			System.setProperty(args[i].substring(st, sep), args[i].substring(sep + 1));
		}
		PrintStreamLogger.replaceOut();
		System.out.println("Game Directory: " + dir);
		AutoName.enabled = true;

		// EN is assigned before the window, listeners and animator exist, because lambdas and
		// InputHandler reach the engine only through Engine.EN.
		EN = this;

		gameConfig = gCon;
		if(gCon.icons != null) NewtFactory.setWindowIcons(new IOUtil.ClassResources(gCon.icons, getClass().getClassLoader(), gCon.getClass()));
		ih = new InputHandler();
		// The loading screen is the first activity, and its size sets the initial surface size
		// until validateWindowSize applies the configured size.
		LoadingScreen loader = new LoadingScreen(startAction);
		act = loader;
		display = NewtFactory.createDisplay(null);
		screen = NewtFactory.createScreen(display, 0);

		GLProfile profile = GLProfile.get(IS_DESKTOP ? "GL2" : "GLES2");
		GLCapabilities caps = new GLCapabilities(profile);
		caps.setDepthBits(24);
		caps.setStencilBits(8);
		caps.setRedBits(8);
		caps.setGreenBits(8);
		caps.setBlueBits(8);
		window = GLWindow.create(screen, caps);
		window.setTitle(gCon.name);
		window.setUndecorated(gCon.borderless);
		window.setSurfaceSize(loader.getWidth(), loader.getHeight());
		// NEWT does not close the window by itself; InputHandler.windowDestroyNotify either
		// reports an Escape tap or calls close().
		window.setDefaultCloseOperation(WindowClosingProtocol.WindowClosingMode.DO_NOTHING_ON_CLOSE);
		window.addGLEventListener(this);

		ih.init(window);

		animator = new UltimateAnimator(30, false);
		window.setVisible(false, true);
		animator.start();
	}

	public Engine(GameConfig gCon, String[] args) throws IOException
	{
		// This is the default start action: it applies the configured window mode, then throws to
		// switch to the first room. The exception is caught in display and handled by
		// handleActivityChange.
		this(gCon, args, () ->
		{
			RoomData.mangleCreationCodes();
			EN.loadingComplete();
			throw new ActivityChangeException(ActivityChangeType.GAME_START, RoomData.list.get(0));
		});
	}

	protected boolean fullscreen = false;

	public void setFullscreen(boolean b)
	{
		// The field changes at once so isFullscreen reports the request before the animator
		// applies it. Both input buffers are cleared on a real change, and leaving fullscreen
		// applies the configured size if that has not happened yet.
		fullscreen = b;
		animator.invokeOnAnimator(() ->
		{
			if(window.isFullscreen() != b)
			{
				window.setFullscreen(b);
				ih.clear();
				if(!b) validateWindowSize();
			}
		});
	}

	public void loadingComplete()
	{
		fullscreen = gameConfig.fullscreen;
		animator.invokeOnAnimator(new Runnable()
		{
			@Override
			public void run()
			{
				if(gameConfig.fullscreen) window.setFullscreen(true);
				else validateWindowSize();
				window.setResizable(gameConfig.resizeable);
			}
		});
	}

	protected void validateWindowSize()
	{
		// windowSizeSet makes this run only once. Example: a 1920x1080 viewport at (0,0) with a
		// 640x480 config places the window at (640,300).
		if(!windowSizeSet)
		{
			RectangleImmutable vp = window.getMainMonitor().getViewport();
			window.setPosition(vp.getX() + (vp.getWidth() - EN.gameConfig.width) / 2, vp.getY() + (vp.getHeight() - EN.gameConfig.height) / 2);
			window.setSurfaceSize(EN.gameConfig.width, EN.gameConfig.height);
			windowSizeSet = true;
		}
	}

	public boolean isFullscreen()
	{
		return fullscreen;
	}

	public GL2ES1 gl;
	public GLU glu;

	@Override
	public void init(GLAutoDrawable drawable)
	{
		// Once the game has ended, a later init does nothing.
		if(status == Status.ENDED) return;
		if(IS_DESKTOP) XKBFix.apply(display, window);
		// DebugGL2 checks for GL errors after each call. gl must exist before setVSync below,
		// which uses it.
		gl = new DebugGL2(drawable.getGL().getGL2());
		glu = IS_DESKTOP ? new GLUgl2() : null;
		GLResource.initAll(gl);
		// Only the exact strings "true" and "false" change the swap interval; any other value
		// keeps the current setting.
		String vSync = System.getProperty("gl.vsync");
		if("true".equals(vSync)) this.setVSync(true);
		else if("false".equals(vSync)) this.setVSync(false);

		// One-time setup runs only while the status is INITIAL. A later init with status RUNNING
		// skips it, so the mesh, fbm and font are built once.
		switch(status)
		{
			case INITIAL:
			{
				// The eight floats are the corners (0,0),(1,0),(0,1),(1,1), drawn as a triangle
				// strip. Both attributes read the same buffer with an 8-byte stride and offset 0,
				// so each texture coordinate equals its position.
				FloatBuffer nwVerts = GLBuffers.newDirectFloatBuffer(8);
				nwVerts.put(0.0f).put(0.0f).put(1.0f).put(0.0f).put(0.0f).put(1.0f).put(1.0f).put(1.0f);
				nwVerts.flip();
				VertexBufferObjectF nwBuf = new VertexBufferObjectF(EN.gl, nwVerts, BufferUsage.STATIC_DRAW);
				nwRect = new Mesh(DrawCommand.drawArrays(PrimitiveType.TRIANGLE_STRIP, 0, 4),
						new AttribArray(nwBuf, VertexAttribute.POSITION, 2, DataType.FLOAT, 8, 0),
						new AttribArray(nwBuf, VertexAttribute.TEXTURE_COORDINATE_0, 2, DataType.FLOAT, 8, 0));

				// Setting gl.nofbo=true selects the dummy framebuffer manager.
				if("true".equals(System.getProperty("gl.nofbo")))
				{
					fbm = new FramebufferManagerDummy(nwRect);
				}
				else
				{
					fbm = new FramebufferManagerImpl(nwRect, gameConfig.depthBuffer);
				}

				try
				{
					Fonts.loadDefaultFont(gl);
				}
				catch(IOException e)
				{
					throw new ResourceException("Failed to load default font", e);
				}

				GMLib.init();

				act.start(gl, null);
				animator.add(window);
				// This is queued on the animator and centres the window on the monitor that
				// contains it.
				animator.invokeOnAnimator(() ->
				{
					RectangleImmutable vp = screen.getMainMonitor(window.getBounds()).getViewportInWindowUnits();
					window.setPosition(vp.getX() + (vp.getWidth() - window.getWidth()) / 2, vp.getY() + (vp.getHeight() - window.getHeight()) / 2);
				});

				status = Status.RUNNING;
				break;
			}
		}
		// The FPS counter restarts so the time spent in setup is not measured.
		animator.resetFPSCounter();
	}

	@Override
	public void dispose(GLAutoDrawable drawable)
	{
		if(gl != null)
		{
			// The activity gets GAME_END only when close() set windowDestroyed; otherwise only the
			// animator and GL resources are released.
			if(windowDestroyed && status != Status.ENDED)
			{
				act.end(gl, ActivityChangeType.GAME_END);
				status = Status.ENDED;
			}

			animator.stop();
			GLResource.uninitAll(gl);
			gl = null;
		}
	}

	@Override
	public void display(GLAutoDrawable drawable)
	{
		try
		{
			in = ih.swap();
			// A zero-sized surface skips the activity for this frame, but time still advances.
			if(in.getSurfaceWidth() <= 0 || in.getSurfaceHeight() <= 0) return;

			act.run(gl);
		}
		catch(ActivityChangeException ex)
		{
			// 16 is how many further chained changes handleActivityChange may follow in this
			// frame.
			handleActivityChange(ex, 16);
		}
		catch(RuntimeException err)
		{
			// Any other runtime error stops the animator; Ctrl+Enter in InputHandler starts it
			// again.
			animator.stop();
			err.printStackTrace();
		}

		time++;
	}

	public void clear()
	{
		// The 0-255 channels are scaled to 0..1, so a red of 255 gives 1.0.
		int clearColor = gameConfig.colorOutsideRoom;
		gl.glClearColor(GMLib.color_get_red(clearColor) / 255.0f, GMLib.color_get_green(clearColor) / 255.0f, GMLib.color_get_blue(clearColor) / 255.0f, 1.0f);
		gl.glClear(GL2ES1.GL_COLOR_BUFFER_BIT | GL2ES1.GL_DEPTH_BUFFER_BIT);
	}

	/**
	 * Ends the current activity, then starts the next one and runs it once in the same frame with
	 * a fresh input swap. A change thrown from that start or run recurses with limit-1. Starting
	 * at 16, seventeen changes are handled and an eighteenth throws a RuntimeException.
	 */
	protected void handleActivityChange(ActivityChangeException ex, int limit)
	{
		try
		{
			act.end(gl, ex.type);
			// Ending or restarting the game resets the globals and room persistence.
			if(ex.type == ActivityChangeType.GAME_END || ex.type == ActivityChangeType.GAME_RESTART)
			{
				resetGlobals();
				Room.clearPersistence();
			}

			// A null next activity means the game quits.
			if(ex.next == null)
			{
				status = Status.ENDED;
				close();
			}
			else
			{
				act = ex.next;
				act.start(gl, ex.type);
				in = ih.swap();
				act.run(gl);
			}
		}
		catch(ActivityChangeException e)
		{
			if(limit == 0) throw new RuntimeException("Too many instantaneous activity changes (act=" + act + ")");
			handleActivityChange(e, limit - 1);
		}
	}

	@Override
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
	{
	}

	public void close()
	{
		// The flag is set before the queued destroy so dispose knows to end the activity.
		windowDestroyed = true;
		animator.invokeOnAnimator(() -> { window.destroy(); });
	}

	public int getSurfaceWidth()
	{
		return in.getSurfaceWidth();
	}

	public int getSurfaceHeight()
	{
		return in.getSurfaceHeight();
	}

	public float getDPI()
	{
		float[] tmp = new float[2];
		window.getPixelsPerMM(tmp);
		// Pixels per millimetre on x and y are averaged and multiplied by 25.4 mm per inch.
		// Example: 4 and 4 give 101.6.
		return (tmp[0] + tmp[1]) * 25.4f / 2;
	}

	public double getFPS()
	{
		return animator.getLastFPS();
	}

	public void resetFrameTime()
	{
		animator.resetFrameTime();
	}

	public void setTargetFPS(int fps)
	{
		animator.setTargetFPS(fps);
	}

	public int getTargetFPS()
	{
		return animator.getTargetFPS();
	}

	public void setTitle(String caption)
	{
		animator.invokeOnAnimator(() -> { window.setTitle(caption); });
	}

	public boolean isFocused()
	{
		return in.isFocused();
	}

	public boolean isTouchMode()
	{
		return false;
	}

	public void setKeepAlive(boolean b)
	{
	}

	public String toString(VK key)
	{
		return ih.toString(key);
	}

	protected void resetGlobals()
	{
		try
		{
			// The globals class needs an accessible no-argument constructor; any failure here
			// becomes a RuntimeException.
			Object blank = gameConfig.global.getClass().newInstance();
			Reflect.copy(gameConfig.global, blank);
		}
		catch(Exception err)
		{
			throw new RuntimeException("Failed to reset globals", err);
		}
	}

	public void setVSync(boolean b)
	{
		vSync = b;
		// gl is created in init, so this must not run before init.
		gl.setSwapInterval(b ? 1 : 0);
	}

	public boolean getVSync()
	{
		return vSync;
	}
}

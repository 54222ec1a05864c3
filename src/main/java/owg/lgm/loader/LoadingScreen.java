/*
 * Loads the game's resource folders over many frames while drawing a splash image, a filler bar
 * and a progress bar on top of it. The constructor pushes five root folders onto a stack. Each
 * call to run pops entries for about 16 ms: folders are expanded into their children, files are
 * handed to the loader for the root being walked, and the room root starts a background thread.
 * After that, run draws the screen for the current progress value. The end action runs once the
 * stack is empty and the room thread has finished.
 */
package owg.lgm.loader;

import static owg.lgm.plaf.Engine.EN;
import static owg.util.math.Lerp.lerp;

import com.jogamp.opengl.GL;
import com.jogamp.opengl.GL2ES1;
import com.jogamp.opengl.fixedfunc.GLMatrixFunc;

import java.io.IOException;
import java.util.Stack;

import owg.lgm.Activity;
import owg.lgm.Background;
import owg.lgm.Fonts;
import owg.lgm.GMLib;
import owg.lgm.IImage;
import owg.lgm.ResourceException;
import owg.lgm.Sprite;
import owg.lgm.gl.BlendMode;
import owg.lgm.gl.Tex2D;
import owg.lgm.gl.TexSampler;
import owg.lgm.plaf.PNGIO;
import owg.lgm.plaf.Sound;
import owg.lgm.room.ActivityChangeType;
import owg.lgm.room.RoomData;
import owg.lgm.util.AutoDestructibleImpl;
import owg.lgm.util.FILE;
import owg.lgm.util.Letterbox;

public class LoadingScreen extends AutoDestructibleImpl implements Activity{
	IImage splashImg;
	IImage fillerImg;
	IImage progressImg;

	Tex2D splashTex;
	Tex2D fillerTex;
	Tex2D progressTex;

	/**
	 * One entry of the walk: a file or folder, plus the slice of the 0..1 progress range it
	 * covers, from start to end.
	 */
	protected static class ProgFile{
		double start, end;
		FILE file;
		public ProgFile(double start, double end, FILE file) {
			super();
			this.start = start;
			this.end = end;
			this.file = file;
		}
	}

	/**
	 * Holds x, y, width and height of the letterboxed area, filled by Letterbox.getViewport on
	 * each frame.
	 */
	float[] viewport=new float[4];
	/**
	 * Progress as a fraction from 0 to 1, set to the start of the entry handled last; it sets the
	 * width of the bar.
	 */
	double progress=0;

	/**These are in push order*/
	final ProgFile sprites, backgrounds, sounds, fonts, rooms;
	final ProgFile[] roots;
	final Stack<ProgFile> fileStack=new Stack<>();
	/**
	 * Chooses the loader for plain files. The stack is depth-first, so a root's whole subtree is
	 * handled before the next root is popped.
	 */
	ProgFile currentRoot;

	Runnable endAction;

	Thread roomLoader;

	public LoadingScreen(Runnable endAction) throws IOException{
		if(EN.gameConfig.splashImage!=null)
			splashImg=PNGIO.load(GMLib.file("res/"+EN.gameConfig.splashImage, false));
		if(EN.gameConfig.fillerImage!=null)
			fillerImg=PNGIO.load(GMLib.file("res/"+EN.gameConfig.fillerImage, false));
		if(EN.gameConfig.progressImage!=null)
			progressImg=PNGIO.load(GMLib.file("res/"+EN.gameConfig.progressImage, false));
		// Sprites get 70% of the bar, backgrounds and sounds 10% each, fonts and rooms 5% each.
		rooms=    new ProgFile(0.0,    0.05,  GMLib.file("res/Rooms",       false));
		fonts=    new ProgFile(0.05,   0.1,   GMLib.file("res/Fonts",       false));
		sounds=   new ProgFile(0.1,    0.2,   GMLib.file("res/Sounds",      false));
		backgrounds=new ProgFile(0.2,  0.3,   GMLib.file("res/Backgrounds", false));
		sprites=  new ProgFile(0.3,    1.0,   GMLib.file("res/Sprites",     false));

		// Because this is a stack, rooms is pushed last and popped first, which starts the room
		// thread before any other loading; sprites are handled last.
		roots=new ProgFile[]{sprites, backgrounds, sounds, fonts, rooms};

		for (int i = 0; i < roots.length; i++) {
			fileStack.push(roots[i]);
		}

		// Room data is read on its own daemon thread, so it runs while the other folders load
		// frame by frame.
		roomLoader=new Thread(()->RoomData.readDir(rooms.file));
		roomLoader.setDaemon(true);

		this.endAction=endAction;
	}

	/**
	 * The letterbox aspect comes from the splash size, or 256x64 when there is no splash.
	 */
	public int getWidth() {
		if(splashImg!=null)return splashImg.width;
		return 256;
	}

	public int getHeight() {
		if(splashImg!=null)return splashImg.height;
		return 64;
	}



	/**
	 * Textures are built here rather than in the constructor because this is the first place a GL
	 * context is supplied.
	 */
	@Override
	public void start(GL2ES1 gl, ActivityChangeType eventType) {
		if(splashImg!=null) {
			splashTex=new Tex2D(gl, splashImg, false, TexSampler.NEAREST_REPEAT);
			autoDestroy(splashTex);
		}
		if(fillerImg!=null) {
			fillerTex=new Tex2D(gl, fillerImg, false, TexSampler.NEAREST_REPEAT);
			autoDestroy(fillerTex);
		}
		if(progressImg!=null) {
			progressTex=new Tex2D(gl, progressImg, false, TexSampler.NEAREST_REPEAT);
			autoDestroy(progressTex);
		}
	}

	@Override
	public void run(GL2ES1 gl) {

		long t0=System.currentTimeMillis();

		// At least one entry is handled per frame, but a slow load can run past the 16 ms budget.
		while(System.currentTimeMillis()<t0+16&&!fileStack.isEmpty()) {
			ProgFile current=fileStack.pop();
			try {
				if(current!=rooms) {
					for (int i = 0; i < roots.length; i++) {
						if(current==roots[i])
							currentRoot=current;
					}
					try{
						FILE[] fs=current.file.listFiles();
						for (int i = 0; i < fs.length; i++) {
							// Child i of n gets slice (n-1-i)/n to (n-i)/n of its parent. For 4
							// sounds in 0.1..0.2, the last child gets 0.1..0.125 and is popped
							// first, so progress rises steadily.
							fileStack.push(new ProgFile(
								lerp(current.start, current.end, (double)(fs.length-1-i)/fs.length),
								lerp(current.start, current.end, (double)(fs.length-i)/fs.length),
								fs[i]));
						}
					} catch (IOException err){
						// When the entry cannot be listed, it is loaded as a resource of the
						// current root. A file under the rooms root never reaches this point.
						if(currentRoot==sprites)		Sprite.load(EN.gl, current.file);
						else if(currentRoot==backgrounds)	Background.load(gl, current.file);
						else if(currentRoot==fonts)		Fonts.load(gl, current.file);
						else if(currentRoot==sounds)		Sound.load(current.file, EN.gameConfig.polyphony);
					}
				} else {
					roomLoader.start();
				}
				progress=current.start;
			} catch (IOException e) {
				// Any loader IOException is wrapped together with the path of the failing entry.
				throw new ResourceException("Failure at "+current.file+":", e);
			}
		}

		EN.clear();

		int w=EN.getSurfaceWidth(), h=EN.getSurfaceHeight();
		gl.glViewport(0,0,w,h);

		gl.glMatrixMode(GLMatrixFunc.GL_PROJECTION);
		gl.glLoadIdentity();
		// The projection uses pixel units with y pointing down, so viewport offsets apply
		// directly.
		gl.glOrthof(0, w, h, 0, -1, 1);

		gl.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
		gl.glLoadIdentity();
		gl.glEnable(GL.GL_BLEND);
		BlendMode.NORMAL.set();
		gl.glColor4f(1, 1, 1, 1);

		Letterbox.getViewport(viewport, 0, EN.getSurfaceWidth(), EN.getSurfaceHeight(), getWidth(), getHeight());
		if(splashTex!=null){
			splashTex.begin();

			float iw=viewport[2];
			float ih=viewport[3];
			float x0=viewport[0];
			float y0=viewport[1];
			gl.glPushMatrix();
			gl.glTranslatef(x0, y0, 0);
			gl.glScalef(iw, ih, 1);
			gl.glMatrixMode(GL.GL_TEXTURE);
			gl.glScalef(splashTex.mx, splashTex.my, 1);
			EN.nwRect.render(gl);

			// The texture matrix is reset before going back to the modelview matrix, since push
			// and pop only cover modelview.
			gl.glLoadIdentity();
			gl.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
			gl.glPopMatrix();

			splashTex.end();
		}

		if(fillerTex!=null){
			fillerTex.begin();

			// The progress fields are fractions of the letterboxed area. For example, a width of
			// 800 with progressW 0.5 gives a 400 px bar.
			float iw=(float)(viewport[2]*EN.gameConfig.progressW);
			float ih=(float)(viewport[3]*EN.gameConfig.progressH);
			float x0=(float)(viewport[0]+viewport[2]*EN.gameConfig.progressX);
			float y0=(float)(viewport[1]+viewport[3]*EN.gameConfig.progressY);
			gl.glPushMatrix();
			gl.glTranslatef(x0, y0, 0);
			gl.glScalef(iw, ih, 1);
			gl.glMatrixMode(GL.GL_TEXTURE);
			gl.glScalef(fillerTex.mx, fillerTex.my, 1);
			EN.nwRect.render(gl);

			gl.glLoadIdentity();
			gl.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
			gl.glPopMatrix();

			fillerTex.end();
		}

		if(progressTex!=null){
			progressTex.begin();

			// Only the width scales with progress: at 0.3 of a 400 px bar this is 120 px.
			float iw=(float)(progress*viewport[2]*EN.gameConfig.progressW);
			float ih=(float)(viewport[3]*EN.gameConfig.progressH);
			float x0=(float)(viewport[0]+viewport[2]*EN.gameConfig.progressX);
			float y0=(float)(viewport[1]+viewport[3]*EN.gameConfig.progressY);
			gl.glPushMatrix();
			gl.glTranslatef(x0, y0, 0);
			gl.glScalef(iw, ih, 1);
			gl.glMatrixMode(GL.GL_TEXTURE);
			// When set, the whole texture is stretched over the partial bar; otherwise the texture
			// scale shrinks with progress so the image is uncovered rather than squeezed.
			if(EN.gameConfig.scaleProgressBar) gl.glScalef(progressTex.mx, progressTex.my, 1);
			else gl.glScalef((float)(progressTex.mx*progress), progressTex.my, 1);
			EN.nwRect.render(gl);

			gl.glLoadIdentity();
			gl.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
			gl.glPopMatrix();

			progressTex.end();
		}

		// The room thread is already started by this point, because rooms is the first entry
		// popped.
		if(fileStack.isEmpty() && !roomLoader.isAlive()) {
			endAction.run();
		}
	}

	@Override
	public void end(GL2ES1 gl, ActivityChangeType eventType) {
		dispose();
	}
}

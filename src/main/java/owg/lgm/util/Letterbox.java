package owg.lgm.util;

import owg.util.math.IntDiv;

/** Helper for scaling textures onto the screen. Given an input and output size,
 * return a rectangle which should be used to project the unit square there. */
public class Letterbox {
	public static final String INTEGER_SCALING = "gfx.integerscaling";

	/** Get the viewport.
	 * @param viewport Array to write into.
	 * @param off Offset of output in array.
	 * @param surfaceWidth Size of target surface.
	 * @param surfaceHeight Size of target surface.
	 * @param dataWidth Size of data which should look pixel perfect, if possible. */
	public static void getViewport(float[] viewport, int off, int surfaceWidth, int surfaceHeight, int dataWidth, int dataHeight) {
		// The system property is read on every call, so it can change between frames.
		if ("true".equals(System.getProperty(INTEGER_SCALING))) {
			getIntegerScalingViewport(viewport, off, surfaceWidth, surfaceHeight, dataWidth, dataHeight);
		} else {
			// Fills one dimension of the surface, keeping the aspect ratio
			getFullSizeViewport(viewport, off, surfaceWidth, surfaceHeight, dataWidth, dataHeight);
		}
	}

	/**
	 * The output layout is x, y, width, height at off to off+3.
	 */
	public static void getFullSizeViewport(float[] viewport, int off, int surfaceWidth, int surfaceHeight, int dataWidth, int dataHeight) {
		// This compares aspect ratios with integer division, and a surfaceHeight of 0 throws
		// ArithmeticException. For example, a 1920x1080 surface with 800x600 data gives 1066, so
		// the height fills, the width is 1440 and the x offset is 240.
		if (dataWidth > surfaceWidth * dataHeight / surfaceHeight) {
			// Data is wider than the surface: fill the width
			viewport[off+0] = 0;
			viewport[off+2] = surfaceWidth;
			
			viewport[off+3] = viewport[off+2] * dataHeight / dataWidth;
			viewport[off+1] = (surfaceHeight - viewport[off+3]) / 2f;
		} else {
			// Data is taller than the surface: fill the height
			viewport[off+1] = 0;
			viewport[off+3] = surfaceHeight;
			
			viewport[off+2] = viewport[off+3] * dataWidth / dataHeight;
			viewport[off+0] = (surfaceWidth - viewport[off+2]) / 2f;
		}
	}
	
	/** Return a centered viewport which scales the data by an integer factor,
	 * or by an integer fraction if the surface is smaller than the data. */
	public static void getIntegerScalingViewport(float[] viewport, int off, int surfaceWidth, int surfaceHeight, int dataWidth, int dataHeight) {
		if (dataWidth > surfaceWidth * dataHeight / surfaceHeight) {
			// Data is wider than the surface: scale by width
			if (surfaceWidth >= dataWidth) {
				// Integer division floors to the largest whole multiple that fits. A 1920 surface
				// with 800 data gives 1600.
				viewport[off+2] = surfaceWidth/dataWidth * dataWidth;
			} else {
				// Shrinks by an integer divisor, and the int division can drop a fraction of a
				// pixel.
				viewport[off+2] = dataWidth / IntDiv.ceilDiv(dataWidth, surfaceWidth);
			}

			viewport[off+3] = viewport[off+2] * dataHeight / dataWidth;
		} else {
			// Data is taller than the surface: scale by height
			if (surfaceHeight >= dataHeight) {
				viewport[off+3] = surfaceHeight/dataHeight * dataHeight;
			} else {
				viewport[off+3] = dataHeight / IntDiv.ceilDiv(dataHeight, surfaceHeight);
			}
			
			viewport[off+2] = viewport[off+3] * dataWidth / dataHeight;
		}
		
		// Center the image
		viewport[off+0] = (surfaceWidth  - viewport[off+2]) / 2f;
		viewport[off+1] = (surfaceHeight - viewport[off+3]) / 2f;
	}
}

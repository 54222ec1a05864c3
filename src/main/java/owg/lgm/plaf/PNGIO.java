/*
 * Converts between PNG data and IImage with the PNGJ reader and writer, for 8-bit, non-indexed
 * images with one to four channels. load() checks the header, maps the channel count to an image
 * type and copies each row into the image's byte array. save() picks the PNG color layout from the
 * image's bytes per pixel and writes the rows back out. The FILE overloads open and close the
 * stream around the stream overloads.
 */
package owg.lgm.plaf;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jogamp.opengl.util.pngj.ImageInfo;
import jogamp.opengl.util.pngj.PngReader;
import jogamp.opengl.util.pngj.PngWriter;

import owg.lgm.IImage;
import owg.lgm.IImage.Type;
import owg.lgm.util.FILE;

public class PNGIO
{
	public static IImage load (final FILE input) throws IOException
	{
		try (final InputStream is = input.read())
		{
			return load(is, input.getName());
		}
	}

	public static IImage load (final InputStream is, final String fname) throws IOException
	{
		final PngReader reader = new PngReader(is, fname);
		reader.setUnpackedMode(true);
		if (reader.imgInfo.indexed) throw new IOException(fname + ": Indexed color not supported");
		if (reader.imgInfo.bitDepth != 8) throw new IOException(fname + ": " + reader.imgInfo.bitDepth + " bit image not supported: Must be 8");

		if (reader.imgInfo.channels == 4) return readPNG(fname, reader, Type.RGBA);
		else if (reader.imgInfo.channels == 3) return readPNG(fname, reader, Type.RGB);
		else if (reader.imgInfo.channels == 2) return readPNG(fname, reader, Type.LA);
		else if (reader.imgInfo.channels == 1) return readPNG(fname, reader, Type.GRAY);
		else throw new IOException(fname + ": " + reader.imgInfo.channels + " channel image not supported: Must be 1-4.");
	}

	protected static IImage readPNG (final String fname, final PngReader reader, final Type type)
	{
		final IImage img = new IImage(type, reader.imgInfo.cols, reader.imgInfo.rows, fname);
		// At 8 bits samplesPerRow is cols*channels bytes, and row i lands at offset
		// i*samplesPerRow, so img.data fills top to bottom, row-major; a 10x2 RGB image has
		// 30-byte rows, the second at offset 30.
		final byte[] buffer = new byte[reader.imgInfo.samplesPerRow];
		for (int i = 0; i < reader.imgInfo.rows; i++)
		{
			reader.readRowByte(buffer, i);
			System.arraycopy(buffer, 0, img.data, i * buffer.length, buffer.length);
		}
		// end() finishes the reader once the last row has been taken.
		reader.end();
		return img;
	}

	public static void save (final FILE output, final IImage image) throws IOException
	{
		try (final OutputStream os = output.write())
		{
			save(os, output.getName(), image);
		}
	}

	public static void save (final OutputStream out, final String fname, final IImage image)
	{
		// Always 8 bits per channel, as RGBA, RGB, LA or GRAY by the bytes per pixel; ALPHA is
		// written as GRAY.
		final int bpp = image.type.bytesPerComponent;
		// ImageInfo takes the alpha flag before the grayscale flag: bpp 4 gives color with alpha,
		// 3 plain color, 2 gray with alpha and 1 plain gray.
		final ImageInfo imgInfo = new ImageInfo(image.width, image.height, 8, bpp==4 || bpp==2, bpp<=2, false);
		final PngWriter pw = new PngWriter(out, imgInfo, fname);
		try
		{
			final byte[] row = new byte[image.width * image.type.bytesPerComponent];
			for (int y = 0; y < image.height; y++)
			{
				System.arraycopy(image.data, y * row.length, row, 0, row.length);
				pw.writeRowByte(row, y);
			}
		}
		finally
		{
			// The writer is ended even if copying a row throws, and the FILE overload still closes
			// the stream afterwards.
			pw.end();
		}
	}
}

/*
 * Adapts java.io.File to the FILE interface, so engine code can read, write, list and walk local
 * files. Each method delegates to the wrapped File or to a standard stream over it, and derived
 * paths (parent, child, listed entries) come back as new wrappers.
 */
package owg.lgm.plaf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import owg.lgm.util.FILE;

public class JAVAFILE implements FILE
{
	public final File file;

	/**
	 * The name resolves under Engine.EN.dir rather than the process working directory.
	 */
	public JAVAFILE (final String fname)
	{
		this.file = new File(Engine.EN.dir, fname);
	}

	protected JAVAFILE (final File file)
	{
		this.file = file;
	}

	public JAVAFILE (final JAVAFILE dir, final String child)
	{
		this.file = new File(dir.file, child);
	}

	public boolean exists ()
	{
		return file.exists();
	}

	@Override
	public String getPath ()
	{
		return file.getPath();
	}

	@Override
	public String getName ()
	{
		return file.getName();
	}

	@Override
	public JAVAFILE getParentFile ()
	{
		// When the path has no parent, File.getParentFile returns null, and the result then wraps
		// null.
		return new JAVAFILE(file.getParentFile());
	}

	@Override
	public void mkdirs ()
	{
		file.mkdirs();
	}

	@Override
	public InputStream read () throws FileNotFoundException
	{
		return new FileInputStream(file);
	}

	@Override
	public OutputStream write () throws FileNotFoundException
	{
		// FileOutputStream truncates an existing file, and the caller must close the stream.
		return new FileOutputStream(file);
	}

	@Override
	public boolean delete ()
	{
		return file.delete();
	}

	@Override
	public byte[] getBytes () throws IOException
	{
		// Reads 4096-byte chunks until read reports no bytes (-1 at end of stream);
		// try-with-resources closes the stream even when a read throws.
		try (final InputStream in = read())
		{
			final ByteArrayOutputStream data = new ByteArrayOutputStream(4096);
			final byte[] buf = new byte[4096];
			int r;
			while (true)
			{
				r = in.read(buf);
				if (r > 0) data.write(buf, 0, r);
				else break;
			}
			return data.toByteArray();
		}
	}

	public boolean isDirectory ()
	{
		return file.isDirectory();
	}

	@Override
	public FILE[] listFiles () throws IOException
	{
		final File[] fs = file.listFiles();
		// File.listFiles gives null when this is not a directory or on an I/O error, and that
		// becomes an IOException naming the path.
		if (fs == null) throw new IOException("Failed to list files in: " + this);
		final FILE[] r = new FILE[fs.length];
		for (int i = 0; i < r.length; i++) r[i] = new JAVAFILE(fs[i]);
		return r;
	}

	@Override
	public String toString ()
	{
		return getPath();
	}

	@Override
	public boolean isFile ()
	{
		return file.isFile();
	}

	@Override
	public FILE getChild (final String name)
	{
		return new JAVAFILE(this, name);
	}
}

/*
 * Abstracts a file or directory by its path; stream access and tree navigation are left to
 * implementations. The default methods derive the name from the path and read the whole content
 * through read().
 */
package owg.lgm.util;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/***
 * A file.
 *
 *
 */
public interface FILE {
	public String getPath();

	public default String getName() {
		String fname = this.getPath();
		// Keeps the text after the last '/'. With no slash, lastIndexOf gives -1 and the whole
		// path is returned; a trailing '/' yields "".
		return fname.substring(fname.lastIndexOf('/')+1);
	}

	public default byte[] getBytes() throws IOException {
		// try-with-resources closes the stream even when reading throws.
		try (InputStream in = this.read()) {
			ByteArrayOutputStream data = new ByteArrayOutputStream(4096);
			byte[] buf = new byte[4096];
			int r;
			// Copies 4096-byte chunks until read reports end of stream with -1.
			while ((r = in.read(buf)) > 0) {
				data.write(buf, 0, r);
			}
			return data.toByteArray();
		}
	}
	public OutputStream write() throws FileNotFoundException;
	public InputStream read() throws FileNotFoundException;


	public FILE getParentFile();
	public void mkdirs();
	public boolean isFile();
	public boolean delete();
	public FILE[] listFiles() throws IOException;
	public FILE getChild(String name);
}

/*
 * Holds a width-by-height grid of cells, each a String or a Double, and converts it to
 * colon-separated text and back. Cells live in data[y][x]. Out-of-range reads return "0" or 0, and
 * out-of-range writes are ignored. write emits width, height, then every cell row by row, tagged $
 * for escaped strings or # for numbers. read parses that form and replaces both the dimensions and
 * the array.
 */
package owg.lgm.util;

import java.util.Arrays;

import owg.util.stringescaper.CharEscaper;

public class DSGrid {

	protected int width;
	protected int height;
	protected Object[][] data;

//=============================================================================

	public DSGrid(int w, int h) {
		this.width = w;
		this.height = h;
		this.data = new Object[h][w];
		// Every cell starts as 0.0, so getDouble gives 0 and getString gives "0.0" until the cell
		// is set.
		this.clear(0.0);
	}

//=============================================================================

	public void clear(String value) {
		for (int y = 0; y < this.height; y++) {
			Arrays.fill(this.data[y], value);
		}
	}
	public void clear(double value) {
		for (int y = 0; y < this.height; y++) {
			Arrays.fill(this.data[y], value);
		}
	}

// =============================================================================
	
	public void set(int x, int y, String value) {
		if (x < 0 || y < 0 || x >= this.width || y >= this.height) return;
		this.data[y][x] = value;
	}
	public void set(int x, int y, double value) {
		if (x < 0 || y < 0 || x >= this.width || y >= this.height) return;
		this.data[y][x] = value;
	}

	public void add(int x, int y, String value) {
		if (x < 0 || y < 0 || x >= this.width || y >= this.height) return;
		// A numeric cell converts to its text first, so adding "a" to 0.0 gives the String "0.0a".
		this.data[y][x] = this.getString(x,y).concat(value);
	}
	public void add(int x, int y, double value) {
		if (x < 0 || y < 0 || x >= this.width || y >= this.height) return;
		// String cells count as 0 here, so adding 5 to a string cell replaces it with 5.0.
		this.data[y][x] = this.getDouble(x,y) + value;
	}

//=============================================================================

	public String getString(int x, int y) {
		if (x < 0 || y < 0 || x >= this.width || y >= this.height) return "0";
		return String.valueOf(this.data[y][x]);
	}
	public double getDouble(int x, int y) {
		if (x < 0 || y < 0 || x >= this.width || y >= this.height) return 0;
		Object r = this.data[y][x];
		return (r instanceof Number) ? ((Number)r).doubleValue() : 0;
	}
	public int getInt(int x, int y) {
		if (x < 0 || y < 0 || x >= this.width || y >= this.height) return 0;
		Object r = this.data[y][x];
		// intValue truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
		return (r instanceof Number) ? ((Number)r).intValue() : 0;
	}

//=============================================================================

	protected static final CharEscaper ESC = new CharEscaper('\\','n','\n','c',':');

	public String write() {
		StringBuilder sb = new StringBuilder();

		sb.append(this.width);
		sb.append(':');
		sb.append(this.height);
		sb.append(':');
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				// Example: a 2x1 grid of zeros writes as "2:1:#0.0:#0.0:".
				if (this.data[y][x] instanceof String) { 
					sb.append('$');
					sb.append(ESC.escape((String)this.data[y][x]));
					sb.append(':');
				} else {
					sb.append('#');
					sb.append(this.data[y][x]); //Doubles won't be escaped
					sb.append(':');
				}
			}
		}
		
		return sb.toString();
	}

	/** Read a DSGrid from a string segment
	 *
	 * @see #write()
	 * @param str The string to read
	 * @throws IllegalArgumentException if the serialized [str] is not valid
	 */
	public void read(String str) throws IllegalArgumentException {
		// split drops trailing empty strings, so the colon after the last cell adds no segment.
		String[] segments = str.split(":");
		
		int i = 0;
		while (i < segments.length && segments[i].isEmpty()) i++; //Skip empty lines
		
		// Width and height must both follow any skipped empty segments, or the input is rejected.
		if (segments.length < i+2) throw new IllegalArgumentException(
				"At least two non-empty lines required, got "+(segments.length-i)
			);
		this.width = Integer.parseInt(segments[i++]);
		this.height = Integer.parseInt(segments[i++]);
		
		// The size and array are replaced before the cell count is checked, so a failed read
		// leaves the new dimensions and a partly filled array.
		this.data = new Object[this.height][this.width]; //New array
		
		if (segments.length < i+(this.width*this.height)) throw new IllegalArgumentException(
				"Required ("+this.width+"x"+this.height+") lines, got "+(segments.length-i)
			);
		for (int y = 0; y < this.height; y++) {
			for (int x = 0; x < this.width; x++) {
				if (segments[i].startsWith("$")) {
					// Strips the $ tag before unescaping the rest.
					this.data[y][x] = ESC.unescape(segments[i].subSequence(1,segments[i].length()));
				} else if (segments[i].startsWith("#")) {
					// A malformed number throws NumberFormatException, which is itself an
					// IllegalArgumentException.
					this.data[y][x] = Double.parseDouble(segments[i].substring(1));
				} else {
					throw new IllegalArgumentException("Unrecognized type of \""+segments[i]+"\"");
				}
				i++;
			}
		}
	}

// =============================================================================
}

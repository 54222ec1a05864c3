// Stand-in for the author's utility library (owg.util): escapes chars as an escape char followed by a code.
package owg.util.stringescaper;

public class CharEscaper {
	protected final char escapeChar;
	/** Pairs of (code, raw char): raw is written as escapeChar + code. */
	protected final char[] pairs;

	public CharEscaper(char escapeChar, char... pairs) {
		if (pairs.length % 2 != 0)
			throw new IllegalArgumentException("Pairs of code and char expected, got " + pairs.length + " chars");
		this.escapeChar = escapeChar;
		this.pairs = pairs.clone();
	}

	public String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			char code = c == escapeChar ? escapeChar : find(c, 1);
			if (code != 0)
				sb.append(escapeChar).append(code);
			else
				sb.append(c);
		}
		return sb.toString();
	}

	/** The inverse of escape; an unknown code or a lone escape char at the end is kept as it is. */
	public String unescape(CharSequence s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == escapeChar && i + 1 < s.length()) {
				char code = s.charAt(i + 1);
				char raw = code == escapeChar ? escapeChar : find(code, 0);
				if (raw != 0) {
					sb.append(raw);
					i++;
					continue;
				}
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/** The partner of the pair whose element at offset (0 code, 1 raw) is c, or 0 if none. */
	protected char find(char c, int offset) {
		for (int i = 0; i < pairs.length; i += 2)
			if (pairs[i + offset] == c)
				return pairs[i + 1 - offset];
		return 0;
	}
}

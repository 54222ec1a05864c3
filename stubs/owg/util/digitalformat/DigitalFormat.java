// Stand-in for the author's utility library (owg.util): a DecimalFormat pattern that ignores the default locale.
package owg.util.digitalformat;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DigitalFormat {
	protected final DecimalFormat format;

	public DigitalFormat(String pattern) {
		format = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.ROOT));
		format.setGroupingUsed(false);
	}

	public String format(double value) {
		synchronized (format) {
			return format.format(value);
		}
	}
}

/*
 * Shared string constants: the name of the file that progress() saves to, plus three further
 * resource keys.
 */
package owg.lgm.supersawman.accessories;

public class SuperSawmanConstants {
	
	public static final String 	PROGRESS_FILE_NAME = "progress.dat";

    public static final String font_1 = "Arial12AA";
	public static final String font0 = "Arial16AA";
	public static final String ArialBlackBig = "ArialBk26AA";
	
}

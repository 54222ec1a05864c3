package owg.lgm.util;

import java.util.HashMap;
import java.util.Map;

/** Holds remapped names of classes and fields. */
public class Refactor {
	/**
	 * Both maps are static, mutable and unsynchronized, and are shared across the process.
	 */
	public static final HashMap<String,String> classNames = new HashMap<>();
	
	public static final HashMap<Class<?>,Map<String,String>> classFields = new HashMap<>();
}

package owg.lgm.util;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import owg.util.rethrow.Rethrow;

/** Reflection helpers. */
public class Reflect {
	/** Copy all public fields and getters/setters. */
	public static <S,T extends S> T copy(T target, S src) {
		try {
			for (Field sf : src.getClass().getFields()) {
				// Final fields keep the target's own value, since set would throw on them.
				if (!Modifier.isStatic(sf.getModifiers()) && !Modifier.isFinal(sf.getModifiers())) {
					sf.set(target, sf.get(src));
				}
			}

			// Copy properties through matching getter/setter pairs
			for (Method sm : src.getClass().getMethods()) {
				// Only get-prefixed parameterless methods count, so is-getters are skipped.
				// getClass also matches but is skipped when target has no setClass.
				if (sm.getName().startsWith("get") && sm.getName().length() > 3 && Character.isUpperCase(sm.getName().charAt(3)) && sm.getParameterCount() == 0) {
					// It's a getter, try to find setter
					try {
						// The setter must take exactly the getter's return type.
						Method tm = target.getClass().getMethod("set" + sm.getName().substring(3), sm.getReturnType());
						tm.invoke(target, sm.invoke(src));
					} catch (NoSuchMethodException e) {
						// No matching setter; skip this property
					}
				}
			}

			return target;
		} catch(IllegalAccessException | InvocationTargetException err) {
			throw Rethrow.rethrow(err);
		}
	}

	@SuppressWarnings("unchecked")
	public static <S,T extends S> T[] arrayCopy(T[] target, S[] src) {
		try {
			for (int i = 0; i < target.length; ++i) {
				// Every slot is replaced by a new no-arg instance of the component type. src must
				// be at least as long as target.
				target[i] = (T) target.getClass().getComponentType().newInstance();
				copy(target[i], src[i]);
			}
			return target;
		} catch (InstantiationException | IllegalAccessException err) {
			throw Rethrow.rethrow(err);
		}
	}
}

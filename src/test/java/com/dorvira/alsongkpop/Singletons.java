package com.dorvira.alsongkpop;

import java.lang.reflect.Field;

/**
 * Test helper: the app's shared instances (static field "instance") would keep the previous
 * test's application, database or settings.
 */
public final class Singletons {
	public static void reset(Class<?> type) throws Exception {
		Field instance = type.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}
}

package com.kakao.adfit.common.report;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Stand-in for the Kakao AdFit SDK's class describer: the static String constants of a class. */
public class SystemInfo {
	public static String describe(Class<?> someClass) {
		StringBuilder result = new StringBuilder();
		for (Field field : someClass.getFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == String.class) {
				try {
					result.append(field.getName()).append('=').append(field.get(null)).append('\n');
				} catch (IllegalAccessException e) {
					// not readable: left out
				}
			}
		}
		return result.toString();
	}
}

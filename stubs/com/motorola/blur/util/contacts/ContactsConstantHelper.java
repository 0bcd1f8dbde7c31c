/*
 * Stand-in for the phone framework's ContactsConstantHelper, which no registry serves: it resolves
 * a constant by its fully qualified name through reflection.
 */
package com.motorola.blur.util.contacts;

public class ContactsConstantHelper {

	/**
	 * Returns the value, as a string, of the static field that name spells as package, class, any
	 * nested classes and field; or defaultValue when there is no such constant.
	 */
	public static String getContactConstants(String name, String defaultValue) {
		int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return defaultValue;
		}
		String fieldName = name.substring(dot + 1);
		String className = name.substring(0, dot);
		while (true) {
			try {
				Object value = Class.forName(className).getField(fieldName).get(null);
				return value == null ? defaultValue : value.toString();
			} catch (ClassNotFoundException e) {
				// Nested classes have '$' in the binary name: turn the dots into '$' from the right.
				dot = className.lastIndexOf('.');
				if (dot < 0) {
					return defaultValue;
				}
				className = className.substring(0, dot) + '$' + className.substring(dot + 1);
			} catch (ReflectiveOperationException e) {
				return defaultValue;
			}
		}
	}
}

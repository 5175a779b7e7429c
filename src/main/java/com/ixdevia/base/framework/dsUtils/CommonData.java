package com.ixdevia.base.framework.dsUtils;

import java.util.regex.Pattern;

public class CommonData {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}$");

	/**
	 * True for a plain address such as name.surname@mail.example.com; false for null.
	 */
	public static boolean isEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}

/*
 * Shared constants: keys for language settings, two-letter language codes, platform ids and
 * contact email addresses.
 */
package com.prisavex.ksasummit_android.Utilities;

public class ConstantStrings
{
	public static final String LANGUAGE = "language";
	public static final String LANGUAGE_POSITION = "language_position";

	public static final String ENGLISH = "en";
	public static final String ARABIC = "ar";
	public static final String FRENCH = "fr";
	public static final String RUSSIAN = "ru";

	/**
	 * This platform code is sent as the type parameter when the notification token is registered,
	 * so Android sends 0.
	 */
	public static final int ANDROID = 0;
	public static final int IOS = 1;

	public static final String PARENT_EMAIL = "office@ministry.example";
	public static final String PRESS_EMAIL = "press@event-portal.example";
}

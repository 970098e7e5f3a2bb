/*
 * Holds the preference keys and default values for a stored pattern SHA-1 value and a
 * pattern-visibility flag.
 */
package com.hc9.qhhc.utils;

/**
 * preferences item
 * 
 * 
 */
public class PreferenceConstant {
	public static final String KEY_PATTERN_SHA1 = "pref_key_pattern_sha1";
	/**
	 * With a null default, a lookup gives null until a value has been stored.
	 */
	public static final String DEFAULT_PATTERN_SHA1 = null;

	public static final String KEY_PATTERN_VISIBLE = "pref_key_pattern_visible";
	public static final Boolean DEFAULT_PATTERN_VISIBLE = Boolean.TRUE;
}

package com.hp.wallartsolutions2.common.utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Locale;

public class StringUtils {

	private static final String TAG = StringUtils.class.getSimpleName();
	private static final String EIGHT_BIT_UCS = "UTF-8";

	private final static String HYPER_LINK_START_TAG = "<a href=";
	private final static String HYPER_LINK_END_TAG = "</a>";
	/**
	 * URLEncode the given string using UTF-8 encoding
	 * 
	 * @param data
	 * @return utf-8 encoded string
	 * @throws UnsupportedEncodingException
	 */
	public static String urlEncode(String data) throws UnsupportedEncodingException {
		// Null is encoded as an empty string. Form encoding turns spaces into "+", not "%20".
		return URLEncoder.encode(data != null ? data : "", EIGHT_BIT_UCS);
	}

	/**
	 * Decode URL string using UTF-8
	 * 
	 * @param des
	 * @return UTF-8 decoded URL
	 * @throws UnsupportedEncodingException
	 */
	public static String decodeUrlString(String des) throws UnsupportedEncodingException {
		// "+" decodes to a space; a malformed % escape throws IllegalArgumentException.
		return URLDecoder.decode(des, EIGHT_BIT_UCS);
	}

	public static String getString(InputStream inStream) throws IOException {
		StringBuilder builder = new StringBuilder(64 * 1024);
		// Uses the platform default charset. readLine drops line terminators, so "a\nb" comes back
		// as "ab". The stream is not closed here; the caller must close it.
		BufferedReader buffReader = new BufferedReader(new InputStreamReader(inStream));
		String strCurrentLine;
		while ((strCurrentLine = buffReader.readLine()) != null) {
			builder.append(strCurrentLine);
		}

		return builder.toString();
	}

	public static String createPreviewImageUrl(String token) {
		// File.separator is "/" on Android, giving "/designs/<token>.png".
		String previewImageUrl = "/designs" + File.separator + getPreviewFileName(token);
		return previewImageUrl;
	}
	
	public static String getPreviewFileName(String token) {
		// Hyphens become underscores: "ab-cd" gives "ab_cd.png".
		return token.replace("-", "_") + ".png";	
	}

	/**
	 * Returns the Hyper linked string with passed parameters.
	 *
	 * @param linkUrl    The url to be attached with hyper link.
	 * @param linkString THe string to be shown in hyperlinked manner.
	 * @return The hyperlink string.
	 */
	public static String getHyperLinkedString(String linkUrl, String linkString) {
		// Both values are inserted without escaping, so linkUrl must not contain a single quote,
		// which would end the attribute.
		return "<a href='" + linkUrl + "'>" + linkString + "</a>";
	}

	/**
	 *
	 * Returns language code to given local language.
	 *
	 * @return Designer referred language code of given local language.
	 */
	public static String getLanguageCode() {
		/**
		 * 'en' - English
		 * 'de' - German
		 * 'es' - Spanish/Latin American Spanish
		 * 'fr' - French
		 * 'pt' - European/Brazilian Portuguese
		 * 'zh_CN' - Chinese
		 * 'it' - it
		 * 'ru' - russian
		 * 'zh-Hans' - Designer referred Chinese code
		 */
		Locale.getDefault().getLanguage();
		String designerLanguageCode = "";
		// Only zh_CN maps to "zh-Hans". Every other locale, including other Chinese variants,
		// returns its bare language code, e.g. pt_BR gives "pt".
		if (Locale.getDefault().toString().equalsIgnoreCase("zh_CN")) {
			designerLanguageCode = "zh-Hans";
		} else {
			designerLanguageCode = Locale.getDefault().getLanguage();
		}
		return designerLanguageCode;
	}
}

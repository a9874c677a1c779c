/*
 * Checks a parameter's input text against a regular expression or against number rules read from a
 * JSON options object. On failure it shows a warning through IFUIMessager. The two checkWithRegex
 * overloads only return a boolean and show nothing. checkWithOptions gives each kind of rejection
 * an error code, and toWarningState turns that code into the message shown to the user.
 */
package com.fr.android.parameter.utils;

import android.content.Context;

import com.fr.android.stable.IFLogger;
import com.fr.android.stable.IFStringUtils;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class IFParaInputChecker {
	
	/**
	 * Only an empty value with allowBlank set is accepted without matching, and an empty regex
	 * accepts any value; matches() requires the whole string to fit the pattern, not just a part
	 * of it.
	 */
	public static boolean checkWithRegex(Context context, String paraValue, boolean allowBlank, String regexString) {
		if (allowBlank && paraValue.length() == 0) {
			return true;
		}

		if (regexString.length() == 0) {			
			return true;
		}
		
		Pattern p = Pattern.compile(regexString);
		Matcher m = p.matcher(paraValue);
		if (m.matches()) {
			return true;
		}
		return false;
	}

	/**
	 * Each selected item must match the whole pattern; a single mismatch rejects the selection.
	 */
	public static boolean checkWithRegex(Context context, ArrayList<String> selectedItem, Boolean allowBlank, String regexString) {
		if (allowBlank && selectedItem.size() == 0) {
			return true;
		}

		if (regexString.length() == 0) {			
			return true;
		}
		
		Pattern p = Pattern.compile(regexString);
		for (int i = 0; i < selectedItem.size(); i++) {
			Matcher m = p.matcher(selectedItem.get(i));
			if (!m.matches()) {
				return false;
			}
		}
		return true;
	}

	
	public static boolean  checkWithOptions(Context context, String paraValue, JSONObject options) {
		String regexString;
		int errorCode = 0;
		// These defaults apply when a key is absent, so an empty options object accepts any
		// non-empty text.
		boolean allowBlank = options.optBoolean("allowBlank", true);
		boolean allowDecimal = options.optBoolean("allowDecimals", true);
		boolean allowNegative = options.optBoolean("allowNegative", true);
		int maxDecimalLength = options.optInt("maxDecLength", 32);
		int maxIntLength = options.optInt("maxIntLength", 16);
		double minValue = options.optDouble("minValue", -Double.MAX_VALUE);
		double maxValue = options.optDouble("maxValue", Double.MAX_VALUE);
		regexString = options.optString("regex");
		String paraType = options.optString("type");		
		
		String errorMsg = options.optString("errorMsg", "参数不能为空");
		// errorCode is still 0 here, so the warning shows the caller's errorMsg option, or the
		// default text if it is absent.
		if (IFStringUtils.isEmpty(paraValue) && !allowBlank) {
			toWarningState(context, errorCode, maxDecimalLength, maxIntLength, errorMsg);
			return false;
		}
		
		if (IFStringUtils.isEmpty(paraValue)) {
			return true;
		}
		
		// For the number type the regex option is ignored: a pattern is built from the decimal and
		// negative flags, and errorCode records which variant was built so the warning can
		// describe the expected format.
		if (paraType.equals("number")) {
			 if (allowDecimal) {
				 if (allowNegative) {
					 // With the defaults the pattern becomes
					 // ^[\-]?([1-9][0-9]{0,15}|0)([.][0-9]{0,32})?$, so "-12.5" and "3." match,
					 // while "012" fails because a leading zero is only allowed as a lone 0.
					 regexString = "^[\\-]?([1-9][0-9]{0," + (maxIntLength - 1) + "}|0)([.][0-9]{0," + maxDecimalLength + "})?$";
					errorCode = 1;
				 } else {
					 regexString = "^([1-9][0-9]{0," + (maxIntLength - 1) + "}|0)([.][0-9]{0," + maxDecimalLength + "})?$";
					errorCode = 2; 
				 }
			 } else {
				 if (allowNegative) {
					 regexString = "^[\\-]?([1-9][0-9]{0," + (maxIntLength - 1) + "}|0)$";
					 errorCode = 3;
				 } else {
					 regexString = "^([1-9][0-9]{0," + (maxIntLength - 1) + "}|0)$";
					 errorCode = 4;
				 }
			 }					
		
			 Pattern p = Pattern.compile(regexString);
			 Matcher m = p.matcher(paraValue);
			 if (m.matches()) {
				// Parsing happens only after the pattern matched, so the text is a plain decimal;
				// an out-of-range value switches to code 5, whose message does not depend on the
				// format variant.
				Double d = Double.parseDouble(paraValue);
				if (d >= minValue && d <= maxValue) {
					return true;
				} else {
					errorCode = 5;
					toWarningState(context, errorCode, maxDecimalLength, maxIntLength, errorMsg);
					return false;
				}
			} 
			 		
			toWarningState(context, errorCode, maxDecimalLength, maxIntLength, errorMsg);
			return false;
		}
			
		// Values of other types with no regex are accepted; a regex mismatch always reports code
		// 6.
		if (regexString.isEmpty()) {
			return true;
		}
		
		Pattern p = Pattern.compile( regexString );
		Matcher m = p.matcher(paraValue);
		if (m.matches()) {
			return true;
		}
		
		toWarningState(context, 6, maxDecimalLength, maxIntLength, errorMsg);
		return false;
	}

	
	/**
	 * Maps codes 0 to 6 to user messages; the length limits appear only in the texts for codes 1
	 * to 4, and any other code is only logged.
	 */
	private static void toWarningState(Context context, int errorCode, int maxDecimalLength, int maxIntLength, String errorMsg) {
		IFLogger.info("error Code: " + errorCode);
		switch (errorCode) {
			case 0:
				IFUIMessager.warning(context, errorMsg);
				break;
			case 1:
				IFUIMessager.warning(context, "输入格式不正确.请输入" + maxIntLength + "位以内整数或" + maxDecimalLength + "位以内的小数.");
				break;
			case 2:
				IFUIMessager.warning(context, "输入格式不正确.请输入" + maxIntLength + "位以内正整数或" + maxDecimalLength + "位以内的正小数.");
				break;
			case 3:
				IFUIMessager.warning(context, "输入格式不正确.请输入" + maxIntLength + "位以内整数.");
				break;
			case 4:
				IFUIMessager.warning(context, "输入格式不正确.请输入" + maxIntLength + "位以内非负整数.");
				break;
			case 5:
				IFUIMessager.warning(context, "输入数字超出允许范围.请重新输入.");
				break;
			case 6:
				IFUIMessager.warning(context, "输入格式不正确.请重新输入.");
				break;
		}
	}
}

/*
 * Static conversion helpers shared by the other classes: numeric checks, string-to-number parsing,
 * null-to-blank handling, SQL literal building, date text to Calendar parsing, and typed reads
 * from org.json objects. No state is kept; every method works only on its arguments and the
 * current clock. Many helpers catch parse or lookup failures and return a default (0, an empty
 * string or null) instead of throwing. The date parsers read digits at fixed character positions
 * rather than through a format pattern.
 */
package com.solnonia.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommBase {

	/**
	 *
	 *数値？
	 */
	public static boolean isNumber(String src) {
	   // An optional sign and decimal point: "12.3" passes, "12a3" does not; the empty string
	   // fails because at least one digit is required at the end.
	   return Pattern.compile("^-?[0-9]*\\.?[0-9]+$").matcher(src).find();
	}

	/**
	 *
	 *数値？(空白はOK )
	 */
	public static boolean isNum_NotBlank(String src){
		// An empty string is accepted as a number here; a null argument throws
		// NullPointerException from equals before any matching.
		if (src.equals(""))
			 return true;
		else
			  return Pattern.compile("^-?[0-9]*\\.?[0-9]+$").matcher(src).find();
	}

	/**
	 *
	 * String→int 変換
	 */
	public static int intValue(String valu) {

		int ret = 0;
		try {
			// Non-numeric, decimal, out-of-int-range and null input all fall back to 0, because
			// parseInt throws NumberFormatException for each and the empty catch keeps the
			// default; "1.5" returns 0.
			ret = Integer.parseInt(valu);
		}
		catch(NumberFormatException e) {
		}
		return ret;
	}

	/**
	 *
	 * String→Integer 変換
	 */
	public static Integer IntegerValue(String valu){
        Integer ret = null;
        try {
        	// An empty string and unparsable text both yield null, but a null argument throws
        	// NullPointerException, which this catch does not handle.
        	if (valu.equals(""))
        		ret = null;
        	else
       			ret = Integer.parseInt(valu);
        }
        catch(NumberFormatException e) {

        }
        return ret;
	}

	/**
	 *
	 * NullをString("")に変換
	 */
	public static String getString( String str ) {

        // Null and empty give ""; anything else is trimmed, so "  a " becomes "a" and an all-space
        // string becomes "".
        if(null == str || 0 == str.length()) {
            return "";
        }
        return str.trim();
   }


	/**
	 * CNString_NullZero(int→String)
	 */
	public static String CNStr_NullZero(int intdata){

		String ret = "0";
		try{
			ret = String.valueOf(intdata);
		}
		catch(Exception e){

		}
		return ret;
	}

	/**
	 * CNString(Integer→String)
	 */
	public static String CNString(Integer intdata){

		String ret = "";
		if (intdata == null) return ret;

		try{
			ret = String.valueOf(intdata);
		}
		catch(Exception e){

		}
		return ret;
	}

	/**
	 *String DB設定用
	 */
	public static String CDBStrNull(String datastr){
		String ret = "";
		// Blank or whitespace-only input becomes the SQL literal null; a single quote inside the
		// value is doubled, and a null argument throws.
		if ( datastr.trim().equals("") == true) ret = "null";
		else ret = "'" + datastr.trim().replace("'", "''") + "'";

		return ret;
	}

	/**
	 * Integer　DB設定用
	 */
	public static String CDBIntegerNull( Integer datval ){
		String ret = "";
		// Null becomes the unquoted SQL keyword null; 12 becomes the literal 12 without quotes.
		if ( datval == null) ret = "null";
		else ret = String.valueOf(datval);

		return ret;

	}

	/**
	 * 日付のStringをCalendarに変換（年月日のみ）
	 */
	public static Calendar CCalendarStrDate(String strdat){

		Calendar ret = Calendar.getInstance();
		try{

		    // Expects yyyy?MM?dd: digits at positions 0-3, 5-6 and 8-9 with any separator between,
		    // so yyyy-MM-dd and yyyy/MM/dd both parse; null, shorter text or non-digits in those
		    // positions make the catch return null.
		    int year = Integer.parseInt(strdat.substring(0,4));
	        int month = Integer.parseInt(strdat.substring(5,7));
	        int day = Integer.parseInt(strdat.substring(8,10));
	        // clear() zeroes the time fields that getInstance filled from the current clock, so
	        // the result is midnight of that day.
	        ret.clear();
	        // Calendar months are zero-based, so month text 03 is stored as 2.
	        ret.set(year, month - 1, day);

		}
		catch(Exception e){
			 ret = null;
		}
		return ret;
	}

	/**
	 * 日時のStringをCalendarに変換（年月日時分秒）
	 */
	public static Calendar CCalendarStrDateTime(String strdat){

		Calendar ret = Calendar.getInstance();
		try{

		    // Same fixed positions as the date-only parser, plus hour, minute and second at 11-12,
		    // 14-15 and 17-18, so at least 19 characters such as yyyy-MM-dd HH:mm:ss are needed.
		    int year = Integer.parseInt(strdat.substring(0,4));
	        int month = Integer.parseInt(strdat.substring(5,7));
	        int day = Integer.parseInt(strdat.substring(8,10));
	        int H = Integer.parseInt(strdat.substring(11,13));
	        int M = Integer.parseInt(strdat.substring(14,16));
	        int S = Integer.parseInt(strdat.substring(17,19));

	        ret.clear();
	        ret.set(year, month - 1, day);
	        ret.set(Calendar.HOUR_OF_DAY, H);
	        ret.set(Calendar.MINUTE, M);
	        ret.set(Calendar.SECOND, S);
		}
		catch(Exception e){
			 ret = null;
		}
		return ret;
	}

	/**
	 * Calendarを指定フォーマットのStringに変換
	 */
	public static String CStrCalendar(Calendar caldat,String formatstr){

    	SimpleDateFormat sdf = new SimpleDateFormat(formatstr);
		return sdf.format(caldat.getTime());
	}

	/**
	 * 現在日付をCalendarにセット
	 */
	public static Calendar Today(){

		return Calendar.getInstance();
	}

	/**
	 * 日付を加算(指定日に指定数加算)
	 */
	public static Calendar AddDay(Calendar calval, int nums) {

		Calendar cal = Calendar.getInstance();
		// The passed Calendar itself is shifted and returned, so the caller's object changes; a
		// negative nums moves backwards, e.g. -1 gives the previous day.
		if (calval == null)
		//指定日がnullの場合は当日
			calval = cal;
		calval.add(Calendar.DAY_OF_MONTH, nums); //指定日に指定数の加算
		return calval;
	}

	/**
	 * 日付を直接セット→カレンダー形にかえす
	 */
	public static Calendar createDate( String year , String month , String day ) {

	        final Calendar cal = Calendar.getInstance();
	        try{
		        cal.clear();
		        cal.set( Calendar.YEAR , Integer.parseInt( year ) );
		        cal.set( Calendar.MONTH , Integer.parseInt( month ) - 1 );
		        cal.set( Calendar.DAY_OF_MONTH , Integer.parseInt( day ) );
	        }
	        catch(Exception e){
	        	// Any null or non-numeric part makes parseInt throw, and null is returned instead
	        	// of a partly set Calendar.
	        	return null;
	        }
	        return cal;
	}

	/**
	 * カレンダーをDateに変換
	 */
	public static Date CCalToDate(Calendar dBaseDat) {

		return dBaseDat.getTime();
	}

	/**
	 * Date→Calendar変換
	 */
	public static Calendar CDateToCal(Date MstDate) {

		Calendar dBaseDat = Calendar.getInstance();
		try{
			dBaseDat.setTime(MstDate);
		}
		catch(Exception e){
		 return null;
		}
		return dBaseDat;
	}

	/**
	 *
	 * JSONから項目をStringに
	 */
	public static String CJSONString(JSONObject jsobj, String itemname){
		String retstr = "";
		try {
			// A missing key or a JSON null value leaves ""; any exception from getString also
			// leaves "".
			if (jsobj.isNull(itemname) == false)
				retstr = jsobj.getString(itemname).trim();
		}
		catch (Exception e) {

		}

		return retstr;
	}

	/**
	 * JSONから項目をintに
	 */
	public static int CJSONInt(JSONObject jsobj, String itemname){

		int retint = 0;
		try {
			// Missing, JSON null and unconvertible values all give 0, so 0 cannot be told apart
			// from absence; CJSONInteger keeps that distinction by returning null.
			if (jsobj.isNull(itemname) == false) {
				retint = jsobj.getInt(itemname);
			}
		}
		catch (Exception e) {

		}

		return retint;
	}
	/**
	 * JSONから項目をIntegerに
	 */
	public static Integer CJSONInteger(JSONObject jsobj, String itemname){

		Integer retint = null;
		try {
			if (jsobj.isNull(itemname) == false) {
				retint = jsobj.getInt(itemname);
			}
		}
		catch (Exception e) {

		}

		return retint;
	}
	/**
	 * JSONから項目をLongに
	 */
	public static long CJSONLong(JSONObject jsobj, String itemname){

		long retval = 0;
		try {
			if (jsobj.isNull(itemname) == false) {
				retval = jsobj.getLong(itemname);
			}
		}
		catch (Exception e) {

		}

		return retval;
	}
	/**
	 * JSONから項目をDoubleに
	 */
	public static double CJSONDouble(JSONObject jsobj, String itemname){
		double retval = 0;
		try {
			if (jsobj.isNull(itemname) == false) {
				retval = jsobj.getDouble(itemname);
			}
		}
		catch (Exception e) {

		}

		return retval;
	}
}

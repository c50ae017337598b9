/*
 * Groups stateless static helpers used across the app: string defaulting and trimming, digit
 * filtering, number and money formatting, MD5 hex digests, URL port normalizing, colored text from
 * bracket markup, Hangul particle and initial-consonant lookup, dp/px conversion, and picking
 * random numbers or the leftmost visible child. It also stores strings or serialized objects in
 * one private SharedPreferences file. No method keeps state between calls. The only shared
 * resource is that preferences file, which every preferences method opens by the same name, so a
 * setter's value is read back by the matching getter with the same key.
 */
package com.dev.team.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.Serializable;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Returns defaultValue for null or for any text Integer.parseInt rejects, such as "12a", "" or
     * a value outside int range; "42" gives 42.
     */
    public static int parseInt(String number, int defaultValue) {
        if (number == null)
            return defaultValue;

        int result = 0;
        try {
            result = Integer.parseInt(number);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
        return result;
    }

    /**
     * Picks the child with the smallest left edge among those of nonzero width whose right edge
     * is at least minimunVisibleWidth and whose right edge, as a percentage of its width, reaches
     * minimumPercent. Returns null when no child qualifies.
     */
    public final static View getMostLeftVisibleView(ViewGroup parent, int minimumPercent, int minimunVisibleWidth) {
        minimumPercent = Math.max(minimumPercent, 0);
        minimunVisibleWidth = Math.max(minimunVisibleWidth, 0);

        // Sentinel start for the smallest left edge, so a child can only be picked if its left
        // edge is below 50000.
        int firstItemLeft = 50000;
        View mostLeftView = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);

            int viewLeft = view.getLeft();
            int viewRight = view.getRight();
            int viewWidth = viewRight - viewLeft;

            // Children with zero or negative width are skipped, which also keeps the division
            // below from dividing by zero.
            if (viewWidth > 0 && viewRight >= 0 && viewRight >= minimunVisibleWidth) {
                // Percentage of the width lying right of x = 0: left -150 and right 50 give width
                // 200 and ratio 25, which fails a minimumPercent of 30. Because the test is a
                // strict <, ties on the left edge keep the earlier child.
                int ratio = viewRight * 100 / viewWidth;
                if (ratio >= minimumPercent && viewLeft < firstItemLeft) {
                    firstItemLeft = viewLeft;
                    mostLeftView = view;
                }
            }
        }
        return mostLeftView;
    }

    /**
     * Gives 0 to howBig - 1 for a positive howBig, since Math.random() is in [0, 1) and the cast
     * truncates; howBig 0 gives 0.
     */
    public final static int random(int howBig) {
        return (int) (Math.random()*howBig);
    }

    /**
     * Returns num distinct values in start to end - 1 by redrawing until each candidate differs
     * from all values already kept, with a linear scan per draw. num must not exceed end - start,
     * or the array can never fill; num 0 returns an empty array.
     */
    public final static int[] randomUniqueNumbers(int start, int end, int num) {
        int r[] = new int[num];

        int i = 0;
        while(i < r.length) {
            int candidate = random(end - start) + start;
            boolean isDuplicated = false;

            for (int j = 0; j < i; j++) {
                if (r[j] == candidate) {
                    isDuplicated = true;
                    break;
                }
            }

            if (isDuplicated)
                continue;
            else
                r[i++] = candidate;
        }
        return r;
    }

    public static float dpToPx(float dp, Context context) {
        // Scales by the display density: 10 dp at density 2 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    public static float pxToDp(float px, Context context) {
        // Derives the density by converting a large dp value and dividing back: at density 2,
        // dpToPx(14400) is 28800, so px 100 gives 14400 * 100 / 28800 = 50 dp.
        float density = dpToPx(14400f, context);
        return 14400f * px / density;
    }

	
    /**
     * True for null and for any object whose toString() is either empty or the four letters null.
     */
    public static boolean isNull(Object object) {
        boolean result = false;

        if(object != null){
            String curVal = object.toString();

            if(curVal.equals("") || curVal.equals("null")){
                result = true;
            }
        }else{
            result = true;
        }

        return result;
    }
    
	//값이 null일때 삽입할 값을 반환 함.
    public static String nvlCheck(String curVal){
    	// Maps null and the text "null" to ""; an empty string passes through unchanged.
    	String nullString ="";
    	if(curVal == null || curVal.equals("null")){
    		curVal = nullString ;
    	}
    	
    	return curVal;
    }

	/**
	 * Null or "" gives 0; any other non-numeric text throws NumberFormatException from
	 * Integer.valueOf, unlike parseInt above, which falls back to a default.
	 */
	public static int nvlInt(String curVal) {
		int returnValue = 0 ;
		if(curVal==null || curVal.equals("")){
			returnValue =  0 ;
		}else{
			returnValue = Integer.valueOf(curVal);
		}
		return returnValue;
	}
    
	/**
	 * Opposite direction to nvlCheck: null, "" and "null" all become the text "null", and anything
	 * else is returned as is.
	 */
	public static String nvlTrans_export(String curVal) {
		if(curVal==null || curVal.equals("null") || curVal.equals("")) {
			curVal = "null" ;
		}
		return curVal;
	}
    
    
	//문자열에서 정해진 값의 개수를 정할때 사용
	public static int countOccurrences(String source, String find){

		// Pattern.quote makes find match literally, so "." or "*" in it are not special. Matches
		// do not overlap: "aaaa" with "aa" counts 2. An empty find matches at every position, so
		// "abc" counts 4.
		Pattern pattern = Pattern.compile(Pattern.quote(find));
		Matcher matcher = pattern.matcher(source);
		int count = 0;

		while(matcher.find()){
			count++;
		}
		return count;
	}
	
    //문자열 뒤에 x개의 문자열을 잘라냄
    public static String endSubString(String data,int length){
		// Drops the last length characters: "abcdef" with 2 gives "abcd". A length larger than
		// data makes substring throw StringIndexOutOfBoundsException.
		int hap = data.length() - length ;
		return data.substring(0,hap);
    }
    
    //문자열 앞쪽에 '' 기준 으로 나누어 첫번째 부분을 뽑아냄.
    public static String firstCharSubstring(String data , char gubun){
    	String returnData ="";
    	StringBuffer getData = new StringBuffer();
    	// Null or empty data gives "". Otherwise characters are copied up to the first gubun, so
    	// "12-34" with '-' gives "12", and text without gubun is returned whole.
    	if(data != null && !"".equals(data)){
    		 for(int i = 0 ; i < data.length(); i++){
    			 if(data.charAt(i) != gubun){
    				  getData.append(data.charAt(i));
    			 }else{
    				 break;
    			 }
    		 }
    		returnData =  getData.toString();	 
    	}
    	return returnData;
    }
    
    //구분자 앞의 글자 수를 세지만, 원래 문자열을 그대로 돌려준다.
    public static String endCharSubstring(String data , char gubun){
    	String returnData ="";
    	StringBuffer getData = new StringBuffer();
    	// Ends as the index of the first gubun, or as the length when gubun does not occur.
    	int blankCount = 0;
    	if(data != null && !"".equals(data)){
    		 for(int i = 0 ; i < data.length(); i++){
    			 if(data.charAt(i) != gubun){
    				  blankCount = blankCount+1;
    			 }else{
    				 break;
    			 }
    		 }
    		 
    		 data.substring(blankCount, data.length());
    		 returnData =  data;	 
    	}
    	return returnData;
    }
    
    
    //문자열 앞의 0 을 지운다.
    public static String FirstZeroDelete(String oldStr){
    	// Round-trips through Integer, so "007" gives "7". Non-numeric text, null or values beyond
    	// int range throw NumberFormatException.
    	return String.valueOf(Integer.valueOf(oldStr));
    } 
    
    public static String moneyForm(long money){
    	String returnData = "";
    	
    	// ",###" groups digits by three, so 1234567 gives "1,234,567" and -5000 gives "-5,000";
    	// the separator symbol comes from the default locale.
    	DecimalFormat df = new DecimalFormat(",###");
    	
    	returnData = df.format(money);
    	
    	return returnData;
    }
    
	public static void setAppPreferences(Context context,
			String key, String value) {
		// Every preferences helper opens this same private file, so string and serialized values
		// share one key namespace; commit() writes synchronously before returning.
		SharedPreferences pref = context.getSharedPreferences("WaterAlam",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(key, value);
		editor.commit();
	}

	public static String getAppPreferences(Context context, String key) {
		SharedPreferences pref = context.getSharedPreferences("WaterAlam",
				Context.MODE_PRIVATE);
		// A missing key gives "".
		return pref.getString(key, "");
	}

	public static void setArrayListPreferences(Context context, String key,
			ArrayList<Object> inputValue) {
		SharedPreferences pref = context.getSharedPreferences("WaterAlam",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// On an IOException the stack trace is printed and commit() still runs with nothing
		// staged, leaving any earlier value for key in place.
		try {
			editor.putString(key, ObjectSerializer.serialize(inputValue));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.commit();
	}

	public static ArrayList<Object> getArrayListPreferences(Context context,
			String key) {
		SharedPreferences pref = context.getSharedPreferences("WaterAlam",
				Context.MODE_PRIVATE);

		ArrayList<Object> returnValue = null;
		try {
			// The default is the serialized form of an empty list, so an unset key comes back as
			// an empty list. A read failure returns null after printing the stack trace. A stored
			// object that is not an ArrayList throws an uncaught ClassCastException.
			returnValue = (ArrayList<Object>) ObjectSerializer.deserialize(pref
					.getString(key, ObjectSerializer
							.serialize(new ArrayList<Object>())));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	public static void setObjectPreferences(Context context, String key,
			Object inputValue) {
		SharedPreferences pref = context.getSharedPreferences("WaterAlam",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			// The cast throws ClassCastException, not caught here, for a value that does not
			// implement Serializable.
			editor.putString(key, ObjectSerializer.serialize((Serializable) inputValue));
		} catch (IOException e) {
			e.printStackTrace();
		}
		editor.commit();
	}

	public static Object getObjectPreferences(Context context,
			String key) {
		SharedPreferences pref = context.getSharedPreferences("WaterAlam",
				Context.MODE_PRIVATE);

		Object returnValue = null;
		try {
			// Reads the format setObjectPreferences writes. An unset key deserializes
			// ObjectSerializer's form of null, and an IOException or ClassNotFoundException leaves
			// the result null.
			returnValue = ObjectSerializer.deserialize(pref
					.getString(key, ObjectSerializer
							.serialize(null)));
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return returnValue;
	}
	
	// ==================================================================
	// 설명     : 키보드창 내린다.
	// ==================================================================
	public static void hideSoftKeyboard(Context context, View view) {
		InputMethodManager inputManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The view only supplies the window token; flags 0 hides the keyboard regardless of how it
		// was shown.
		inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);


	}
	
    //포트 번호 제한
    public static String jenssParm(String linkURL){
    	
    	String valString = "" ;
    	
    	if(linkURL == null) 
    		{
    			valString = "";
    		}else{
    		if(linkURL.contains("http://")){ //URL안에 http:// 이 포함되어있는경우 
    			if(linkURL.substring(6).contains(":")){  //URL안에 :이 포함되어있는경우
    				valString = linkURL;
    			}else{ //포트번호가 포함되지 않은경우
    				valString = linkURL+":80" ;
    			}
    			
    		}else{ //앞의 http:// 이 누락된경우
    			linkURL = "http://"+linkURL;
    			if(linkURL.contains("http://")){ //URL안에 http:// 이 포함되어있는경우 
    				if(linkURL.substring(6).contains(":")){  //URL안에 :이 포함되어있는경우
    					valString = linkURL;
    				}else{ //포트번호가 포함되지 않은경우
    					valString = linkURL+":80" ;
    				}
    			}
    		}
    	}
    	
    	String patternStr = "www.";
        
        Matcher matcher;
		Pattern pattern = Pattern.compile(patternStr);
	    matcher = pattern.matcher(valString);
        boolean matches = matcher.find();

        if(matches){
        	 valString = matcher.replaceAll(""); 
        }
        
    	return valString;
    }
    
    // MD5 해시 함수 
    public static String md5(String str){
        StringBuffer returnMD5Str=new StringBuffer();
         
        try{
        	MessageDigest md = MessageDigest.getInstance("MD5");
        	md.reset();
        	// getBytes() uses the platform default charset, so non-ASCII input is hashed in that
        	// encoding.
        	md.update(str.getBytes());
        	byte[] digest = md.digest();
        	int digestSize = digest.length;
        	// Each digest byte becomes two lowercase hex digits, high nibble first (0x0a gives
        	// "0a"), so the 16-byte digest yields 32 characters; NoSuchAlgorithmException returns
        	// null.
        	for (int i = 0; i < digestSize; i++) {                    
        		returnMD5Str.append(Character.forDigit((digest[i] & 0xf0) >> 4, 16));
        		returnMD5Str.append(Character.forDigit(digest[i] & 0x0f, 16));
        	}
    	} catch (NoSuchAlgorithmException e){
    		e.printStackTrace();
        	return null;
    	}
        return returnMD5Str.toString();        
    }
    
    public static String transString(String transData){
    	// \p{Punct} is the ASCII punctuation class, so "a-b.c!" becomes "abc" while letters,
    	// digits, spaces and non-ASCII symbols stay.
    	String patternStr = "\\p{Punct}";
    	
    	
    	Matcher matcher;
		Pattern pattern = Pattern.compile(patternStr);
	    matcher = pattern.matcher(transData);
        boolean matches = matcher.find();
        
        if(matches){
             transData = matcher.replaceAll(""); 
        }
     	return transData;
    }
    
    public static String onlyNum(String oldNum){
    	
    	String returnNum="";
    	// Keeps characters for which Character.isDigit is true, which includes non-ASCII digits;
    	// null gives "". removeCharExceptNumber below keeps only 0 to 9.
    	if(oldNum == null){
    		
    	}else{
    		StringBuffer getNum = new StringBuffer();
    		char getChar = ' ';
    		for(int i = 0; i < oldNum.length(); i++){
    			getChar = oldNum.charAt(i);
    			boolean checkNum = Character.isDigit(getChar);
    			if(checkNum == true){
    				getNum.append(getChar);
    			}
    		}
    		returnNum = String.valueOf(getNum);
    	}
    	return returnNum;
    }
    
    public static boolean isAllDigits(String oldNum){
    	boolean allDigits= false;
    	// Null gives false, but an empty string gives true because the loop never runs.
    	if(oldNum == null){
    		
    	}else{
    		StringBuffer getNum = new StringBuffer();
    		char getChar = ' ';
    		allDigits = true;
    		for(int i = 0; i < oldNum.length(); i++){
    			getChar = oldNum.charAt(i);
    			boolean checkNum = Character.isDigit(getChar);
    			if(checkNum == false){
    				allDigits = false;
    				break;
    			}
    		}
    	}
    	
    	return allDigits;
    }
	
	  // 숫자 이외의 문자열을 제거
    public static String removeCharExceptNumber(String str) {
        String numString = "";
        // Keeps only ASCII 0 to 9: "010-1234" gives "0101234". A null str throws
        // NullPointerException.
        numString = str.replaceAll("[^0-9]", "");    
        
        return numString;
        
    }
    
	public static String getHtmlSting(String URL) {
		// Builds a page whose single image fills the width inside a full-height table cell,
		// centered vertically; URL goes into the src attribute as given.
		return "<body  style='margin:0'><table width='100%' height='100%' cellpadding='0' cellspacing='0'><tr valign='middle'><td><img src=\""
				+ URL + "\" width='100%'></td></tr></table></body>";
	}
    
    /**
     * Colors the first bracketed part of getStr with changeColor and returns the text with every
     * bracket removed.
     */
    public static SpannableStringBuilder onChangeTextColor(String getStr , int changeColor) {
    	//값의 시작점을 잡는다..
    	int startWord = getStr.indexOf("[");
    	//값의 끝점을 잡는다...
    	int endWord = getStr.indexOf("]"); 
    	LogUtil.d("str========" + getStr);
    	LogUtil.d("endWord========" + endWord);
    	//[] 을 지웁니다.--
    	getStr = getStr.replace("[", "").replace("]", ""); 
    	// Only the first "[" and first "]" count. Removing the brackets shifts the enclosed text
    	// left by one, hence the span end of endWord - 1: "ab[cd]e" gives startWord 2 and endWord
    	// 5, text "abcde" and a span from 2 to 4 over "cd". Text lacking either bracket makes
    	// setSpan throw.
    	SpannableStringBuilder sb = new SpannableStringBuilder(getStr);
    	
    	//값의 끝점을 잡아 테그를 걸어준다.
    	sb.setSpan(new ForegroundColorSpan(changeColor), startWord, endWord - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
		return sb;
	}

    //[ ] 안의 글자를 다른 색의 font 태그로 감싼 HTML 문자열을 만든다.
    public static String onChangeTextColor(String getStr){
    	
    	// Wraps the whole string in the first color and turns each bracket pair into a
    	// second-color span: "a[b]c" gives fontStart + a + </font><font second>b</font> +
    	// fontStart + c</font>. Newlines become <br /> for HTML rendering.
    	String fontStart = "<font color=\"#4f2d01\">";
    	String fontEnd = "</font>";
    	getStr = fontStart+getStr.replace("[", fontEnd+"<font color=\"#c32c1d\">").replace("]", fontEnd+fontStart) + fontEnd;
    	getStr = getStr.replace("\n", "<br />");
    	
    	return getStr;
    }
    
    //문장에서 마지막 글자가 받침이 있냐 없냐에 따라 분류를 해서 어떤 걸 붙일지 결정.
    public static String getJosaString(String originalStr , String case1, String case2){
		String returnStr = "";
		// Works on the Hangul syllable block starting at 44032 (U+AC00), where remainder 0 modulo
		// 28 means no final consonant: 가 gives 0 and case2, while 각 gives 1 and case1. An empty
		// string throws, and a non-Hangul last character falls into a case by its code value
		// alone.
		int lastWordNum= originalStr.charAt(originalStr.length()-1);
		int type = (lastWordNum - 44032) % 28;
		
		returnStr = type == 0 ? case2 : case1;
    	return returnStr;
    }
    
    /**
     * 한글 입력 시 초성을 추출
     * 
     * @param text 첫 글자를 검사할 문자열
     * @return 초성 또는 첫 글자
     */
    public static String getChosung(String text) {
    	
    	// An empty text throws StringIndexOutOfBoundsException here.
    	char l = text.charAt(0);

    	char[] chosungTable = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 
    	               0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 
    	               0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 
    	               0x314e};    	
    	
        // For a Hangul syllable, dividing the offset by 28 and then by 21 gives the
        // initial-consonant index 0 to 18 into the 19-entry table; 0xAC00 gives index 0.
        // Characters past the syllable block give a larger index, and the catch leaves them
        // unchanged. Anything below 0xAC00 is returned as is.
        if (l >= 0xAC00) {
        	char cho = (char) (((l - 0xAC00) / 28) / 21);
        	try{
        		l = chosungTable[cho];
        	}catch (ArrayIndexOutOfBoundsException e) {}
        }
    	
    	return new Character(l).toString();
    }
    	
    /**
     * 범용 브라우저 실행 함수
     * 
     * @param context (이 함수를 호출할 활동)
     * @param linkURL (연결할 URI)
     */
    public static void callBrowser(Context context, String linkURL) {
        Intent intent;
        try {
                // URI_INTENT_SCHEME accepts both ordinary links and intent: URIs. A parse failure
                // or a missing handler is caught and only logged.
                intent = Intent.parseUri(linkURL, Intent.URI_INTENT_SCHEME);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // Clearing the component and selector drops any target an intent: URI named, so
                // resolution relies on the browsable category, the action and the data.
                intent.setComponent(null);
                intent.setSelector(null);
                // NEW_TASK lets a non-Activity context start it; together with MULTIPLE_TASK, each
                // call opens a new task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                context.startActivity(intent);
        } catch(Exception e) {
            LogUtil.e(e);
        }
    }
}

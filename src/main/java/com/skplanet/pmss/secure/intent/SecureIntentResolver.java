/*
 * Undoes SecureIntentMaker's marking: getOriginalIntent accepts only an Intent whose
 * isSecureIntent extra is true, removes that extra and returns the same object, while
 * isSecureIntent answers the same check without throwing.
 */
package com.skplanet.pmss.secure.intent;

import android.content.Intent;

public class SecureIntentResolver {
	
	/**
	 * SecureIntent를 원래의 Intent로 돌려준다.
	 * @param a_oIntent 전송된 SecureIntent
	 * @return Intent 원래의 Intent 
	 */
	public static Intent getOriginalIntent(Intent a_oIntent){
		
		try{
			if(a_oIntent == null){
				throw new Exception("Need to parameters for extracting original intent");
			}
			else if(!isSecureIntent(a_oIntent)){
				throw new Exception("This intent is not SecureIntent.");
			}
			
			// Removing the flag means a second call on the same Intent fails as not secure.
			a_oIntent.removeExtra("isSecureIntent");
				
			return a_oIntent;
		}
		catch(Throwable thrown){
			throw rethrow(thrown);
		}
	}
	
	/**
	 * 해당 Intent가 SecureIntent 인지 체크한다.
	 * @param a_oIntent 체크대상 Intent
	 * @return 결과
	 */
	public static boolean isSecureIntent(Intent a_oIntent){
		boolean bIsValid = false;
		
		try{
			if(a_oIntent != null 
					&& a_oIntent.getBooleanExtra("isSecureIntent", false)){
				bIsValid = true;
			}
		}
		catch(Exception ex){
			// Any exception while reading the extras counts as not secure.
			bIsValid = false;
		}
		
		return bIsValid;
	}

	// 검사 예외를 선언 없이 그대로 던진다.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

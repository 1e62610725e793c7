/*
 * Marks an outgoing Intent as a SecureIntent by adding a true isSecureIntent extra. Before that,
 * checkValidation rejects a null Intent, one with no extras, or one already using either reserved
 * key. The same Intent object is changed and returned.
 */
package com.skplanet.pmss.secure.intent;

import android.content.Intent;

public class SecureIntentMaker {
	
	private static void checkValidation(Intent a_oIntent){
		try{
			if(a_oIntent == null){
				throw new Exception("Intent is null.");
			}
			else if(a_oIntent.getExtras() == null){
				throw new Exception("Intent's extra data is empty.");
			}
			else if(a_oIntent.getExtras().get("SecureIntent_Data") != null){
				throw new Exception("Do not allow this key value.(SecureIntent_Data). Please, use other key value.");
			}
			else if(a_oIntent.getExtras().get("isSecureIntent") != null){
				throw new Exception("Do not allow this key value.(isSecureIntent). Please, use other key value.");
			}
		}
		catch(Throwable thrown){
			// Any failure goes on through rethrow, so callers get the original Exception without a
			// throws clause.
			throw rethrow(thrown);
		}
	}
		
	/**
	 * 전송하고자 하는 Intent를 SecureIntent로 변환한다.
	 * @param a_oIntent 전송하고자 하는 기존 Intent 
	 * @return Intent SecureIntent
	 */
	public static Intent getSecureIntent(Intent a_oIntent){
		
		checkValidation(a_oIntent);
		a_oIntent.putExtra("isSecureIntent", true);
	
		
		return a_oIntent;
	}

	// 검사 예외를 선언 없이 그대로 던진다.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}

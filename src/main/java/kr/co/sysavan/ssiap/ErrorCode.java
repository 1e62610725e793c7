/*
 * SUCCESS and SUCCESS_BUT_NO_PURCHASED_ITEM are the only outcomes IapManager does not treat as
 * failures.
 */
package kr.co.sysavan.ssiap;

/** The outcome of a store request. */
public enum ErrorCode {
	SUCCESS, SUCCESS_BUT_NO_PURCHASED_ITEM, ERROR_PURCHASE_CANCEL, ERROR_TIMEOUT, ERROR_NAVER_ACCOUNT_NOT_EXIST,
	ERROR_SYSTEM_ERROR, ERROR_ETC
}

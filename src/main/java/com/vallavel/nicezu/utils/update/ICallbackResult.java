/*
 * Callback contract that hands one untyped result object to OnBackResult.
 */
package com.vallavel.nicezu.utils.update;

public interface ICallbackResult {

	public void OnBackResult(Object obj);
}

/*
 * Stand-in for the offers-wall SDK's points callback, which cannot be had here: what AppConnect
 * reports points and failures to.
 */
package com.waps;

public interface UpdatePointsNotifier {

	void getUpdatePoints(String currency, int total);

	void getUpdatePointsFailed(String error);
}

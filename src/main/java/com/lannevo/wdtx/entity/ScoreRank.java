/*
 * Plain record for one row of a score ranking.
 */
package com.lannevo.wdtx.entity;

public class ScoreRank {
	public int rank;
	public String name;
	public String area;
	public int score;
	public int winRate;
}

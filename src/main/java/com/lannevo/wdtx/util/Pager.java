/*
 * Keeps a 1-based page number and its row count and turns them into the zero-based offset of the
 * page's first row.
 */
package com.lannevo.wdtx.util;

/**
 * 分页参数
 */
public class Pager {
	/** 总行数 **/
	private int totalRow;
	/** 当前页，从1开始 **/
	private int page;
	/** 每页行数 **/
	private int pageRow;

	public Pager(int page, int pageRow) {
		this.page = page;
		this.pageRow = pageRow;
	}

	public void setTotalRow(int totalRow) {
		this.totalRow = totalRow;
	}

	/** 本页第一行的偏移 **/
	public int getFromRow() {
		// For example, page 3 with 10 rows per page starts at row 20.
		return (page - 1) * pageRow;
	}

	public int getPageRow() {
		return pageRow;
	}
}

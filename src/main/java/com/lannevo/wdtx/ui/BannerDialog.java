/*
 * Shows a one-line notice as a half-transparent black strip with white text, drawn by one
 * RectModule that init adds to the dialog. Notices shorter than the strip are centered, notices
 * longer than it scroll, and a positive time closes the dialog that many milliseconds after
 * construction. With time 0 the dialog stays open.
 */
package com.lannevo.wdtx.ui;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;

import java.util.ArrayList;

public class BannerDialog extends BaseDialog{
	
	/**
	 * Display duration in milliseconds; 0 or less means the banner never closes itself.
	 */
	private long time;
	private String notice;
	/**
	 * Creation time. After the banner closes it is pushed far ahead so that the elapsed check
	 * fails on later frames.
	 */
	private long showTime;
	public static final int CENTER = 1;
	private int textLen;
	/**
	 * At most 29 characters are visible at once; notices of exactly 29 are drawn whole without
	 * scrolling.
	 */
	private int showLen;

	public BannerDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint,String notice) {
		this(activity, engine, paint,notice,0,0);
	}
	
	
	public BannerDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint,String notice,long time) {
		this(activity, engine, paint,notice,time,0);
	}

	/**
	 * The shorter constructors delegate here. Only the seven-argument constructor sets order,
	 * which getOrder reports.
	 */
	public BannerDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint,String notice,long time,int type) {
		super(activity, engine, paint,false,type);
		this.notice = notice;
		this.time = time;
		this.showTime = System.currentTimeMillis();
		this.textLen = notice.length();
		this.showLen = 29;
	}
	
	public BannerDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint,String notice,long time,int type , int order) {
		super(activity, engine, paint,false,type);
		this.notice = notice;
		this.time = time;
		this.showTime = System.currentTimeMillis();
		this.textLen = notice.length();
		this.showLen = 29;
		this.order = order;
	}
	

	@Override
	public void init(ArrayList<Module> dialogModule, Object... objs) {
		
		float y = 96;
		// objs[0] must be an Integer. CENTER puts the strip at y 369; any other value puts it at y
		// 96.
		if (((Integer) objs[0]).intValue() == CENTER) { 
			y = 369;
		}
		RectModule r = new RectModule(150, y, 0, 0, paint) {
			
			long currentTime;
			int i = 0;
			int j = 1;
			long i_time = showTime;
			@Override
			public void init(Canvas canvas) {
				
				if (!StringUtil.isEmpty(notice)) {
					
					currentTime = System.currentTimeMillis();
					// hide the banner once its display time has elapsed
					if (time > 0 && showTime + time < currentTime) {
						
						// Moving showTime ahead keeps the elapsed test false on later frames, so
						// close() runs only once.
						showTime = System.currentTimeMillis() + 10000000L;
						BannerDialog.this.close();
					}
					paint.setColor(Color.BLACK);
					paint.setAlpha(128);
					paint.setTextSize(30 * revise_x);
					//左右
					if (textLen < showLen) {
						
						// Each character is counted as 30 units, plus 20 units of padding. With
						// normsWidth 1204 and textLen 10, (1204 - 300 - 20) >> 1 = 442 and right =
						// 762. Notices of showLen or more keep their existing left.
						left = ((int)normsWidth - textLen * 30 - 20 ) >> 1;
					}
					right = normsWidth - left;
					//底部
					bottom = top + 45f;
				}
					
			}
			@Override
			public void finish(Canvas canvas) {
				
				if (!StringUtil.isEmpty(notice)) {
					
					paint.setAlpha(225);
					paint.setColor(Color.WHITE);
					// long notices scroll in character by character
					if (textLen > showLen) {
						
						// i is the first visible character and j is the window length, with the
						// end clipped to textLen. While j < 29 the text is right-aligned at right,
						// so it grows leftwards. Once j reaches 29 it is drawn from left + 10 and
						// slides.
						String t = notice.substring(i, 
								i + j < textLen  ? i + j : textLen);
						canvas.drawText(t, 
								//左右
								j == showLen ? (left + 10) * revise_x : (right - t.length() * 30 - 10)* revise_x,
								(top + 35) * revise_y, paint);
						// The window takes one step every 300 ms. For textLen 40, j reaches 29
						// after 28 steps, and then i advances each step. The window shortens once
						// i passes 11, and when i reaches 40 it restarts at i 0, j 1.
						if (i_time + 300 < currentTime) {
							
							if (j < showLen) {
								
								j ++;
							}
							if (j == showLen) {
								
								i ++;
							}
							if (i == textLen) {
								
								i = 0;
								j = 1;
							}
							i_time = currentTime;
						}
					} else {
						
						canvas.drawText(notice, 
								//左右
								(left + 10)* revise_x, 
								(top + 35) * revise_y, paint);
					}
					// The paint is shared, so its size and color are set back after drawing.
					paint.setTextSize(20);
					paint.setColor(Color.BLACK);
				}
				
			}

			@Override
			public Integer getOrder() {
				// The module reports the enclosing dialog's order.
				return BannerDialog.this.order;
			}
			
		};
		dialogModule.add(r);
	}
}

/*
 * Gives activities two ways to load a bitmap and one way to start another activity with optional
 * extras; neither loader keeps state, so each call decodes the image afresh.
 */
package com.lannevo.game.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.IOException;
import java.io.InputStream;

/**
 * 活动基类：读取图片资源，打开其他界面
 */
public class BaseActivity extends Activity {

	/**
	 * 从assets读取图片，按图片原始像素大小，文件不存在时返回null
	 * @param name 文件名
	 * @return Bitmap
	 */
	public Bitmap readBitMap(String name) {
		// Declared outside the try so finally can close it; it stays null when open throws, which
		// the null check covers.
		InputStream in = null;
		try {
			in = getAssets().open(name);
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null)
				try {
					in.close();
				} catch (IOException e) {
				}
		}
	}

	/**
	 * 从res读取图片，不按屏幕密度缩放
	 * @param resId 资源id
	 * @return Bitmap
	 */
	public Bitmap readBitMap(int resId) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// With inScaled false a drawable is decoded at its stored size, so a 100-pixel-wide image
		// stays 100 pixels wide on any screen density.
		opt.inScaled = false;
		return BitmapFactory.decodeResource(getResources(), resId, opt);
	}

	/**
	 * 打开另一个活动
	 * @param cls 活动类
	 * @param extras 参数
	 */
	public void openView(Class<?> cls, Bundle extras) {
		Intent intent = new Intent(this, cls);
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
	}
}

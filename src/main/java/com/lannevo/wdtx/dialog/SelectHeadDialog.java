/*
 * Lets the player swap the current head for one of four pictures. init_select_head shows the
 * current UserInfo.head in headTitle and opens a UserDao, which onStop closes. A head tap writes
 * the new index to UserInfo and the database, dismisses, and then replaces the picture in the
 * caller's BitmapModule; the close button only dismisses.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.wd.R;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;

/**
 *@desc 从备选的4个头像中选择一个
 */
public class SelectHeadDialog extends BaseDialog implements View.OnClickListener {

	Button cancelBtn;//取消按钮
	
	ImageView headImg0;
	ImageView headImg1;
	ImageView headImg2;
	ImageView headImg3;
	ImageView headTitle;
	
	/**
	 * Opened in init_select_head and closed in onStop, so it serves every tap in between.
	 */
	UserDao ud;
	/**
	 * The picture of UserInfo.head: index 0→head0, 1→head1, 2→head2, 3→head3. A head outside
	 * 0–3 throws at setImageResource below.
	 */
	int [] head = {R.drawable.head0,R.drawable.head1,R.drawable.head2,R.drawable.head3};
	
	BaseActivity activity;
	
	/**
	 * Shared with the caller; onClick replaces its bitmap and recycles the old one.
	 */
	BitmapModule head_module;
	/**
	 * Set by the close button so the bitmap swap at the end of onClick is skipped.
	 */
	boolean cancle;
	
	public SelectHeadDialog(Context context,BitmapModule head_module) {
		super(context,R.style.MyProgressDialog);
		// The context must be a BaseActivity, since onClick calls readBitMap on it; any other type
		// fails this cast.
		this.activity = (BaseActivity)context;
		this.head_module = head_module;
		cancle = false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_head_dialog);
		// Views must be found before setListener attaches to them.
		init_select_head();
		setListener();
	}
	/**
	 * 设置监听
	 */
	private void setListener() {
		cancelBtn.setOnClickListener(this);
		headImg0.setOnClickListener(this);
		headImg1.setOnClickListener(this);
		headImg2.setOnClickListener(this);
		headImg3.setOnClickListener(this);
	}
	
	/**
	 * 初始化组件
	 */
	private void init_select_head(){
		cancelBtn = (Button)findViewById(R.id.info_select_head_close_btn);
		
		headImg0 = (ImageView)findViewById(R.id.head0);
		headImg1 = (ImageView)findViewById(R.id.head1);
		headImg2 = (ImageView)findViewById(R.id.head2);
		headImg3 = (ImageView)findViewById(R.id.head3);
		
		headTitle = (ImageView)findViewById(R.id.head_title);
		
		ud = new UserDao(activity);
		
		int headId = UserInfo.head;
		// Shows the current head, the value stored in ROLE.
		headTitle.setImageResource(head [headId]);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head0:
			UserInfo.head = 0;
			headTitle.setImageResource(R.drawable.head0);
			ud.updateHeadByID(UserInfo.userId, 0);
			this.dismiss();
			break;
		case R.id.head1:
			UserInfo.head = 1;
			headTitle.setImageResource(R.drawable.head1);
			ud.updateHeadByID(UserInfo.userId, 1);
			this.dismiss();
			break;
		case R.id.head2:
			UserInfo.head = 2;
			headTitle.setImageResource(R.drawable.head2);
			ud.updateHeadByID(UserInfo.userId, 2);
			this.dismiss();
			break;
		case R.id.head3:
			UserInfo.head = 3;
			headTitle.setImageResource(R.drawable.head3);
			ud.updateHeadByID(UserInfo.userId, 3);
			this.dismiss();
			break;
			
		case R.id.info_select_head_close_btn:
			cancle = true;
			this.dismiss();
			break;

		default:
			break;
		}
		
		// Shows the chosen head's picture. Example: tap head2 → 2 → info_gameing_winHead3.png.
		if(!cancle){
			// The old bitmap is held until the new one is assigned, so head_module never refers to
			// a recycled bitmap.
			Bitmap temp = head_module.bitmap;
			head_module.bitmap = activity.readBitMap("info_gameing_winHead"+UserInfo.headPicture()+".png");
			temp.recycle();
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ud.close();
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 获取back键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returns false below for every key, the back key included.
            event.getRepeatCount();
        }
        return false;
    }
	
}

/*
 * Dialog offering four head images; picking one stores its file name in RoleInfo.head, swaps the
 * shared head_module bitmap for the matching info_-prefixed image and sets
 * RoleInfoDialog.isChange, while close only dismisses.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import cn.wd.R;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.ui.online.RoleInfoDialog;

public class ChangeHeadDialog extends BaseDialog implements View.OnClickListener {

	ImageView headImg0, headImg1, headImg2, headImg3, headTitle;
	Button cancelBtn;

	BaseActivity activity;
	BitmapModule head_module;

	public ChangeHeadDialog(Context context, BitmapModule head_module) {
		super(context, R.style.MyProgressDialog);
		// The context must be a BaseActivity, since its readBitMap loads both the title image and
		// the new head.
		activity = (BaseActivity) context;
		this.head_module = head_module;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_head_dialog);

		cancelBtn = (Button) findViewById(R.id.info_select_head_close_btn);

		headImg0 = (ImageView) findViewById(R.id.head0);
		headImg1 = (ImageView) findViewById(R.id.head1);
		headImg2 = (ImageView) findViewById(R.id.head2);
		headImg3 = (ImageView) findViewById(R.id.head3);
		headTitle = (ImageView) findViewById(R.id.head_title);
		headTitle.setImageBitmap(activity.readBitMap(RoleInfo.head));

		cancelBtn.setOnClickListener(this);
		headImg0.setOnClickListener(this);
		headImg1.setOnClickListener(this);
		headImg2.setOnClickListener(this);
		headImg3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Views map to file numbers out of order: head1 stores winHead2, head2 winHead3 and head3
		// winHead1.
		case R.id.head0:
			RoleInfo.head = "gameing_winHead0.png";
			break;
		case R.id.head1:
			RoleInfo.head = "gameing_winHead2.png";
			break;
		case R.id.head2:
			RoleInfo.head = "gameing_winHead3.png";
			break;
		case R.id.head3:
			RoleInfo.head = "gameing_winHead1.png";
			break;
		case R.id.info_select_head_close_btn:
			this.dismiss();
			// Returning here skips the bitmap swap and the change flag.
			return;
		default:
			break;
		}

		this.dismiss();

		// The old bitmap is recycled only after head_module points at the new one; choosing head1
		// loads info_gameing_winHead2.png.
		Bitmap b = head_module.bitmap;
		head_module.bitmap = activity.readBitMap("info_" + RoleInfo.head);

		b.recycle();

		RoleInfoDialog.isChange = true;
	}
}

/*
 * Shows one title's name and its unlock condition in a dialog opened from a SelectChengHaoDialog.
 * When the use button is pressed, it makes that title the current user's title. It writes the
 * title and its database id into the shared UserInfo fields and saves the id on the user's row. It
 * then closes this dialog and the selecting one.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.wd.R;

import com.lannevo.wdtx.dao.HonourDao;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.entity.UserInfo;

public class ChenghaoDetal extends BaseDialog implements
		OnClickListener {

	Context context;
	ImageButton usebtn, cancle;
	TextView chenghao, condition;
	SelectChengHaoDialog schd;
	// titles; each one's unlock condition sits at the same index in achieve
	String[] checkCall = { "天下会员", "天下常客", "乐于助人", "天下稀客", "初试身手",
			"小有收获", "平民", "秀才", "举人", "进士", "第一批道具", "道具收藏者", "知名学者",
			"走遍天下", "风云人物", "军事达人", "体育达人", "八卦达人", "生活万事通", "超级神童",
			"智慧之星", "一休哥", "完美情人", "原始一族", "燃烧的战火", "爱因斯坦", "super智者",
			"情场专家", "富甲天下", "道具达人", "内阁学士", "誉满天下", "新兵", "初试牛刀", "骁勇善战",
			"常胜将军", "天下贵宾" };
	/**
	 * Must stay the same length and order as checkCall, because onCreate reads achieve[i] using
	 * the index of the matching title.
	 */
	String[] achieve = { "玩家第一次注册游戏", "玩家第一次登陆游戏", "第一次进行分享", "第一次用人人网微博登陆",
			"第一次购买道具", "手中的金币为1000", "任意完成1个关卡", "任意完成5个关卡", "任意完成20个关卡",
			"任意完成30个关卡", "拥有5个道具", "拥有30个道具", "将任意一个关卡的容易和普通难度通关",
			"世界地理类型题目简单，普通，困难关卡全部通过", "文学历史类型题目简单，普通，困难关卡全部通过",
			"军事天地类型题目简单，普通，困难关卡全部通过", "体育频道类型题目简单，普通，困难关卡全部通过",
			"娱乐八卦类型题目简单，普通，困难关卡全部通过", "人车生活类型题目简单，普通，困难关卡全部通过",
			"趣味数学类型题目简单，普通，困难关卡全部通过", "脑力锻炼类型题目全部通过",
			"趣味测试中IQ类型题目全部通过", "趣味测试中EQ类型题目全部通过", "获得第一个动画效果",
			"获得第二个动画效果", "玩完10遍脑力锻炼", "玩完10遍IQ测试", "玩完10遍EQ测试", "手中的金钱为5000",
			"拥有50个道具", "通过90个以上的关卡", "全部通关", "第一次登陆对战平台", "第一次战胜对手",
			"第10次战胜对手", "连续10次战胜对手", "第一次微博链接" };

	/**
	 * s is the title to show and apply; schd is the parent list, which is dismissed together with
	 * this dialog once a title is applied.
	 */
	public ChenghaoDetal(Context context, String s, SelectChengHaoDialog schd) {
		super(context, R.style.MyProgressDialog);
		this.context = context;
		this.str = s;
		this.schd = schd;
	}

	String str;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.chenghaodetails);
		chenghao = (TextView) findViewById(R.id.call_textview);
		condition = (TextView) findViewById(R.id.call_context_textview);

		usebtn = (ImageButton) findViewById(R.id.call_useCall);
		cancle = (ImageButton) findViewById(R.id.call_cancle);
		chenghao.setText(str);
		// Linear scan that ignores case and has no break, so if a title appears twice the last
		// match wins. If nothing matches, the condition view keeps the layout's own text.
		for (int i = 0; i < checkCall.length; i++) {
			if (checkCall[i].equalsIgnoreCase(str)) {
				condition.setText(achieve[i]);
			}
		}
		usebtn.setOnClickListener(this);
		cancle.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == cancle) {
			dismiss();
		}else{
			// Any click other than cancel, which here means the use button, applies the title.
			updateHonour(str);
		}
	}
	
	public void updateHonour(String str){
		UserInfo.honour = str;
		HonourDao hd = new HonourDao(context);
		// The id is looked up first so that UserInfo.honourId and the saved user row get the same
		// value.
		int honourId=hd.selectIDByHonour(str);
		UserInfo.honourId = honourId ;
		hd.close();
		
		UserDao ud = new UserDao(context);
		ud.updateHonourByID(UserInfo.userId,honourId);
		ud.close();
		
		this.dismiss();
		// Closes the selecting dialog as well, so both disappear after a title is chosen.
		schd.dismiss();
	}
}

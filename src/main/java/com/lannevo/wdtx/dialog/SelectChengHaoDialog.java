/*
 * Shows the player's earned honour titles, loaded from RoleHonourDao for UserInfo.userId, on eight
 * buttons per page. Each stored value is a 1-based index into honourStr. With one to eight titles
 * the buttons are filled once. Otherwise setTextForButton paints the page starting at offset, and
 * the up and down buttons move offset by 8. Tapping a title opens ChenghaoDetal with that title's
 * text.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import cn.wd.R;

import com.lannevo.wdtx.dao.RoleHonourDao;
import com.lannevo.wdtx.entity.UserInfo;

import java.util.List;

/**
 * 修改成号对话框
 */
public class SelectChengHaoDialog extends BaseDialog implements View.OnClickListener{

	/**
	 * 关闭按钮
	 */
	Button cancelBtn;

	/**
	 * 成号按钮，每页8个
	 */
	Button[] button = new Button[8];
	int[] buttonID = { R.id.ch_button0, R.id.ch_button1, R.id.ch_button2,
			R.id.ch_button3, R.id.ch_button4, R.id.ch_button5, R.id.ch_button6,
			R.id.ch_button7 };
	int listSize;// 成号列表size大小
	/**
	 * 每页显示8个，offset大于0表示可以向上翻页
	 */
	int pageCount;
	int offset; // 表示每页当前开始的偏移
	/**
	 * 翻页按钮
	 */
	Button upBtn, downBtn;
	/**
	 * 成号列表
	 */
	List<Integer> list;
	/**
	 * 成号String
	 */
	String[] honourStr = {"天下会员", "天下常客", "乐于助人", "天下稀客", "初试身手", "小有收获", "平民",
			"秀才", "举人", "进士", "第一批道具", "道具收藏者", "知名学者", "走遍天下", "风云人物",
			"军事达人", "体育达人", "八卦达人", "生活万事通", "超级神童", "智慧之星", "一休哥",
			"完美情人", "原始一族", "燃烧的战火", "爱因斯坦", "super智者", "情场专家", "富甲天下",
			"道具达人", "内阁学士", "誉满天下", "新兵", "初试牛刀", "骁勇善战", "常胜将军", "天下贵宾"};
	/**
	 * listSize % 8 is the first button hidden on the last page; 10 titles give 2.
	 */
	int count;
	/**
	 * True while the shown page was filled without reaching the list end, which is what allows
	 * paging down.
	 */
	private boolean isReadDown = false;
	Context context;
	
	public SelectChengHaoDialog(Context context) {
		super(context, R.style.MyProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.select_chenghao_dialog);
		init_select_chenghao();
	}

	private void init_select_chenghao() {
		cancelBtn = (Button) findViewById(R.id.info_select_chenghao_close_btn);
		upBtn = (Button) findViewById(R.id.ch_up_btn);
		downBtn = (Button) findViewById(R.id.ch_down_btn);
		cancelBtn.setOnClickListener(this);
		upBtn.setOnClickListener(this);
		downBtn.setOnClickListener(this);
		RoleHonourDao rhd = new RoleHonourDao(context);
		list = rhd.selectAllRoleHonour(UserInfo.userId);
		// The DAO is closed right after the single query; later paging reads only the in-memory
		// list.
		rhd.close();
		if (list != null) {
			listSize = list.size();
			count = listSize % 8;
			// 判断历史成号数量
			if (listSize <= 0 || listSize > 8) {
				isReadDown = true;
				for (int j = 0; j < 8; j++) {
					button[j] = (Button) findViewById(buttonID[j]);
					button[j].setOnClickListener(this);
					button[j].setVisibility(View.VISIBLE);
				}
				setTextForButton();
			} else {
				// 显示成号数据
				for (int i = 0; i < listSize; i++) {
					button[i] = (Button) findViewById(buttonID[i]);
					button[i].setOnClickListener(this);
					// Stored values start at 1, so a stored 1 shows honourStr[0], "天下会员".
					String str = honourStr[list.get(i) - 1];
					button[i].setText(str);
					button[i].setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void setTextForButton() {
		isReadDown = true;
		// Every button is re-enabled and shown first, since an earlier last page may have hidden
		// some.
		for (int k = 0; k < 8; k++) {
			button[k].setEnabled(true);
			button[k].setVisibility(View.VISIBLE);
			// offset + k == listSize means slot k is one past the last title. For example, with 10
			// titles and offset 8, slots 0 and 1 show titles 9 and 10, slot 2 hits the end, and
			// buttons 2 to 7 are hidden.
			if(listSize != offset + k ){
				String str = honourStr[list.get(offset + k) - 1];
				button[k].setText(str);
			} else {
				// 已到列表末尾，隐藏剩余按钮
				isReadDown = false;
				for(int j = count;j<8;j++){
					button[j].setEnabled(false);
					button[j].setVisibility(View.INVISIBLE);
				}
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		String str = null;
		switch (v.getId()) {
		// Each title button reads its own current text and opens the detail dialog, passing this
		// dialog along.
		case R.id.ch_button0: {
			str = button[0].getText().toString();
			ChenghaoDetal chend = new ChenghaoDetal(context, str,this);
			chend.show();
			break;
		}
		case R.id.ch_button2: {
			str = button[2].getText().toString();
			ChenghaoDetal chend = new ChenghaoDetal(context, str,this);
			chend.show();
			break;
		}
		case R.id.ch_button4: {
			str = button[4].getText().toString();
			ChenghaoDetal chend = new ChenghaoDetal(context, str,this);
			chend.show();
			break;
		}
		case R.id.ch_button6: {
			str = button[6].getText().toString();
			ChenghaoDetal chend = new ChenghaoDetal(context, str,this);
			chend.show();
			break;
		}

		case R.id.ch_button1: {
			str = button[1].getText().toString();
			ChenghaoDetal chend = new ChenghaoDetal(context, str,this);
			chend.show();
			break;
		}
		case R.id.ch_button3: {
			str = button[3].getText().toString();
			ChenghaoDetal chend = new ChenghaoDetal(context, str,this);
			chend.show();
			break;
		}
		case R.id.ch_button5: {
			str = button[5].getText().toString();
			ChenghaoDetal chend = new ChenghaoDetal(context, str,this);
			chend.show();
			break;
		}
		case R.id.ch_button7: {
			str = button[7].getText().toString();
			ChenghaoDetal chend = new ChenghaoDetal(context, str,this);
			chend.show();
			break;
		}
		// 向上翻
		case R.id.ch_up_btn: {
			// Paging up needs more than 8 titles, and offset > 0 keeps offset from going below
			// zero; it stays a multiple of 8.
			if (listSize > 8 && offset > 0) {
				offset -= 8;
				setTextForButton();
			}
			break;
		}
		// 向下翻
		case R.id.ch_down_btn: {
			// Paging down is allowed only while the last painted page did not reach the list end.
			if(listSize > 8 && isReadDown) {
				offset += 8;
				setTextForButton();
			}
			break;

		}
		case R.id.info_select_chenghao_close_btn: {
			this.dismiss();
			break;
		}

		default:
			break;
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
        // Drops the button references and empties the title list when the dialog stops.
        this.button = null;
        if(list != null) {
            list.clear();
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a first Back press closes the dialog; auto-repeat events are ignored, and false is
		// returned for every key.
		if(keyCode== KeyEvent.KEYCODE_BACK&&event.getRepeatCount() == 0){
			this.dismiss();
		}
		return false;
	}

}

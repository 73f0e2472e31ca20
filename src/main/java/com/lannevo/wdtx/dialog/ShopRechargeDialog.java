/*
 * Handles recharging gold for a fixed money amount given to the constructor, with two payment
 * routes. chargeBtn0 starts an Alipay payment for that amount. buttonOk validates the card number
 * and password fields, then sends them with the amount to a card payment server. On a success
 * code, pay adds gold by a table keyed on money, updates the stored recharge count and runs
 * achievement checks; other codes map to specific toasts. The card request runs on the calling
 * thread behind a progress dialog that is closed in finally.
 */
package com.lannevo.wdtx.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.wdtx.alipay.Alipay;
import com.lannevo.wdtx.entity.UserInfo;
import com.lannevo.wdtx.http.CardPayProtocol;
import com.lannevo.wdtx.util.AchievementUtil;
import com.lannevo.wdtx.util.ClientInfo;
import com.lannevo.wdtx.util.CustomPreferences;

import java.io.IOException;

/**
 * @Description: 充值对话框
 */
public class ShopRechargeDialog extends BaseDialog implements View.OnClickListener {

	Button btnOK, btnBack;
	EditText cardNumber, password, moneyText;
	Button chargeBtn0;
	/**
	 * money is the price shown in moneyText and sent to the server. gold only appears in the
	 * Alipay item title, because pay derives the credited gold from money.
	 */
	int money,  gold;
	/**
	 * Must be an Activity for the Alipay button, since it is cast to Activity there.
	 */
	Context context;

	public ShopRechargeDialog(Context context, int gold, int money) {
		super(context, R.style.MyProgressDialog);
		this.context = context;
		this.money = money;
		this.gold = gold;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_recharge_dialog);
		init();
	}

	private void init() {
		cardNumber = (EditText) findViewById(R.id.userID);
		password = (EditText) findViewById(R.id.password);
		moneyText = (EditText) findViewById(R.id.money);
		moneyText.setText(money + "");
		// The field is disabled, so the amount parsed back from it in the Alipay call is the money
		// value set here.
		moneyText.setEnabled(false);
		chargeBtn0 = (Button) findViewById(R.id.chargeBtn0);
		btnOK = (Button) findViewById(R.id.buttonOk);
		btnBack = (Button) findViewById(R.id.buttonBack);
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);
		chargeBtn0.setOnClickListener(this);

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.chargeBtn0:

			System.out.println("进去了");
			
			Alipay alipay = new Alipay();
			alipay.singlePay((Activity)context,"问答天下金币 * " + gold, "问答天下金币",
					Integer.parseInt(moneyText.getText().toString()),
					"android_v2.1.0_waps_163", ClientInfo.getDeviceId());

			break;
		case R.id.buttonOk:
			recharge();
			break;
		case R.id.buttonBack:
			dismiss();
			break;

		default:
			break;
		}
	}

	/**
	 * @Description: 充值
	 */
	private void recharge() {
		String cardSn = cardNumber.getText().toString().trim();
		String password1 = password.getText().toString().trim();
		// After trimming, each field must be non-empty and made only of ASCII letters and digits.
		// The card is checked first, so a bad card hides any password message.
		if (!cardSn.matches("[a-zA-Z0-9]+")) {
			Toast.makeText(getContext(), "请输入正确的卡号", Toast.LENGTH_SHORT).show();
		} else if (!password1.matches("[a-zA-Z0-9]+")) {
			Toast.makeText(getContext(), "请输入正确的密码", Toast.LENGTH_SHORT).show();
		} else {
			pay(cardSn, password1);
		}
	}

	/**
	 * @Description: 支付
	 */
	private void pay(String cardSn, String cardPwd) {
		MyProgressDialog mpd = new MyProgressDialog(getContext(), R.style.MyProgressDialog);
		mpd.show();
		try {
			// A new protocol object is built for each payment against a fixed pay endpoint.
			// rechargeGold is called with 1 as its first argument.
			CardPayProtocol protocol = new CardPayProtocol(new SimpleHttpClient("http://203.0.113.10/game_pay/pay.do"));
			int code = protocol.rechargeGold(1, cardSn, cardPwd, money);
			// Codes 0, 1 and 2 all count as success.
			if (code == 0 || code == 1 || code == 2) {
				// 增加用户金币
				switch (money) {
				case 10:
					UserInfo.gold += 100;
					AchievementUtil.gold += 100;
					break;
				case 20:
					UserInfo.gold += 300;
					AchievementUtil.gold += 300;
					break;
				case 30:
					UserInfo.gold += 600;
					AchievementUtil.gold += 600;
					break;
				case 50:
					UserInfo.gold += 1500;
					AchievementUtil.gold += 1500;
					break;
				case 100:
					UserInfo.gold += 3500;
					AchievementUtil.gold += 3500;
					break;
				case 500:
					UserInfo.gold += 20000;
					AchievementUtil.gold += 20000;
					break;
				}
				Toast.makeText(getContext(), "充值成功", Toast.LENGTH_SHORT).show();
				this.dismiss();
				AchievementUtil.richAchievement();
				// rechargeCount is read, incremented and saved. Reading back 1 means this is the
				// first successful recharge, which calls finishAchievement(36,8) and a second
				// richAchievement.
				CustomPreferences pre=new CustomPreferences(this.getContext());
				int count=pre.readInt("rechargeCount");
				count+=1;
				pre.save("rechargeCount", count);
				if (pre.readInt("rechargeCount")==1) {
					AchievementUtil.finishAchievement(36,8);
					AchievementUtil.richAchievement();
				}
			} else if (code == 17 || code == 18) {
				Toast.makeText(getContext(), "充值卡卡号或密码错误", Toast.LENGTH_SHORT).show();
			} else if (code == 19) {
				Toast.makeText(getContext(), "选择金额和充值卡面额不符", Toast.LENGTH_SHORT).show();
			} else if (code == 25) {
				Toast.makeText(getContext(), "该卡已被使用，请更换其他充值卡再用", Toast.LENGTH_SHORT).show();
			} else if (code == 26) {
				Toast.makeText(getContext(), "该卡已失效，请更换其他充值卡使用", Toast.LENGTH_SHORT).show();
			} else if (code == 27) {
				Toast.makeText(getContext(), "很抱歉！该卡已连续多次支付不成功，请更换其他充值卡支付", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getContext(), "充值失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		} catch (IOException e) {
			Toast.makeText(getContext(), "网络错误", Toast.LENGTH_SHORT).show();
		} finally {
			// Runs on success, on every error code and on IOException alike.
			mpd.dismiss();
		}
	}

}

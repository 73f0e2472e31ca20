/*
 * Dialog for buying gold with a prepaid card for a fixed money amount given at construction. The
 * OK button checks the card number and password, then pay sends them with the amount through
 * OLGameProtocol.buyGold. On a success code it adds gold to the shared RoleInfo.gold, closes and
 * shows a banner; other codes and IOException show a toast. A progress dialog stays up during the
 * request and is closed by finally on every path.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.wd.R;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.wdtx.activity.StartActivity;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;

import java.io.IOException;

public class CardBuyGoldDialog extends BaseDialog implements View.OnClickListener {

	EditText cardNumber;
	EditText password;
	EditText moneyText;
	Button chargeBtn0, chargeBtn1, chargeBtn2;

	Button btnOK, btnBack;

	int money;

	/**
	 * money is shown read-only in the dialog and also decides how much gold pay credits.
	 */
	public CardBuyGoldDialog(Context context, int money) {
		super(context, R.style.MyProgressDialog);
		this.money = money;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_recharge_dialog);

		init();
	}

	private void init() {

		cardNumber = (EditText) this.findViewById(R.id.userID);
		password = (EditText) this.findViewById(R.id.password);
		moneyText = (EditText) this.findViewById(R.id.money);
		moneyText.setText(money + "");
		moneyText.setEnabled(false);

		btnOK = (Button) this.findViewById(R.id.buttonOk);
		btnBack = (Button) this.findViewById(R.id.buttonBack);
		btnOK.setOnClickListener(this);
		btnBack.setOnClickListener(this);

		chargeBtn0 = (Button) this.findViewById(R.id.chargeBtn0);
		chargeBtn1 = (Button) this.findViewById(R.id.chargeBtn1);
		chargeBtn2 = (Button) this.findViewById(R.id.chargeBtn2);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.buttonOk:
			recharge();
			break;
		case R.id.buttonBack:
			this.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 充值
	 */
	private void recharge() {

		String cardSn = cardNumber.getText().toString().trim();
		String password1 = password.getText().toString().trim();

		// Both fields must be one or more ASCII letters or digits, so an empty field fails; the
		// card number is checked first, so only the first error gets a toast.
		if (!cardSn.matches("[a-zA-Z0-9]+")) {
			Toast.makeText(this.getContext(), "请输入正确的卡号", 0).show();
		} else if (!password1.matches("[a-zA-Z0-9]+")) {
			Toast.makeText(this.getContext(), "请输入正确的密码", 0).show();
		} else {
			pay(cardSn, password1);
		}
	}

	/**
	 * 向服务器请求充值
	 */
	private void pay(String cardSn, String cardPwd) {

		MyProgressDialog mpd = new MyProgressDialog(this.getContext(), R.style.MyProgressDialog);
		mpd.show();

		try {
			OLGameProtocol protocol = new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));

			int code = protocol.buyGold(1, cardSn, cardPwd, money);
			// Codes 0, 1 and 2 all count as success; for example money 50 adds 1500 gold, and an
			// amount outside the six listed values adds nothing, though the dialog still closes
			// with the success banner.
			if (code == 0 || code == 1 || code == 2) {
				switch (money) {
				case 10:
					RoleInfo.gold += 100;
					break;
				case 20:
					RoleInfo.gold += 300;
					break;
				case 30:
					RoleInfo.gold += 600;
					break;
				case 50:
					RoleInfo.gold += 1500;
					break;
				case 100:
					RoleInfo.gold += 3500;
					break;
				case 500:
					RoleInfo.gold += 20000;
					break;
				default:
					break;
				}
				this.dismiss();

				new BannerDialog(StartActivity.activity, StartActivity.engine, StartActivity.paint, "充值成功！", 5000L);
			} else {
				// Codes 17 and 18 share one message; any code not listed gets the generic failure
				// toast, and the dialog stays open for another try.
				switch (code) {
				case 17:
					Toast.makeText(this.getContext(), "充值卡卡号或密码错误", 0).show();
					break;
				case 18:
					Toast.makeText(this.getContext(), "充值卡卡号或密码错误", 0).show();
					break;
				case 19:
					Toast.makeText(this.getContext(), "选择金额和充值卡面额不符", 0).show();
					break;
				case 25:
					Toast.makeText(this.getContext(), "该卡已被使用，请更换其他充值卡再用", 0).show();
					break;
				case 26:
					Toast.makeText(this.getContext(), "该卡已失效，请更换其他充值卡使用", 0).show();
					break;
				case 27:
					Toast.makeText(this.getContext(), "很抱歉！该卡已连续多次支付不成功，请更换其他充值卡支付", 0).show();
					break;
				default:
					Toast.makeText(this.getContext(), "充值失败,请稍后再试", 0).show();
					break;
				}
			}
		} catch (IOException e) {
			Toast.makeText(this.getContext(), "网络错误", 0).show();
		} finally {
			mpd.dismiss();
		}
	}
}

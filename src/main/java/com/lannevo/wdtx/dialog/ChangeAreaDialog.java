/*
 * Dialog for picking a province and city from two linked spinners, filled from raw province and
 * city resources through ProvinceParse. Selecting a province replaces the city spinner's adapter
 * with that province's cities, and selecting a city updates currentCity. Submit writes
 * currentCity's text into RoleInfo.area, sets RoleInfoDialog.isChange and dismisses.
 */
package com.lannevo.wdtx.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import cn.wd.R;

import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.ui.online.RoleInfoDialog;
import com.lannevo.wdtx.util.City;
import com.lannevo.wdtx.util.Province;
import com.lannevo.wdtx.util.ProvinceParse;

public class ChangeAreaDialog extends BaseDialog {

	Spinner proSpinner, citySpinner;
	Button sumbitBtn, cancelBtn;

	private City currentCity;
	private Province currentProvince;
	private ProvinceParse parse;
	Context context;

	public ChangeAreaDialog(Context context) {
		super(context, R.style.MyProgressDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_area_dialog);

		proSpinner = (Spinner) findViewById(R.id.update_area_spinner0);
		citySpinner = (Spinner) findViewById(R.id.update_area_spinner1);
		sumbitBtn = (Button) findViewById(R.id.update_area_submit_btn);
		cancelBtn = (Button) findViewById(R.id.update_area_cancel_btn);

		parse = ProvinceParse.build(context, R.raw.province, R.raw.cities);

		// 为省份Spinner设置初始值
		ArrayAdapter<Province> provinceAdapter = new ArrayAdapter<Province>(context, R.layout.simple_spinner_item,
				android.R.id.text1, parse.getProvinces());
		proSpinner.setAdapter(provinceAdapter);
		// These defaults assume the province list has at least two entries and the second has at
		// least one city; a submit before any city selection stores that city.
		currentProvince = parse.getProvinces().get(1);
		currentCity = currentProvince.getCities().get(0);
		proSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				onProvinChange(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		// 为市级Spinner设置监听器，当选择了另外的级别时触发
		citySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// 将currentCity变量赋值为用户当前选中的地区
				currentCity = currentProvince.getCities().get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

		sumbitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RoleInfo.area = currentCity.toString();
				RoleInfoDialog.isChange = true;
				ChangeAreaDialog.this.dismiss();
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				ChangeAreaDialog.this.dismiss();
			}
		});
	}

	/**
	 * Runs on each province selection and swaps the city list for the chosen province; currentCity
	 * keeps its old value until the city spinner reports a selection from the new list.
	 */
	public void onProvinChange(int position) {
		// 将currentProvince赋值为用户当前选中的省份
		currentProvince = parse.getProvinces().get(position);
		// 为地区Spinner准备适配器
		ArrayAdapter<City> cityAdapter = new ArrayAdapter<City>(context, R.layout.simple_spinner_item,
				android.R.id.text1, currentProvince.getCities());
		citySpinner.setAdapter(cityAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returning false for every key without calling super bypasses the Dialog's own key
		// handling, so the back key does not dismiss this dialog through that path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return false;
	}
}

/*
 * Shows the player's profile as a dialog built from draw modules. The background's finish callback
 * draws the static UserInfo fields: score, gold, name, sex, title, hobby, phone, masked email and
 * a wrapped signature. It also draws the birthday and the age and star sign worked out from it.
 * The head bitmap and invisible rectangle hotspots open editing dialogs on touch release. UserInfo
 * values are read each time finish runs, so a child dialog's changes appear once the background is
 * drawn again. The close button dismisses the dialog.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.dao.UserDao;
import com.lannevo.wdtx.dialog.SelectBirthDayDialog;
import com.lannevo.wdtx.dialog.SelectChengHaoDialog;
import com.lannevo.wdtx.dialog.SelectEnjoyTypeDialog;
import com.lannevo.wdtx.dialog.SelectHeadDialog;
import com.lannevo.wdtx.dialog.SelectSexDialog;
import com.lannevo.wdtx.dialog.UdpateRoleNameDialog;
import com.lannevo.wdtx.entity.UserInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class UserInfoDialog extends BaseDialog {
	UserDao ud;
	/**
	 * Set just before each UdpateRoleNameDialog is built, to tell it which field to edit: 1 name,
	 * 2 signature, 3 phone, 4 email.
	 */
	int select_type;
	Bitmap head;
	SimpleDateFormat sdf;

	public UserInfoDialog(BaseActivity activity,SimpleDrawEngine engine, Paint paint) {
		super(activity, engine, paint, true);
	}



	@Override
	public void init(final ArrayList<Module> dialogModule, Object... objs) {
		// Matches birthday strings such as "2012-12-10"; any other shape makes parse throw, which
		// the empty catch below absorbs.
		sdf = new SimpleDateFormat("yyyy-MM-dd");
		Bitmap bg = readBitMap("roledata_background.png");
		// Centres the background on a 1204x768 design canvas; a 904-wide bitmap gives x =
		// (1204-904)>>1 = 150. Draw positions are offsets from x/y scaled by revise_x/revise_y.
		BitmapModule bg_module = new BitmapModule(bg, (1204 - bg.getWidth()) >> 1, (768 - bg.getHeight()) >> 1, paint) {
			@Override
			public void finish(Canvas canvas) {
				paint.setTextSize(30*revise_x);
				canvas.drawText(UserInfo.score+"", (x+700)*revise_x, (y+100)*revise_y, paint);//游戏积分
				canvas.drawText(UserInfo.gold+"", (x+700)*revise_x, (y+164)*revise_y, paint);//金币
				canvas.drawText(UserInfo.nickName+"", (x+48)*revise_x, (y+340)*revise_y, paint);//用户名
				canvas.drawText(UserInfo.sex==0?"女":"男", (x+277)*revise_x, (y+340)*revise_y, paint);//性别
				// Appending "" turns a null honour into "null", so the placeholder appears only
				// for an empty string.
				canvas.drawText((UserInfo.honour+"").equals("") ? "请选择.." : UserInfo.honour+"", (x+411)*revise_x, (y+340)*revise_y, paint);//称号
				canvas.drawText(UserInfo.hobby+"", (x+230)*revise_x, (y+500)*revise_y, paint);//爱好
				canvas.drawText(UserInfo.phoneNumber+"", (x+230)*revise_x, (y+565)*revise_y, paint);//电话
				String email = UserInfo.eMail==null?"" : UserInfo.eMail.replaceAll("(.{1,4}).*(@.*)", "$1****$2");
				canvas.drawText(email+"", (x+230)*revise_x, (y+630)*revise_y, paint);//邮箱
				if(UserInfo.idiograph!=null){
					int len = UserInfo.idiograph.length();
					// Signatures of ten characters or fewer take one centred line at y+188. Longer
					// ones split over y+162 and y+208. Above twenty characters the second line
					// shows characters 10 to 18 plus "...", so a 25-character text loses its last
					// six.
					if(len>10){
						canvas.drawText(UserInfo.idiograph.substring(0, 10), (x+216)*revise_x, (y+162)*revise_y, paint);//个性签名
						if(len>20){
							canvas.drawText(UserInfo.idiograph.substring(10, 19) + "...", (x+216)*revise_x, (y+208)*revise_y, paint);//个性签名
						}else{
							canvas.drawText(UserInfo.idiograph.substring(10, len) , (x+216)*revise_x, (y+208)*revise_y, paint);//个性签名
						}
					}else {
						canvas.drawText(UserInfo.idiograph , (x+216)*revise_x, (y+188)*revise_y, paint);//个性签名
					}
				}
				try{
					if(!StringUtil.isEmpty(UserInfo.birthday)){
						// The birthday is drawn at size 25 and the size goes back to 30 for age
						// and sign. A parse failure skips both of those but leaves the birthday
						// text drawn.
						paint.setTextSize(25*revise_x);	
						if(UserInfo.birthday == null){
							UserInfo.birthday = "2012-12-10";
						}
						canvas.drawText(UserInfo.birthday+"", (x+50)*revise_x, (y+435)*revise_y, paint);//生日
						paint.setTextSize(30*revise_x);						
						Date birthday = sdf.parse(UserInfo.birthday);
						String age = "";
						if(birthday != null){
							age = getAge(birthday);
						}
						canvas.drawText(age, (x+275)*revise_x, (y+438)*revise_y, paint);//年龄
						String xingzuo = "";
						if(birthday != null){
							xingzuo = getConstellation(birthday);
						}
						canvas.drawText(xingzuo, (x+411)*revise_x, (y+438)*revise_y, paint);//星座
					}
				}catch (Exception e) {
					
				}
				// The paint is shared with every module, so its text size and other settings
				// return to defaults before the next module draws.
				paint.reset();
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(bg_module);//游戏数据背景
		//加载玩家头像
		head = readBitMap("info_gameing_winHead"+UserInfo.headPicture()+".png");
		// Placed at a fixed offset inside the background. A tap passes this module to
		// SelectHeadDialog.
		BitmapModule head_module = new BitmapModule(head, bg_module.x+20, bg_module.y+15, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new SelectHeadDialog(activity, this).show();
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(head_module);//头像
		// Each hotspot is a rectangle in design coordinates relative to the background. init
		// zeroes the paint alpha and finish restores 255, so anything painted between them is
		// transparent and only the touch area remains.
		RectModule ig_rect = new RectModule(bg_module.x + 200, bg_module.y + 123, bg_module.x + 543, bg_module.y + 230,paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				select_type = 2;
				UdpateRoleNameDialog urnd = new UdpateRoleNameDialog(activity,select_type);
				urnd.show();
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}
			


			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(ig_rect);//个性签名
		// Covers the drawn sex text; the edit goes through SelectSexDialog rather than the text
		// dialog.
		RectModule sex_rect = new RectModule(bg_module.x + 220, bg_module.y + 305, bg_module.x + 363, bg_module.y + 348,paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new SelectSexDialog(activity).show();
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(sex_rect);//性别
		// Covers the birthday text at x+41..184; SelectBirthDayDialog edits it, and age and sign
		// follow from the new value.
		RectModule birthday_rect = new RectModule(bg_module.x + 41, bg_module.y + 403, bg_module.x + 184, bg_module.y + 446,paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new SelectBirthDayDialog(activity).show();
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(birthday_rect);//出生日期
		RectModule hobby_rect = new RectModule(bg_module.x + 220, bg_module.y + 465, bg_module.x + 488, bg_module.y + 508,paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new SelectEnjoyTypeDialog(activity).show();
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(hobby_rect);//喜欢
		RectModule name_rect = new RectModule(bg_module.x + 41, bg_module.y + 305, bg_module.x + 184, bg_module.y + 345,paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				select_type = 1;
				UdpateRoleNameDialog urnd = new UdpateRoleNameDialog(activity,select_type);
				urnd.show();

			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(name_rect);//名字
		RectModule call_rect = new RectModule(bg_module.x + 400, bg_module.y + 305, bg_module.x + 538, bg_module.y + 345,paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new SelectChengHaoDialog(activity).show();

			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(call_rect);//称谓
		RectModule phone_rect = new RectModule(bg_module.x + 220, bg_module.y + 530, bg_module.x + 488, bg_module.y + 573,paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				select_type = 3;
				UdpateRoleNameDialog urnd = new UdpateRoleNameDialog(activity,select_type);
				urnd.show();
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(phone_rect);//电话号码
		RectModule email_rect = new RectModule(bg_module.x + 220, bg_module.y + 595, bg_module.x + 543, bg_module.y + 638,paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				select_type = 4;
				UdpateRoleNameDialog urnd = new UdpateRoleNameDialog(activity,select_type);
				urnd.show();
			}

			@Override
			public void init(Canvas canvas) {
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				paint.setAlpha(255);
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(email_rect);//邮箱
		
		Bitmap close_btn =  readBitMap("close_btn.png");
		// Sits 850 right of the background origin and 10 above it, so it overhangs the top edge.
		BitmapModule close_module = new BitmapModule(close_btn, bg_module.x+850, bg_module.y-10, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				close();
				
			}

			@Override
			public Integer getOrder() {
				return order;
			}
		};
		dialogModule.add(close_module);//关闭
	}
	
	 /** 
     * 根据生日计算年龄 
     *  
     */  
    private String getAge(Date time) {  
        // Date.getYear counts from 1900 on both sides, so the difference is the plain year gap.
        Date d = new Date();  
        int year = d.getYear() - time.getYear();  
        // Takes one year off when this year's birthday has not come yet. Born month 5 day 20 with
        // today at month 5 day 10 drops the count by one; day 20 or later keeps it.
        if(d.getMonth()<time.getMonth()){  
            year--;  
        }else{  
            if (d.getMonth() == time.getMonth()){  
                if(d.getDate()<time.getDate()){  
                    year--;  
                }  
            }  
            
        }
        // A birthday in the future gives a negative gap, shown as "0". Any gap over 100 shows the
        // fixed string instead of a number.
        if(year<0){
        	return "0";
        }else if(year>100){
        	return "老妖";
        }
        return year+"";  
    }  
    
    private String getConstellation(Date time) {  
        // Index 0 is January; each edge day is the first day of the sign named at the same index.
        // Before that day the date belongs to the previous index.
        String[] constellationArr = {"水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "魔羯座"};  
        int[] constellationEdgeDay = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};  
        int month = time.getMonth();
        int day = time.getDate();
        // getMonth is zero-based. January 10 gives month 0 and diff -10, so month becomes -1 and
        // wraps to index 11. March 21 gives month 2 and diff 0, so it keeps index 2.
        int dateDiff = day - constellationEdgeDay[month];
        if(dateDiff<0){
        	month--;
        }
        return month >= 0 ? constellationArr[month] : constellationArr[11];  
    }  


}

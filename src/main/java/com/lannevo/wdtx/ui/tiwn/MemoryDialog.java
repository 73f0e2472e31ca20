/*
 * Runs one topic of a ten-topic memory quiz in two phases. MemoryDialog picks one of three topic
 * kinds at random, generates its data and shows it for about three seconds, then closes itself and
 * opens the matching answer dialog. InputNumDialog has the player rebuild a six-digit number by
 * tapping digit options; ChangeNumDialog shows that number with one digit replaced by a new digit
 * and asks which option holds it; ColorDialog asks for the option whose color bitmap shares the
 * shown bitmap's row. The generated state (titleNum, item, answer, text_index) lives in the outer
 * instance and is read by the inner dialogs, while the topic counter and the option and judgement
 * indexes are static and outlive each instance. Each answer updates the static totals in
 * BrainTesterUI, and after a 500 ms pause a fresh MemoryDialog starts the next topic, until the
 * tenth answer opens BrainTesterUI.PartEndDialog instead.
 */
package com.lannevo.wdtx.ui.tiwn;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.view.BaseDialog;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.RectModule;
import com.lannevo.game.frame.view.SimpleDrawEngine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

/**
 * Question phase of a topic. It also holds the state the three inner answer dialogs read and
 * write, since they are inner classes bound to this instance.
 */
public class MemoryDialog extends BaseDialog {
	Bitmap back;
	/**
	 * Digit images indexed by digit value, used to draw titleNum; close recycles them.
	 */
	Bitmap[] textBmp;
	/**
	 * 4x4 table loaded only for topic type 2, so it stays null otherwise and close touches it only
	 * in that case.
	 */
	Bitmap[][] colorTextBmp;
	/**
	 * Whole seconds counted during the answer phase. A module of the answer dialog advances it by
	 * at most one per frame, once more than 1000 ms have passed since time, so slow frames make it
	 * lag real time.
	 */
	int sc_time = 0;
	
	/**
	 * 0 asks to re-enter the number, 1 to find the changed digit, 2 is the color question. Being
	 * static, it holds the value set by the latest init.
	 */
	static int topicType;// 题目类型
	/**
	 * Incremented by each init, so it numbers the topic on screen. An answer given while it is 10
	 * or more goes to the end dialog, and both that path and the back button set it to 0.
	 */
	static int currentTopicCount = 0;//当前总体题目数量
	/**
	 * Used only to draw the total on the counter; the end test compares against the literal 10.
	 */
	int totalTopicCount = 10;
	/**
	 * Values of options A to D. For types 0 and 1 these are digits that index the digit images;
	 * for type 2 they are rows of the color table.
	 */
	int[] item;
	/**
	 * Counter digits 0-9 at their own index, plus the separator at index 10. Each inner dialog
	 * reloads this same field in its init, so the array always belongs to whichever dialog loaded
	 * it last, and that dialog recycles it.
	 */
	Bitmap[] rightNum;
//	判断是否交互中
	boolean judgeIng;
//	保存生成的数字
	StringBuffer tempNum;
	/**
	 * The number shown in the question. For type 1, changeNum refers to this same buffer, so
	 * replacing a digit there also changes this one.
	 */
	StringBuffer titleNum;
	/**
	 * Digits the player has tapped in InputNumDialog; addString caps it at six.
	 */
	StringBuffer inputNum;
	/**
	 * Set by getChangeString to the titleNum buffer itself, not to a copy.
	 */
	StringBuffer changeNum;
//	保存选项的值
	static int optionsIndex;
	/**
	 * -1 before an answer, 0 right, 1 wrong; it is used directly as the index into judgeBmp.
	 */
	static int judgeIndex;
//	保存六位数字
	int[] tempSix;
	/**
	 * Progress counters of the retrying generators. As fields they let a recursive retry resume at
	 * the current slot, and each generator sets its counter back to 0 once it finishes.
	 */
	int fourIndex = 0;
	int sixIndex = 0;
	int itemIndex = 0;
	int position = 0;
	int checkIndex = 0;
	/**
	 * Buffer that getItemChange fills and returns, which then becomes item for type 1.
	 */
	int[] temp;
	/**
	 * For type 1 the digit written into the number; for type 2 the row of the shown color bitmap.
	 * The right option is the one whose item value equals it.
	 */
	int answer;
	/**
	 * Column of the color table shared by the question bitmap and all four option bitmaps;
	 * getColorTopic keeps it different from answer.
	 */
	int text_index;
	/**
	 * Start of the current timing window: first the 3000 ms question display, then each one-second
	 * tick of sc_time in the answer phase.
	 */
	long time;
	/**
	 * True from a press on an option until its release (or, in ColorDialog, a move). The pressed
	 * option draws its highlight only while this holds.
	 */
	static boolean isClick;
	/**
	 * Time of the answer that completed the topic; the next topic starts once more than 500 ms
	 * have passed since then.
	 */
	long intervalTime;
	/**
	 * Set when an answer completes a topic before the tenth; the answer dialog's interval method
	 * acts only while it is true.
	 */
	boolean isInterval;
	boolean isOpen;
	/**
	 * Position in titleNum that getChangeString replaces.
	 */
	int index;
	SharedPreferences sp;
	public MemoryDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint, boolean lock) {
		super(activity, engine, paint, lock);
	}

	/**
	 * Allocates the buffers before the switch, because the generators write into item, tempNum,
	 * tempSix and temp. Item must be a fresh zeroed array on every call.
	 */
	@Override
	public void init(final ArrayList<Module> dialogModule, Object... objs) {
		// The indexes are static, so they are cleared here; otherwise the answer dialog would
		// start with the mark and highlight of the previous topic.
		judgeIndex = -1;
		optionsIndex = -1;
		isInterval = false;
		// Counted before anything is drawn, so the first topic of a round shows as 1.
		currentTopicCount++;
		item = new int[4];
		// Eleven slots: ten digits plus the separator that goes between the current count and the
		// total.
		rightNum = new Bitmap[11];
		for (int i = 0; i < 10; i++) {
			rightNum[i] = readBitMap("white_number_"+i+".png");
		}
		rightNum[10] = readBitMap("white_g.png");
		textBmp =new Bitmap[10];
		 tempNum = new StringBuffer("");
		 tempSix = new int[6];
		 temp = new int[4];
		//加载题目数字图片
		for (int i = 0; i < textBmp.length; i++) {
			textBmp[i] = readBitMap("brain_"+i+".png");
		}
		
		// Uniform over 0, 1 and 2.
		topicType = getRandomNumber(3);
		switch (topicType) {
		case 0:
			// titleNum receives four distinct digits followed by two repeats of them. Item ends up
			// holding those four digits in ascending order, as the options.
			getSixNumber();
			break;
		case 1:
			// Six distinct digits with a nonzero first digit. getSixRandom built them in tempNum,
			// which is emptied once its text has been copied into titleNum.
			titleNum = new StringBuffer(getSixRandom());
			tempNum.setLength(0);
			 // The four options are distinct digits taken from titleNum. This replaces the array
			 // allocated above with temp.
			 item = getItemChange();
			break;
		case 2:
			// Loaded only for this type, which is why close recycles the table only when topicType
			// is 2.
			colorTextBmp = new Bitmap[4][4];
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					colorTextBmp[i][j] = readBitMap("color_"+i+""+j+".png");
				}
			}
			// Chooses text_index, a shuffled item and an answer different from text_index.
			getColorTopic();
			break;
		}
		//加载总题目背景图片
		time = System.currentTimeMillis();
		// This module also times the question display, since it is drawn for as long as the
		// question is shown.
		Bitmap leftPart = readBitMap("brain_left_part_2.png");
		BitmapModule leftPartModule = new BitmapModule(leftPart, 63, 52,
				paint) {
			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void init(Canvas canvas) {
				super.init(canvas);
				// The handover happens on the first call of this init that comes more than 3000 ms
				// after init set time, so the question shows for at least three seconds.
				if(time + 3000 < System.currentTimeMillis()){
					// Closes this dialog and builds the answer dialog that matches the type chosen
					// above.
					toAnotherDialog(topicType);
				}
			}

		};

		dialogModule.add(leftPartModule);
		Bitmap topicCount = readBitMap("brain_topic_count.png");
		BitmapModule topicCountModule = new BitmapModule(topicCount, 888, 52,
				paint) {
			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				// The count drawn is capped at 15, so at most two digits appear. For example,
				// count 7 gives len 1, drawn at width+1020; count 10 gives len 2, with the digits
				// at 1030 and at 1030+(width-12).
				int len =(""+(currentTopicCount>15?15:currentTopicCount)).length();
				//显示当前题目数
				for (int i = 0; i < len; i++) {
					 // Each character of the count's decimal text is parsed back into its digit,
					 // which indexes rightNum.
					 Bitmap bitmap = rightNum[Integer.parseInt(""+(""+(currentTopicCount>15?15:currentTopicCount)).charAt(i))];
					canvas.drawBitmap(bitmap, null, createAdaptiveRect(
							bitmap, len==1?bitmap.getWidth()+1020:(bitmap.getWidth()-12)*i+1030,73),
							paint);
				}
				//显示总题目数
				canvas.drawBitmap(rightNum[10], null, createAdaptiveRect(
						rightNum[10], 1087, 73),
						paint);
				
				// totalTopicCount is 10, so this draws 1 and then 0, starting at x 1095 and
				// stepping width-12 to the right.
				int len1 =(""+totalTopicCount).length();
				for (int i = 0; i < len1; i++) {
					 Bitmap bitmap = rightNum[Integer.parseInt(""+(""+totalTopicCount).charAt(i))];
					canvas.drawBitmap(bitmap, null, createAdaptiveRect(
							bitmap, (bitmap.getWidth()-12)*i+1095,73),
							paint);
				}
			}
		};
		dialogModule.add(topicCountModule);
		//加载题目信息背景图
		beginTitle = new Bitmap[2];
		beginTitle[1] = readBitMap("brain_color_title.png");
		beginTitle[0] = readBitMap("brain_title_remeNum.png");
		// The rectangle is centred on the 1204-wide layout: a 600-wide title spans x 302 to 902,
		// with its top at 204.
		RectModule titleModule = new RectModule((1204 - beginTitle[0].getWidth()) >> 1, 204,((1204 - beginTitle[0].getWidth()) >> 1) + beginTitle[0].getWidth(),beginTitle[0].getHeight() + 204,
				paint) {
			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void init(Canvas canvas) {
				super.init(canvas);
				// Alpha is set to 0 after super.init, and finish sets it back to 255 before
				// drawing the title. The paint object is shared by every module of this dialog, so
				// the later modules also draw opaque.
				paint.setAlpha(0);
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				paint.setAlpha(255);
				// Both title images are drawn into the rectangle sized from beginTitle[0]; only
				// the image chosen depends on the topic type.
				canvas.drawBitmap(topicType==2?beginTitle[1]:beginTitle[0], null, createAdaptiveRect(beginTitle[0],(1204 - beginTitle[0].getWidth()) >> 1,204),
						paint);

			}
		};
		dialogModule.add(titleModule);
		//题目背景图
		Bitmap bgBmp = readBitMap("brain_topic_bg_1.png");
		// For types 0 and 1 this draws the number, and for type 2 the single color bitmap, on top
		// of the background.
		final BitmapModule bgModule = new BitmapModule(bgBmp, (1204 - bgBmp.getWidth()) >> 1,300,paint) {
			@Override
			public Integer getOrder() {
				return order;
			}

			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				switch (topicType) {
				case 0:case 1://记数字和变一个数字
					//显示题目数字
					int len0 = titleNum.toString().length();
					for (int i = 0; i < len0; i++) {
						Bitmap bitmap =  textBmp[Integer.parseInt(""+
								(""+titleNum.toString()).charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap,((1204- bitmap.getWidth()*6)>>1) + i*40,
								90f+300),
								paint);
					}
					break;
				case 2://颜色数字
					// The question bitmap is row answer, column text_index; each option later
					// shows row item[k] in the same column.
					canvas.drawBitmap(colorTextBmp[answer][text_index], null, createAdaptiveRect(
							colorTextBmp[answer][text_index],
							543,
							82f+300),
							paint);
					break;
				}
			}
		
		};
		dialogModule.add(bgModule);
		//加载返回按钮图片
		back = readBitMap("return.png");
		BitmapModule backModule = new BitmapModule(back, 1204 - back.getWidth()
				- 5, 768 - back.getHeight() - 5, paint) {
			// Leaving mid-round resets the topic counter and clears the BrainTesterUI totals
			// before the confirmation dialog opens and this one closes.
			@Override
			protected void onKeyUp(MotionEvent event) {
				MusicPlayer.Play_yx(3);
				currentTopicCount = 0;
				BrainTesterUI.clearConstant();
				new BackSureDialog(activity, engine, paint);
				close();

			}
		};
		dialogModule.add(backModule);
		
	}
	
	/**
	 * 生成六位题目数字：四个不同数字后再追加其中两个
	 */
	private void getSixNumber() {
		//清空titleNum
		titleNum = new StringBuffer("");
		// Example: draws 7, 2, 9, 0 give fourStr "7290", and indexes 1 and 3 then make titleNum
		// "729020". The two indexes are drawn independently, so the same digit can be repeated
		// twice.
		String fourStr = getFourNumber();
		titleNum.append(fourStr);
		// getFourNumber built fourStr in tempNum, which is emptied once its text has been copied.
		tempNum.setLength(0);
		int firstIndex = getRandomNumber(4);
		int secondIndex = getRandomNumber(4);
		titleNum.append(fourStr.charAt(firstIndex));
		titleNum.append(fourStr.charAt(secondIndex));
	}
	
	/**
	 * 获取四个不同数字,未经过排序
	 * @return
	 */
	private String getFourNumber() {
		//获取四个不同随机数
		while(fourIndex < 4){
			// Progress lives in the field fourIndex and in tempNum. After a duplicate, the
			// recursive call redraws only the current slot and keeps the digits already appended.
			// fourIndex goes back to 0 only once all four are found. Slots not yet filled still
			// hold 0 from init, so 0 can only be drawn into the last slot.
			item[fourIndex] = getRandomNumber(10);
			// Each new digit is compared with all four slots, so a match in any slot other than
			// its own causes a retry.
			for (int j = 0; j < 4; j++) {
				if(fourIndex!=j){
					if(item[fourIndex] == item[j]){
						return getFourNumber();
					}
				}
			}
			// Only accepted digits are appended, so tempNum keeps the order they were drawn in,
			// while item is sorted afterwards.
			tempNum.append(item[fourIndex]);
			fourIndex++;
		}
		// Reset only after all four slots are filled, so the next call starts from slot 0.
		fourIndex = 0;
		//返回随机生成的四个数字
		Arrays.sort(item);
		return tempNum.toString(); 
	}
	
	/**
	 * 获取6个不同的数字
	 * @return
	 */
	private String getSixRandom() {
		// Same scheme as getFourNumber, using sixIndex and tempSix: a retry redraws only the
		// current slot. A leading 0 is rejected outright, and unfilled slots still hold 0, so 0 can
		// only land in the sixth place. All six digits are distinct.
		while(sixIndex < 6){
			// Each pass draws the digit for slot sixIndex; the checks below decide whether that
			// slot is kept or redrawn.
			tempSix[sixIndex] = getRandomNumber(10);
			//判断第一位数字是否为0
			if(tempSix[0] == 0){
				return getSixRandom();
			}
			for (int j = 0; j < tempSix.length; j++) {
				if(sixIndex!=j){
					if(tempSix[sixIndex] == tempSix[j]){
						return getSixRandom();
					}
				}
			}
			tempNum.append(tempSix[sixIndex]);
			sixIndex++;
		}
		// Reset after the sixth digit, so the next call starts again from slot 0.
		sixIndex = 0;
		// The accumulated digits, for example "381590": six distinct digits with 0 allowed only in
		// the last place.
		return tempNum.toString();
	}
	
	/**
	 * 从六位数中随机选出4个不同的数字作为选项
	 * @return
	 */
	private int[] getItemChange() {
		//获取四个不同随机数
		while(itemIndex < 4){
			// Options are digits picked from random positions of the number. Its six digits are
			// distinct, so distinct values mean distinct positions. itemIndex keeps the progress
			// across retries. The returned array is temp itself, so item and temp are the same
			// array afterwards.
			position = getRandomNumber(6);
			// The character at the drawn position is parsed back into its digit; for example,
			// position 2 of "381590" gives 1.
			temp[itemIndex] = Integer.parseInt("" + titleNum.charAt(position)); 
			for (int i = 0; i < 4; i++) {
				if(itemIndex!=i){
					if(temp[itemIndex] == temp[i]){
						return getItemChange();
					}
				}
			}
			itemIndex++;
		}
		itemIndex = 0;
		//返回随机生成的四个数字
		return temp; 
	}
	
	/**
	 * 比较输入数和理论答案
	 * @param str
	 * @return
	 */
	private boolean checkString(String str) {
		// A length mismatch returns false at once; otherwise the first differing character ends
		// the check. For example, "729021" against "729020" fails at index 5.
		if(str.length() == titleNum.length()){
			for (int i = 0; i < str.length(); i++) {
				if(!(""+str.charAt(i)).equals((""+titleNum.charAt(i)))){
					return false;
				}
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 持续向新数中添加数字
	 * @param item
	 */
	private void addString(int item) {
		// Taps after the sixth digit are ignored, so the entry never grows longer than the
		// six-digit titleNum.
		if(inputNum.length() < 6){
			inputNum.append(item);
		}
	}
	
	/**
	 * 改变六位数中的一位数字
	 */
	private void getChangeString() {
		//随机改变哪位
		index = this.getRandomNumber(6);
		//随机产生一个数来改变
		int newNumber = this.getRandomNumber(10);
		// The index and the digit are both drawn first, and both are drawn again if a retry
		// happens.
		changeNum = titleNum;
		//判断新的数字是否与其他数字相同
		while(checkIndex < 6 ){
			// On a match, checkIndex is reset and the method starts over, drawing both a new
			// position and a new digit. After a clean pass checkIndex stays at 6; each topic builds
			// a new MemoryDialog, whose checkIndex starts at 0.
			if((""+newNumber).equals(""+titleNum.charAt(checkIndex))){
				// Resetting before the recursive call lets the new attempt scan all six digits
				// again.
				checkIndex = 0;
				getChangeString();
				return;
			}
			// Only a digit absent from all six places passes the scan; since the six digits are
			// distinct, four values are possible.
			checkIndex++;
		}changeNum.replace(index, index+1, ""+newNumber);
		//判断是否是0
		if(!"0".equals(changeNum.charAt(0))){
			// The scan admits only a digit absent from the original number, while every option
			// came from that number, so answer never matches an option and ishave stays false.
			// Example: 381590 with 7 written at index 2 becomes 387590, and options [5,3,9,8]
			// become, say, [5,7,9,8].
			answer = newNumber;
			//判断正确答案是否已经存在
			boolean ishave = false;
			for (int i = 0; i < 4; i++) {
				if(item[i] == answer){
					ishave = true;
					break;
				}
			}
			if(!ishave){
				//随机在一个正确答案
				item[this.getRandomNumber(4)] = answer;//因为有四个答案
			}
			
		}else{
			getChangeString();
			return;
		}
	}

	/**
	 * Lock per outer instance: once it is set, the option handlers ignore further presses. Each
	 * topic is a new MemoryDialog whose isTouch starts false, so ChangeNumDialog and ColorDialog
	 * never clear it themselves.
	 */
	boolean isTouch;
	/**
	 * Answer phase for type 1. It shows the altered number and four digit options, and a single
	 * tap decides the topic.
	 */
	class ChangeNumDialog extends BaseDialog{
		Bitmap[] textBmp2,itemBmp1, judgeBmp;

		public ChangeNumDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean lock) {
			super(activity, engine, paint, lock);
		}

		/**
		 * getChangeString runs here, after the question phase has shown the original, so the
		 * change first appears in this dialog.
		 */
		@Override
		public void init(final ArrayList<Module> dialogModule, Object... objs) {
			//加载
			getChangeString();
			isClick = false;
			// Restarting time and sc_time makes the counted seconds cover only this answer phase.
			time = System.currentTimeMillis();
			sc_time = 0;
			itemBmp1 = new Bitmap[4];
			for (int i = 0; i < itemBmp1.length; i++) {
				itemBmp1[i] = readBitMap("brain_sel_"+i+".png");
			}
			//判断对错
			judgeBmp = new Bitmap[2];
			for (int i = 0; i < judgeBmp.length; i++) {
				judgeBmp[i] = readBitMap("brain_judge_"+i+".png");
			}
			textBmp2 = new Bitmap[10];
			for (int i = 0; i < textBmp2.length; i++) {
				textBmp2[i] = readBitMap("brain_"+i+".png");
			}
			
			// Reloaded into the outer field. The question phase recycled its own array in close
			// before this dialog was built.
			rightNum = new Bitmap[11];
			for (int i = 0; i < 10; i++) {
				rightNum[i] = readBitMap("white_number_"+i+".png");
			}
			rightNum[10] = readBitMap("white_g.png");
			//加载总题目背景图片
			Bitmap leftPart = readBitMap("brain_left_part_2.png");
			BitmapModule leftPartModule = new BitmapModule(leftPart, 63, 52,
					paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void init(Canvas canvas) {
					super.init(canvas);
				}

			};

			dialogModule.add(leftPartModule);
			Bitmap topicCount = readBitMap("brain_topic_count.png");
			BitmapModule topicCountModule = new BitmapModule(topicCount, 888, 52,
					paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					int len =(""+(currentTopicCount>15?15:currentTopicCount)).length();
					//显示当前题目数
					for (int i = 0; i < len; i++) {
						 Bitmap bitmap = rightNum[Integer.parseInt(""+(""+(currentTopicCount>15?15:currentTopicCount)).charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap, len==1?bitmap.getWidth()+1020:(bitmap.getWidth()-12)*i+1030,73),
								paint);
					}
					//显示总题目数
					canvas.drawBitmap(rightNum[10], null, createAdaptiveRect(
							rightNum[10], 1087, 73),
							paint);
					
					int len1 =(""+totalTopicCount).length();
					for (int i = 0; i < len1; i++) {
						 Bitmap bitmap = rightNum[Integer.parseInt(""+(""+totalTopicCount).charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap, (bitmap.getWidth()-12)*i+1095,73),
								paint);
					}
				}
			};
			dialogModule.add(topicCountModule);
			final Bitmap title = readBitMap("brain_title_change_num.png");
			BitmapModule titleModule = new BitmapModule(title,180,142,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				

			};
			dialogModule.add(titleModule);
			Bitmap bg = readBitMap("brain_topic_bg.png");
			final BitmapModule bgModule = new BitmapModule(bg,180,238,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}
				
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					// Ticks once per frame at most. For example, with frames 16 ms apart, sc_time
					// rises roughly every 1016 ms, so it tracks whole seconds only approximately.
					if(time + 1000 < System.currentTimeMillis()){
						time = System.currentTimeMillis();sc_time ++;
					}
					//显示题目数字
					int len0 = changeNum.toString().length();
					for (int i = 0; i < len0; i++) {
						Bitmap bitmap =  textBmp2[Integer.parseInt(""+
								(changeNum.toString()).charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap,((1204- bitmap.getWidth()*6)>>1) + i*40,
								350),
								paint);
					}
					// Once an answer is given, each frame checks whether 500 ms have passed before
					// opening the next topic; that gap keeps the right or wrong mark visible. Last,
					// as the close recycles the digits drawn above.
					interval(isInterval);
				} 
			};
			dialogModule.add(bgModule);
			Bitmap optionA = readBitMap("brain_a.png");
			BitmapModule optionAModule = new BitmapModule(optionA,120,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					// Only the first press on any option counts, because all four options of this
					// dialog test and set the same isTouch.
					if(!isTouch){
					isTouch = true;
					isClick = true;
					optionsIndex = 0;
					MusicPlayer.Play_yx(3);
					// The fast score counts only right answers given within 5 seconds and adds
					// their time; trueCorrectCount below counts every right answer.
					if(answer == item[0]  && sc_time <= 5){
						//正确答案和用时
						BrainTesterUI.correctCount ++;
						BrainTesterUI.totalTime += sc_time;
					}
					// Set to wrong first and changed to right on a match; the value picks the mark
					// drawn on the tapped option.
					judgeIndex = 1;
					if(answer == item[0]){
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}
					//切换题目
					if(currentTopicCount<10){
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime ++;
						}else{
							BrainTesterUI.trueTotalTime += sc_time;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
					}else{
						// The tenth topic adds 30 on top, so 3 seconds add 33.
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime += 1+30;
						}else{
							BrainTesterUI.trueTotalTime += sc_time+30;
						}
						// Opens the end dialog with argument 2, then resets the counter so a later
						// round starts again from 1.
						new BrainTesterUI.PartEndDialog(activity,engine,paint,false,2);
						currentTopicCount = 0;
						close();
					}
					}
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					// Releasing clears only the highlight; the answer and its mark stay.
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					// The highlight shows only while this option is both the last one tapped and
					// still held down.
					if(optionsIndex == 0 && isClick){
						canvas.drawBitmap(itemBmp1[0], null, createAdaptiveRect(
								itemBmp1[0],120,523),
								paint);
					}
						// The option's digit is drawn on every frame, whatever the press state.
						canvas.drawBitmap(textBmp2[item[0]], null, createAdaptiveRect(
								textBmp2[item[0]],(210),550+14),
								paint);
					// The mark appears only on the tapped option, since optionsIndex names it.
					if(optionsIndex == 0){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],200,541+14),
									paint);
						}else if(judgeIndex == 1){
							
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],200,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionAModule);
			Bitmap optionB = readBitMap("brain_b.png");
			// Options B to D differ from A only in their item index and positions: frames at x
			// 354, 598 and 840, digits at 447, 690 and 931, marks at 442, 685 and 926.
			BitmapModule optionBModule = new BitmapModule(optionB,354,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if(!isTouch){
					isTouch = true;
					isClick = true;
					optionsIndex = 1;
					MusicPlayer.Play_yx(3);
					if(answer == item[1]  && sc_time <= 5){
						BrainTesterUI.correctCount ++;
						BrainTesterUI.totalTime += sc_time;
					}
					judgeIndex = 1;
					if(answer == item[1]){
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}
					if(currentTopicCount<10){
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime ++;
						}else{
							BrainTesterUI.trueTotalTime += sc_time;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
					}else{
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime += 1+30;
						}else{
							BrainTesterUI.trueTotalTime += sc_time+30;
						}
						new BrainTesterUI.PartEndDialog(activity,engine,paint,false,2);
						currentTopicCount = 0;
						close();
					}
					}
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 1 && isClick){
						canvas.drawBitmap(itemBmp1[1], null, createAdaptiveRect(
								itemBmp1[1],354,523),
								paint);
					}
						canvas.drawBitmap(textBmp2[item[1]], null, createAdaptiveRect(
								textBmp2[item[1]],(447),550+14),
								paint);
					if(optionsIndex == 1){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],442,541+14),
									paint);
						}else if(judgeIndex == 1){
							
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],442,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionBModule);
			Bitmap optionC = readBitMap("brain_c.png");
			// Same scoring and timing rules as option A, applied to item[2].
			BitmapModule optionCModule = new BitmapModule(optionC,598,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if(!isTouch){
					isTouch = true;
					isClick = true;
					optionsIndex = 2;
					MusicPlayer.Play_yx(3);
					if(answer == item[2] && sc_time <= 5){
						BrainTesterUI.correctCount ++;
						BrainTesterUI.totalTime += sc_time;
					}
					judgeIndex = 1;
					if(answer == item[2]){
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}
					if(currentTopicCount<10){
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime ++;
						}else{
							BrainTesterUI.trueTotalTime += sc_time;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
					}else{
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime += 1+30;
						}else{
							BrainTesterUI.trueTotalTime += sc_time+30;
						}
						new BrainTesterUI.PartEndDialog(activity,engine,paint,false,2);
						currentTopicCount = 0;
						close();
					}
					}
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 2 && isClick){
						canvas.drawBitmap(itemBmp1[2], null, createAdaptiveRect(
								itemBmp1[2],598,523),
								paint);
					}
						canvas.drawBitmap(textBmp2[item[2]], null, createAdaptiveRect(
								textBmp2[item[2]],(690),550+14),
								paint);
					if(optionsIndex == 2){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],685,541+14),
									paint);
						}else if(judgeIndex == 1){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],685,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionCModule);
			Bitmap optionD = readBitMap("brain_d.png");
			// Same scoring and timing rules as option A, applied to item[3].
			BitmapModule optionDModule = new BitmapModule(optionD,840,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if(!isTouch){
					isTouch = true;
					isClick = true;
					optionsIndex = 3;
					MusicPlayer.Play_yx(3);
					if(answer == item[3]  && sc_time <= 5){
						BrainTesterUI.correctCount ++;
						BrainTesterUI.totalTime += sc_time;
					}
					judgeIndex = 1;
					if(answer == item[3]){
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}
					if(currentTopicCount<10){
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime ++;
						}else{
							BrainTesterUI.trueTotalTime += sc_time;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
					}else{
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime += 1+30;
						}else{
							BrainTesterUI.trueTotalTime += sc_time+30;
						}
						
						new BrainTesterUI.PartEndDialog(activity,engine,paint,false,2);
						currentTopicCount = 0;
						close();
					}
					}
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 3 && isClick){
						canvas.drawBitmap(itemBmp1[3], null, createAdaptiveRect(
								itemBmp1[3],840,523),
								paint);
					}
						canvas.drawBitmap(textBmp2[item[3]], null, createAdaptiveRect(
								textBmp2[item[3]],(931),550+14),
								paint);
					if(optionsIndex == 3){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],926,541+14),
									paint);
						}else if(judgeIndex == 1){
							
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],926,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionDModule);
			//加载返回按钮图片
			Bitmap back = readBitMap("return.png");
			// Back works as in the question phase: BrainTesterUI.clearConstant discards the totals
			// gathered so far in the round.
			BitmapModule backModule = new BitmapModule(back, 1204
					- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					currentTopicCount = 0;
					BrainTesterUI.clearConstant();
					new BackSureDialog(activity, engine, paint);
					close();

				}
			};
			dialogModule.add(backModule);
	}
		
		/**
		 * Called on every frame from the background module. Once more than 500 ms have passed
		 * since the answer, it closes this dialog and constructs the next MemoryDialog, so the
		 * mark stays visible for that long.
		 */
		private void interval(boolean isWaiting) {
			if (isWaiting) {
				if (intervalTime + 500 < System.currentTimeMillis()) {
					close();
					new MemoryDialog(activity, engine, paint, false);
					// Affects only this closing instance; the new MemoryDialog has its own
					// isInterval.
					isInterval = false;
				}
			}
		};
		
		@Override
		public void close(){
			super.close();
			for (Bitmap bitmap : textBmp2) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : judgeBmp) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : itemBmp1) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : rightNum) {
				bitmap.recycle();
			}
			rightNum[10].recycle();
		}
	}
	
	/*记数字，题目效果和交互效果唯一*/
	class InputNumDialog extends BaseDialog {
		/**
		 * InputNumDialog is the answer phase for type 0: each tap appends the tapped option's
		 * digit, and six digits make the answer.
		 */
		Bitmap[] itemBmp0;
		Bitmap[] judgeBmp;
		Bitmap[] textBmp1;

		public InputNumDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean lock) {
			super(activity, engine, paint, lock);
		}

		@Override
		public void init(final ArrayList<Module> dialogModule, Object... objs) {
			// Clearing the static indexes keeps any old mark from showing before six digits are
			// entered.
			judgeIndex = -1;
			optionsIndex = -1;
			// Lets the leftPart module score the entry only once, on the first call that sees six
			// digits.
			judgeIng = true;
			isClick = false;
			// A new empty entry for each topic; addString appends to it.
			inputNum = new StringBuffer("");
			time = System.currentTimeMillis();
			sc_time = 0;
			itemBmp0 = new Bitmap[4];
			for (int i = 0; i < itemBmp0.length; i++) {
				itemBmp0[i] = readBitMap("brain_sel_"+i+".png");
			}
			//判断对错
			judgeBmp = new Bitmap[2];
			for (int i = 0; i < judgeBmp.length; i++) {
				judgeBmp[i] = readBitMap("brain_judge_"+i+".png");
			}
			textBmp1 = new Bitmap[10];
			for (int i = 0; i < textBmp1.length; i++) {
				textBmp1[i] = readBitMap("brain_"+i+".png");
			}
			
			rightNum = new Bitmap[11];
			for (int i = 0; i < 10; i++) {
				rightNum[i] = readBitMap("white_number_"+i+".png");
			}
			rightNum[10] = readBitMap("white_g.png");
			//加载总题目背景图片
			Bitmap leftPart = readBitMap("brain_left_part_2.png");
			BitmapModule leftPartModule = new BitmapModule(leftPart, 63, 52,
					paint) {
				@Override	
				public Integer getOrder() {
					return order;
				}

				@Override
				public void init(Canvas canvas) {
					super.init(canvas);
					// Nothing happens until six digits are in. After that, each call first checks
					// the 500 ms wait, and only the first call scores the entry.
					if(inputNum.length() >= 6){
						interval(isInterval);
						//进行对比
						if(judgeIng){
							judgeIng = false;
							// Example: titleNum "729020" entered correctly at sc_time 3 counts as
							// fast and adds 3 to totalTime; entered at 7 seconds, it counts only
							// in trueCorrectCount.
							if(checkString(inputNum.toString())  && sc_time <= 5){
								BrainTesterUI.correctCount ++;
								BrainTesterUI.totalTime += sc_time;
							}
							judgeIndex = 1;
							if(checkString(inputNum.toString())){
								judgeIndex = 0;
								BrainTesterUI.trueCorrectCount++;
							}
							//切换题目
							if(currentTopicCount<10){
								if(sc_time <= 1){
									BrainTesterUI.trueTotalTime ++;
								}else{
									BrainTesterUI.trueTotalTime += sc_time;
								}
								
							}else{
								if(isInterval){
									if(intervalTime + 500 < System.currentTimeMillis()){
										isInterval = false;
										isTouch = false;
									}
								}
								if(sc_time <= 1){
									BrainTesterUI.trueTotalTime += 1+30;
								}else{
									BrainTesterUI.trueTotalTime += sc_time+30;
								}
									// On the tenth topic the end dialog opens straight away, with
									// no 500 ms pause.
									new BrainTesterUI.PartEndDialog(activity,engine,paint,false,2);
									currentTopicCount = 0;
									close();
							}
							}
					}
				}
			};

			dialogModule.add(leftPartModule);
			Bitmap topicCount = readBitMap("brain_topic_count.png");
			BitmapModule topicCountModule = new BitmapModule(topicCount, 888, 52,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					int len =(""+(currentTopicCount>15?15:currentTopicCount)).length();
					//显示当前题目数
					for (int i = 0; i < len; i++) {
						 Bitmap bitmap = rightNum[Integer.parseInt(""+(""+(currentTopicCount>15?15:currentTopicCount)).charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap, len==1?bitmap.getWidth()+1020:(bitmap.getWidth()-12)*i+1030,73),
								paint);
					}
					//显示总题目数
					canvas.drawBitmap(rightNum[10], null, createAdaptiveRect(
							rightNum[10], 1087, 73),
							paint);
					
					int len1 =(""+totalTopicCount).length();
					for (int i = 0; i < len1; i++) {
						 Bitmap bitmap = rightNum[Integer.parseInt(""+(""+totalTopicCount).charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap, (bitmap.getWidth()-12)*i+1095,73),
								paint);
					}
				}
			};
			dialogModule.add(topicCountModule);
			final Bitmap title = readBitMap("brain_title_input_num.png");
			BitmapModule titleModule = new BitmapModule(title,180,142,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				

			};
			dialogModule.add(titleModule);
			Bitmap bg = readBitMap("brain_topic_bg.png");
			final BitmapModule bgModule = new BitmapModule(bg,180,238,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					//判断时间
					if(time + 1000 < System.currentTimeMillis()){
						time = System.currentTimeMillis();sc_time ++;
					}
					// Draws the digits entered so far with the question's x spacing, so the
					// partial entry builds up from left to right.
					int len0 = inputNum.toString().length();
					for (int i = 0; i < len0; i++) {
						Bitmap bitmap =  textBmp1[Integer.parseInt(""+
								(inputNum.toString()).charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap,((1204- bitmap.getWidth()*6)>>1) + i*40,
								55f+295),
								paint);
					}
				}
			};
			dialogModule.add(bgModule);
			Bitmap optionA = readBitMap("brain_a.png");
			BitmapModule optionAModule = new BitmapModule(optionA,120,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					// isTouch stays false until six digits are in, so the same option can be
					// tapped again, as the repeated digits of a type 0 number require.
					if(!isTouch){
						isClick = true;
						optionsIndex = 0;
						MusicPlayer.Play_yx(3);
						 // Options hold the four distinct digits in ascending order, so a tap
						 // appends one of those values.
						 addString(item[0]);
						 // The sixth tap locks input and starts the 500 ms wait; the leftPart
						 // module does the scoring.
						 if(inputNum.length() >= 6){
							 isTouch = true;
							 intervalTime = System.currentTimeMillis();
								isInterval = true;
						 }
					}
										
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 0 && isClick){
						canvas.drawBitmap(itemBmp0[0], null, createAdaptiveRect(
								itemBmp0[0],120,523),
								paint);
					}
						canvas.drawBitmap(textBmp1[item[0]], null, createAdaptiveRect(
								textBmp1[item[0]],(210),550+14),
								paint);
					// judgeIndex is set only after six digits, so the mark appears on whichever
					// option made the final tap.
					if(optionsIndex == 0){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],200,541+14),
									paint);
						}else if(judgeIndex == 1){
							
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],200,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionAModule);
			Bitmap optionB = readBitMap("brain_b.png");
			BitmapModule optionBModule = new BitmapModule(optionB,354,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if(!isTouch){
						isClick = true;
						optionsIndex = 1;
						MusicPlayer.Play_yx(3);
						addString(item[1]);
						if(inputNum.length() >= 6){
							isTouch = true;
							intervalTime = System.currentTimeMillis();
							isInterval = true;
						}
					}
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 1 && isClick){
						canvas.drawBitmap(itemBmp0[1], null, createAdaptiveRect(
								itemBmp0[1],354,523),
								paint);
					}
						canvas.drawBitmap(textBmp1[item[1]], null, createAdaptiveRect(
								textBmp1[item[1]],(447),550+14),
								paint);
					if(optionsIndex == 1){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],442,541+14),
									paint);
						}else if(judgeIndex == 1){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],442,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionBModule);
			Bitmap optionC = readBitMap("brain_c.png");
			BitmapModule optionCModule = new BitmapModule(optionC,598,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if(!isTouch){
						isClick = true;
						optionsIndex = 2;
						MusicPlayer.Play_yx(3);
						addString(item[2]);
						if(inputNum.length() >= 6){
							isTouch = true;
							intervalTime = System.currentTimeMillis();
							isInterval = true;
						}
					}
					}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 2 && isClick){
						canvas.drawBitmap(itemBmp0[2], null, createAdaptiveRect(
								itemBmp0[2],598,523),
								paint);
					}
						canvas.drawBitmap(textBmp1[item[2]], null, createAdaptiveRect(
								textBmp1[item[2]],(690),550+14),
								paint);
					if(optionsIndex == 2){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],685,541+14),
									paint);
						}else if(judgeIndex == 1){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],685,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionCModule);
			Bitmap optionD = readBitMap("brain_d.png");
			BitmapModule optionDModule = new BitmapModule(optionD,840,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if(!isTouch){
						isClick = true;
						optionsIndex = 3;
						MusicPlayer.Play_yx(3);
						addString(item[3]);
						if(inputNum.length() >= 6){
							isTouch = true;
							intervalTime = System.currentTimeMillis();
							isInterval = true;
						}
					}
					}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 3 && isClick){
						canvas.drawBitmap(itemBmp0[3], null, createAdaptiveRect(
								itemBmp0[3],840,523),
								paint);
					}
						canvas.drawBitmap(textBmp1[item[3]], null, createAdaptiveRect(
								textBmp1[item[3]],(931),550+14),
								paint);
					if(optionsIndex == 3){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],926,541+14),
									paint);
						}else if(judgeIndex == 1){
							
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],926,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionDModule);
			//加载返回按钮图片
			Bitmap back = readBitMap("return.png");
			BitmapModule backModule = new BitmapModule(back, 1204
					- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					currentTopicCount = 0;
					BrainTesterUI.clearConstant();
					new BackSureDialog(activity, engine, paint);
					close();

				}
			};
			dialogModule.add(backModule);
		}
		
		/**
		 * Unlike the other two answer dialogs, it also clears isTouch, although the next topic
		 * runs in a new instance anyway.
		 */
		private void interval(boolean isWaiting) {
			if (isWaiting) {
				if (intervalTime + 500 < System.currentTimeMillis()) {
					new MemoryDialog(activity, engine, paint, false);
					close();
					isInterval = false;
					isTouch = false;
				}
			}
		};
		
		
		/**
		 * Recycles this dialog's digit, mark, highlight and counter images.
		 */
		@Override
		public void close(){
			super.close();
			for (Bitmap bitmap : textBmp1) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : judgeBmp) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : itemBmp0) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : rightNum) {
				bitmap.recycle();
			}
			rightNum[10].recycle();
		}
	}
	
	
	/*颜色脑题*/
	class ColorDialog extends BaseDialog {
		/**
		 * ColorDialog is the answer phase for type 2. Option k shows the bitmap in row item[k] and
		 * column text_index. Item is a permutation of 0-3, so exactly one option has row answer.
		 */
		Bitmap[][] colorTextBmp1;
		Bitmap[] itemBmp2;
		Bitmap[] judgeBmp;

		public ColorDialog(BaseActivity activity, SimpleDrawEngine engine,
				Paint paint, boolean lock) {
			super(activity, engine, paint, lock);
		}

		@Override
		public void init(final ArrayList<Module> dialogModule, Object... objs) {
			// This dialog does not clear judgeIndex or optionsIndex; MemoryDialog.init already
			// cleared them for this topic.
			isClick = false;
			time = System.currentTimeMillis();
			sc_time = 0;
			itemBmp2 = new Bitmap[4];
			for (int i = 0; i < itemBmp2.length; i++) {
				itemBmp2[i] = readBitMap("brain_sel_"+i+".png");
			}
			judgeBmp = new Bitmap[2];
			for (int i = 0; i < judgeBmp.length; i++) {
				judgeBmp[i] = readBitMap("brain_judge_"+i+".png");
			}
			colorTextBmp1 = new Bitmap[4][4];
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					colorTextBmp1[i][j] = readBitMap("color_"+i+""+j+".png");
				}
			}
			rightNum = new Bitmap[11];
			for (int i = 0; i < 10; i++) {
				rightNum[i] = readBitMap("white_number_"+i+".png");
			}
			rightNum[10] = readBitMap("white_g.png");
			//加载总题目背景图片
			Bitmap leftPart = readBitMap("brain_left_part_2.png");
			BitmapModule leftPartModule = new BitmapModule(leftPart, 63, 52,
					paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void init(Canvas canvas) {
					super.init(canvas);
					
				}

			};

			dialogModule.add(leftPartModule);
			Bitmap topicCount = readBitMap("brain_topic_count.png");
			BitmapModule topicCountModule = new BitmapModule(topicCount, 888, 52,
					paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					int len =(""+(currentTopicCount>15?15:currentTopicCount)).length();
					//显示当前题目数
					for (int i = 0; i < len; i++) {
						 Bitmap bitmap = rightNum[Integer.parseInt(""+(""+(currentTopicCount>15?15:currentTopicCount)).charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap, len==1?bitmap.getWidth()+1020:(bitmap.getWidth()-12)*i+1030,73),
								paint);
					}
					//显示总题目数
					canvas.drawBitmap(rightNum[10], null, createAdaptiveRect(
							rightNum[10], 1087, 73),
							paint);
					
					int len1 =(""+totalTopicCount).length();
					for (int i = 0; i < len1; i++) {
						 Bitmap bitmap = rightNum[Integer.parseInt(""+(""+totalTopicCount).charAt(i))];
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(
								bitmap, (bitmap.getWidth()-12)*i+1095,73),
								paint);
					}
				}
			};
			dialogModule.add(topicCountModule);
			final Bitmap title = readBitMap("brain_title_before_color.png");
			// 1204-title.getWidth() >> 1 parses as (1204 - width) >> 1, because subtraction binds
			// tighter than a shift, so the title is centred.
			BitmapModule titleModule = new BitmapModule(title,1204-title.getWidth() >> 1,242,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					// This dialog has no number background, so the title module ticks the seconds
					// and runs the 500 ms wait.
					if(time + 1000 < System.currentTimeMillis()){
						time = System.currentTimeMillis();sc_time ++;
					}interval(isInterval);
				}
			};
			dialogModule.add(titleModule);
			Bitmap optionA = readBitMap("brain_a.png");
			BitmapModule optionAModule = new BitmapModule(optionA,120,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					// One answer per topic, as in ChangeNumDialog; here answer is compared with
					// the row index of each option.
					if(!isTouch){
						isTouch = true;
						isClick = true;
						optionsIndex = 0;
						MusicPlayer.Play_yx(3);
						if(answer == item[0] && sc_time <= 5){
							//正确答案和用时
							BrainTesterUI.correctCount ++;
							BrainTesterUI.totalTime += sc_time;
						}
						judgeIndex = 1;
						if(answer == item[0]){
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						if(currentTopicCount<10){
							if(sc_time <= 1){
								BrainTesterUI.trueTotalTime ++;
							}else{
								BrainTesterUI.trueTotalTime += sc_time;
							}
							intervalTime = System.currentTimeMillis();
							isInterval = true;
						}else{
							if(sc_time <= 1){
								BrainTesterUI.trueTotalTime += 1+30;
							}else{
								BrainTesterUI.trueTotalTime += sc_time+30;
							}
							new BrainTesterUI.PartEndDialog(activity,engine,paint,false,2);
							currentTopicCount = 0;
							close();
						}
					}
				}
				// A move is handled like a release: super's onKeyUp runs and the highlight is
				// cleared. The answer given on the press stays.
				@Override
				protected void onMove(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 0 && isClick){
						canvas.drawBitmap(itemBmp2[0], null, createAdaptiveRect(
								itemBmp2[0],120,523),
								paint);
					}
						// Row item[0], column text_index, the same column as the question bitmap.
						canvas.drawBitmap(colorTextBmp1[item[0]][text_index], null, createAdaptiveRect(
								colorTextBmp1[text_index][0],195,550+14),
								paint);
					if(optionsIndex == 0){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],200,541+14),
									paint);
						}else if(judgeIndex == 1){
							
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],200,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionAModule);
			Bitmap optionB = readBitMap("brain_b.png");
			// Options B to D repeat A with item indexes 1 to 3 and their own x positions.
			BitmapModule optionBModule = new BitmapModule(optionB,354,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if(!isTouch){
						isTouch = true;
						isClick = true;
						optionsIndex = 1;
						MusicPlayer.Play_yx(3);
						if(answer == item[1]   && sc_time <= 5){
							//正确答案和用时
							BrainTesterUI.correctCount ++;
							BrainTesterUI.totalTime += sc_time;
						}
						judgeIndex = 1;
						if(answer == item[1]){
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						if(currentTopicCount<10){
							if(sc_time <= 1){
								BrainTesterUI.trueTotalTime ++;
							}else{
								BrainTesterUI.trueTotalTime += sc_time;
							}
							intervalTime = System.currentTimeMillis();
							isInterval = true;
						}else{
							if(sc_time <= 1){
								BrainTesterUI.trueTotalTime += 1+30;
							}else{
								BrainTesterUI.trueTotalTime += sc_time+30;
							}
							new BrainTesterUI.PartEndDialog(activity,engine,paint,false,2);
							currentTopicCount = 0;
							close();
						}
					}
				}
				@Override
				protected void onMove(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 1 && isClick){
						canvas.drawBitmap(itemBmp2[1], null, createAdaptiveRect(
								itemBmp2[1],354,523),
								paint);
					}
						canvas.drawBitmap(colorTextBmp1[item[1]][text_index], null, createAdaptiveRect(
								colorTextBmp1[text_index][1],(427),550+14),
								paint);
					if(optionsIndex == 1){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],442,541+14),
									paint);
						}else if(judgeIndex == 1){
							
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],442,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionBModule);
			Bitmap optionC = readBitMap("brain_c.png");
			BitmapModule optionCModule = new BitmapModule(optionC,598,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if(!isTouch){
					isTouch = true;
					isClick = true;
					optionsIndex = 2;
					MusicPlayer.Play_yx(3);
					if(answer == item[2] && sc_time <= 5){
						BrainTesterUI.correctCount ++;
						BrainTesterUI.totalTime += sc_time;
					}
					judgeIndex = 1;
					if(answer == item[2]){
						judgeIndex = 0;
						BrainTesterUI.trueCorrectCount++;
					}
					if(currentTopicCount<10){
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime ++;
						}else{
							BrainTesterUI.trueTotalTime += sc_time;
						}
						intervalTime = System.currentTimeMillis();
						isInterval = true;
					}else{
						if(sc_time <= 1){
							BrainTesterUI.trueTotalTime += 1+30;
						}else{
							BrainTesterUI.trueTotalTime += sc_time+30;
						}
						new BrainTesterUI.PartEndDialog(activity,engine,paint,false,2);
						currentTopicCount = 0;
						close();
					}
					}
				}
				@Override
				protected void onMove(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 2 && isClick){
						canvas.drawBitmap(itemBmp2[2], null, createAdaptiveRect(
								itemBmp2[2],598,523),
								paint);
					}
						canvas.drawBitmap(colorTextBmp1[item[2]][text_index], null, createAdaptiveRect(
								colorTextBmp1[text_index][2],(668),550+14),
								paint);
					if(optionsIndex == 2){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],685,541+14),
									paint);
						}else if(judgeIndex == 1){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],685,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionCModule);
			Bitmap optionD = readBitMap("brain_d.png");
			BitmapModule optionDModule = new BitmapModule(optionD,840,523,paint) {
				@Override
				public Integer getOrder() {
					return order;
				}

				// 记录答案
				@Override
				protected void onKeyDown(MotionEvent event) {
					super.onKeyDown(event);
					if(!isTouch){
						isTouch = true;
						isClick = true;
						optionsIndex = 3;
						MusicPlayer.Play_yx(3);
						if(answer == item[3] && sc_time <= 5){
							BrainTesterUI.correctCount ++;
							BrainTesterUI.totalTime += sc_time;
						}
						judgeIndex = 1;
						if(answer == item[3]){
							judgeIndex = 0;
							BrainTesterUI.trueCorrectCount++;
						}
						if(currentTopicCount<10){
							if(sc_time <= 1){
								BrainTesterUI.trueTotalTime ++;
							}else{
								BrainTesterUI.trueTotalTime += sc_time;
							}
							intervalTime = System.currentTimeMillis();
							isInterval = true;
						}else{
							if(sc_time <= 1){
								BrainTesterUI.trueTotalTime += 1+30;
							}else{
								BrainTesterUI.trueTotalTime += sc_time+30;
							}
							
							new BrainTesterUI.PartEndDialog(activity,engine,paint,false,2);
							currentTopicCount = 0;
							close();
						}
					}
				}
				@Override
				protected void onMove(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				//初始化
				@Override
				protected void onKeyUp(MotionEvent event) {
					super.onKeyUp(event);
					isClick = false;
				}
				@Override
				public void finish(Canvas canvas) {
					super.finish(canvas);
					if(optionsIndex == 3 && isClick){
						canvas.drawBitmap(itemBmp2[3], null, createAdaptiveRect(
								itemBmp2[3],840,523),
								paint);
					}
						canvas.drawBitmap(colorTextBmp1[item[3]][text_index], null, createAdaptiveRect(
								colorTextBmp1[text_index][3],(911),550+14),
								paint);
					if(optionsIndex == 3){
						//显示正确还是错误
						if(judgeIndex == 0){
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],926,541+14),
									paint);
						}else if(judgeIndex == 1){
							
							canvas.drawBitmap(judgeBmp[judgeIndex], null, createAdaptiveRect(
									judgeBmp[judgeIndex],926,541+14),
									paint);
						}
					}} 
			};
			dialogModule.add(optionDModule);
			//加载返回按钮图片
			Bitmap back = readBitMap("return.png");
			BitmapModule backModule = new BitmapModule(back, 1204
					- back.getWidth() - 5, 768 - back.getHeight() - 5, paint) {
				@Override
				protected void onKeyUp(MotionEvent event) {
					MusicPlayer.Play_yx(3);
					currentTopicCount = 0;
					BrainTesterUI.clearConstant();
					new BackSureDialog(activity, engine, paint);
					close();

				}
			};
			dialogModule.add(backModule);
		}


		/**
		 * The same 500 ms wait as in ChangeNumDialog: close first, then the next MemoryDialog.
		 */
		private void interval(boolean isWaiting) {
			if (isWaiting) {
				if (intervalTime + 500 < System.currentTimeMillis()) {
					close();
					new MemoryDialog(activity, engine, paint, false);
					isInterval = false;
				}
			}
		};


		@Override
		public void close(){
			super.close();
			// The full 4x4 table is recycled; this dialog always loads all sixteen images.
			for (int i = 0; i < 4; i++) {
				for (int j = 0; j < 4; j++) {
					colorTextBmp1[i][j].recycle();
				}
			}
			for (Bitmap bitmap : judgeBmp) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : itemBmp2) {
				bitmap.recycle();
			}
			for (Bitmap bitmap : rightNum) {
				bitmap.recycle();
			}
			rightNum[10].recycle();
		}
	}

	/**
	 * 获取随机数
	 * 
	 * @param max
	 *            - 产生随机数的最大范围
	 * @return 产生的随机数
	 */
	private int getRandomNumber(int max) {
		// Returns 0 to max-1 from a new Random. max must be positive, since nextInt throws for 0
		// or less.
		Random rm = new Random();
		int rNum = rm.nextInt(max);
		return rNum;
	}
	
	
	/**
	 * 在原来数组上随机生成顺序
	 * @param data
	 */
	private void randomizeInPlace(int[] data) {  
	      // Swaps each position with a random position anywhere in the array. Values are only
	      // exchanged, so [0,1,2,3] stays a permutation of 0-3, in some order.
	      Random random = new Random();  
	      int len = data.length;  
	      for (int i = 0; i < len; i++) {  
	          int pos = random.nextInt(len);  
	          int temp = data[i];  
	          data[i] = data[pos];  
	          data[pos] = temp;  
	      }  
	  }
	/**
	 * Index 0 is the title for the number topics and index 1 for the color topic; init fills both.
	 */
	Bitmap[] beginTitle;
	
	/**
	 * Each retry rebuilds item and draws text_index again, until answer differs from text_index.
	 * For example, text_index 2 with answer 2 retries, while answer 1 is kept.
	 */
	private void getColorTopic() {
		text_index = getRandomNumber(4);
		for (int i = 0; i < item.length; i++) {
			// item becomes 0, 1, 2, 3 before the shuffle, so each row appears on exactly one
			// option.
			item[i] = i;
		}
		randomizeInPlace(item);
		// Drawn independently of the shuffle; the right option is wherever this row index landed
		// in item.
		answer = getRandomNumber(4);
		if(answer == text_index){
			getColorTopic();
		}
	}
	
	 /**
	  * Recycles the question's digit images and counter digits, and the color table if init loaded
	  * it.
	  */
	 @Override
	public void close() {
		 super.close();
		for (Bitmap bitmap : textBmp) {
			bitmap.recycle();
		}
		// colorTextBmp is loaded only when init chose type 2, so the same test guards its
		// recycling; the slots are then set to null.
		if(topicType == 2){
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				colorTextBmp[i][j].recycle();
				colorTextBmp[i][j] = null;
			}
		}
		}
		for (Bitmap bitmap : rightNum) {
			bitmap.recycle();
		}
		rightNum[10].recycle();
	}

	 //根据题目类型切换到对应的答题界面
	 private void toAnotherDialog(int type) {
			// close runs before each answer dialog is built. close recycles this.rightNum, so if
			// it ran after the answer dialog had reloaded that field, it would recycle the new
			// array instead.
			switch (type) {
			case 0://记数字
				close();
				// An exception while building the answer dialog is printed and otherwise ignored,
				// after this dialog has already closed.
				try {
					new InputNumDialog(activity, engine, paint, false);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				// Type 1 goes to ChangeNumDialog, which alters titleNum in its init.
				case 1://变数字
					close();
					try {
						new ChangeNumDialog(activity, engine, paint, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				// Type 2 goes to ColorDialog, which reloads its own copy of the color table.
				case 2:
					close();
					try {
						new ColorDialog(activity, engine, paint, false);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		}
}

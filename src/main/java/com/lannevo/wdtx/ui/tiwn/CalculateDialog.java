/*
 * Runs a 15-question arithmetic quiz. Each question is an equation of two operands, an operator
 * code and a result, with one of those four slots hidden, and the player taps one of four options
 * whose value 1 to 4 fills it. init loads the bitmaps and adds modules whose finish methods draw
 * each frame; the question box's finish also counts whole seconds and, through interval, swaps in
 * the next question 500 ms after a tap. Each option's onKeyDown scores the tap into
 * BrainTesterUI's static counters and blocks further taps until that swap. getCalculateTopic and
 * getCalculateResult call each other to redraw any question whose result is fractional, negative
 * or ambiguous, and after the fifteenth answer the part-end dialog opens and close recycles the
 * bitmaps.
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
import com.lannevo.game.frame.view.SimpleDrawEngine;

import java.util.ArrayList;
import java.util.Random;

/**
 * 描述:计算
 */
public class CalculateDialog extends BaseDialog {
	/**
	 * Drawn over the tapped option, picked by judgeIndex.
	 */
	Bitmap [] judgeBmp;
	/**
	 * Pressed images for options a to d, drawn only while the tapped option is held.
	 */
	Bitmap [] itemBmp;
	/**
	 * Equation slots: first operand, operator code 1 to 4 (1 +, 2 -, 3 ×, 4 ÷ as
	 * getCalculateResult applies them), second operand, result; each draw replaces the whole
	 * array.
	 */
	int items[];
	boolean isOpen;
	/**
	 * Digits 0 to 9 sit at their own index, operator images at 10 to 13 (code + 9), 14 stands in
	 * for the hidden slot and 15 is drawn between the second operand and the result.
	 */
	Bitmap [] textBmp;
	Bitmap [] titleBmp;
	/**
	 * White digits 0 to 9 for the question counter, plus index 10 drawn between the current and
	 * total count.
	 */
	Bitmap [] rightNum;
	/**
	 * Time of the last one-second tick, set in init and by each tick in the question box's finish.
	 */
	long time;
	/**
	 * Whole seconds on the current question, reset to 0 when a new one is drawn and compared
	 * against 5 when scoring.
	 */
	int sc_time;
	/**
	 * Time of the last tap; isInterval stays true until interval draws the next question 500 ms
	 * later.
	 */
	long intervalTime;
	boolean isInterval;
	//记录答题数目
	int currentTopicCount = 1;
	//记录总题数
	int totalTopicCount = 15;
	//记录用户点击的选项(0=a,1=b,2=c,3=d)
	int optionsIndex;
	//记录判断情况 (0=正确的,1=错误的)
	int judgeIndex;
	/**
	 * Set by the first option tap and cleared only by interval, so each question takes one answer.
	 */
	boolean isTouch;
	/**
	 * True from an option's key down to its key up; only then is the pressed image drawn.
	 */
	boolean isClick;
	/**
	 * Correct option value 1 to 4; option a matches 1 through option d matching 4.
	 */
	int answer;
	/**
	 * Which of the four item slots is hidden, 0 to 3; static, so it is shared by all instances.
	 */
	static int goneIndex = 0;
	/**
	 * Written by getCalculateResult; a nested redraw overwrites it before the outer call returns.
	 */
	float result;
	SharedPreferences sp;
	public CalculateDialog(BaseActivity activity, SimpleDrawEngine engine,
			Paint paint, boolean lock) {
		super(activity, engine, paint, lock);
	}
	//初始化
	@Override
	public void init(final ArrayList<Module> dialogModule, Object... objs) { 
		isInterval = false;
		isClick = false;
		// On a new instance sc_time is still 0 here, so this first draw adds 1 to trueTotalTime.
		getCalculateTopic();//生成题目
//		答案对错图片
		judgeBmp = new Bitmap[2];
		for(int i=0;i<judgeBmp.length;i++){
			judgeBmp[i] = readBitMap("brain_judge_"+i+".png");
		}
//		题头图片
		titleBmp = new Bitmap[2];
		for(int i=0;i<titleBmp.length;i++){
			titleBmp[i] = readBitMap("brain_title_"+i+".png");
		}
//		选项图片
		itemBmp = new Bitmap[4];
		for(int i=0;i<itemBmp.length;i++){
			itemBmp[i] = readBitMap("brain_sel_"+i+".png");
		}
		time = System.currentTimeMillis();//获得当前时间
		sc_time = 0;
//		文本图片
		textBmp = new Bitmap[16];
		for(int i=0;i<textBmp.length;i++){
			textBmp[i] = readBitMap("brain_"+i+".png");
		}
		// Eleven slots: the loop fills digits 0 to 9 and index 10 is loaded on its own.
		rightNum = new Bitmap[11];
		for(int i=0;i<10;i++){
			rightNum[i] = readBitMap("white_number_"+i+".png");
		}
		rightNum[10] = readBitMap("white_g.png");
		//左侧字样
		Bitmap brain_left_part_bmp = readBitMap("brain_left_part_0.png");
		BitmapModule brain_left_part = new BitmapModule(brain_left_part_bmp,63,52,paint){
			// Every module returns the dialog's order, so all of them draw at the dialog's layer.
			@Override
			public Integer getOrder() {
				return CalculateDialog.this.order;
			}
		};
		dialogModule.add(brain_left_part);
		Bitmap brain_topic_count_bmp = readBitMap("brain_topic_count.png");
		BitmapModule brain_topic_count = new BitmapModule(brain_topic_count_bmp,888,52,paint){
			@Override
			public Integer getOrder() {
				return CalculateDialog.this.order;
			};
			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				// The shown count is capped at 15, since currentTopicCount reaches 16 after the
				// last answer.
				int countNumLen = (""+(currentTopicCount>15?15:currentTopicCount)).length();
				for (int i = 0; i < countNumLen; i++) {
					int index = Integer.parseInt(""+(""+(currentTopicCount>15?15:currentTopicCount)).charAt(i));
					Bitmap countNumBmp = rightNum[index];
					int left=countNumBmp.getWidth()+1020;
					// A single digit sits at its width + 1020; two digits step by width - 12 from
					// 1030, so 40-wide digits of 12 land at 1030 and 1058.
					if(countNumLen!=1){
						left= (countNumBmp.getWidth()-12)* i+1030;
					}
					canvas.drawBitmap(countNumBmp, null, createAdaptiveRect(countNumBmp,left, 73), paint);
				}
				Bitmap gBmp = rightNum[10];
				int leftR = 1087;
				canvas.drawBitmap(gBmp, null, createAdaptiveRect(gBmp, leftR, 73), paint);
				int total = (""+totalTopicCount).length();
				for (int i = 0; i < total; i++) {
					int index = Integer.parseInt(""+(""+totalTopicCount).charAt(i));
					Bitmap totalBmp = rightNum[index];
					// The total's digits start at 1095 with the same width - 12 step.
					int totalLeft = (totalBmp.getWidth() - 12) * i + 1090+5;
					canvas.drawBitmap(totalBmp, null, createAdaptiveRect(totalBmp, totalLeft, 73), paint);
				}
			};
		};
		dialogModule.add(brain_topic_count);
		//框
		Bitmap brain_topic_bg_bmp = readBitMap("brain_topic_bg.png");
		BitmapModule brain_topic_bg = new BitmapModule(brain_topic_bg_bmp,180,238,paint){
			@Override
			public Integer getOrder() {
				return CalculateDialog.this.order;
			}
			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
//				答题计时
				if(time+1000<System.currentTimeMillis()){
					time = System.currentTimeMillis();
					sc_time++;
				}
//				画题头
				canvas.drawBitmap(goneIndex==1?titleBmp[1]:titleBmp[0], null,createAdaptiveRect(titleBmp[0],180, 142), paint);
//				画数字
				int result_len1 = (items[0]+"").length();
				for (int i = 0; i <result_len1; i++) {
					int num = Integer.parseInt(""+(items[0]+"").charAt(i));
					Bitmap num_bmp = textBmp[num];
					canvas.drawBitmap(goneIndex==0?textBmp[14]:num_bmp, null,createAdaptiveRect(num_bmp, i*35+319+3, 318), paint);
				}
				// Operator code 1 to 4 picks textBmp 10 to 13.
				canvas.drawBitmap(goneIndex==1?textBmp[14]:textBmp[items[1]+9], null,createAdaptiveRect(textBmp[items[1]+10], 425, 318), paint);
				int result_len2 = (items[2]+"").length();
				for (int i = 0; i <result_len2; i++) {
					int num = Integer.parseInt(""+(items[2]+"").charAt(i));
					Bitmap num_bmp = textBmp[num];
					canvas.drawBitmap(goneIndex==2?textBmp[14]:num_bmp, null,createAdaptiveRect(num_bmp, i*35+505+3, 318), paint);
				}
				canvas.drawBitmap(textBmp[15], null,createAdaptiveRect(textBmp[15], 636, 318), paint);
				// The result can reach two digits, up to 20 × 4 = 80.
				int result_len3 = (items[3]+"").length();
				for (int i = 0; i <result_len3; i++) {
					int num = Integer.parseInt(""+(items[3]+"").charAt(i));
					Bitmap num_bmp = textBmp[num];
					canvas.drawBitmap(goneIndex==3?textBmp[14]:num_bmp, null,createAdaptiveRect(num_bmp, i*35+717+3, 318), paint);
				}
				// Last, as after the 15th answer it closes this dialog and its bitmaps.
				interval(isInterval);//答题0.5秒后刷新题目
			}
		};
		dialogModule.add(brain_topic_bg);
		Bitmap brain_a_bmp = readBitMap("brain_a.png");
//		创建选项a按钮
		BitmapModule brain_a = new BitmapModule(brain_a_bmp,120,523,paint){
			@Override
			public Integer getOrder() {
				return CalculateDialog.this.order;
			}
			@Override
			protected void onKeyDown(MotionEvent e) {
				super.onKeyDown(e);
				if(!isTouch){
					isTouch = true;
					isClick = true;
					optionsIndex = 0;
					MusicPlayer.Play_yx(3);
					// Rises on every answer, right or wrong; getCalculateTopic ends the quiz once
					// it passes 15.
					currentTopicCount++;
					// Only correct answers within 5 seconds count toward correctCount and
					// totalTime; trueCorrectCount counts every correct answer.
					if(answer==1){
						if(sc_time<=5){
							BrainTesterUI.correctCount++;
							BrainTesterUI.totalTime +=sc_time;
						}
					}
					// Assume wrong, then flip to 0 when this option's value 1 matches answer.
					judgeIndex=1;
					if(answer==1){
						BrainTesterUI.trueCorrectCount++;
						judgeIndex=0;
					}
					// Starts the 500 ms pause; the question box's finish calls interval each frame
					// until it expires.
					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}
			@Override
			protected void onKeyUp(MotionEvent e) {
				super.onKeyUp(e);
				// Clears only the pressed image; optionsIndex stays, so the judge mark remains
				// until the next question.
				isClick = false;
			}
			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				if(optionsIndex==0){
					if(isClick){
						canvas.drawBitmap(itemBmp[0], null,createAdaptiveRect(itemBmp[0], 120, 523), paint);
					} 
				}
				
				// With the operator hidden the option shows operator image textBmp[10] for code 1,
				// otherwise digit image textBmp[1].
				if(goneIndex==1){
					canvas.drawBitmap(textBmp[10], null,createAdaptiveRect(textBmp[10], 205, 564), paint);
				}else {
					canvas.drawBitmap(textBmp[1], null,createAdaptiveRect(textBmp[1], 210, 564), paint);
				}
				// optionsIndex and judgeIndex are -1 after each draw, so no mark shows until a
				// tap.
				if(optionsIndex==0){
					if(judgeIndex==0){
						canvas.drawBitmap(judgeBmp[judgeIndex], null,createAdaptiveRect(judgeBmp[judgeIndex], 200, 555), paint);
					}else if(judgeIndex==1){
						canvas.drawBitmap(judgeBmp[judgeIndex], null,createAdaptiveRect(judgeBmp[judgeIndex], 200, 555), paint);
					} 
				}
			}
		};
		dialogModule.add(brain_a);
		Bitmap brain_b_bmp = readBitMap("brain_b.png");
//		选项b
		BitmapModule brain_b = new BitmapModule(brain_b_bmp,354,523,paint){
			@Override
			public Integer getOrder() {
				return CalculateDialog.this.order;
			}
			@Override
			protected void onKeyDown(MotionEvent e) {
				super.onKeyDown(e);
				if(!isTouch){
					isTouch = true;
					isClick = true;
					optionsIndex = 1;
					MusicPlayer.Play_yx(3);
					currentTopicCount++;
					// Option b is right when answer is 2; scoring otherwise follows option a.
					if(answer==2){
						if(sc_time<=5){
							BrainTesterUI.correctCount++;
							BrainTesterUI.totalTime +=sc_time;
						}
					}
					judgeIndex=1;
					if(answer==2){
						judgeIndex=0;
						BrainTesterUI.trueCorrectCount++;
					}
					
					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}
			@Override
			protected void onKeyUp(MotionEvent e) {
				super.onKeyUp(e);
				isClick = false;
			}
			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				if(optionsIndex==1){
					if(isClick){
						canvas.drawBitmap(itemBmp[1], null,createAdaptiveRect(itemBmp[1], 354, 523), paint);
					}
				}
				// Operator code 2 when the operator is hidden, digit 2 otherwise.
				if(goneIndex==1){
					canvas.drawBitmap(textBmp[11], null,createAdaptiveRect(textBmp[11], 447, 564), paint);
				}else {
					canvas.drawBitmap(textBmp[2], null,createAdaptiveRect(textBmp[2], 447, 564), paint);
				}
				
				if(optionsIndex==1){
					if(judgeIndex==0){
						canvas.drawBitmap(judgeBmp[judgeIndex], null,createAdaptiveRect(judgeBmp[judgeIndex], 442, 555), paint);
					}else if(judgeIndex==1){
						canvas.drawBitmap(judgeBmp[judgeIndex], null,createAdaptiveRect(judgeBmp[judgeIndex], 442, 555), paint);
					}
				}
			}
		};
		dialogModule.add(brain_b);
		Bitmap brain_c_bmp = readBitMap("brain_c.png");
//		选项c
		BitmapModule brain_c = new BitmapModule(brain_c_bmp,598,523,paint){
			@Override
			public Integer getOrder() {
				return CalculateDialog.this.order;
			}
			@Override
			protected void onKeyDown(MotionEvent e) {
				super.onKeyDown(e);
				if(!isTouch){
					isTouch = true;
					isClick = true;
					optionsIndex = 2;
					MusicPlayer.Play_yx(3);
					currentTopicCount++;
					// Option c is right when answer is 3.
					if(answer==3){
						if(sc_time<=5){
							BrainTesterUI.correctCount++;
							BrainTesterUI.totalTime +=sc_time;
						}
					}
					judgeIndex=1;
					if(answer==3){
						BrainTesterUI.trueCorrectCount++;
						judgeIndex=0;
					}
					
					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}
			@Override
			protected void onKeyUp(MotionEvent e) {
				super.onKeyUp(e);
				isClick = false;
			}
			
			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				if(optionsIndex==2){
					if(isClick){
						canvas.drawBitmap(itemBmp[2], null,createAdaptiveRect(itemBmp[2], 598, 523), paint);
					}
				}
				
				// Operator code 3 when the operator is hidden, digit 3 otherwise.
				if(goneIndex==1){
					canvas.drawBitmap(textBmp[12], null,createAdaptiveRect(textBmp[12], 690, 564), paint);
				}else {
					canvas.drawBitmap(textBmp[3], null,createAdaptiveRect(textBmp[3], 690, 564), paint);
				}
				if(optionsIndex==2){
					if(judgeIndex==0){
						canvas.drawBitmap(judgeBmp[judgeIndex], null,createAdaptiveRect(judgeBmp[judgeIndex], 685, 555), paint);
					}else if(judgeIndex==1){
						canvas.drawBitmap(judgeBmp[judgeIndex], null,createAdaptiveRect(judgeBmp[judgeIndex], 685, 555), paint);
					}
				}
			}
		};
		dialogModule.add(brain_c);
		Bitmap brain_d_bmp = readBitMap("brain_d.png");
//		选项d
		BitmapModule brain_d = new BitmapModule(brain_d_bmp,840,523,paint){
			@Override
			public Integer getOrder() {
				return CalculateDialog.this.order;
			}
			@Override
			protected void onKeyDown(MotionEvent e) {
				super.onKeyDown(e);
				if(!isTouch){
					isTouch = true;
					isClick = true;
					optionsIndex = 3;
					MusicPlayer.Play_yx(3);
					currentTopicCount++;
					// Option d is right when answer is 4.
					if(answer==4){
						if(sc_time<=5){
							BrainTesterUI.correctCount++;
							BrainTesterUI.totalTime +=sc_time;
						}
					}
					judgeIndex=1;
					if(answer==4){
						judgeIndex=0;
						BrainTesterUI.trueCorrectCount++;
					}
					
					intervalTime = System.currentTimeMillis();
					isInterval = true;
				}
			}
			@Override
			protected void onKeyUp(MotionEvent e) {
				super.onKeyUp(e);
				isClick = false;
			}
			
			@Override
			public void finish(Canvas canvas) {
				super.finish(canvas);
				if(optionsIndex==3){
					if(isClick){
						canvas.drawBitmap(itemBmp[3], null,createAdaptiveRect(itemBmp[3], 840, 523), paint);
					}
				}
				
				// Operator code 4 when the operator is hidden, digit 4 otherwise.
				if(goneIndex==1){
					canvas.drawBitmap(textBmp[13], null,createAdaptiveRect(textBmp[13], 931, 564), paint);
				}else {
					canvas.drawBitmap(textBmp[4], null,createAdaptiveRect(textBmp[4], 931, 564), paint);
				}
				
				if(optionsIndex==3){
					if(judgeIndex==0){
						canvas.drawBitmap(judgeBmp[judgeIndex], null,createAdaptiveRect(judgeBmp[judgeIndex], 926, 555), paint);
					}else if(judgeIndex==1){
						canvas.drawBitmap(judgeBmp[judgeIndex], null,createAdaptiveRect(judgeBmp[judgeIndex], 926, 555), paint);
					}
				}
			}
		};
		dialogModule.add(brain_d);
		Bitmap brain_back_bmp = readBitMap("return.png");
//		返回
		BitmapModule brain_back = new BitmapModule(
				brain_back_bmp,
				1204 - brain_back_bmp.getWidth() - 5,
				768 - brain_back_bmp.getHeight() - 5, paint) {
			@Override
			protected void onKeyUp(MotionEvent e) {
				// Only key up is handled: it clears the shared scores, opens the confirm dialog
				// and closes this one, recycling its bitmaps.
				MusicPlayer.Play_yx(3);
				BrainTesterUI.clearConstant();
				new BackSureDialog(CalculateDialog.this.activity, CalculateDialog.this.engine, paint);
				CalculateDialog.this.close();
			}
		};
		dialogModule.add(brain_back);
	}
	private void interval(boolean isWaiting) {
		if(isWaiting){
			// 500 ms after the tap, draw the next question or end the quiz, then accept taps
			// again.
			if(intervalTime+500<System.currentTimeMillis()){
				getCalculateTopic();
				isTouch = false;
				isInterval = false;
			}
		}
	}
	private void getCalculateTopic() {
		// -1 hides the pressed and judge images until the next tap.
		judgeIndex = -1;
		optionsIndex = -1;
		items = new int[4];
		// Adds the finished question's time, at least 1 second: sc_time 3 adds 3, sc_time 0 adds
		// 1.
		if(sc_time>1){
			BrainTesterUI.trueTotalTime +=sc_time;
		}else {
			BrainTesterUI.trueTotalTime +=1;
		}
		// After the 15th answer currentTopicCount is 16; the last question then gets sc_time - 1
		// more, so sc_time 4 adds 4 above and 3 here.
		if(currentTopicCount>15){
			if(sc_time>1){
				BrainTesterUI.trueTotalTime +=sc_time-1;
			}
			new BrainTesterUI.PartEndDialog(activity, engine, paint, false,0);
			close();
		}else {
			// Reset only after trueTotalTime has taken the old value.
			sc_time=0;
			goneIndex = getRandomNumber(4);//0~3
			answer =getRandomNumber(4)+1;//正确答案1~4
			switch(goneIndex){
			case 0://items[0]为正确答案
				items[0] = answer;
//				第二个数1~4
				items[1] = getRandomNumber(4)+1;
//				第三个数1~20
				items[2] = getRandomNumber(20)+1;
				// Java takes the array reference before the call, so if getCalculateResult
				// redraws, this write lands in the replaced array and the redraw's slots stand.
				items[3] = getCalculateResult(items[0],items[1],items[2]);
				break;
			// The hidden slot is the operator, so the answer 1 to 4 is an operator code.
			case 1://是items1为正确答案
//				第一个数1~20
				items[0] = getRandomNumber(20)+1;
//				第二个数1~4
				items[1] = answer;
//				第三个数1~20
				items[2] = getRandomNumber(20)+1;
				items[3] = getCalculateResult(items[0],items[1],items[2]);
				break;
			case 2://是items[2]为正确答案
//				第一个数1~20
				items[0] = getRandomNumber(20)+1;
//				第二个数1~4
				items[1] = getRandomNumber(4)+1;
//				第三个数为答案1~4
				items[2] = answer;
				items[3] = getCalculateResult(items[0],items[1],items[2]);
				break;
			// The result is the answer, so the first operand is worked back with the inverse
			// operator: answer 3, operator 2, second 5 gives 3 + 5 = 8, and 8 - 5 = 3; with
			// operator 1 it gives 3 - 5 = -2, which is redrawn.
			case 3://是items[3]为正确答案
//				第二个数1~4
				items[1] = getRandomNumber(4)+1;
//				第三个数1~20
				items[2] = getRandomNumber(20)+1;

				items[3] = answer;
				int  changeOper =     getChangeOperator (items[1]);
				items[0]=getCalculateResult(items[3],changeOper,items[2]);
				
				break;
			}
		}
	}
	/**
	 * Applies operator code two to one and three as floats and returns the result cut to int; a
	 * rejected result starts a full redraw through getCalculateTopic, which repeats until a
	 * question passes.
	 */
	private int getCalculateResult(float one, float two, float three) {
		if(two==1){ //加号
			result = one+three;
		}else if(two==2){//减号
			result = one-three;
		}else if(two==3){//乘号
			result = one*three;
		}else {//除号
			result = one/three;
		}
		// float results are checked through their string form, so any fraction or negative value
		// rejects the question and a new one is drawn; 7/2 gives "3.5" and 3-5 gives "-2.0", and
		// both are rejected.
		// A question drawn again is still the same question: the second that getCalculateTopic
		// counts for the new draw (sc_time is 0 here) is taken back first.
		if(!isInteger(result+"")){//是否为整数
			BrainTesterUI.trueTotalTime -=1;
			getCalculateTopic();//不是整数重新得到计算题 
		}else if(goneIndex==1){
			// With the operator hidden and 1 as second operand, × and ÷ agree (6 × 1 = 6 ÷ 1), so
			// two options would be right.
			if(three==1&&(two==3||two==4)){
				BrainTesterUI.trueTotalTime -=1;
				getCalculateTopic();//重新得到一个题
			}
		}
		// After a redraw, result holds the redraw's value.
		return (int)result;
	}
	//得到相反的运算符
	private int getChangeOperator(int two) {
		// Swaps + with - and × with ÷; any other code comes back unchanged.
		if(two==1){
			two=2;
		}else if(two==2){
			two=1;
		}else if(two==3){
			two=4;
		}else if(two==4){
			two=3;
		}
		return two;
	}

	/**
	 * Returns 0 to num - 1 from a fresh Random on each call.
	 */
	private int getRandomNumber(int num) {
		Random r = new Random();
		return r.nextInt(num);
	}
	/**
	 * 描述: 判断传入的字符串是否是非负整数
	 */
	private boolean isInteger(String inInt) {
		// Float strings of whole numbers end in ".0": 8.0f gives "8.0" (true), 3.5f gives "3.5"
		// (false), and the leading minus rejects "-2.0".
		boolean result = false;
		if (inInt != null && !inInt.trim().equals("")) {
			inInt = inInt.trim();
			if (inInt.startsWith("-")) {
				return false;
			}
			if(inInt.length()!=2 && inInt.substring(inInt.length()-2, inInt.length()).equals(".0")){
				result =true;//如果为.0为整数即ture
			}
		}
		return result;
	}
	
	@Override
	public void close() {
		// After this the bitmaps are recycled and textBmp and titleBmp are null, so the question
		// box cannot draw again.
		super.close();
		for (int i = 0; i < textBmp.length; i++) {
			textBmp[i].recycle();
		}
		for (int i = 0; i < titleBmp.length; i++) {
			titleBmp[i].recycle();
		}
		textBmp = null;
		titleBmp = null;
		for (int i = 0; i < judgeBmp.length; i++) {
			judgeBmp[i].recycle();
		}
		for (int i = 0; i < itemBmp.length; i++) {
			itemBmp[i].recycle();
		}
		for(Bitmap b : rightNum){
			b.recycle();
		}
		rightNum[10].recycle();
	}
}

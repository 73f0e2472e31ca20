/*
 * Runs one online quiz fight screen. init loads the room's questions over HTTP, builds the drawn
 * and touchable modules (question panel, both players' headers, four answer slots, a slide-out
 * prop tray, and exit, music and shop buttons), then starts a worker thread. Taps only mark slots
 * in static fields and push results onto two concurrent queues. The worker drains those queues to
 * the server, polls the room every 2 s, retries loading questions and sends queued chat messages.
 * The question timer is driven by drawing, and clear stops the worker loop and recycles bitmaps.
 */
package com.lannevo.wdtx.ui.online;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.lannevo.game.frame.activity.BaseActivity;
import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.game.frame.util.MusicPlayer;
import com.lannevo.game.frame.util.StringUtil;
import com.lannevo.game.frame.view.BaseUI;
import com.lannevo.game.frame.view.BitmapModule;
import com.lannevo.game.frame.view.Module;
import com.lannevo.game.frame.view.SimpleDrawEngine;
import com.lannevo.wdtx.entity.ChatMessage;
import com.lannevo.wdtx.entity.FightUser;
import com.lannevo.wdtx.entity.QuestionBank;
import com.lannevo.wdtx.entity.RivalInfo;
import com.lannevo.wdtx.entity.RoleInfo;
import com.lannevo.wdtx.entity.RoomInfo;
import com.lannevo.wdtx.http.OLGameProtocol;
import com.lannevo.wdtx.ui.BannerDialog;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FightUI extends BaseUI implements Runnable {
	
	public static int region;
	public static RoomInfo roomInfo;
	
	static ArrayList<QuestionBank> qlist; 
	/**
	 * Position in qlist of the shown question; only nextQuestion moves it and init resets it.
	 */
	static int index;
	
	/**
	 * Start time in ms of the current question; answerQuestion scores against it.
	 */
	public static long answer_time;
	/**
	 * Set by any answer and on the last question; it blocks the answer slots and prop 1 until the
	 * timer moves to the next question.
	 */
	public static boolean answer_lock;
	
	/**
	 * Marks for the four displayed slots, by screen position rather than letter: 0 unmarked, 1
	 * shows the right icon, 2 shows the wrong icon.
	 */
	static int s_a;
	static int s_b;
	static int s_c;
	static int s_d;
	
	/**
	 * Per-question use counts, reset by nextQuestion; prop 1 may be used three times, and prop 2
	 * is charged at most once.
	 */
	static int prop1_use_count=0;
	static int prop2_use_count=0;
	
	/** the fight whose thread may still write and release the statics above */
	private static FightUI current;
	
	private Bitmap top_bar;
	private Bitmap room_bg;
	
	private Bitmap head;
	private Bitmap roomId;
	private Bitmap owner;
	private Bitmap[] room_number;
	private Bitmap score_bg;
	private Bitmap score;
	private Bitmap[] score_number;
	
	private BitmapModule prop_show;
	private BitmapModule prop_1;
	private BitmapModule prop_2;
	private BitmapModule prop_hidden;
	
	private Bitmap exit_btn;
	private Bitmap right;
	private Bitmap error;
	private Bitmap time_bar;
	private Bitmap time_bg;
	private Bitmap prop_x;
	
	/**
	 * Time of the worker's last periodic poll; 0 makes the first loop pass poll at once.
	 */
	private long time;
	
	private boolean isRun;
	SharedPreferences sp;
	boolean isOpen;
	BitmapModule musicModule;
	Bitmap musicUp;
	Bitmap musicDown;
	
	private RivalInfo rival;
	
	/**
	 * Tray open flag; the three tray modules read it every frame to slide in or out.
	 */
	boolean prop_isShow=false;
	
	/**
	 * Start of the 10 s countdown; it is reset together with answer_time when the question
	 * changes.
	 */
	long start_time;
	int fight_score;
	
	/**
	 * Filled by taps on the UI thread and emptied by the worker thread, so a concurrent queue lets
	 * both sides use it without locks.
	 */
	ConcurrentLinkedQueue<AnswerResult> ans_que;
	ConcurrentLinkedQueue<Integer> prop_que;
	
	/**
	 * One answer to upload: question index, chosen letter and elapsed ms, which is 0 for a wrong
	 * answer.
	 */
	class AnswerResult implements Serializable {
		private static final long serialVersionUID = -1011071737037773391L;
		private int index;
		private String answer;
		private long time;
		
		public AnswerResult(int index, String answer, long time) {
			super();
			this.index=index;
			this.answer=answer;
			this.time=time;
		}
		
		public int getIndex() {
			return index;
		}
		public String getAnswer() {
			return answer;
		}

		public long getTime() {
			return time;
		}
	}
	
	public FightUI(BaseActivity activity, SimpleDrawEngine engine, Paint paint, RoomInfo roomInfo, RivalInfo rival, int region) {
		super(activity, engine, paint, roomInfo, region);
		this.rival=rival;
		FightUI.region=region;
	}
	
	private void loadQuestion() {
		try {
			OLGameProtocol protocol=new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
			qlist=protocol.loadQuestion(roomInfo.getRoomId(), region);
		} catch (IOException e) {
			// no client: no questions, as when the request fails
			qlist=null;
		}
	}
	
	String answers[];
	/**
	 * Swaps each slot with a random slot, so answers maps screen position to letter; with
	 * {"C","A","D","B"}, option C is shown after "A." and the first button answers "C".
	 */
	private void randSortAnswers() {
		Random rand=new Random();
   		int len=answers.length;
   		for(int i=0;i<len;i++) {
   			int rand_i=rand.nextInt(len);
   			String tmp=answers[i];
   			answers[i]=answers[rand_i];
   			answers[rand_i]=tmp;
   		}
	}
	
	@Override
	public void init(ArrayList<Module> uiModule) {
		answers=new String[]{"A","B","C","D"};
		randSortAnswers();
		
		// Set first so that the worker of an earlier fight sees it no longer owns the static room
		// and question list.
		current=this;
		roomInfo = (RoomInfo) objs[0];
        region = (Integer) objs[1];
		
		// The statics outlive a previous fight, so every one is reset here.
		isRun=true;
		time=0;
		index=0;
		answer_lock=false;
		s_a=0;
		s_b=0;
		s_c=0;
		s_d=0;
		
		fight_score=0;
		
		prop1_use_count=0;
		prop2_use_count=0;
		
		ans_que=new ConcurrentLinkedQueue<FightUI.AnswerResult>();
		prop_que=new ConcurrentLinkedQueue<Integer>();
		
		// Loaded before answer_time is taken, so the network wait does not use up the first
		// question's 10 s.
		loadQuestion();
		this.answer_time=System.currentTimeMillis();
		start_time=this.answer_time;
		
		top_bar=readBitMap("hall_top_bar.png");
		room_bg=readBitMap("online_room_bg.png");
		
		head=readBitMap(RoleInfo.head);
		roomId=readBitMap("room_id.png");
		owner=readBitMap("room_owner.png");
		room_number=new Bitmap[10];
		for(int i=0;i<10;i++) {
			room_number[i]=readBitMap("white_number_"+i+".png");
		}
		score_bg=readBitMap("room_score_bg.png");
		score=readBitMap("room_score.png");
		score_number=new Bitmap[10];
		for(int i=0;i<10;i++) {
			score_number[i]=readBitMap("red_number_"+i+".png");
		}
		
		exit_btn=readBitMap("room_exit.png");
		right=readBitMap("answer_yes.png");
		error=readBitMap("answer_no.png");
		time_bar=readBitMap("time_bar.png");
		time_bg=readBitMap("gameing_dialog.png");
		
		prop_x=readBitMap("game_10.png");
		
		Bitmap head_bar=readBitMap("hall_head_bar.png");
		// Draws the screen background and question panel in init and the local player's header in
		// finish; its order value is one below the default.
		BitmapModule headModule=new BitmapModule(head_bar, 5, 15, paint) {
			int shown_score=0;
			@Override
			protected void onKeyUp(MotionEvent event) {
				new RoleInfoDialog(activity, engine, paint, true, null);
			}
			public Integer getOrder()
			{
				return order_default-1;
			}
			@Override
			public void init(Canvas canvas) {
				paint.setColor(Color.parseColor("#6F9BB8"));
				canvas.drawRect(0, 0, engine.getScreenWidth(), engine.getScreenHeight(), paint);
				
				canvas.drawBitmap(top_bar, null, new Rect(0, 0, (int)engine.getScreenWidth(), (int)(top_bar.getHeight()*revise_y)), paint);
				canvas.drawBitmap(room_bg, null, createAdaptiveRect(room_bg, 260, 100), paint);
				
				if (qlist!=null) {
					paint.setColor(Color.WHITE);
					paint.setTextSize(30*revise_x);
					
					QuestionBank que=qlist.get(index);
					int len=que.getQuestion().length();
					int num=22;
					int extra=0;
					int row=0;
					// Splits the question into 22-character rows. When the character after a row
					// is punctuation, it is added to that row and extra shifts later rows by one.
					// A 45-character question with '，' at 22 gives rows 0–22 and 23–44.
					while(row*num+extra<len) {
						String text=que.getQuestion().substring(row*num+extra, (row+1)*num+extra<len ? (row+1)*num+extra : len);
						row++;
						if (row*num+extra<len && que.getQuestion().substring(row*num+extra, row*num+extra+1).matches("\\.|。|，|,|\\?|？|”|;|；|’|、|!|！")) {
							text+=que.getQuestion().substring(row*num+extra, row*num+extra+1);
							extra++;
						}
						canvas.drawText(text, 270*revise_x, (100+row*45)*revise_y, paint);
					}
					canvas.drawText("A."+getOption(que, 0), 270*revise_x, 382*revise_y, paint);
					canvas.drawText("B."+getOption(que, 1), 270*revise_x, 426*revise_y, paint);
					canvas.drawText("C."+getOption(que, 2), 270*revise_x, 470*revise_y, paint);
					canvas.drawText("D."+getOption(que, 3), 270*revise_x, 514*revise_y, paint);
					
					canvas.drawText((index+1)+"/"+qlist.size(), 850*revise_x, 350*revise_y, paint);
					
					paint.setColor(Color.BLUE);
					paint.setTextSize(25*revise_x);
					// Whole seconds left out of 10, using integer division: 3.5 s elapsed gives
					// 10-3=7.
					long surplus_time=10-(System.currentTimeMillis()-start_time)/1000;
					// When time runs out with questions left, marks are cleared and the miss sound
					// plays only if nothing was answered. The lock is then lifted and the next
					// question starts with both clocks reset. On the last question the timer just
					// holds at 0.
					if (surplus_time<=0) {
						if (index<qlist.size()-1) {
							clearAnswerStatus();
							if (!FightUI.answer_lock)
								MusicPlayer.Play_yx(2);
							FightUI.answer_lock=false;
							nextQuestion();
							start_time=System.currentTimeMillis();
							answer_time=start_time;
						} else {
							surplus_time=0;
						}
					}
					// Bar width is 500*seconds/10 before scaling, so 7 s left gives 350.
					canvas.drawBitmap(time_bar, null, new Rect((int)(315*revise_x), (int)(340*revise_y), (int)(315*revise_x+500*surplus_time/10*revise_x), (int)(350*revise_y)), paint);
					canvas.drawBitmap(time_bg, null, createAdaptiveRect(time_bg, 250, 310), paint);
					canvas.drawText(""+surplus_time, 275*revise_x, 345*revise_y, paint);
					
					// The paint is shared with other modules, so colour and size are reset after
					// the panel.
					paint.reset();
				}
			}
			
			// Returns the option text for displayed slot i through the shuffled answers, or "" for
			// an unknown letter.
			private String getOption(QuestionBank que, int i) {
				return answers[i].equals("A") ? que.getOptionA() : 
					(answers[i].equals("B") ? que.getOptionB() : 
						(answers[i].equals("C") ? que.getOptionC() : 
							(answers[i].equals("D") ? que.getOptionD() : "")));
			}

			@Override
			public void finish(Canvas canvas) {
				canvas.drawBitmap(head, null, new Rect((int)(5*revise_x), (int)(5*revise_y), (int)(85*revise_x), (int)(85*revise_y)), paint);
				paint.setColor(Color.WHITE);
				paint.setTextSize(30*revise_x);
				canvas.drawText(RoleInfo.nickName, 95*revise_x, 50*revise_y, paint);
				
				paint.setColor(Color.GREEN);
				paint.setTextSize(25*revise_x);
				canvas.drawText(RoleInfo.honour, 95*revise_x, 78*revise_y, paint);
				
				paint.setColor(Color.BLACK);
				
				if (roomInfo.getOwnerUserId()==RoleInfo.userId)	
					canvas.drawBitmap(owner, null, createAdaptiveRect(owner, 510, 15), paint);
				
				canvas.drawBitmap(roomId, null, createAdaptiveRect(roomId, 570, 20), paint);
					
				// The room id is drawn digit by digit from the room_number bitmaps, 35 units
				// apart.
				String room_num=""+roomInfo.getRoomId();
				int len=room_num.length();
				for(int i=0;i<len;i++) {
					Bitmap bitmap=room_number[Integer.parseInt(""+room_num.charAt(i))];
					canvas.drawBitmap(bitmap, null, createAdaptiveRect(bitmap, 685+i*35, 20), paint);
				}
				
				canvas.drawBitmap(score_bg, null, createAdaptiveRect(score_bg, 40, 100), paint);
				canvas.drawBitmap(score, null, createAdaptiveRect(score, 78, 200), paint);
				
				// The displayed score climbs by one per frame toward fight_score, so a gain counts
				// up on screen.
				if(shown_score<fight_score){
					shown_score++ ;
				}
				String s=""+shown_score;
				int l=s.length();
				for(int i=0;i<l;i++){
					Bitmap bitmap=score_number[Integer.parseInt(""+s.charAt(i))];
					int digit_x=0;
					// X positions depend on digit count: one digit at 110, two at 75 and 155,
					// three at 45, 110 and 175.
					if(l==1){
						digit_x=110;
					}else if(l==2){
						digit_x=i*80+75;
					}else{
						digit_x=i*65+45;
					}
					canvas.drawBitmap(bitmap, null, createAdaptiveRect(bitmap, digit_x, 120), paint);
				}
			}
		};
		uiModule.add(headModule);
		
		// Mirror of the left header, placed 5 units from the right edge of the 1204-wide layout.
		BitmapModule headModule2=new BitmapModule(head_bar, 1204-head_bar.getWidth()-5, 15, paint) {
			int shown_score=0;
			@Override
			protected void onKeyUp(MotionEvent event) {
				if (rival!=null)
					new RoleInfoDialog(activity, engine, paint, true, rival);
			}
			
			@Override
			public void finish(Canvas canvas) {
				// Draws the first fight user that is not the local player with type 0, then
				// breaks. The name and head come from rival and the score from that user. Nothing
				// is drawn when there is no such user.
				Vector<FightUser> fus=roomInfo.getFightUsers();
				for(FightUser fu : fus) {
					if (fu.getType()==0 && fu.getUserId()==RoleInfo.userId) continue;
					
					// The head bitmap is read and recycled on every frame.
					Bitmap head=readBitMap(rival.head);
					canvas.drawBitmap(head, null, new Rect((int)(x*revise_x), (int)(5*revise_y), (int)((x+80)*revise_x), (int)(85*revise_y)), paint);
					head.recycle();
					
					paint.setColor(Color.WHITE);
					paint.setTextSize(30*revise_x);
					canvas.drawText(rival.nickName, (x+90)*revise_x, 50*revise_y, paint);
					
					paint.setColor(Color.GREEN);
					paint.setTextSize(25*revise_x);
					canvas.drawText(rival.honour, (x+90)*revise_x, 78*revise_y, paint);
					
					paint.setColor(Color.BLACK);
					
					canvas.drawBitmap(score_bg, null, createAdaptiveRect(score_bg, 960, 100), paint);
					canvas.drawBitmap(score, null, createAdaptiveRect(score, 998, 200), paint);
					
					if(shown_score<fu.getScore()){
						shown_score++ ;
					}
					String s=""+shown_score;
					int l=s.length();
					for(int i=0;i<l;i++){
						Bitmap bitmap=score_number[Integer.parseInt(""+s.charAt(i))];
						int digit_x=0;
						if(l==1){
							digit_x=1030;
						}else if(l==2){
							digit_x=i*80+995;
						}else{
							digit_x=i*65+965;
						}
						canvas.drawBitmap(bitmap, null, createAdaptiveRect(bitmap, digit_x, 120), paint);
					}
					break;
				}
			}
		};
		uiModule.add(headModule2);
		
		// 选项Ａ
		Bitmap btnA=readBitMap("eq0.png");
		// First displayed slot. It answers only when unlocked and questions are loaded, and
		// answerQuestion sets the lock, so only one tap counts per question.
		BitmapModule btnAModule=new BitmapModule(btnA, 330, 524, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				if (FightUI.answer_lock==false && qlist!=null) {
					if (answerQuestion(answers[0])) {
						s_a=1;
					} else {
						s_a=2;
					}
				}
			}
			
			@Override
			public void finish(Canvas canvas) {
				// Draws the right or wrong icon over the button at a fixed offset, depending on
				// the slot's mark.
				switch (s_a) {
					case 1:
						canvas.drawBitmap(right, null, createAdaptiveRect(right, x+11, y+16), paint);
						break;
					case 2:
						canvas.drawBitmap(error, null, createAdaptiveRect(error, x+11, y+16), paint);
						break;
					default:
						break;
				}
			}
		};
		uiModule.add(btnAModule);
		
		// 选项Ｂ
		Bitmap btnB=readBitMap("eq1.png");
		// Same as the first slot, for answers[1] and mark s_b.
		BitmapModule btnBModule=new BitmapModule(btnB, 457, 524, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				if (FightUI.answer_lock==false && qlist!=null) {
					if (answerQuestion(answers[1])) {
						s_b=1;
					} else {
						s_b=2;
					}
				}
			}
			
			@Override
			public void finish(Canvas canvas) {
				switch (s_b) {
					case 1:
						canvas.drawBitmap(right, null, createAdaptiveRect(right, x+11, y+16), paint);
						break;
					case 2:
						canvas.drawBitmap(error, null, createAdaptiveRect(error, x+11, y+16), paint);
						break;
					default:
						break;
				}
			}
		};
		uiModule.add(btnBModule);
		
		// 选项Ｃ
		Bitmap btnC=readBitMap("eq2.png");
		// Same as the first slot, for answers[2] and mark s_c.
		BitmapModule btnCModule=new BitmapModule(btnC, 584, 524, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				if (FightUI.answer_lock==false && qlist!=null) {
					if (answerQuestion(answers[2])) {
						s_c=1;
					} else {
						s_c=2;
					}
				}
			}
			
			@Override
			public void finish(Canvas canvas) {
				switch (s_c) {
					case 1:
						canvas.drawBitmap(right, null, createAdaptiveRect(right, x+11, y+16), paint);
						break;
					case 2:
						canvas.drawBitmap(error, null, createAdaptiveRect(error, x+11, y+16), paint);
						break;
					default:
						break;
				}
			}
		};
		uiModule.add(btnCModule);
		
		// 选项Ｄ
		Bitmap btnD=readBitMap("eq3.png");
		// Same as the first slot, for answers[3] and mark s_d.
		BitmapModule btnDModule=new BitmapModule(btnD, 711, 524, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				if (FightUI.answer_lock==false && qlist!=null) {
					if (answerQuestion(answers[3])) {
						s_d=1;
					} else {
						s_d=2;
					}
				}
			}
			
			@Override
			public void finish(Canvas canvas) {
				switch (s_d) {
					case 1:
						canvas.drawBitmap(right, null, createAdaptiveRect(right, x+11, y+16), paint);
						break;
					case 2:
						canvas.drawBitmap(error, null, createAdaptiveRect(error, x+11, y+16), paint);
						break;
					default:
						break;
				}
			}
		};
		uiModule.add(btnDModule);
		
		
		
		//隐藏
		Bitmap prophidden=readBitMap("game_down.png");
		// y at -10000 keeps it off screen. Opening moves it up 23 per frame from 500 until y is at
		// most 255, stopping at 247. Closing moves it down until y leaves 0–500, then parks it at
		// -10000.
		prop_hidden=new BitmapModule(prophidden, 108, -10000, paint){
			@Override
			public void init(Canvas canvas) {
				adaptRect = null;
				if (prop_isShow) {
					if (y>255) {
						y-=23;
					}
				}else{
					if (y>0&&y<500) {
						y+=23;
					}else{
						y=-10000;
					}
				}
			}
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				prop_isShow=false;
			}
		};
		uiModule.add(prop_hidden);
		
		//全屏查找道具
		Bitmap prop1_map=readBitMap("game_fangdajing_icon.png");
		// Slides 20 per frame and stops at 280 when opening from 500.
		prop_1=new BitmapModule(prop1_map, 80, -10000, paint){
			@Override
			public void init(Canvas canvas) {
				adaptRect = null;
				if (prop_isShow) {
					if (y>280) {
						y-=20;
					}
				}else{
					if (y>0&&y<500) {
						y+=20;
					}else{
						y=-10000;
					}
				}
			}
			
			@Override
			public void finish(Canvas canvas) {
				// Draws the prop_x icon at the size of a digit, then the remaining prop_qwcz
				// count.
				canvas.drawBitmap(prop_x, null, createAdaptiveRect(room_number[0], x+10, y+60), paint);
				
				String s=""+RoleInfo.prop_qwcz;
				int l=s.length();
				for(int i=0;i<l;i++){
					Bitmap bitmap=room_number[Integer.parseInt(""+s.charAt(i))];
					canvas.drawBitmap(bitmap, null, createAdaptiveRect(bitmap, x+45+i*35, y+60), paint);
				}
			}
			
			@Override
			protected void onKeyUp(MotionEvent event) {
				// Needs no lock, loaded questions, a count above 0 and fewer than three uses on
				// this question. It spends one locally and queues prop id 1 for the worker.
				if (answer_lock || qlist==null) {
					return;
				}
				if (RoleInfo.prop_qwcz>0&&prop1_use_count<3) {
					RoleInfo.prop_qwcz--;
					prop_que.offer(1);
				}else{
					return;
				}
				prop1_use_count++;
				String right_answer=qlist.get(index).getAnswer().trim();
				Random rand=new Random();
				// 随机排除一个尚未标记的错误选项
				while(true) {
					int r=rand.nextInt(4);
					if (r==0 && s_a==0 && !right_answer.equalsIgnoreCase(answers[0])) {
						s_a=2;
						break;
					} else if (r==1 && s_b==0 && !right_answer.equalsIgnoreCase(answers[1])) {
						s_b=2;
						break;
					} else if (r==2 && s_c==0 && !right_answer.equalsIgnoreCase(answers[2])) {
						s_c=2;
						break;
					} else if (r==3 && s_d==0 && !right_answer.equalsIgnoreCase(answers[3])) {
						s_d=2;
						break;
					}
				}
			}
		};
		uiModule.add(prop_1);
		
		//秘籍道具
		Bitmap prop2_map=readBitMap("game_miji_icon.png");
		// Slides 10 per frame and stops at 390 when opening from 500.
		prop_2=new BitmapModule(prop2_map, 80, -10000, paint){
			@Override
			public void init(Canvas canvas) {
				adaptRect = null;
				if (prop_isShow) {
					if (y>390) {
						y-=10;
					}
				}else{
					if (y>0&&y<500) {
						y+=10;
					}else{
						y=-10000;
					}
				}
			}
			
			@Override
			public void finish(Canvas canvas) {

				canvas.drawBitmap(prop_x, null, createAdaptiveRect(room_number[0], x+10, y+60), paint);
				
				String s=""+RoleInfo.prop_memo;
				int l=s.length();
				for(int i=0;i<l;i++){
					Bitmap bitmap=room_number[Integer.parseInt(""+s.charAt(i))];
					canvas.drawBitmap(bitmap, null, createAdaptiveRect(bitmap, x+45+i*35, y+60), paint);
				}
			}

			@Override
			protected void onKeyUp(MotionEvent event) {
				// Opens the memo whenever a prop_memo count remains. It charges one and queues
				// prop id 2 only on the first use per question with a non-empty memo, so later
				// taps reopen it free.
				if (RoleInfo.prop_memo>0 && qlist!=null) {
					String memoStr= qlist.get(index).getMemo();
					
					if (prop2_use_count<1 && !StringUtil.isEmpty(memoStr)) {
						RoleInfo.prop_memo--;
						prop_que.offer(2);
					} 
					prop2_use_count++;
					new MemoDialog(activity, engine, paint,memoStr);
				}
				
			}
		};
		uiModule.add(prop_2);
		//显示
		Bitmap propshow=readBitMap("game_daoju_icon.png");
		// Opening puts all three tray modules at this button's y, so they slide up from it.
		prop_show=new BitmapModule(propshow, 70, 500, paint){
			@Override
			protected void onKeyUp(MotionEvent event) {
				if (!prop_isShow) {
					prop_hidden.y=y;
					prop_1.y=y;
					prop_2.y=y;
					prop_isShow=true;
				}
			}
		};
		uiModule.add(prop_show);
		
		Bitmap back=readBitMap("hall_btn3.png");
		BitmapModule backModule=new BitmapModule(back, 960, 420, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				// The exit dialog handles leaving the room.
				new RoomMsgDialog(activity, engine, paint, RoomMsgDialog.MSG_EXIT, roomInfo.getRoomId(), region, 0, true);
			}

			@Override
			public void finish(Canvas canvas) {
				canvas.drawBitmap(exit_btn, null, createAdaptiveRect(exit_btn, x+80, y+30), paint);
			}
			
		};
		uiModule.add(backModule);
		// The music setting is stored under "isOpen" in "music" and defaults to on.
		sp = activity.getSharedPreferences("music", Context.MODE_PRIVATE);
		isOpen= sp.getBoolean("isOpen", true);
		MusicPlayer.isChangeBgSounds(activity,MusicPlayer.GAME_ID,isOpen);
		musicUp= readBitMap("hall_music_open.png");
		musicDown=readBitMap("hall_music_close.png");
		// Each press swaps the icon, plays or stops background music, and saves the new state.
		musicModule=new BitmapModule(isOpen?musicUp:musicDown, 300, 15, null){
			boolean open = isOpen;
			protected void onKeyDown(MotionEvent event) {
				bitmap=open?musicDown:musicUp;
				open=!open;
			if (open) {
					MusicPlayer.play_bg(activity);
				}else{
					MusicPlayer.stop();
				}
				sp.edit().putBoolean("isOpen", open).commit();
			}
			@Override
			public void clear() {
				super.clear();
				recycleBitmap(musicUp);
				recycleBitmap(musicDown);
			}
		};
		uiModule.add(musicModule);
		
		Bitmap shopBtn=readBitMap("shop_btn.png");
		BitmapModule shop=new BitmapModule(shopBtn, 380, 15, paint) {
			@Override
			protected void onKeyUp(MotionEvent event) {
				new ShopDialog(activity, engine, paint);
			}
		};
		uiModule.add(shop);
		
		// Messages queued by this chat dialog in ChatDialog.sendMsg are sent by run.
		new ChatDialog(activity, engine, paint, OLGameProtocol.PROTOCOL_SMS_BROADCAST_ROOM);
		
		// run retries loading every 2 s while qlist stays null.
		if (qlist==null)
			new BannerDialog(activity, engine, paint, "网络异常，题目加载失败，正在尝试重新加载！", 3000);
		
		// Started last, after the queues it reads have been created.
		new Thread(this).start();
	}
	
	/**
	 * 回答问题
	 */
	private boolean answerQuestion(String answer) {
		// Locks first so further taps are ignored. A right answer scores 10 under 6 s, one less
		// per later second down to 6 under 10 s, and 5 after that; 7.5 s scores 8. Right answers
		// upload their elapsed ms, wrong ones 0.
		FightUI.answer_lock=true;
		
		boolean correct=false;
		// 答对
		if (qlist.get(index).getAnswer().trim().equalsIgnoreCase(answer)) {
			MusicPlayer.Play_yx(1);
			
			long time = System.currentTimeMillis() - answer_time;
			
			//计算得分
			if (time < 6000) {
				fight_score+= 10;
			}else if (time < 7000) {
				fight_score += 9;
			}else if (time < 8000) {
				fight_score += 8;
			}else if (time < 9000) {
				fight_score += 7;
			}else if (time < 10000) {
				fight_score += 6;
			}else{
				fight_score += 5;
			}
			
			//向队列提交答案
			ans_que.offer(new AnswerResult(index, answer, time));
			
			new RoomMsgDialog(activity, engine, paint, RoomMsgDialog.MSG_RIGHT, 500);
			correct=true; 
		} else {
			MusicPlayer.Play_yx(2);
			//向队列提交答案
			ans_que.offer(new AnswerResult(index, answer, 0));
			
			new RoomMsgDialog(activity, engine, paint, RoomMsgDialog.MSG_ERROR, 500);
			correct=false;
		}
		return correct;
	}
	
	/** 清除题目选择状态 **/
	public void clearAnswerStatus() {
		s_a=0;
		s_b=0;
		s_c=0;
		s_d=0;
	}
	
	/** 执行下一题 **/
	public void nextQuestion() {
		// On the last question it only locks. Otherwise it advances, resets prop counts and
		// reshuffles, so slot letters change per question.
		if (index == qlist.size()-1) {
			// 这是最后一题
			FightUI.answer_lock=true;
		} else {
			index++;
			
			prop1_use_count = 0;
			prop2_use_count = 0;
			
			randSortAnswers();
		}
	}
	
	@Override
	public void clear() {
		super.clear();
		clearRoom();
	}

	private void clearRoom() {
		// Ends the worker loop after its current pass, and the worker then releases the statics.
		isRun=false;
		FightUI.roomInfo.getFightUsers().clear();
		top_bar.recycle();
		top_bar=null;
		room_bg.recycle();
		room_bg=null;
		head.recycle();
		head=null;
		roomId.recycle();
		roomId=null;
		owner.recycle();
		owner=null;
		for(Bitmap bitmap :room_number){
			bitmap.recycle();
		}
		room_number=null;
		score_bg.recycle();
		score_bg=null;
		score.recycle();
		score=null;
		for(Bitmap bitmap :score_number){
			bitmap.recycle();
		}
		score_number=null;
		exit_btn.recycle();
		exit_btn=null;
		right.recycle();
		right=null;
		error.recycle();
		error=null;
		time_bar.recycle();
		time_bar=null;
		time_bg.recycle();
		time_bg=null;
		
		prop_x.recycle();
		prop_x=null;
		
		// The music bitmaps are recycled by musicModule's own clear; here only the references are
		// dropped.
		prop_show=null;
		prop_1=null;
		prop_2=null;
		prop_hidden=null;
		
		musicModule=null;
		musicUp=null;
		musicDown=null;
		sp=null;
		
		rival=null;
		
	}
	
	@Override
	public void run() {
		// If the client cannot be built, run sleeps 2 s and calls itself again while isRun holds.
		OLGameProtocol protocol = null;
		try {
			protocol=new OLGameProtocol(new SimpleHttpClient(OLGameProtocol.GAME_SERVICE_URL));
		} catch (IOException e1) {
			// tried again every 2 s while the fight is shown
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			if (isRun)
				run();
			return;
		}
		while(isRun) {
			long ct=System.currentTimeMillis();
			// Every 2 s it retries questions and refreshes the room. A reply is kept only while
			// this fight is current, so a late reply cannot replace a newer fight's room.
			if (time + 2000 < ct) {
				if (qlist==null)
					loadQuestion();
				
				if (roomInfo != null) {
					RoomInfo room=protocol.obtainRoomInfo(roomInfo.getRoomId(), region);
					if (room != null && current == this) {
						roomInfo=room;
					}
				}
				
				time=ct;
			}
			
			// Uploads one answer per pass; a failed one goes back to the tail and is retried after
			// the others.
			if (!ans_que.isEmpty()) {
				AnswerResult ans=ans_que.poll();
				if (!protocol.fightAnswer(region, roomInfo.getRoomId(), ans.getIndex(), ans.getAnswer(), ans.getTime()))
					ans_que.offer(ans);
			}
			
			// Props are handled like answers: one per pass, re-queued on failure.
			if (!prop_que.isEmpty()) {
				Integer propId=prop_que.poll();
				if (!protocol.useProp(region, roomInfo.getRoomId(), propId))
					prop_que.offer(propId);
			}
			
			// Each message gets up to three tries. Type 0 is broadcast to the room, and any other
			// type goes privately to the receiver's nickname. A failure is shown as a system chat
			// line.
			if (!ChatDialog.sendMsg.isEmpty()) {
				for(ChatMessage msg : ChatDialog.sendMsg) {
					// 是否发送成功
					boolean is_send=false;
					for(int i=0;!is_send && i<3;i++) {
						if (msg.getType()==0)
							is_send=protocol.sendBroadCast(msg.getMessage(), OLGameProtocol.PROTOCOL_SMS_BROADCAST_ROOM);
						else
							is_send=protocol.sendMessage(msg.getMessage(), msg.getReciveNickName());
					}
					if (!is_send)
						FightUI.this.addMsg("网络异常："+msg+"，发送失败！");
					// a message leaves the queue once tried; one queued meanwhile is sent next pass
					ChatDialog.sendMsg.remove(msg);
				}
			}
		}
		
		// a fight started since keeps its own questions and room
		if (current == this) {
			if (qlist != null) {
				qlist.clear();
			}
			roomInfo=null;
		}
		// The queues are dropped once the loop ends.
		ans_que=null;
		prop_que=null;
	}
	
	/**
	 * Adds a local-only message with sender id 0 to the chat list under key "4"; nothing is sent.
	 */
	private void addMsg(String msg) {
		ChatMessage chatmsg=new ChatMessage(msg);
		chatmsg.setSendUserId(0);
		chatmsg.setSendNickName("系统");
		ChatDialog.chat.get("4").add(chatmsg);
	}
}

package com.lannevo.game.frame.util;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

import cn.wd.R;

/**
 * Keeps all game audio in static state: one looping background MediaPlayer chosen by a track id,
 * plus a SoundPool with five short effects loaded with it. play_bg creates the player lazily for
 * the current track. isChangeBgSounds switches tracks by releasing the player so that play_bg
 * rebuilds it, and stop releases it outright. Play and resume set yinxiao_open, pause and stop
 * clear it, and effects play only while it is set and a player exists. setVolume needs play_bg to
 * have run once, since the audio manager is obtained there.
 */
public class MusicPlayer {
	public static  MediaPlayer mpback;
	public static final int BEGIN_ID=0;
	public static boolean yinxiao_open=false;
	private static SoundPool soundpool;
	private static int yes_id,no_id,return_id,win_id,lose_id;
	private static AudioManager am;
	/**
	 * Starts as BEGIN_ID, so a first isChangeBgSounds call with BEGIN_ID changes nothing.
	 */
	private static int bg_id=BEGIN_ID;
	public static final int GAME_ID=1;
	private static void initSounds(Activity activity,int bg_id) {
		if(bg_id==BEGIN_ID){
		  mpback= MediaPlayer.create(activity, R.raw.begin);
		}else if(bg_id==GAME_ID){
		  mpback= MediaPlayer.create(activity, R.raw.gaming_bg);
		}
		mpback.setLooping(true);
		am=(AudioManager)activity.getSystemService(Context.AUDIO_SERVICE); 
		activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		// This method runs again each time the player is rebuilt, so the old pool is released
		// before a new one replaces it.
		if(soundpool!=null){
			soundpool.release();
		}
		soundpool=new SoundPool(4,AudioManager.STREAM_MUSIC,100);
		yes_id=soundpool.load(activity.getApplicationContext(), R.raw.yes,100);
		no_id=soundpool.load(activity.getApplicationContext(), R.raw.no,100);
		return_id=soundpool.load(activity.getApplicationContext(), R.raw.return_yin,100);
		win_id=soundpool.load(activity.getApplicationContext(), R.raw.win,100);
		lose_id=soundpool.load(activity.getApplicationContext(), R.raw.lose,100);
		
		
		
	}
	public static void isChangeBgSounds(Activity activity,int bg_id,boolean open){
	// Only a real track change resets the player; with open false the new id is just recorded and
	// plays on the next play_bg.
	if(MusicPlayer.bg_id!=bg_id){
		MusicPlayer.bg_id=bg_id;
		if(mpback!=null){
			  mpback.reset();
			  mpback.release();
		}
		  mpback=null;
		if (open) {// 开启音效才会播放背景音乐
				MusicPlayer.play_bg(activity);
		}
	}
	}
	public static void play_bg(Activity activity) {
		yinxiao_open=true;
		if(mpback==null){
			initSounds(activity,MusicPlayer.bg_id);
		}
		if(!mpback.isPlaying()){
		mpback.start();
		}
		
	}
	public static void pasue_bg() {
		yinxiao_open=false;
		if(mpback!=null&&mpback.isPlaying()){
		mpback.pause();
		}
	}
	public static void resume_bg() {
		yinxiao_open=true;
		if(mpback!=null&&!mpback.isPlaying()){
		mpback.start();
		}
	}
	public static void setVolume(int volnumber){
		am.setStreamVolume(AudioManager.STREAM_MUSIC, volnumber, AudioManager.FLAG_PLAY_SOUND/* 播放声音 */);
	}
	public static void stop(){
		yinxiao_open=false;
		if(mpback!=null&&mpback.isPlaying()){
		mpback.stop();
		}
		if(mpback!=null){
		mpback.release();
		}
		mpback=null;
	}
	public static void Play_yx(int yx_index){
		if(!yinxiao_open||mpback==null)// 开启音效才会播放
			return;
		switch(yx_index){
		case 1://yes
		// A left volume of 0 and a right volume of 1 play the effect on the right channel only,
		// with no loop and at normal rate.
		soundpool.play(MusicPlayer.yes_id, 0.0f, 1.0f, 100, 0, 1.0f);
		break;
		case 2://no
			soundpool.play(MusicPlayer.no_id, 0.0f, 1.0f, 100, 0, 1.0f);
			break;
		case 3://return
			soundpool.play(MusicPlayer.return_id, 0.0f, 1.0f, 100, 0, 1.0f);
			break;
		case 4://win
			soundpool.play(MusicPlayer.win_id, 0.0f, 1.0f, 100, 0, 1.0f);
			break;
		case 5://lose
			soundpool.play(MusicPlayer.lose_id, 0.0f, 1.0f, 100, 0, 1.0f);
			break;
		}

	}
	
}

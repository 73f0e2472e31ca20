/*
 * Runs the app's self-update on a worker thread. It asks the question server for the latest
 * version, then polls the static status field once a second. Alert dialogs, run on the handler's
 * thread, set that field: 1 downloads, 2 installs, -1 ends the loop, and 0 waits. The handler
 * reacts to message 0 with the update prompt, 1 with the install prompt after a download, and 3
 * with a failure toast. The array in objs holds the version name (index 1), length (2), download
 * address (3) and update notes (4), and both the download and the install read it.
 */
package com.lannevo.wdtx.ui;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lannevo.game.frame.http.SimpleHttpClient;
import com.lannevo.wdtx.http.QuestionProtocol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class VersionUpGrade extends Thread implements Runnable
{

	Handler upgradeHandler = null;
	/**
	 * Static, so every instance and every dialog listener shares one state.
	 */
	static public int status = 0;
	static public Context context = null;
	int fileSize = 0;
	float downLoadFileSize = 0;
	Object[] objs;
	String msg;
	ProgressDialog pd;
	boolean downStop = false;
	long time;
	public VersionUpGrade(Context context)
	{
		VersionUpGrade.context = context;
		status = 0;
		time = 0;
		// The Handler binds to the Looper of the thread that builds this object, so that thread
		// must have one, and the dialogs it shows run there, not on the worker.
		upgradeHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
					case 0:
						showMsg();
						break;
					case 1:
						pd.dismiss();
						showMsg1();
						break;
					case 3:
						pd.dismiss();
						Toast.makeText(VersionUpGrade.context, "服务器连接失败!", Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
			}
		};
	}
	public void run()
	{
		upgrade();
		// The loop ends only when some path sets status to -1; downLoadAPK blocks until its read
		// loop stops.
		while (status != -1)
		{
			switch (status)
			{
				case 1:
						downLoadAPK();
					break;
				case 2:
						installAPK();
					break;
				default:
					break;
			}
			try
			{
				Thread.sleep(1000);
			} catch (InterruptedException e1)
			{
			}
		}
	}
	private void killProcess(){
		ActivityManager activityMan = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> process = activityMan.getRunningAppProcesses();
		int len = process.size();
		for(int i=0;i<len;i++){
			if(process.get(i).processName.equals("cn.0")){
				android.os.Process.killProcess(process.get(i).pid);
			}
		}
	}
	public void upgrade()
	{
		objs = checkUpdate();
		if (objs != null)
		{
            // msg is built once here and shown by the update prompt; downLoadAPK later replaces it
            // with the completion text for the install prompt.
            msg = "版本名称：" + objs[1] + "\n更新内容：" + objs[4];
            upgradeHandler.sendEmptyMessage(0);
		} else
		{
			// No update information (including a failed request) stops the thread before the loop
			// does any work.
			status = -1;
		}
	}
	
    
	/*
	 * 服务器返回: 1-名称 2-长度 3-下载地址 4-更新信息
	 */
	private Object[] checkUpdate()
	{
		// Stays null when the request throws, which upgrade treats as "no update".
		Object[] msg = null;
		try
		{
			QuestionProtocol protocol = new QuestionProtocol(new SimpleHttpClient("http://203.0.113.10/question/question.do"));
			msg = protocol.onlineVersionUpgrade(3);
		} catch (IOException e)
		{
		}
		return msg;
	}

	private void showMsg()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示消息");
		builder.setMessage(msg);
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				// The worker sees status 1 on its next poll, at most about a second later, and
				// starts downloading.
				status = 1;
				dialog.dismiss();
				showDownload();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				status = -1;
			}
		});
		builder.create().show();
	}

	private void installAPK()
	{
		String fileName = getSDPath() + "/download/" + objs[1] + ".apk";
		// The archive is installed only if it has the same package name and signatures as the
		// running app; otherwise it is deleted and the failure toast is shown.
		if (!hasSameSigner(fileName))
		{
			new File(fileName).delete();
			status = -1;
			upgradeHandler.sendEmptyMessage(3);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)), "application/vnd.android.package-archive");
		context.startActivity(intent);
		// Setting -1 ends the run loop once the installer has been launched.
		status = -1;
		//杀死进城
		killProcess();
	}

	private boolean hasSameSigner(String fileName)
	{
		try
		{
			PackageManager pm = context.getPackageManager();
			PackageInfo archive = pm.getPackageArchiveInfo(fileName, PackageManager.GET_SIGNATURES);
			// Archives that cannot be parsed, or that carry no signatures, are rejected.
			if (archive == null || archive.signatures == null || archive.signatures.length == 0)
			{
				return false;
			}
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two signature arrays element by element in order, so both
			// the count and the order must match.
			return context.getPackageName().equals(archive.packageName)
					&& Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e)
		{
			return false;
		}
	}

	private void showMsg1()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示消息");
		builder.setMessage(msg);
		builder.setPositiveButton("立即安裝", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				status = 2;
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
				dialog.dismiss();
				status = -1;
			}
		});
		builder.create().show();
	}

	/**
	 * 获取SD卡路径
	 * 
	 * @return
	 */
	private String getSDPath()
	{
		File sdDir = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
		if (sdCardExist)
		{
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir.toString();
	}

	private void showDownload()
	{
		pd = new ProgressDialog(context);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle("问答天下");
		pd.setMessage("文件下载中...");
		// The progress bar's maximum comes from the length field the server returned.
		pd.setMax((Integer) objs[2]);
		pd.setButton("取消", new DialogInterface.OnClickListener(){

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The flag ends the read loop on its next pass; status -1 then ends the run loop.
				status = -1;
				downStop = true;
			}
			
		});
		pd.setCancelable(true);
		pd.show();
	}

	private void downLoadAPK()
	{
		HttpURLConnection con = null;
		try
		{
			URL url = new URL((String) objs[3]);
			con = (HttpURLConnection) url.openConnection();
			con.connect();
			InputStream is = con.getInputStream();
			fileSize = (Integer) objs[2];
			FileOutputStream fos = new FileOutputStream("/sdcard/download/" + objs[1] + ".apk");
			byte[] buf = new byte[1024];
			long startTime = 0L;
			long endTime = 0L;
			int numread = 0;
			while (!downStop)
			{
				startTime = System.currentTimeMillis();
				numread = is.read(buf); // 当不在有新数据被读入，
				if (numread == -1){
					downStop = true;
					// At end of stream the bar jumps to the full length, whatever was counted so
					// far.
					pd.setProgress(fileSize);
					break;
				}
				fos.write(buf, 0, numread);
				fos.flush();
				
				// Progress is counted in kilobytes as a float: a full 1024-byte read adds 1.0, and
				// a 512-byte read adds 0.5.
				downLoadFileSize += numread / 1024f;
				endTime = System.currentTimeMillis();
				// time adds up the milliseconds spent in each read, and the bar is refreshed only
				// when that total is an exact multiple of 50, for example 0, 50 or 100.
				time += endTime- startTime;
				if(time % 50 == 0){
					pd.setProgress((int) downLoadFileSize);
				}
			}
			msg = objs[1] + " 下载完成!";
			is.close();
			fos.close();
			// Only a download that reached end of stream asks to install; status 0 then idles the
			// worker until the prompt sets 2 or -1.
			if (numread == -1)
			{
				//下载完成
				status = 0;
				upgradeHandler.sendEmptyMessage(1);
			}
		} catch (Exception e)
		{
			//服务器连接错误
			upgradeHandler.sendEmptyMessage(3);
            status = -1;
		}finally{
			// The connection is released on every path, including after a cancel or an error.
			if(con != null){
				con.disconnect();
			}
		}
	}
}

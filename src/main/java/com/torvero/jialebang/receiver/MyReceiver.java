/*
 * Receives JPush broadcasts and acts on the action string. Registration, notification-received,
 * rich-push and connection events are only logged. A custom message becomes a local notification
 * with a sound picked from the message's extra JSON. Opening a notification starts an activity
 * that depends on whether a user is stored. onReceive logs each intent's extras through
 * printBundle first. processCustomMessage posts the notification, whose tap intent is a broadcast
 * with the NOTIFICATION_OPENED action, and then plays the chosen sound through
 * playNotificationRing. Any exception in onReceive is caught and logged with the action.
 */
package com.torvero.jialebang.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.torvero.jialebang.R;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.mine.MessageListActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyShare;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 这里处理推送消息
 *
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JIGUANG-Example";

	@Override
	public void onReceive(Context context, Intent intent) {
	    // getExtras() can return null; printBundle copes with that, but the branches below then
	    // throw and land in the catch at the end.
	    try{
	        Bundle bundle = intent.getExtras();
			Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

	        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
				String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
				Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

	        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
				processCustomMessage(context, bundle);
	        
	        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
	            // Bundle.getInt gives 0 when the id is absent.
	            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
				Log.d(TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
	        	
	        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户点击打开了通知");

					// A stored USERDATA string, even an empty one, sends the user to the message
					// list; with none the main screen opens.
					String user = MyShare.get(context).getString("USERDATA");
					Intent notificationIntent;
					if (user != null) {
						notificationIntent = new Intent(context, MessageListActivity.class);
					} else {
						notificationIntent = new Intent(context, MainActivity.class);
					}
					notificationIntent.putExtras(bundle);
					// NEW_TASK is needed because a receiver's context is not an Activity;
					// CLEAR_TOP reuses an existing instance and closes the screens above it.
					notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
							| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(notificationIntent);

	        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
				Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));
	        	
	        } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
	        	// Defaults to false when the extra is missing.
	        	boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
				Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
	        } else {
				Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
	        }
		}catch (Exception e){
			Log.e(TAG, "[MyReceiver] onReceive failed for " + intent.getAction(), e);
		}

	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Reads each key with its stored type: the notification id as int and the connection flag
		// as boolean. Any other key uses getString, which gives null for a value that is not a
		// String. If bundle is null, keySet throws, the catch below swallows it, and an empty
		// string is returned.
		StringBuilder sb = new StringBuilder();
		try {
			for (String key : bundle.keySet()) {
				if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
					sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
				} else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
					sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
				} else if (key.equals("cn.jpush.android.EXTRA")) {
					// An empty or missing extra is skipped, so it adds no line to the output.
					if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
						Log.i(TAG, "This message has no Extra data");
						continue;
					}
					try {
						// The extra JSON is expanded into one line per key, e.g. {"sound":"a.mp3"}
						// gives "key:cn.jpush.android.EXTRA, value: [sound - a.mp3]".
						JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
						Iterator<String> it = json.keys();
						while (it.hasNext()) {
							String myKey = it.next().toString();
							sb.append("\nkey:" + key + ", value: [" + myKey + " - " + json.optString(myKey) + "]");
						}
					} catch (JSONException e) {
						// On invalid JSON only the error is logged, and nothing is added for this
						// key.
						Log.e(TAG, "Get message extra JSON error!");
					}
				} else {
					sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

		return sb.toString();
	}
	//show a notification for a custom message and play its sound
	private void processCustomMessage(Context context, Bundle bundle) {

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The builder starts on channel "jialebang"; on Android O and later the channel id is
		// replaced below.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "jialebang");
		mBuilder.setTicker(bundle.getString("cn.jpush.android.TITLE"));
		mBuilder.setContentTitle(bundle.getString("cn.jpush.android.TITLE"));
		// 设置自动取消
		mBuilder.setAutoCancel(true);
		mBuilder.setSmallIcon(R.mipmap.ic_logo);
		// Notification channels exist only from API 26; older versions use the builder priority
		// instead.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String CHANNEL_ID = "channel_jialebang";
			String CHANNEL_NAME = "推送通知";
			String description = "接收家乐帮各项通知，如订单状态变化等。";
			int importance = NotificationManager.IMPORTANCE_HIGH;
			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
			mChannel.setDescription(description);
			// Creating a channel whose id already exists does not reset it, so this call can run
			// for every message.
			mNotificationManager.createNotificationChannel(mChannel);
			mBuilder.setChannelId("channel_jialebang");
		}else {
			mBuilder.setPriority(Notification.PRIORITY_HIGH);
		}
		// soundUri ends up null, and nothing plays, when the extra is "{}", is invalid JSON, or
		// has no "sound" key. In the last case getString throws JSONException. An unknown sound
		// name, or an empty or missing extra, gets the default notification sound instead.
		Uri soundUri = null;
		String ex = bundle.getString("cn.jpush.android.EXTRA");
		if (!TextUtils.isEmpty(ex)) {
			try {
				JSONObject jsonObject = new JSONObject(ex);
				if(jsonObject.length() > 0){
					String sound = jsonObject.getString("sound");
					if("guanliyuangeinipailedingdan.mp3".equals(sound)){
						soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.guanliyuangeinipailedingdan);
					}else if("niyiqiangdanchenggong.mp3".equals(sound)){
						soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.niyiqiangdanchenggong);
					}else if("niyouxindedingdan.mp3".equals(sound)){
						soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.niyouxindedingdan);
					}else if("niyipaidanchenggong.mp3".equals(sound)){
						soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.niyipaidanchenggong);
					}else if("yougongrenqiangdingdan.mp3".equals(sound)){
						soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.yougongrenqiangdingdan);
					}else if("messageMusic.mp3".equals(sound)){
						soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.message_music);
					}else if("fangwurenzheng.mp3".equals(sound)){
						soundUri = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.fangwurenzheng);
					}else {
						soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					}
				}
			} catch (JSONException e) {
				MyLog.d(e.getMessage());
			}
		}else {
			soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}


		// Only vibration and lights come from the defaults; the sound is played separately through
		// a Ringtone after notify.
		mBuilder.setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS);
		mBuilder.setAutoCancel(true);

		Intent startAppIntent = new Intent();
		// Milliseconds cast to int, used both as the PendingIntent request code and the
		// notification id. Messages arriving at different milliseconds get separate notifications
		// and separate intents, so FLAG_UPDATE_CURRENT does not overwrite an earlier extra.
		int requestCode = (int) System.currentTimeMillis();
		startAppIntent.addCategory(context.getPackageName());
		startAppIntent.setAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
		// Only the extra JSON is carried, so the NOTIFICATION_OPENED branch gets this extra as the
		// bundle it forwards to the activity.
		startAppIntent.putExtra("cn.jpush.android.EXTRA", bundle.getString("cn.jpush.android.EXTRA"));
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, startAppIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(pendingIntent);
		AppUtil.createNotificationChannel(context, "jialebang");

		mNotificationManager.notify(requestCode, mBuilder.build());
		// The sound plays right after the notification is posted, whatever the channel's own sound
		// setting is.
		playNotificationRing(context, soundUri);
	}

	private static void playNotificationRing(Context context, Uri soundUri){
		// A null URI, from an empty or unparsable extra, plays nothing.
		if (soundUri != null) {
			Ringtone ringtone = RingtoneManager.getRingtone(context, soundUri);
			ringtone.play();
		}
	}

}

/*
 * Listens for the custom-notification broadcast whose action starts with this app's package name,
 * and parses the carried notification's content as JSON. When the JSON has id 2, it caches the
 * notification and shows a short toast with the sender account and the content field.
 */
package com.MIRIVO.sph.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.netease.nimlib.sdk.msg.model.CustomNotification;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomNotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

			// The action is built from the running package name, so only broadcasts sent with this
			// app's package prefix pass the check below.
			final String ACTION_CUSTOM_NOTIFY = context.getPackageName()
					+ ".ACTION.RECEIVE_CUSTOM_NOTIFICATION";
			if (ACTION_CUSTOM_NOTIFY.equals(intent.getAction())) {
				CustomNotification msg = (CustomNotification) intent
						.getSerializableExtra("com.netease.nim.EXTRA.BROADCAST_MSG");
				try {
				JSONObject object = new JSONObject(msg.getContent());
					// Only id 2 is acted on. Since the cache add comes before getString, a JSON
					// without a content key leaves the notification cached but shows no toast.
					if(object != null && object.getInt("id") == 2) {
					CustomNotificationCache.getInstance()
							.addCustomNotification(msg);
						String content = object.getString("content");
					String toastText = String.format("新消息消息[%s]：%s",
								msg.getFromAccount(), content);
						Toast.makeText(context, toastText, Toast.LENGTH_SHORT)
							.show();
					}
				}catch (JSONException e){
				}
			}
	}
}

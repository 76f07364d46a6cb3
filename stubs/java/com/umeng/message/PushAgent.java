// Stand-in for Umeng's PushAgent (com.umeng.message): no push server is reached.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * register() reports a device token (made once and kept in the "umeng_push" preferences) to its
 * callback on the main looper. A try or a test delivers a push message with
 * deliverMessage(body): it starts the class given to setPushIntentServiceClass with the message
 * JSON in the "body" extra, as the push service would, and returns that Intent (under
 * Robolectric, run it with Robolectric.buildService(cls, intent).create().startCommand(0, 1)).
 */
public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private Class<? extends UmengMessageService> serviceClass;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One agent per application (a new application, as in each Robolectric test, gets a new one). */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    /** Nothing is counted here. */
    public void onAppStart() {
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = sp.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_token", token).commit();
        }
        final String deviceToken = token;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public void setPushIntentServiceClass(Class<? extends UmengMessageService> cls) {
        this.serviceClass = cls;
    }

    /** Test and try hook: delivers one push message; null when no service class is set. */
    public Intent deliverMessage(String body) {
        if (serviceClass == null) {
            return null;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra("body", body);
        context.startService(intent);
        return intent;
    }
}

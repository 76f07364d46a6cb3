/*
 * Passes the first string argument, when not null, to the listener given at construction; the call
 * runs inside doInBackground, on the task's worker thread, and the result is null.
 */
package com.example.zhijing.app.detail;

import android.os.AsyncTask;
import android.util.Log;

public class MyTask extends AsyncTask<String, Void, String> {
    private JsonDataListener changeTitle;
    public MyTask(JsonDataListener changeTitle){
        this.changeTitle = changeTitle;
    }

    @Override
    protected String doInBackground(String... strings) {
        String s = strings[0];
        if (s != null) {
            Log.i("sss","doInBackgrounddoInBackground");
            changeTitle.onReceiveData(s);
        }
        return null;
    }
}

package com.obnetra.marathisuperhits.utility;

import android.os.AsyncTask;

import com.obnetra.marathisuperhits.webservice;

/**
 * Calls one web-service method off the main thread and hands the answer to the listener on the
 * main thread. Callers set the listener right after execute(); it is read when the answer is in.
 */
public class AsyncCommonClass extends AsyncTask<Void, Void, String> {
    private final String postParams;
    private final String method;
    private AsyncCommonClassListener listener;

    public interface AsyncCommonClassListener {
        void onAsyncCommonClassDone(String response);
    }

    public AsyncCommonClass(String postParams, String method) {
        this.postParams = postParams;
        this.method = method;
    }

    public void setListener(AsyncCommonClassListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return webservice.invokeHelloWorldWS(postParams, method, "json");
    }

    @Override
    protected void onPostExecute(String response) {
        if (listener != null) {
            listener.onAsyncCommonClassDone(response);
        }
    }
}

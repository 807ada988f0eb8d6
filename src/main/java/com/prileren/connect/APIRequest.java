/*
 * Runs one feed API call off the main thread; the caller sets the method, optional content type
 * and handler, then calls execute. The background step POSTs them form-encoded together with the
 * comma-joined saved group refs, parses the reply with the handler and wraps its result in an
 * APIResult. The interface gets apiResultPreExecute before the work and, on the main thread after
 * it, apiResultCallback followed by apiResultPostExecute.
 */
package com.prileren.connect;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import javax.xml.parsers.SAXParserFactory;

/**
 * POSTs apiMethod, the optional contentType and the saved group refs to the feed API and parses
 * the reply with the handler given.
 */
public class APIRequest extends AsyncTask<Void, Void, APIResult> {

    /** System property that overrides the feed API URL of the string resource feed_api_url. */
    public static final String FEED_API_URL_PROPERTY = "prileren.feedApiUrl";

    private final WeakReference<Context> weakContext;
    private final APIRequestInterface apiRequestInterface;
    private String apiMethod;
    private String contentType = "";
    private APIHandler apiHandler;

    public APIRequest(WeakReference<Context> weakContext, APIRequestInterface apiRequestInterface) {
        this.weakContext = weakContext;
        this.apiRequestInterface = apiRequestInterface;
    }

    public void setApiMethod(String apiMethod) {
        this.apiMethod = apiMethod;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setApiHandler(APIHandler apiHandler) {
        this.apiHandler = apiHandler;
    }

    public static String getApiUrl(Context context) {
        return System.getProperty(FEED_API_URL_PROPERTY, context.getString(R.string.feed_api_url));
    }

    @Override
    protected void onPreExecute() {
        apiRequestInterface.apiResultPreExecute();
    }

    @Override
    protected APIResult doInBackground(Void... params) {
        // The context is held weakly; once it has been collected the request gives up with code 2
        // before any network work.
        Context context = weakContext.get();
        if (context == null) {
            return new APIResult(2, null);
        }
        if (!NetworkStatus.getInstance(context).isOnline(context)) {
            return new APIResult(3, null);
        }
        try {
            // Example: saved refs 4 and 17 are joined as "4,17" and sent as 4%2C17; with none
            // saved the value is empty.
            String groupRefs = TextUtils.join(",", ((Globals) context.getApplicationContext()).getGroupRefAsIntArray());
            // setApiMethod must be called before execute: encoding a null method throws, and the
            // request ends as code 2.
            String postData = "apiMethod=" + URLEncoder.encode(apiMethod, "UTF-8")
                    + "&contentType=" + URLEncoder.encode(contentType, "UTF-8")
                    + "&groupRefs=" + URLEncoder.encode(groupRefs, "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(getApiUrl(context)).openConnection();
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The form body has to be written before getInputStream, which sends the request and
            // waits for the reply.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(postData.getBytes("UTF-8"));
            }
            try (InputStream in = connection.getInputStream()) {
                SAXParserFactory.newInstance().newSAXParser().parse(in, apiHandler);
            }
            // The handler's result may be null when it built nothing, as GroupDataHandler does for
            // a reply without a Root.
            return new APIResult(1, apiHandler.getResultObject());
        } catch (Exception e) {
            return new APIResult(2, null);
        }
    }

    @Override
    protected void onPostExecute(APIResult result) {
        apiRequestInterface.apiResultCallback(result);
        apiRequestInterface.apiResultPostExecute();
    }
}

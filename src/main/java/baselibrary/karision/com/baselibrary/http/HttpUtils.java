/*
 * Sends a form POST on a new thread for each call, parses the JSON reply {errcode, msg, data} with
 * Gson, and hands an HttpResultNew to the listener through a Handler bound to the main looper. An
 * optional ProgressDialog is shown before the thread starts and dismissed on the main thread just
 * before the listener runs. The what argument is copied onto the result, so one listener can tell
 * several requests apart.
 */
package baselibrary.karision.com.baselibrary.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.*;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import baselibrary.karision.com.baselibrary.dao.INetListenner;
import baselibrary.karision.com.baselibrary.model.HttpResultNew;
import baselibrary.karision.com.baselibrary.model.IBaseModel;

public class HttpUtils {

    /**
     * POSTs params as a form off the main thread; the listener gets the reply on the main thread, its data
     * a clazz or an ArrayList of clazz. A failed request comes back with errcode -1 and the error as msg.
     */
    public static void post(String diy4, String diy5, String url, Map<String, Object> params, Context context,
                            Class<?> clazz, INetListenner<IBaseModel> listener, int what, boolean showLoading) {
        // Shown on the caller's thread before the worker starts, so it stays up for the whole
        // request, including one that fails.
        ProgressDialog loading = showLoading ? ProgressDialog.show(context, null, "") : null;
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            HttpResultNew result;
            try {
                // diy4 and diy5 always come first, and a null one throws NullPointerException into
                // the catch; keys go in unencoded while values are encoded, so {page=1, q=a b}
                // adds &page=1&q=a+b, and a null value is sent as the text null.
                StringBuilder form = new StringBuilder("diy4=" + URLEncoder.encode(diy4, "UTF-8") + "&diy5=" + URLEncoder.encode(diy5, "UTF-8"));
                for (Map.Entry<String, Object> param : params.entrySet()) {
                    form.append('&').append(param.getKey()).append('=').append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
                }
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // With output enabled and no method set, HttpURLConnection sends the request as a
                // POST.
                connection.setDoOutput(true);
                connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
                // The body must be a JSON object; an HTTP error status makes getInputStream throw,
                // and that, a body that is not an object, or a missing errcode or msg all end in
                // the catch.
                JsonObject reply = JsonParser.parseReader(new InputStreamReader(connection.getInputStream(), "UTF-8")).getAsJsonObject();
                JsonElement data = reply.get("data");
                // The shape of data picks the type: an array becomes an ArrayList of clazz, an
                // object becomes one clazz, and JSON null or a primitive gives null; a reply
                // without a data key throws here.
                Object parsed = data.isJsonArray() ? new Gson().fromJson(data, TypeToken.getParameterized(ArrayList.class, clazz).getType())
                        : data.isJsonObject() ? new Gson().fromJson(data, clazz) : null;
                result = new HttpResultNew(reply.get("errcode").getAsInt(), reply.get("msg").getAsString(), parsed);
            } catch (Exception e) {
                // e.toString() gives the exception's class name followed by its message.
                result = new HttpResultNew(-1, e.toString(), null);
            }
            // Set after parsing, so both the success result and the failure result carry the
            // caller's request code.
            result.what = what;
            // result is assigned in two branches, so it is not effectively final; the lambda below
            // can capture only this copy.
            HttpResultNew reply = result;
            // The dismissal and the callback run together on the main thread, with the dialog
            // closing first.
            main.post(() -> {
                if (loading != null) {
                    loading.dismiss();
                }
                listener.onResult(reply);
            });
        }).start();
    }
}

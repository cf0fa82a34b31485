/*
 * Base HTTP callback that adds common request data and turns the response into the callback's type
 * argument. onStart puts the access token header and the channel, platform, device, version and
 * timestamp parameters on the request, then signs those parameters. convertResponse builds a
 * ResponseParser from the type argument found by reflection and lets it parse the body.
 */
package com.melvifen.discout.callback2;

import android.os.Build;
import android.util.Log;

import com.melvifen.discout.AppContext;
import com.melvifen.discout.utils.AppUpdater;
import com.melvifen.discout.utils.ChannelManager;
import com.melvifen.discout.utils.SignUtil;
import com.melvifen.discout.utils.UserSession;
import com.network.http.callback.Callback;
import com.network.http.request.Request;

import okhttp3.Response;
import java.io.IOException;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ProtocolException;

import org.json.JSONException;

public abstract class BaseCallback<T> extends Callback<T> {

  private Class<T> responseClass;
  private Type responseType;

  @Override
  public T convertResponse(Response response)
      throws IOException, EOFException, InterruptedIOException, ProtocolException, JSONException {

    if (responseType == null) {
      if (responseClass != null) {
        return new ResponseParser<T>(responseClass).convertResponse(response);
      } else {
        // Reads T from the concrete subclass. For an anonymous new BaseCallback<OKResponse>()
        // {...} this gives the class OKResponse. The result is stored in responseType, so later
        // calls skip the reflection. The cast throws ClassCastException when the direct superclass
        // carries no type argument.
        Type genericSuperclass = getClass().getGenericSuperclass();
        responseType = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
      }
    }
    // A Class stored as responseType reaches ResponseParser.parseClass through the Type
    // constructor.
    return new ResponseParser<T>(responseType).convertResponse(response);
  }

  /**
   * -------------------------------统一处理2参数
   * ----------------------------------------------------
   */
  @Override
  public void onStart(Request<T, ? extends Request> request) {
    super.onStart(request);
    // Each request passing through onStart gets the current session token as a header.
    request.getHeaders().put("accessToken", UserSession.getInstance().getAccessToken());
    request.getParams().put("channel", ChannelManager.getInstance().getChannel(), new boolean[0]);
    request.getParams().put("platform", "1", new boolean[0]);
    request.getParams().put("deviceBrand", Build.BRAND, new boolean[0]);
    request.getParams().put("deviceModel", Build.MODEL, new boolean[0]);
    request.getParams().put("deviceVersion", Build.VERSION.RELEASE, new boolean[0]);
    request.getParams().put("version", AppUpdater.getVersionCode(AppContext.getInstance()), new boolean[0]);
    // One timestamp value feeds both the timestamp parameter and the sign input, so the two always
    // match.
    long eachTime = System.currentTimeMillis();
    request.getParams().put("timestamp", eachTime, new boolean[0]);
    // The sign must be computed last, because its input reads request.getParams().urlParamsMap
    // after every parameter above was added to request.getParams().
    String sign = SignUtil.sign(eachTime+"vv_jzq", request.getParams().urlParamsMap);
    request.getParams().put("sign", sign, new boolean[0]);
    // The computed sign is logged at error level on every request.
    Log.e("sign", sign);
  }
}

package com.melvifen.discout.callback2;

import android.os.Build;
import android.util.Log;

import com.melvifen.discout.AppContext;
import com.melvifen.discout.utils.AppUpdater;
import com.melvifen.discout.utils.ChannelManager;
import com.melvifen.discout.utils.SignUtil;
import com.melvifen.discout.utils.UserSession;

import d.a.e.o;
import d.ac;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ProtocolException;

import org.json.JSONException;

public abstract class BaseCallback<T> extends com.network.a.c.a_2<T> {

  private Class<T> responseClass;
  private Type responseType;

  /**
   * The response type is read once from the subclass's generic superclass and then cached in
   * responseType. This requires an anonymous or direct subclass with a concrete argument, for
   * example new BaseCallback<OKResponse>(){...} yields OKResponse. Otherwise the ParameterizedType
   * cast throws.
   */
  @Override
  public T a(ac response)
      throws o, EOFException, InterruptedIOException, ProtocolException, JSONException {

    if (responseType == null) {
      if (responseClass != null) {
        return new ResponseParser<T>(responseClass).a(response);
      } else {
        Type genericSuperclass = getClass().getGenericSuperclass();
        responseType = ((ParameterizedType) genericSuperclass).getActualTypeArguments()[0];
      }
    }
    return new ResponseParser<T>(responseType).a(response);
  }

  /**
   * -------------------------------统一处理2参数
   * ----------------------------------------------------
   */
  @Override
  public void a(com.network.a.k.a.d_2<T, ? extends com.network.a.k.a.d_2> request) {
    super.a(request);
    request.c().a("accessToken", UserSession.getInstance().getAccessToken());
    request.b().a("channel", ChannelManager.getInstance().getChannel(), new boolean[0]);
    request.b().a("platform", "1", new boolean[0]);
    request.b().a("deviceBrand", Build.BRAND, new boolean[0]);
    request.b().a("deviceModel", Build.MODEL, new boolean[0]);
    request.b().a("deviceVersion", Build.VERSION.RELEASE, new boolean[0]);
    request.b().a("version", AppUpdater.getVersionCode(AppContext.getInstance()), new boolean[0]);
    // The same eachTime value goes into both the timestamp parameter and the sign input, so the
    // two always match.
    long eachTime = System.currentTimeMillis();
    request.b().a("timestamp", eachTime, new boolean[0]);
    // The sign must be computed last, because its input reads request.b().d_4 after every
    // parameter above was added to request.b().
    String sign = SignUtil.sign(eachTime+"vv_jzq", request.b().d_4);
    request.b().a("sign", sign, new boolean[0]);
    Log.e("sign", sign);
  }
}

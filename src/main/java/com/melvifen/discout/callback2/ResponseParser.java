/*
 * Converts an okhttp Response into T, choosing the parse path from a Class or a Type given at
 * construction. String, JSONObject and JSONArray classes are read as text; other classes and types
 * are read with Gson through a JsonReader over the body. A parameterized OKResponse is handled
 * separately: a Void argument is parsed as SimpleResponse and converted, and any other argument
 * requires a non-empty resultCode.
 */
package com.melvifen.discout.callback2;

import android.text.TextUtils;

import com.melvifen.discout.model.res.OKResponse;
import com.melvifen.discout.model.res.SimpleResponse;
import com.melvifen.discout.utils.GsonUtil;
import com.google.gson.stream.JsonReader;
import com.network.http.convert.Converter;

import okhttp3.Response;
import okhttp3.ResponseBody;
import java.io.IOException;

import java.io.EOFException;
import java.io.InterruptedIOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.ProtocolException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理解析 1、解析单个类 2、解析范型类
 */
public class ResponseParser<T> implements Converter<T> {

  private Class<T> clazz;
  private Type type;

  public ResponseParser() {
  }

  public ResponseParser(Class<T> clazz) {
    this.clazz = clazz;
  }

  public ResponseParser(Type responseType) {
    this.type = responseType;
  }

  @Override
  public T convertResponse(Response response)
      throws IOException, EOFException, InterruptedIOException, ProtocolException, JSONException {
    // With neither type nor class set, T is looked up on the superclass. For a plain
    // ResponseParser that superclass is Object, so the cast fails and the exception is swallowed.
    // type stays null, and parseType then returns null.
    if (type == null) {
      if (clazz != null) {
        return parseClass(response, clazz);
      } else {
        Type genType;
        try {
          genType = getClass().getGenericSuperclass();
          type = ((ParameterizedType) genType).getActualTypeArguments()[0];
        } catch (ClassCastException e) {
        }
      }
    }
    // A ParameterizedType goes to parseParameterized; a Class passed through the Type constructor
    // reaches parseClass the same way as one passed through the Class constructor.
    if (type instanceof ParameterizedType) {
      return parseParameterized(response, (ParameterizedType) type);
    } else if (type instanceof Class) {
      return parseClass(response, (Class<?>) type);
    } else {
      return parseType(response, type);
    }
  }

  private T parseType(Response response, Type type) {
    if (type == null) {
      return null;
    }
    ResponseBody body = response.body();
    if (body == null) {
      return null;
    }
    JsonReader jsonReader = new JsonReader(body.charStream());
    T data = GsonUtil.fromJson(jsonReader, type);
    response.close();
    return data;
  }

  private T parseClass(Response response, Class<?> typeClass)
      throws IOException, EOFException, InterruptedIOException, ProtocolException, JSONException {
    T data = null;
    if (typeClass == null) {
      return data;
    }
    ResponseBody body = response.body();
    if (body == null) {
      return data;
    }
    JsonReader jsonReader = new JsonReader(body.charStream());
    // The String, JSONObject and JSONArray cases read the whole body with body.string(), which
    // closes the body, so response.close() is called only on the Gson path.
    if (typeClass == String.class) {
      data = (T) body.string();
    } else if (typeClass == JSONObject.class) {
      // Malformed text throws JSONException, which propagates to the caller.
      data = (T) new JSONObject(body.string());
    } else if (typeClass == JSONArray.class) {
      data = (T) new JSONArray(body.string());
    } else {
      data = GsonUtil.fromJson(jsonReader, typeClass);
      response.close();
    }
    return data;
  }

  private T parseParameterized(Response rawResponse, ParameterizedType type) {
    if (type == null) {
      return null;
    }
    T data = null;
    ResponseBody body = rawResponse.body();
    if (body == null) {
      return data;
    }
    JsonReader jsonReader = new JsonReader(body.charStream());
    Type rawType = type.getRawType();  // 泛型的实际类型
    Type typeArgument = type.getActualTypeArguments()[0];  // 泛型的参数
    // Any generic other than OKResponse, such as List<Game>, is parsed whole with its full type
    // and returned as is.
    if (rawType != OKResponse.class) {
      data = GsonUtil.fromJson(jsonReader, type);
      rawResponse.close();
    } else {
      // For OKResponse<Void> the body is parsed as SimpleResponse instead, and the result of
      // toLzyResponse is returned as T.
      if (typeArgument == Void.class) {
        SimpleResponse simpleResponse = GsonUtil.fromJson(jsonReader, SimpleResponse.class);
        rawResponse.close();
        return (T) simpleResponse.toLzyResponse();
      } else {
        OKResponse response = GsonUtil.fromJson(jsonReader, type);
        rawResponse.close();
        String resultCode = response.resultCode;
        // A null or empty resultCode throws IllegalStateException with the code and message. Any
        // non-empty code is returned unchanged, whatever its value.
        if (TextUtils.isEmpty(resultCode)) {
          throw new IllegalStateException(
              "错误代码：" + resultCode + "，错误信息：" + response.resultMsg);
        } else {
          return (T) response;
        }
      }
    }
    return data;
  }

}

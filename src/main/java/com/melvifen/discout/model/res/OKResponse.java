/*
 * Generic serializable response envelope holding a result code, a message and a typed payload, all
 * as public fields that callers read and write directly.
 */
package com.melvifen.discout.model.res;

import java.io.Serializable;

public class OKResponse<T> implements Serializable {
    private static final long serialVersionUID = 5213230387175987834L;

    public String resultCode;
    public String resultMsg;
    public T data;

    @Override
    public String toString() {
        return "OKResponse{" +
                "code=" + resultCode +
                ", msg='" + resultMsg + '\'' +
                ", data=" + data +
                '}';
    }
}

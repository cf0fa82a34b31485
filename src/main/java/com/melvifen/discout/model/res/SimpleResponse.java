/*
 * Payload-free response holding only a result code and a message, which can be turned into an
 * OKResponse envelope.
 */
package com.melvifen.discout.model.res;

import java.io.Serializable;

public class SimpleResponse implements Serializable {
    private static final long serialVersionUID = -1477609349345966116L;

    public String resultCode;
    public String resultMsg;

    /**
     * Builds a raw OKResponse with the same code and message; its data stays null, so callers get
     * no payload from it.
     */
    public OKResponse toLzyResponse() {
        OKResponse response = new OKResponse();
        response.resultCode = resultCode;
        response.resultMsg = resultMsg;
        return response;
    }

    @Override
    public String toString() {
        return "SimpleResponse{" +
                "code=" + resultCode +
                ", resultCode='" + resultCode + '\'' +
                ", resultMsg='" + resultMsg + '\'' +
                '}';
    }
}

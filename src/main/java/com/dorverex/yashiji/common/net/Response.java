package com.dorverex.yashiji.common.net;

import com.google.gson.JsonElement;

/**
 * The envelope of every reply of the app's server: {code, msg, errorMessage, result}. Code "200"
 * is success. result stays a JSON tree, so NetObserver can print it back to JSON text and parse it
 * into the bean type it was given; "result":null reads as JsonNull, whose text is "null".
 */
public class Response {
    private String code;
    private String msg;
    private String errorMessage;
    /**
     * Null when the reply has no result key at all.
     */
    private JsonElement result;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public JsonElement getResult() {
        return result;
    }

    /**
     * Compared as text. A null or missing code counts as failure.
     */
    public boolean isSuccess() {
        return "200".equals(code);
    }
}

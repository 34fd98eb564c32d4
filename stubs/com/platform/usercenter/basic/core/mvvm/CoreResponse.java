// Stand-in for the account SDK's server reply: code, message, data and an optional error.
package com.platform.usercenter.basic.core.mvvm;

public class CoreResponse<T> {
    public int code;
    public String message;
    private T data;
    private ErrorResp error;

    public static class ErrorResp {
        public int code;
        public String message;

        public ErrorResp(int code, String message) {
            this.code = code;
            this.message = message;
        }
    }

    public static <T> CoreResponse<T> error(int code, String message) {
        CoreResponse<T> response = new CoreResponse<>();
        response.code = code;
        response.message = message;
        response.error = new ErrorResp(code, message);
        return response;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public ErrorResp getError() {
        return error;
    }

    public boolean isSuccess() {
        return error == null && data != null;
    }
}

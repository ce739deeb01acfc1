package com.example.gszc.bean;

/**
 * The apply server's reply to a submitted form.
 */
public class SubmitBean {
    private int code;

    public int getCode() {
        return code;
    }
}

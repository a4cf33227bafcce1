/*
 * Checked exception whose text and numeric code sit in public fields; it never passes the text to
 * Exception, so callers read the message field.
 */
package com.talmevan.medicineforum.exception;

/**
 * 自定义异常
 * 可能没有默认构造函数
 */
public class SunnyException extends Exception {

    public String message;
    public int code;


    public SunnyException(String message, int code) {
        this.message = message;
        this.code = code;
    }
}

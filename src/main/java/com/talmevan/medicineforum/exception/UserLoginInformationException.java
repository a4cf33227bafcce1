/*
 * Checked exception for problems with user login information; its four constructors only pass the
 * detail message and cause through to Exception.
 */
package com.talmevan.medicineforum.exception;

/**
 * 用户登录信息异常
 */
public class UserLoginInformationException extends Exception{

    public UserLoginInformationException(Throwable throwable) {
        super(throwable);
    }

    public UserLoginInformationException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public UserLoginInformationException(String detailMessage) {
        super(detailMessage);
    }

    public UserLoginInformationException() {
    }

}

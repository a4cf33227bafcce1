/*
 * Builds the registration request: nickname, password, phone number, a fixed registtype of 1, and
 * the device model and IP address read when parameters are built.
 */
package com.talmevan.medicineforum.net.function;

import android.os.Build;

import com.talmevan.medicineforum.activity.MainActivity;
import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.utils.MD5Util;

/*
注册功能
 */
public class Register extends RequestInfo {
    private String nickName;
    private String pwd;
    private String phoneNum;
    public Register(String nickName,String pwd,String phoneNum,String suffix,Interaction interaction){
        super(suffix,interaction);
        this.nickName=nickName;
        // The password is converted with MD5Util.MD5 here at construction, so the pwd field never
        // holds the raw input.
        this.pwd= MD5Util.MD5(pwd);
        this.phoneNum=phoneNum;
    }
    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("nickname",nickName);
        requestParams.addQueryStringParameter("password",pwd);
        requestParams.addQueryStringParameter("registtype","1");
        requestParams.addQueryStringParameter("registmodel", Build.MODEL);//手机型号
        // Reads the static MainActivity.ipAddress when parameters are built, so it must be filled
        // in by then.
        requestParams.addQueryStringParameter("ip", MainActivity.ipAddress);//手机ip地址
        requestParams.addQueryStringParameter("phonenum",phoneNum);
    }
}

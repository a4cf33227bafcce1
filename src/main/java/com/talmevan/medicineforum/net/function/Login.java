/*
 * Builds the login request from a user name and a password.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;
import com.talmevan.medicineforum.utils.MD5Util;

/*
登陆
 */
public class Login extends RequestInfo {
    private String userName;
    private String pwd;
    public Login(String userName,String pwd,String suffix,Interaction interaction){
        super(suffix,interaction);
        this.userName=userName;
        this.pwd=pwd;
    }
    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("username",userName);
        // The password goes through MD5Util.MD5 only when parameters are built, so pwd holds the
        // raw input; Register instead converts it in its constructor.
        requestParams.addQueryStringParameter("password", MD5Util.MD5(pwd));
    }
}

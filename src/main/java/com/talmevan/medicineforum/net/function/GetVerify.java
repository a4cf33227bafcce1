/*
 * Builds a request for a verification code, sending only the given phone number under the phone
 * key; the number is passed on without checks.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
获取验证码
 */
public class GetVerify extends RequestInfo {
    private String phone;
    public GetVerify(String phone,String suffix,Interaction interaction){
        super(suffix,interaction);
        this.phone=phone;
    }
    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("phone", phone);
    }
}

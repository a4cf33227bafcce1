/*
 * A generic request for any API that takes no query parameters; the suffix alone decides the call,
 * and addParams adds nothing.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

public class RequestInfoNoneParams extends RequestInfo{
    public RequestInfoNoneParams(String suffix,Interaction interaction){
        super(suffix,interaction);
    }
    @Override
    protected void addParams() {

    }
}

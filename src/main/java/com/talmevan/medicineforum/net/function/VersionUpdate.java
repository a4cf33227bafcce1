/*
 * Builds the upgrade check request; the API name is fixed to checkUpgrade, so callers pass only
 * the Interaction, and one fixed type parameter is sent.
 */
package com.talmevan.medicineforum.net.function;

import com.talmevan.medicineforum.net.Interaction;
import com.talmevan.medicineforum.net.RequestInfo;

/*
检查版本更新
 */
public class VersionUpdate extends RequestInfo {
    public VersionUpdate(Interaction interaction){
        super("checkUpgrade",interaction);
    }
    @Override
    protected void addParams() {
        requestParams.addQueryStringParameter("type","1");//意思是android
    }
}

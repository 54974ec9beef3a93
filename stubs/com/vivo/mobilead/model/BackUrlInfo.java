// Stand-in for the vivo ad SDK (not served by any registry): the deep link back to the app
// after an ad's landing page.
package com.vivo.mobilead.model;

public class BackUrlInfo {
    private final String mBackUrl;
    private final String mBtnName;

    public BackUrlInfo(String backUrl, String btnName) {
        mBackUrl = backUrl;
        mBtnName = btnName;
    }
}

// Stand-in for the vivo union SDK (not served by any registry): the login's answers.
package com.vivo.unionsdk.open;

public interface VivoLoginCallback {
    void onLoginSuccess(String openId);

    void onLoginFailed(String msg);
}

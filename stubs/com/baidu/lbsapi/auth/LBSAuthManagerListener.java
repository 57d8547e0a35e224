// Stand-in for the Baidu licence check's LBSAuthManagerListener: status 0 means the key passed.
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
    void onAuthResult(int status, String msg);
}

// Stand-in for the Baidu navigation SDK's BNaviEngineManager: only its init listener.
package com.baidu.navisdk;

public class BNaviEngineManager {
    public interface NaviEngineInitListener {
        void engineInitSuccess();

        void engineInitStart();

        void engineInitFail();
    }
}

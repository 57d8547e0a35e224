// Stand-in for the Baidu navigation demo's navigator screen; the unlicensed stand-in engine never opens it.
package com.baidu.navi.sdkdemo;

import android.app.Activity;

public class BNavigatorActivity extends Activity {
}

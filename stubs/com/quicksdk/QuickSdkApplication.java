// Stand-in for the sign-in/billing SDK's application class; the real SDK is not part of this project.
package com.quicksdk;

import android.app.Application;

public class QuickSdkApplication extends Application {
}

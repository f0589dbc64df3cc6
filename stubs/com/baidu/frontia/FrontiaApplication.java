package com.baidu.frontia;

import android.app.Application;

/**
 * TEMPORARY stand-in for the Baidu Frontia SDK's application class, so that app/GlobalApplication
 * compiles on the data branch; the SDK stand-ins branch replaces it.
 */
public class FrontiaApplication extends Application {
}

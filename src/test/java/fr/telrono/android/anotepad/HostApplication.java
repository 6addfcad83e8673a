package fr.telrono.android.anotepad;

import android.app.Application;

import java.security.Provider;
import java.security.Security;

/**
 * The application under Robolectric (robolectric.properties names it). On a phone BouncyCastle
 * serves PBEWithMD5AndDES and takes the salt of any length that ONote gives it; on the JVM SunJCE
 * would serve it first and take only 8-byte salts. So BouncyCastle, which Robolectric installs
 * last, is put first, as on a phone.
 */
public class HostApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		Provider bouncyCastle = Security.getProvider("BC");
		Security.removeProvider("BC");
		Security.insertProviderAt(bouncyCastle, 1);
	}
}

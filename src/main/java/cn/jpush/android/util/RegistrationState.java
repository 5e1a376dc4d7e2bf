package cn.jpush.android.util;

/** Where resolveRegistrationId found the id (PushUtils.status holds the ordinal). */
enum RegistrationState {
	FROM_PREFS, FROM_SETTINGS, FROM_SDCARD, FALLBACK, GENERATED
}

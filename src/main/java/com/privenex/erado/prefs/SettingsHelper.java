/*
 * Stores and reads the app's settings: SIM event switches, the protective actions to run and their
 * delay, test mode, the password and secret message, SMS options, theme, language and run-state
 * flags. Values go through the BasePrefsHelper get and put calls under the named preferences file.
 * Each key's value type is registered in the constructor. Most accessors just pair a key with a
 * default. A few derive their values: the secret message follows the password, the SIM event
 * checks fold in test mode, and the default language falls back to English.
 */
package com.privenex.erado.prefs;

import android.content.Context;

import com.privenex.erado.App;
import com.privenex.erado.R;
import com.privenex.erado.utils.BasePrefsHelper;
import com.privenex.taflib.helpers.AppHelper;
import com.privenex.taflib.helpers.LocaleHelper;

import java.util.Arrays;

/**
 * Holds no settings of its own; each getter reads the stored value or returns its default, and
 * each setter writes the value straight through.
 */
public class SettingsHelper extends BasePrefsHelper {
  public static String TAG = "SettingsHelper";

  /**
   * Returned by getSharedPreferencesName, so every key below lives in this one preferences file.
   */
  public static String SHARED_PREFERENCES_NAME = "prefs";

  public static String KEY_PREF_SERVICE_RUNNING = "prefServiceRunning";

  public static String KEY_PREF_APP_UPGRADED = "prefAppUpgraded";
  public static String KEY_PREF_FIRST_TIME = "prefFirstTime";
  public static String KEY_PREF_UI_FIRST_TIME = "prefUiFirstTime";
  public static String KEY_PREF_VERSION_CODE = "prefVersionCode";
  public static String KEY_PREF_ACTIVATED = "prefActivated";
  public static String KEY_PREF_ACTION_CONSUMED = "prefActionConsumed";


  public static String KEY_PREF_PASSWORD = "prefPassword";
  public static String KEY_PREF_SECRET_MESSAGE = "prefSecretMessage";

  public static String KEY_PREF_EVENT_SIM_REMOVAL = "prefEventSimRemoval";
  public static String KEY_PREF_EVENT_SIM_SWITCH = "prefEventSimSwitch";
  public static String KEY_PREF_EVENT_SIM_LOCK = "prefEventSimLock";

  public static String KEY_PREF_ACTION_CANCEL_ON_UNLOCK = "prefActionCancelOnUnlock";
  public static String KEY_PREF_ACTION_DELAY = "prefActionDelay";
  public static String KEY_PREF_ACTION_WIPE_SDCARD = "prefActionWipeSdcard";
  public static String KEY_PREF_ACTION_RESET_PHONE = "prefActionResetPhone";
  public static String KEY_PREF_ACTION_RESET_SIM = "prefActionResetSim";

  public static String KEY_PREF_THEME = "prefTheme";
  public static String KEY_PREF_LANGUAGE = "prefLanguage";
  public static String KEY_PREF_LOG = "prefLog";

  public static String KEY_PREF_TEST_ENABLE = "prefEnableTestMode";
  public static String KEY_PREF_TEST_EVENT_SIM_REMOVAL = "prefTestEventSimRemoval";
  public static String KEY_PREF_TEST_EVENT_SIM_SWITCH = "prefTestEventSimSwitch";
  public static String KEY_PREF_TEST_EVENT_SIM_LOCK = "prefTestEventSimLock";
  public static String KEY_PREF_TEST_ACTION_START_ALARM = "prefTestStartAlarm";
  public static String KEY_PREF_TEST_ACTION_SEND_NEW_SIM_NUMBER = "prefTestActionSendNewSimNumber";

  public static String KEY_PREF_ALLOWED_SMS_SENDERS = "prefAllowedSmsSenders";
  public static String KEY_PREF_ACTION_SEND_SMS_ACKNOWLEDGEMENT = "prefActionSendSmsAcknowledgement";
  public static String KEY_PREF_SMS_RECIPIENT = "prefSmsRecipient";
  public static String KEY_PREF_ACTION_SEND_NEW_SIM_NUMBER = "prefActionSendNewSimNumber";


  /**
   * Filled on the first call to i and returned by every later call.
   */
  private static SettingsHelper sInstance;

  /**
   * Synchronized so two threads calling at once cannot build two instances; only the first
   * caller's context is used, and later context arguments are ignored.
   */
  public static synchronized SettingsHelper i(Context context) {
    if (sInstance == null) {
      sInstance = new SettingsHelper(context);
    }
    return sInstance;
  }

  public SettingsHelper(Context context) {
    super(context);

    // Every key constant above is registered here with the type its getter reads, for example
    // getActionDelay reads KEY_PREF_ACTION_DELAY as an int. A new key needs a matching entry here.
    setPrefType(KEY_PREF_FIRST_TIME, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_APP_UPGRADED, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_UI_FIRST_TIME, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_VERSION_CODE, TYPE_INT);
    setPrefType(KEY_PREF_ACTION_CONSUMED, TYPE_BOOLEAN);

    setPrefType(KEY_PREF_LANGUAGE, TYPE_STRING);
    setPrefType(KEY_PREF_THEME, TYPE_STRING);

    setPrefType(KEY_PREF_PASSWORD, TYPE_STRING);

    setPrefType(KEY_PREF_EVENT_SIM_REMOVAL, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_EVENT_SIM_SWITCH, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_EVENT_SIM_LOCK, TYPE_BOOLEAN);

    setPrefType(KEY_PREF_ACTION_DELAY, TYPE_INT);
    setPrefType(KEY_PREF_ACTION_WIPE_SDCARD, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_ACTION_RESET_PHONE, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_ACTION_RESET_SIM, TYPE_BOOLEAN);


    setPrefType(KEY_PREF_TEST_ENABLE, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_TEST_EVENT_SIM_REMOVAL, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_TEST_EVENT_SIM_SWITCH, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_TEST_EVENT_SIM_LOCK, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_TEST_ACTION_SEND_NEW_SIM_NUMBER, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_TEST_ACTION_START_ALARM, TYPE_BOOLEAN);



    setPrefType(KEY_PREF_ACTION_CANCEL_ON_UNLOCK, TYPE_BOOLEAN);

    setPrefType(KEY_PREF_SERVICE_RUNNING, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_ACTIVATED, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_SECRET_MESSAGE, TYPE_STRING);
    setPrefType(KEY_PREF_LOG, TYPE_STRING);

    setPrefType(KEY_PREF_ALLOWED_SMS_SENDERS, TYPE_STRING);
    setPrefType(KEY_PREF_ACTION_SEND_SMS_ACKNOWLEDGEMENT, TYPE_BOOLEAN);
    setPrefType(KEY_PREF_SMS_RECIPIENT, TYPE_STRING);
    setPrefType(KEY_PREF_ACTION_SEND_NEW_SIM_NUMBER, TYPE_BOOLEAN);
  }

  @Override
  protected String getSharedPreferencesName() {
    return SHARED_PREFERENCES_NAME;
  }


  /**
   * Marks the first run as done, records the installed version code, and stores a language the
   * app's list supports.
   */
  public void loadDefaultPrefs() {
    setFirstTime(false);
    setVersionCode(AppHelper.getVersionCode(mContext));
    setLanguage(getDefaultLanguage());
  }

  /**
   * Returns the device language only if it appears in the prefLanguageValues array; for example, a
   * device language missing from that array yields "en".
   */
  public String getDefaultLanguage() {
    String defLang = LocaleHelper.getLanguage();
    String[] langs = mContext.getResources().getStringArray(R.array.prefLanguageValues);
    if (!Arrays.asList(langs).contains(defLang)) {
      defLang = "en";
    }
    return defLang;
  }



  public String getLog() {
    return getString(KEY_PREF_LOG, "");
  }

  public void setLog(String value) {
    put(KEY_PREF_LOG, value);
  }




  /**
   * Nothing is stored until one is set. With no password the default is empty; with password
   * "1234" it is "Eradoo(1234)".
   */
  public String getSecretMessage() {
    String defValue = "";
    if (!getPassword().isEmpty()) {
      defValue = getDefaultSecretMessage();
    }
    return getString(KEY_PREF_SECRET_MESSAGE, defValue);
  }

  public void setSecretMessage(String value) {
    put(KEY_PREF_SECRET_MESSAGE, value);
  }

  /**
   * Builds the default from the currently stored password; the overload below builds it from a
   * given one, which setPassword needs for the previous password.
   */
  public String getDefaultSecretMessage() {
    return "Eradoo(" + getPassword() + ")";
  }

  public String getDefaultSecretMessage(String password) {
    return "Eradoo(" + password + ")";
  }



  public boolean getActivated() {
    return getBoolean(KEY_PREF_ACTIVATED, false);
  }

  public void setActivated(boolean value) {
    put(KEY_PREF_ACTIVATED, value);
  }

  /**
   * Reads through App.settings(). It is true when the real event is on, or when both the test
   * event and test mode are on. On a fresh install the real event defaults to false while the test
   * event and test mode both default to true, so this returns true.
   */
  public boolean isSimSwitchEventEnabled() {
    return App.settings().getSimSwitchEvent()
        || (App.settings().getSimSwitchTestEvent() && App.settings().getEnableTestMode());
  }

  public boolean isSimRemovalEventEnabled() {
    return App.settings().getSimRemovalEvent()
        || (App.settings().getSimRemovalTestEvent() && App.settings().getEnableTestMode());
  }

  public boolean isSimLockEventEnabled() {
    return App.settings().getSimLockEvent()
        || (App.settings().getSimLockTestEvent() && App.settings().getEnableTestMode());
  }



  public boolean getCancelActionOnScreenUnlock() {
    return getBoolean(KEY_PREF_ACTION_CANCEL_ON_UNLOCK, false);
  }

  public void setCancelActionOnScreenUnlock(boolean value) {
    put(KEY_PREF_ACTION_CANCEL_ON_UNLOCK, value);
  }

  public boolean getSimLockEvent() {
    return getBoolean(KEY_PREF_EVENT_SIM_LOCK, false);
  }

  public void setSimLockEvent(boolean value) {
    put(KEY_PREF_EVENT_SIM_LOCK, value);
  }

  /**
   * The test-event and test-action flags below default to true, unlike the real event flags, which
   * default to false.
   */
  public boolean getSimLockTestEvent() {
    return getBoolean(KEY_PREF_TEST_EVENT_SIM_LOCK, true);
  }

  public void setSimLockTestEvent(boolean value) {
    put(KEY_PREF_TEST_EVENT_SIM_LOCK, value);
  }

  public boolean getSimSwitchTestEvent() {
    return getBoolean(KEY_PREF_TEST_EVENT_SIM_SWITCH, true);
  }

  public void setSimSwitchTestEvent(boolean value) {
    put(KEY_PREF_TEST_EVENT_SIM_SWITCH, value);
  }

  public boolean getSimRemovalTestEvent() {
    return getBoolean(KEY_PREF_TEST_EVENT_SIM_REMOVAL, true);
  }

  public void setSimRemovalTestEvent(boolean value) {
    put(KEY_PREF_TEST_EVENT_SIM_REMOVAL, value);
  }

  public boolean getStartAlarmTestAction() {
    return getBoolean(KEY_PREF_TEST_ACTION_START_ALARM, true);
  }

  public void setStartAlarmTestAction(boolean value) {
    put(KEY_PREF_TEST_ACTION_START_ALARM, value);
  }


  /**
   * Defaults to true, so test events count in the isSim*EventEnabled checks until the user turns
   * test mode off.
   */
  public boolean getEnableTestMode() {
    return getBoolean(KEY_PREF_TEST_ENABLE, true);
  }

  public void setEnableTestMode(boolean value) {
    put(KEY_PREF_TEST_ENABLE, value);
  }


  public String getPassword() {
    return getString(KEY_PREF_PASSWORD, "");
  }

  public void setPassword(String value) {
    // The old password must be read before the new one is stored, so the message can be compared
    // with the old default. For example, with old "1234", a message of "Eradoo(1234)" and new
    // "abcd", the message becomes "Eradoo(abcd)". A custom message such as "hello" is kept.
    String oldPass = getPassword();
    put(KEY_PREF_PASSWORD, value);
    // if currently, the message is the default one or it's empty then it has been created
    // with a default password and needs to be updated to account for the next change
    if (getSecretMessage().isEmpty() || getSecretMessage().equals(getDefaultSecretMessage(oldPass)))
      setSecretMessage(getDefaultSecretMessage());
  }

  public boolean getSimSwitchEvent() {
    return getBoolean(KEY_PREF_EVENT_SIM_SWITCH, false);
  }

  public void setSimSwitchEvent(boolean value) {
    put(KEY_PREF_EVENT_SIM_SWITCH, value);
  }

  public boolean getSimRemovalEvent() {
    return getBoolean(KEY_PREF_EVENT_SIM_REMOVAL, false);
  }

  public void setSimRemovalEvent(boolean value) {
    put(KEY_PREF_EVENT_SIM_REMOVAL, value);
  }

  /**
   * Defaults to 40 when no delay has been stored.
   */
  public int getActionDelay() {
    return getInt(KEY_PREF_ACTION_DELAY, 40);
  }

  public void setActionDelay(int value) {
    put(KEY_PREF_ACTION_DELAY, value);
  }

  public boolean getWipeSdcardAction() {
    return getBoolean(KEY_PREF_ACTION_WIPE_SDCARD, false);
  }

  public void setWipeSdcardAction(boolean value) {
    put(KEY_PREF_ACTION_WIPE_SDCARD, value);
  }

  public boolean getResetSimAction() {
    return getBoolean(KEY_PREF_ACTION_RESET_SIM, false);
  }

  public void setResetSimAction(boolean value) {
    put(KEY_PREF_ACTION_RESET_SIM, value);
  }

  public boolean getResetPhoneAction() {
    return getBoolean(KEY_PREF_ACTION_RESET_PHONE, false);
  }

  public void setResetPhoneAction(boolean value) {
    put(KEY_PREF_ACTION_RESET_PHONE, value);
  }

  public int getVersionCode() {
    return getInt(KEY_PREF_VERSION_CODE, 0);
  }

  public void setVersionCode(int value) {
    put(KEY_PREF_VERSION_CODE, value);
  }

  public boolean getUiFirstTime() {
    return getBoolean(KEY_PREF_UI_FIRST_TIME, true);
  }

  public void setUiFirstTime(boolean value) {
    put(KEY_PREF_UI_FIRST_TIME, value);
  }

  public boolean getIsAppUpgraded() {
    return getBoolean(KEY_PREF_APP_UPGRADED, false);
  }

  public void setIsAppUpgraded(boolean value) {
    put(KEY_PREF_APP_UPGRADED, value);
  }

  /**
   * Defaults to true until loadDefaultPrefs or another caller stores false.
   */
  public boolean getFirstTime() {
    return getBoolean(KEY_PREF_FIRST_TIME, true);
  }

  public void setFirstTime(boolean value) {
    put(KEY_PREF_FIRST_TIME, value);
  }

  /**
   * The type number is converted to a string and passed with the shared key, so the flag is read
   * per given type rather than under one single value.
   */
  public boolean getActionConsumed(int type) {
    return getBoolean("" + type, KEY_PREF_ACTION_CONSUMED, false);
  }

  public void setActionConsumed(int type, boolean value) {
    put("" + type, KEY_PREF_ACTION_CONSUMED, value);
  }

  public String getTheme() {
    return getString(KEY_PREF_THEME, "light");
  }

  public void setTheme(String value) {
    put(KEY_PREF_THEME, value);
  }

  /**
   * Falls back to the raw device language, not getDefaultLanguage, so before loadDefaultPrefs runs
   * this can return a language missing from prefLanguageValues.
   */
  public String getLanguage() {
    return getString(KEY_PREF_LANGUAGE, LocaleHelper.getLanguage());
  }

  public void setLanguage(String value) {
    put(KEY_PREF_LANGUAGE, value);
  }

  /**
   * "all" lets any sender use the secret message; "list" only the numbers in SmsSenderDao.
   */
  public String getAllowedSmsSendersParam() {
    return getString(KEY_PREF_ALLOWED_SMS_SENDERS, "all");
  }

  public void setAllowedSmsSendersParam(String value) {
    put(KEY_PREF_ALLOWED_SMS_SENDERS, value);
  }

  public boolean getSendSmsAcknowledgement() {
    return getBoolean(KEY_PREF_ACTION_SEND_SMS_ACKNOWLEDGEMENT, false);
  }

  public void setSendSmsAcknowledgement(boolean value) {
    put(KEY_PREF_ACTION_SEND_SMS_ACKNOWLEDGEMENT, value);
  }

  public String getSmsRecipient() {
    return getString(KEY_PREF_SMS_RECIPIENT, "");
  }

  public void setSmsRecipient(String value) {
    put(KEY_PREF_SMS_RECIPIENT, value);
  }

  public boolean getSendNewSimNumberAction() {
    return getBoolean(KEY_PREF_ACTION_SEND_NEW_SIM_NUMBER, false);
  }

  public void setSendNewSimNumberAction(boolean value) {
    put(KEY_PREF_ACTION_SEND_NEW_SIM_NUMBER, value);
  }


}

/*
 * Builds an identifier string for the device. resolveDeviceId tries five telephony lookups in a
 * fixed order, most of them reached by reflection into hidden or vendor dual-SIM APIs, and keeps
 * the first result longer than three characters. Each dual-SIM lookup returns the two slot
 * identifiers joined by a comma. It returns null unless both are non-empty. When every lookup
 * fails or throws, a fixed fallback string comes back instead. getDeviceId swaps that string for a
 * random identifier kept in a file through FileStorage, so later calls reuse the stored value
 * while that file exists.
 */
package com.melvifen.discout.utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.UUID;

public class DeviceUtils {

    /**
     * resolveDeviceId never returns null. getDeviceId never passes on the fallback string: that
     * exact value, compared without case, is replaced by the stored random identifier.
     */
    public static String getDeviceId(Context context) {

        String deviceId = resolveDeviceId(context);
        if (deviceId.equalsIgnoreCase("000000000000000")) {
            deviceId = getStoredUuid(context);
        }

        return deviceId;
    }

    /**
     * Looks up the class named as a multi-SIM telephony manager and the "phone_msim" system
     * service, then calls getDeviceId(int) for slots 0 and 1 by reflection. Any error, including a
     * missing class or method, leaves the result null.
     */
    public static String getDualSimDeviceId(Context context) {
        String dualDeviceId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> msimClass = Class.forName("android.telephony.MSimTelephonyManager");
            Object msimManager = context.getSystemService("phone_msim");
            Method getDeviceIdBySlot = msimClass.getMethod("getDeviceId", int.class);
            String imei1 = (String) getDeviceIdBySlot.invoke(msimManager, 0);
            String imei2 = (String) getDeviceIdBySlot.invoke(msimManager, 1);

            // Both slots must be non-empty, so one filled slot alone still gives null. For
            // example, slots "111" and "222" give "111,222".
            if (!TextUtils.isEmpty(imei1) && !TextUtils.isEmpty(imei2)) {
                dualDeviceId = imei1 + "," + imei2;
            }
        } catch (ExceptionInInitializerError ex) {
        } catch (ClassNotFoundException ex) {
        } catch (IllegalAccessException ex) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException ex) {
        } catch (NoSuchMethodException ex) {
        } catch (Exception ex) {
        }
        return dualDeviceId;
    }

    /**
     * Each lookup runs only when the previous result is empty or at most three characters long.
     * For example, "123" is rejected and the next lookup is tried, while "1234" is kept. The chain
     * ends with the plain TelephonyManager.getDeviceId().
     */
    private static String resolveDeviceId(Context context) {
        String deviceId = null;
        try {
            deviceId = getGeminiDeviceId(context);
            if (TextUtils.isEmpty(deviceId) || deviceId.length() <= 3) {
                deviceId = getDefaultDeviceId(context);

                if (TextUtils.isEmpty(deviceId) || deviceId.length() <= 3) {
                    deviceId = getServiceDeviceId(context);
                    if (TextUtils.isEmpty(deviceId) || deviceId.length() <= 3) {
                        deviceId = getDualSimDeviceId(context);
                        if (TextUtils.isEmpty(deviceId) || deviceId.length() <= 3) {

                            TelephonyManager telephonyManager = (TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE);
                            deviceId = telephonyManager.getDeviceId();
                        }
                    }
                }
            }

            // An empty or short final value maps to the fallback string. So does any exception in
            // the chain, such as the SecurityException that getDeviceId throws when phone-state
            // permission is missing.
            if (TextUtils.isEmpty(deviceId) || deviceId.length() <= 3) {
                    return "000000000000000";
            }

        } catch (Exception ex) {
            return "000000000000000";
        }
        return deviceId;
    }

    /**
     * Reads the "uuid" file. When it is missing or empty, a random UUID with its hyphens removed,
     * 32 hex characters, is written back and returned. If external storage is not mounted, reading
     * yields null and writing does nothing, so each call then produces a new value.
     */
    private static String getStoredUuid(Context context) {
        String uuidStr = FileStorage.readStoredText("uuid");
        if (TextUtils.isEmpty(uuidStr)) {
            UUID uuid = UUID.randomUUID();
            uuidStr = uuid.toString().replace("-", "");
            FileStorage.writeStoredText(uuidStr, "uuid");
        }
        return uuidStr;
    }

    /**
     * Calls a hidden TelephonyManager.getDeviceIdGemini(int) for slots 0 and 1 through
     * getDeclaredMethod. When the internal Phone class is absent, Class.forName throws
     * ClassNotFoundException, which ends the attempt with null.
     */
    private static String getGeminiDeviceId(Context context) {
        String gemiDevId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyClass = Class
                    .forName("com.android.internal.telephony.Phone");
            Method method = TelephonyManager.class
                    .getDeclaredMethod("getDeviceIdGemini", int.class);
            String deviceId1 = (String) method.invoke(telephonyManager, 0);
            String deviceId2 = (String) method.invoke(telephonyManager, 1);
            if (!TextUtils.isEmpty(deviceId1) && !TextUtils.isEmpty(deviceId2)) {
                gemiDevId = deviceId1 + "," + deviceId2;
            }
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {

        } catch (IllegalArgumentException e) {

        } catch (InvocationTargetException e) {

        } catch (ClassNotFoundException e) {

        } catch (Exception ex) {
        }
        return gemiDevId;
    }

    /**
     * Gets a TelephonyManager for each slot through getDefault(int), found by reflection, and
     * joins their device ids. A null manager for either slot makes the call throw, which is caught
     * and leaves null.
     */
    private static String getDefaultDeviceId(Context context) {
        String defaultDevId = null;
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Class<?> telephonyClass = Class
                    .forName("com.android.internal.telephony.Phone");
            Method method = TelephonyManager.class.getMethod("getDefault",
                    int.class);
            TelephonyManager telephonyInSim1 = (TelephonyManager) method.invoke(
                    telephonyManager, 0);
            TelephonyManager telephonyInSim2 = (TelephonyManager) method.invoke(
                    telephonyManager, 1);
            String deviceId1 = telephonyInSim1.getDeviceId();
            String deviceId2 = telephonyInSim2.getDeviceId();
            if (!TextUtils.isEmpty(deviceId1) && !TextUtils.isEmpty(deviceId2)) {
                defaultDevId = deviceId1 + "," + deviceId2;
            }
        } catch (ExceptionInInitializerError e) {
        } catch (NoSuchMethodException e) {
        } catch (IllegalAccessException e) {

        } catch (IllegalArgumentException e) {

        } catch (InvocationTargetException e) {

        } catch (ClassNotFoundException e) {

        } catch (Exception ex) {

        }
        return defaultDevId;
    }

    /**
     * Asks the internal PhoneFactory.getServiceName("phone", 1) for the second slot's service
     * name. It then pairs the default manager's id with the id from the service under that name.
     */
    private static String getServiceDeviceId(Context context) {
        String serviceDevId = null;
        try {
            Class<?> phoneFactory = Class
                    .forName("com.android.internal.telephony.PhoneFactory");
            Method getServiceName = phoneFactory.getMethod("getServiceName",
                    String.class, int.class);
            String sim2ServiceName = (String) getServiceName.invoke(phoneFactory, "phone", 1);
            TelephonyManager telephonyInDual = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            Object telephonyInSim2 = context.getSystemService(sim2ServiceName);
            String deviceId1 = telephonyInDual.getDeviceId();
            // If that service is missing or is not a TelephonyManager, the cast or call throws and
            // the result stays null.
            String deviceId2 = ((TelephonyManager) telephonyInSim2).getDeviceId();
            if (!TextUtils.isEmpty(deviceId1) && !TextUtils.isEmpty(deviceId2)) {
                serviceDevId = deviceId1 + "," + deviceId2;
            }
        } catch (ExceptionInInitializerError e) {
        } catch (NoSuchMethodException e) {
        } catch (ClassNotFoundException e) {
        } catch (IllegalAccessException e) {
        } catch (IllegalArgumentException e) {
        } catch (InvocationTargetException e) {
        } catch (Exception ex) {
        }
        return serviceDevId;
    }
}

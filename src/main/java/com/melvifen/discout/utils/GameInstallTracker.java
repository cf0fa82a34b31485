package com.melvifen.discout.utils;

/**
 * Remembers which game a package belongs to, so a download or install of the package can be
 * reported with the game's id. Kept in ObjectPrefs, since the install may be reported after a
 * restart.
 */
public class GameInstallTracker {

    private static final String KEY_PREFIX = "install_game_";

    private static GameInstallTracker instance;

    public static GameInstallTracker getInstance() {
        if (instance == null) {
            instance = new GameInstallTracker();
        }
        return instance;
    }

    public void trackInstall(String gameid, String packageName) {
        ObjectPrefs.getInstance().putString(KEY_PREFIX + packageName, gameid);
    }

    /**
     * The game id tracked for the package, or null.
     */
    public String getGameIdByPackage(String packageName) {
        return ObjectPrefs.getInstance().getString(KEY_PREFIX + packageName, null);
    }
}

package com.privenex.erado;

import com.privenex.erado.ad.AdHelper;
import com.privenex.erado.logic.PhonyManager;
import com.privenex.erado.pro.Upgrader;

/**
 * What the hosting activity gives its fragments and dialogs.
 */
public interface AppController {
    /**
     * MainActivity makes one of each before super.onCreate.
     */
    PhonyManager phoneManager();

    Upgrader upgrader();

    AdHelper adHelper();
}

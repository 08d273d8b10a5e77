/*
 * Holds two cache timeout values and a list of enabled ad provider resources, exposed through
 * plain setters and getters and rendered as multi-line text by toString.
 */
package com.privenex.tafad.server;

import com.privenex.tafad.settings.AdProviderResource;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SettingsRessource {

    /**
     * Both timeouts stay 0 until a setter runs.
     */
    private int mAdsCacheTimeout=0;
    private int mSettingsCacheTimeout=0;
    private List<AdProviderResource> mEnabledProviders = new ArrayList<>();

    /**
     * Stores the caller's list itself, so later changes to that list show here, and passing null
     * makes toString throw NullPointerException at size().
     */
    public void setEnabledProviders( List<AdProviderResource> apr){
        mEnabledProviders = apr;
    }

    public List<AdProviderResource> getEnabledProviders(){
        return mEnabledProviders;
    }


    public void setAdsCacheTimeout( int value ){
        mAdsCacheTimeout=value;
    }

    public int getAdsCacheTimeout(){
        return mAdsCacheTimeout;
    }


    public void setSettingsCacheTimeout( int value ){
        mSettingsCacheTimeout = value;
    }

    public int getSettingsCacheTimeout(){
        return mSettingsCacheTimeout;
    }



    /**
     * Lists the timeouts and the provider count, then each provider's toString between rows of
     * equals signs, with a dashed line after every provider.
     */
    public String toString(){
        String all="AdsCacheTimeout : "+mAdsCacheTimeout+"\n";
        all+="SettingsCacheTimeout : "+mSettingsCacheTimeout+"\n";

        all+="EnabledProviders : "+mEnabledProviders.size()+"\n";
        all+="======================"+"\n";
        Iterator<AdProviderResource> i =mEnabledProviders.iterator();
        while(i.hasNext()){
            all += i.next().toString()+"\n";
            all +="------------------"+"\n";
        }
        all+="======================"+"\n";


        return all;
    }

}

/*
 * Carries a preference header's key, title, target class and icon across a Parcel. writeToParcel
 * writes key, title, class and the icon as a bitmap, in that order. The Parcel constructor reads
 * them back in the same order, so the two must change together. The context field is never written
 * and comes back null.
 */
package com.privenex.taflib.ruic.pref.preferenceActivity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.privenex.taflib.helpers.GraphicsHelper;

public class HeaderInfo implements Parcelable {


    public String key;
    public String title;
    public Drawable icon;
    public Context context;
    public Class clazz;

    public HeaderInfo(Parcel in) {
        this.key = in.readString();
        this.title = in.readString();
        this.clazz = (Class) in.readSerializable();

        // A null written for a missing icon reads back here as a null icon.
        Bitmap bmp = in.readParcelable(null);
        // context is never set at this point, so use the system resources
        this.icon = (bmp == null ? null : new BitmapDrawable(Resources.getSystem(), bmp));
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(key);
        out.writeString(title);
        out.writeSerializable(clazz);
        // The icon is converted to a bitmap because a Drawable cannot be written to a Parcel, and
        // the flags are passed on to the bitmap.
        out.writeParcelable((icon == null ? null : GraphicsHelper.drawableToBitmap(icon)), i);
    }


    /**
     * Android uses this to rebuild instances from a Parcel, and it simply delegates to the Parcel
     * constructor.
     */
    public static Creator<HeaderInfo> CREATOR = new Creator<HeaderInfo>() {
        public HeaderInfo createFromParcel(Parcel in) {
            return new HeaderInfo(in);
        }

        public HeaderInfo[] newArray(int size) {
            return new HeaderInfo[size];
        }
    };

}

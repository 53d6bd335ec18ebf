/*
 * Holds display data for one app grouping and lets it pass through Android Parcels; equality and
 * hashing compare the four display fields and leave id out of both.
 */
package com.renbefen.android.data.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class TmpFreeAppGrouping implements Parcelable {

    public String name;
    public String developerName;
    public String ageText;
    public ArrayList<String> iconUrls;

    /**
     * Not part of equals, hashCode or the parcel, so a copy rebuilt from a Parcel has id 0.
     */
    public long id;

    public TmpFreeAppGrouping() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Comparing exact classes means a subclass instance never equals a TmpFreeAppGrouping.
        if (o == null || TmpFreeAppGrouping.class != o.getClass()) return false;

        TmpFreeAppGrouping app = (TmpFreeAppGrouping) o;

        if (name != null ? !name.equals(app.name) : app.name != null) return false;
        if (developerName != null ? !developerName.equals(app.developerName) : app.developerName != null)
            return false;
        if (ageText != null ? !ageText.equals(app.ageText) : app.ageText != null) return false;
        return iconUrls != null ? iconUrls.equals(app.iconUrls) : app.iconUrls == null;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields equals checks, with 0 for null, so equal objects get equal
        // hashes.
        int result = name != null ? name.hashCode() : 0;
        result = 31 * result + (developerName != null ? developerName.hashCode() : 0);
        result = 31 * result + (ageText != null ? ageText.hashCode() : 0);
        result = 31 * result + (iconUrls != null ? iconUrls.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reading constructor below, because Parcel fields carry no
        // names.
        dest.writeString(this.name);
        dest.writeString(this.developerName);
        dest.writeString(this.ageText);
        dest.writeStringList(this.iconUrls);
    }

    protected TmpFreeAppGrouping(Parcel in) {
        this.name = in.readString();
        this.developerName = in.readString();
        this.ageText = in.readString();
        // Yields null when writeStringList was given a null list.
        this.iconUrls = in.createStringArrayList();
    }

    public static final Parcelable.Creator<TmpFreeAppGrouping> CREATOR = new Parcelable.Creator<TmpFreeAppGrouping>() {
        @Override
        public TmpFreeAppGrouping createFromParcel(Parcel source) {
            return new TmpFreeAppGrouping(source);
        }

        @Override
        public TmpFreeAppGrouping[] newArray(int size) {
            return new TmpFreeAppGrouping[size];
        }
    };
}

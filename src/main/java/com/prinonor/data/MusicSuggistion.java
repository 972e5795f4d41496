/*
 * Wraps one piece of text as a suggestion for the floating search view and returns it as the body.
 * Only that string goes through a Parcel, so the parcel constructor and writeToParcel must stay in
 * step.
 */
package com.prinonor.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class MusicSuggistion implements SearchSuggestion {


    private String text;

    public MusicSuggistion(String text) {
        this.text = text;
    }

    public MusicSuggistion(Parcel in) {
        this.text = in.readString();
    }

    @Override
    public String getBody() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Parcelable.Creator<MusicSuggistion> CREATOR = new Parcelable.Creator() {
        public MusicSuggistion readFromParcel(Parcel source) {
            return new MusicSuggistion(source);
        }

        public MusicSuggistion[] createArray(int size) {
            return new MusicSuggistion[size];
        }

        // The raw Creator's createFromParcel passes to readFromParcel, which builds the suggestion
        // with the parcel constructor.
        @Override
        public Object createFromParcel(Parcel source) {
            return readFromParcel(source);
        }

        @Override
        public Object[] newArray(int size) {
            return createArray(size);
        }
    };
}

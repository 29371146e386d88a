// Stand-in for ExoPlayer 2.9 com.google.android.exoplayer2.trackselection.DefaultTrackSelector: keeps the selection
// factory and the (Parcelable) parameters.
package com.google.android.exoplayer2.trackselection;

import android.os.Parcel;
import android.os.Parcelable;

public class DefaultTrackSelector extends MappingTrackSelector {

    /** The default parameters; the app sets none of them, so they carry no fields. */
    public static final class Parameters implements Parcelable {

        public static final Parameters DEFAULT = new Parameters();

        private Parameters() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
        }

        public static final Parcelable.Creator<Parameters> CREATOR = new Parcelable.Creator<Parameters>() {
            @Override
            public Parameters createFromParcel(Parcel in) {
                return new Parameters();
            }

            @Override
            public Parameters[] newArray(int size) {
                return new Parameters[size];
            }
        };
    }

    public static final class ParametersBuilder {

        public ParametersBuilder() {
        }

        /**
         * Returns a new empty instance on each call, and with no equals() override two built
         * Parameters never compare equal, unlike ExoPlayer's field-by-field equals.
         */
        public Parameters build() {
            return new Parameters();
        }
    }

    private final TrackSelection.Factory adaptiveTrackSelectionFactory;
    private Parameters parameters = Parameters.DEFAULT;

    public DefaultTrackSelector(TrackSelection.Factory adaptiveTrackSelectionFactory) {
        this.adaptiveTrackSelectionFactory = adaptiveTrackSelectionFactory;
    }

    /**
     * Only stores the value, while ExoPlayer also starts a new track selection when the parameters
     * change.
     */
    public void setParameters(Parameters parameters) {
        if (parameters == null) {
            throw new NullPointerException();
        }
        this.parameters = parameters;
    }

    public Parameters getParameters() {
        return parameters;
    }
}

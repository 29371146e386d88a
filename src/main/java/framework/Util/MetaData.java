/*
 * Holds descriptive fields for a recording: duration, rotation, an orientation label, codec names,
 * chunk duration, upload bandwidth and up to three per-resolution stream entries. Each constructor
 * fills the scalar fields and allocates a three-slot streams array whose entries start as null.
 * setInfoResolution then fills those slots by index. Orientation arrives as an int code and is
 * stored as its text label.
 */
package framework.Util;

public class MetaData {
    public float total_duration;
    public int rotation;
    public String orientation;
    public String video_enc;
    public String audio_enc;
    public infoResolution[] streams; //one object for each resolution (index)
    public float chunk_duration;
    public int bandwidth_upload;

    /**
     * Short form: rotation defaults to 0 and the encoders to h264 and aac. The orientation code
     * becomes a label, so 1 is stored as landscape_left.
     */
    public MetaData(float total_duration, int orientation, float chunk_duration, int bandwidth_upload) {
        //defaults
        this.rotation = 0;
        this.video_enc = "h264";
        this.audio_enc = "aac";
        //allocate 3 objects for info about the resolutions (index)
        this.streams = new infoResolution[3];

        this.total_duration = total_duration;
        this.orientation = orientationToString(orientation);
        this.chunk_duration = chunk_duration;
        this.bandwidth_upload = bandwidth_upload;
    }

    //Complete constructor
    public MetaData(float total_duration, int rotation, String video_enc, String audio_enc, int orientation,
                    float chunk_duration, int bandwidth_upload) {
        this.total_duration = total_duration;
        this.rotation = rotation;
        //allocate 3 objects for info about the resolutions (index)
        this.streams = new infoResolution[3];
        this.video_enc = video_enc;
        this.audio_enc = audio_enc;
        this.orientation = orientationToString(orientation);
        this.chunk_duration = chunk_duration;
        this.bandwidth_upload = bandwidth_upload;
    }

    /**
     * A non-static inner class, so each instance is tied to an enclosing MetaData, as
     * setInfoResolution creates it. num_uploaded_chunks stays 0 when the two-argument constructor
     * is used.
     */
    public class infoResolution {
        public int width;
        public int height;
        public int num_uploaded_chunks;

        public infoResolution(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public infoResolution(int width, int height, int num_uploaded_chunks) {
            this.width = width;
            this.height = height;
            this.num_uploaded_chunks = num_uploaded_chunks;
        }
    }

    /**
     * Overwrites any entry already at index. An index outside 0 to 2 throws
     * ArrayIndexOutOfBoundsException, since both constructors allocate exactly three slots.
     */
    public void setInfoResolution(int index, int width, int height, int num_uploaded_chunks) {
        streams[index] = new infoResolution(width, height, num_uploaded_chunks);
    }

    public void setInfoResolution(int index, int width, int height) {
        streams[index] = new infoResolution(width, height);
    }

    /**
     * Codes 0 to 3 map to fixed labels. Any other value, such as -1 or 4, yields unknown instead
     * of failing.
     */
    private String orientationToString(int rotation) {
        switch (rotation) {
            case 0:
                return "portrait";
            case 1:
                return "landscape_left";
            case 2:
                return "portrait_upside_down";
            case 3:
                return "landscape_right";
            default:
                return "unknown";
        }
    }
}

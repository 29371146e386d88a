// Stand-in for the app's backend: geohash cells, as the map view groups videos by them.
package stub.backend;

final class Geohash {
    private static final String BASE32 = "0123456789bcdefghjkmnpqrstuvwxyz";

    private Geohash() {
    }

    /** The geohash of a point with the given number of characters. */
    static String encode(double lat, double lng, int precision) {
        double[] latRange = {-90, 90}, lngRange = {-180, 180};
        StringBuilder sb = new StringBuilder();
        boolean even = true;
        int bit = 0, ch = 0;
        while (sb.length() < precision) {
            double[] range = even ? lngRange : latRange;
            double value = even ? lng : lat;
            double mid = (range[0] + range[1]) / 2;
            ch <<= 1;
            if (value >= mid) {
                ch |= 1;
                range[0] = mid;
            } else {
                range[1] = mid;
            }
            even = !even;
            if (++bit == 5) {
                sb.append(BASE32.charAt(ch));
                bit = 0;
                ch = 0;
            }
        }
        return sb.toString();
    }

    /** Cells some 32 to 64 map pixels wide: a character adds 2.5 bits a side, a zoom level one bit a side. */
    static int precisionForZoom(int zoom) {
        return Math.max(1, Math.min(12, (int) Math.round((zoom + 2) / 2.5)));
    }
}

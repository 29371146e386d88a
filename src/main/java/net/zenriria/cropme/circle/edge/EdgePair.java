/*
 * Holds two Edge references, a primary and a secondary, in public mutable fields.
 */
package net.zenriria.cropme.circle.edge;

public class EdgePair {

    public Edge primary;
    public Edge secondary;

    public EdgePair(Edge primary, Edge secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}

package net.zenriria.cropme.circle.edge;

/**
 * The four edges of the crop area.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM
}

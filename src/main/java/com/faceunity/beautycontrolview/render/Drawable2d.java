package com.faceunity.beautycontrolview.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * The vertices and texture coordinates of a shape to draw, as 2D triangle strips.
 */
public class Drawable2d {
    private static final int SIZEOF_FLOAT = 4;
    private static final int COORDS_PER_VERTEX = 2;

    public enum Prefab {
        FULL_RECTANGLE
    }

    private static final float[] FULL_RECTANGLE_COORDS = {-1, -1, 1, -1, -1, 1, 1, 1};
    private static final float[] FULL_RECTANGLE_TEX_COORDS = {0, 0, 1, 0, 0, 1, 1, 1};

    private final FloatBuffer vertexArray;
    private final FloatBuffer texCoordArray;

    public Drawable2d(Prefab shape) {
        vertexArray = floatBuffer(FULL_RECTANGLE_COORDS);
        texCoordArray = floatBuffer(FULL_RECTANGLE_TEX_COORDS);
    }

    private static FloatBuffer floatBuffer(float[] coords) {
        FloatBuffer buffer = ByteBuffer.allocateDirect(coords.length * SIZEOF_FLOAT)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(coords).position(0);
        return buffer;
    }

    public FloatBuffer getVertexArray() {
        return vertexArray;
    }

    public FloatBuffer getTexCoordArray() {
        return texCoordArray;
    }

    public int getVertexCount() {
        return vertexArray.capacity() / COORDS_PER_VERTEX;
    }

    public int getCoordsPerVertex() {
        return COORDS_PER_VERTEX;
    }

    public int getVertexStride() {
        return COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }

    public int getTexCoordStride() {
        return COORDS_PER_VERTEX * SIZEOF_FLOAT;
    }
}

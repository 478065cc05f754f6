package com.faceunity.beautycontrolview.render;

import java.nio.FloatBuffer;

/**
 * Draws textured vertices; the GL program behind it belongs to the renderer that hands it in.
 */
public interface Renderer {

    void draw(float[] mvpMatrix, FloatBuffer vertexBuffer, int firstVertex, int vertexCount,
              int coordsPerVertex, int vertexStride, float[] texMatrix, FloatBuffer texBuffer,
              int textureId, int texStride);
}

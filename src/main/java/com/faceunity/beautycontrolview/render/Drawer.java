/*
 * Draws a texture onto a full-screen rectangle by passing one reused Drawable2d's vertex and
 * texture-coordinate data to a Renderer, with an identity texture matrix.
 */
package com.faceunity.beautycontrolview.render;

/**
 * Draw a Drawable2d with the specified texture.
 */
public class Drawer {
    private final Drawable2d drawable = new Drawable2d(Drawable2d.Prefab.FULL_RECTANGLE);
    private Renderer renderer;

    public Drawer(Renderer renderer) {
        this.renderer = renderer;
    }

    public void draw(int texId, float[] mvpMatrix) {
        // A null renderer turns every draw into a no-op.
        if (renderer == null) return;

        //指定渲染的纹理
        renderer.draw(mvpMatrix, drawable.getVertexArray(), 0,
                drawable.getVertexCount(), drawable.getCoordsPerVertex(), drawable.getVertexStride(),
                GlConstants.IDENTITY_MATRIX, drawable.getTexCoordArray(), texId,
                drawable.getTexCoordStride());
    }
}

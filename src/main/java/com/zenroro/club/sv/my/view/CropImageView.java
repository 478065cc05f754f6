/*
 * Shows an image that can be zoomed and panned, with crop highlight overlays drawn on top of it
 * and edited by touch. Zooming, translation and layout each copy the view's matrix into every
 * highlight and recompute its draw rectangle, so the overlays stay aligned with the image. A touch
 * selects the first highlight hit on down, passes finger movement to it while moving, and on
 * release zooms toward that highlight and recenters. The host field must be a CropImageActivity
 * before any touch arrives, because touches are ignored while it reports busy.
 */
package com.zenroro.club.sv.my.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.zenroro.club.sv.my.activity.CropImageActivity;

import java.util.ArrayList;
import java.util.Iterator;


public class CropImageView extends ImageViewTouchBase {

    public CropHighlightView selectedHighlight;
    public ArrayList<CropHighlightView> highlights = new ArrayList<CropHighlightView>();
    public Context host;

    private float lastX;
    private float lastY;
    private int activeMode;
    private int activePointerId;


    public CropImageView(Context context){
        super(context);
    }
    public CropImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    public CropImageView(Context context, AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
    }

    /**
     * Pans the image so the highlight's draw rectangle lies inside the view's left, top, right and
     * bottom edges; if the left edge is at 0 and r.left is -20, the image pans right by 20, and
     * overflow on the left or top wins over the right or bottom.
     */
    private void keepInBounds(CropHighlightView CropHighlightView)
    {
        Rect r = CropHighlightView.drawRect;
        int panDeltaX1 = Math.max(0,this.getLeft()-r.left);
        int panDeltaX2 = Math.min(0,this.getRight()-r.right);
        int panDeltaY1 = Math.max(0,this.getTop()-r.top);
        int panDeltaY2 = Math.min(0,this.getBottom()-r.bottom);
        int panDeltaX = panDeltaX1!=0? panDeltaX1:panDeltaX2;
        int panDeltaY = panDeltaY1!=0?panDeltaY1:panDeltaY2;
        if (panDeltaX != 0 || panDeltaY != 0)
        {
            panBy(panDeltaX, panDeltaY);
        }
    }

    @Override
    protected void zoomTo(float scale,float centerX,float centerY)
    {
        super.zoomTo(scale, centerX, centerY);
        Iterator<CropHighlightView> iterator = highlights.iterator();
        while (iterator.hasNext()){
            CropHighlightView CropHighlightView = iterator.next();
            // Each highlight's matrix is reset to the unrotated matrix after zooming, while
            // postTranslate applies only the same delta to it.
            CropHighlightView.matrix.set(this.getUnrotatedMatrix()); ;
            CropHighlightView.updateDrawRect();
        }
    }

    @Override
    protected void postTranslate(float deltaX,float deltaY)
    {
        super.postTranslate(deltaX, deltaY);
        Iterator<CropHighlightView> iterator = highlights.iterator();
        while (iterator.hasNext()){
            CropHighlightView CropHighlightView = iterator.next();
            CropHighlightView.matrix.postTranslate(deltaX, deltaY);
            CropHighlightView.updateDrawRect();
        }
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        super.onDraw(canvas);
        for (CropHighlightView hv : highlights) {
            hv.drawHighlight(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed,int left,int top,int right,int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        // Highlights are left unsynced until ActivityProvider has an activity.
        if (ActivityProvider.getActivity()  == null)
        {
            return;
        }

        for (final CropHighlightView hv : highlights) {
            hv.matrix.set(this.getUnrotatedMatrix());
            hv.updateDrawRect();
            if (hv.isActive())
            {
                zoomToHighlight(hv);
            }

        }
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event){
        // The cast needs host to be set to a CropImageActivity beforehand.
        CropImageActivity cropImg = (CropImageActivity) host;
        if (cropImg.isBusy())
        {
            return false;
        }

        final int action = event.getAction();
        switch (action & MotionEvent.ACTION_MASK)
        {
            case MotionEvent.ACTION_DOWN:
                // Pick the first highlight that was hit (1 means a miss)
                Iterator<CropHighlightView> iterator = highlights.iterator();
                while (iterator.hasNext()){
                    CropHighlightView hv = iterator.next();
                    int edge = hv.getHit(event.getX(), event.getY());
                    if (edge != 1)
                    {
                        this.activeMode = edge;
                        this.selectedHighlight = hv;
                        lastX = event.getX();
                        lastY = event.getY();
                        activePointerId = event.getPointerId(event.getActionIndex());
                        // A hit value of 32 moves the highlight, and any other hit value grows it.
                        this.selectedHighlight.setMode(edge == 32? CropHighlightView.ModifyMode.Move : CropHighlightView.ModifyMode.Grow);
                        return true;
                    }
                }
                // The touch is consumed even when no highlight was hit.
                return true;
            case MotionEvent.ACTION_UP:
                if (selectedHighlight != null){
                    zoomToHighlight(selectedHighlight);
                    selectedHighlight.setMode(CropHighlightView.ModifyMode.None);
                }
                selectedHighlight = null;
                center();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (selectedHighlight != null) {
                    // Only the pointer recorded on down drives the highlight, with deltas measured
                    // from the previous event.
                    if  (event.getPointerId(event.getActionIndex()) == activePointerId) {
                        selectedHighlight.handleMotion(activeMode, event.getX() - lastX, event.getY() - lastY);
                        lastX = event.getX();
                        lastY = event.getY();
                    }
                }
                // At scale 1 the image is recentered on every move.
                if (getScale() == 1F) {
                    center();
                }
                return true;

            default:
                break;
        }
        return true;
    }

    private void zoomToHighlight(CropHighlightView hv)
    {
        final Rect viewDrawingRect = hv.drawRect;
        final float width = viewDrawingRect.width();
        final float height = viewDrawingRect.height();
        final float MAX_ZOOM = 0.6f;
        // Aims for the highlight to fill 60% of the tighter view dimension, never below 1; with a
        // 1000x800 view, a 250x400 rect and scale 1, min(2.4, 1.2) gives 1.2.
        float targetZoom = Math.max(1F,Math.min((this.getWidth()/ width)*MAX_ZOOM, (this.getHeight()/height)* MAX_ZOOM)*this.getScale());
        // Animates only when the zoom changes by more than 10% of the target; for 1.2 against 1
        // the change is about 0.17, so it animates over 300.
        if (Math.abs(targetZoom-this.getScale())/targetZoom >0.1)
        {
            float[] coordinates = new float[]{hv.cropRect.centerX(), hv.cropRect.centerY()};
            // The crop rectangle's center is mapped through the unrotated matrix to get the zoom's
            // focal point in view coordinates.
            this.getUnrotatedMatrix().mapPoints(coordinates);
            this.animateZoomTo(targetZoom, coordinates[0], coordinates[1], 300F);
        }

        keepInBounds(hv);
    }

    public void addHighlight(CropHighlightView hv){
        highlights.add(hv);
        // Triggers a redraw so onDraw paints the new highlight.
        invalidate();
    }
}

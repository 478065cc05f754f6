/*
 * Base for clickable text spans drawn in one fixed color with no underline or shadow; subclasses
 * supply the click action.
 */
package com.zenroro.club.sv.invite.span;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zenroro.club.sv.msg.ImSessionManager;
import com.qingsheng.qg.R;

public abstract class ColorClickableSpan extends ClickableSpan implements
        View.OnClickListener {
    /**
     * Color resource, resolved once in the constructor.
     */
    private int colorRes = R.color.color_8290AF;
    private int color;


    /**
     * Reads the color through the app context held by ImSessionManager, so that context must exist
     * before any span is created.
     */
    public ColorClickableSpan() {
        color = ImSessionManager.getAppContext().getResources()
                .getColor(colorRes);
    }

    /**
     * 给文字颜色赋值
     *
     * @param ds
     */
    @Override
    public void updateDrawState(TextPaint ds) {

        // super applies the link color and underline first; the lines after it override both and
        // remove any shadow.
        super.updateDrawState(ds);
        ds.setColor(color);
        ds.setUnderlineText(false);
        ds.clearShadowLayer();
    }
}

// Stand-in for the FaceUnity beauty control under its shortened name b_2: an option of a beauty
// item, as ItemOption.
package com.faceunity.beautycontrolview.n;

import com.faceunity.beautycontrolview.params.ItemOption;

public class b_2 extends ItemOption {

    public b_2(String title, int level, String value, int index) {
        super(title, level, value, index);
    }
}

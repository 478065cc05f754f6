// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.common.fragment): base fragment of the kit.
package com.netease.nim.uikit.common.fragment;

import androidx.fragment.app.Fragment;

public class TFragment extends Fragment {
}

// Stand-in for the NetEase IM UI kit (com.netease.nim.uikit.event): the online-state provider handed to NimUIKit (no state service here).
package com.netease.nim.uikit.event;

public class DemoOnlineStateContentProvider {
}

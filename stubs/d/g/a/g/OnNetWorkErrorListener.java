// Stand-in for LRecyclerView (com.github.jdsjlzx), shortened package: the network-error listener.
package d.g.a.g;

public interface OnNetWorkErrorListener extends com.github.jdsjlzx.interfaces.OnNetWorkErrorListener {
}

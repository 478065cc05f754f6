// Stand-in for LRecyclerView (com.github.jdsjlzx), shortened package: the load-more listener.
package d.g.a.g;

public interface OnLoadMoreListener extends com.github.jdsjlzx.interfaces.OnLoadMoreListener {
}

// Stand-in for LRecyclerView (com.github.jdsjlzx), shortened name: the load-more listener, a() = onLoadMore().
package d.g.a.g;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;

public interface e_2 extends OnLoadMoreListener {
    void a();

    @Override
    default void onLoadMore() {
        a();
    }
}

// Stand-in for LRecyclerView (com.github.jdsjlzx), shortened name: the network-error listener, a() = reload().
package d.g.a.g;

import com.github.jdsjlzx.interfaces.OnNetWorkErrorListener;

public interface f_2 extends OnNetWorkErrorListener {
    void a();

    @Override
    default void reload() {
        a();
    }
}

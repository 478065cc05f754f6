// Stand-in for LRecyclerView (com.github.jdsjlzx), shortened name: the refresh listener.
package d.g.a.g;

import com.github.jdsjlzx.interfaces.OnRefreshListener;

public interface g_2 extends OnRefreshListener {
}

// Stand-in for Fresco's PipelineDraweeControllerBuilder (shortened name d.f.f.b.a.d_2).
package d.f.f.b.a;

public class d_2 extends d.f.f.d.b_2 {
}

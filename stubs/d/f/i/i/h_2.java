// Stand-in for Fresco's QualityInfo (shortened name d.f.i.i.h_2).
package d.f.i.i;

public interface h_2 {
}

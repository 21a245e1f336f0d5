// Stand-in for an AndroidX lifecycle initializer function (shrunk name), handed to a lazy value that invokes it once
package androidx.lifecycle;

public interface K_2 extends app.function.Alignment {
}

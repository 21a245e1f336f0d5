// Stand-in for an AndroidX refresh callback interface (shrunk name): j() when the user asks for a refresh
package K;

public interface r_2 {
    void j();
}

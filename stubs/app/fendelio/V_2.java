// Stand-in for a status enum of the card-reader SDK (shrunk, relocated by R8), used only as a parameter type of the n0.q_2 listener; no constant is used.
package app.fendelio;

public enum V_2 {
}

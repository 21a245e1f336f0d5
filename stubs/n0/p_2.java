// Stand-in for a card-reader SDK status type (shrunk n0.p_2) that the app receives and ignores.
package n0;

public enum p_2 {
}

// Stand-in for the card-reader SDK's battery status (shrunk n0.r_2).
package n0;

public enum r_2 {
    LOW,
    CRITICALLY_LOW
}

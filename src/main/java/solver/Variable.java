package solver;

/**
 * A variable of the layout constraint solver: its id and solved value.
 */
public final class Variable {
    /**
     * -1 marks a variable that has no id yet.
     */
    public int id = -1;
    public float computedValue;
}

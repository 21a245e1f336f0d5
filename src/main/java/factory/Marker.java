package factory;

/**
 * Factory of a view model class (the id tells the factories apart): makes an instance through the
 * class's no-argument constructor.
 */
public final class Marker {
    public final int id;

    public Marker(int id) {
        this.id = id;
    }

    public final <T> T create(Class<T> modelClass) {
        try {
            // Needs an accessible no-argument constructor. A failure is rethrown unchecked, naming
            // the class.
            return modelClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
